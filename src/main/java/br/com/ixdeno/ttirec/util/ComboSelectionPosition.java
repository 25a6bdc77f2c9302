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
		// Keys without a printable character (arrows, shift...) leave the typed word alone, also
		// when a view passes them on from its own key listener.
		if (Character.isISOControl(letter.charAt(0))) {
			return;
		}
		long currenttime = Calendar.getInstance().getTimeInMillis();
		boolean newkeypressed = false;
		// A pause longer than elapsedtime since the previous key starts a new word.
		if(currenttime - lasttime > elapsedtime){
			newkeypressed = true;
		}
		lasttime = currenttime;
		if(newkeypressed){
			typedword = letter;
		}else{
			typedword+=letter;
		}
		System.out.println("Letter selected:"+letter+" word: "+typedword);

		String[] items = combo.getItems();
		// A new word looks from the item after the current one on, a longer word from the current
		// one, wrapping round to the first item.
		init = newkeypressed ? position+1 : position;
		for(int n = init; n < init + items.length; n++){
			int i = n % items.length;
			if(items[i].equals("Todos")){
				items[i]+=": Todos";
			}
			// The word is matched against the start of the item and of its part after ":" (the
			// whole item when it has none).
			String sub = items[i].toLowerCase();
			String sub2 = items[i].substring(items[i].indexOf(':')+1).trim().toLowerCase();
			if(sub.startsWith(typedword.toLowerCase()) || sub2.startsWith(typedword.toLowerCase())){
				// A new word skips the item already selected, so the next matching item is chosen;
				// a longer word keeps the current item while it matches.
				if(position != i || !newkeypressed){
					position = i;
					combo.select(position);
					// The selection is also repeated asynchronously to redraw the combo on the
					// client.
					combo.getDisplay().asyncExec(new UIUpdateCombo(combo, position));
					break;
				}
			}
		}	
	}
	
}
