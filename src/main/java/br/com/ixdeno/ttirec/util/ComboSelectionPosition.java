package br.com.ixdeno.ttirec.util;

import java.util.Calendar;

import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Combo;

/**
 * Type-ahead for a combo whose items look like "code: name". Keys typed within 1000 ms extend the
 * word, and it is matched against the start of either part.
 */
public class ComboSelectionPosition {

	private Combo combo;
	private int position;
	private long elapsedtime = 1000;
	private long lasttime = 500;
	private int poscheck;
	private String typedword;
	private int init = 0;
	
	public ComboSelectionPosition(Combo combo) {
		this.position = 0;
		this.combo = combo;
		lasttime = Calendar.getInstance().getTimeInMillis();
		typedword = "";
		new ServerPushSession().start();
		combo.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				select(new String(new char[]{e.character}));
			}
		});
	}
	
	public void select(String letter){
		long currenttime = Calendar.getInstance().getTimeInMillis();
		boolean newkeypressed = false;
		// A pause longer than elapsedtime starts a new word. lasttime is updated only at that
		// point, so the window is counted from the first key of the word.
		if(currenttime - lasttime > elapsedtime){
			newkeypressed = true;
			lasttime = currenttime;
		}
		if(newkeypressed){
			typedword = letter;
			poscheck = 0;
		}else{
			typedword+=letter;
			poscheck++;
		}
		System.out.println("Letter selected:"+letter+" word: "+typedword);

		String[] items = combo.getItems();
		init = 0;
		for(int i = init; i < items.length; i++){
			if(items[i].equals("Todos")){
				items[i]+=": Todos";
			}
			// An item shorter than the typed word makes substring throw, and so does an item
			// without ":" at split()[1].
			String sub = items[i].substring(0, poscheck+1);
			String sub2 = items[i].split(":")[1].trim().substring(0, poscheck+1);
			if(sub.toLowerCase().equals(typedword.toLowerCase()) || sub2.toLowerCase().equals(typedword.toLowerCase())){
				// A match on the item already selected is skipped, so the next matching item is
				// chosen.
				if(position != i){
					position = i;
					combo.select(position);
					// The selection is also repeated asynchronously to redraw the combo on the
					// client.
					combo.getDisplay().asyncExec(new UIUpdateCombo(combo, position));
					break;
				}else{
					init = position+1;
				}
			}
		}	
	}
	
}
