package br.com.ixdeno.ttirec.util;

import java.util.Calendar;

import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.List;

/**
 * Same type-ahead as ComboSelectionPosition, but for a List, with an 800 ms window between keys.
 */
public class ListSelectionPosition {

	private List list;
	private int position;
	private long elapsedtime = 800;
	private long lasttime = 500;
	private String typedword;
	private int init = 0;
	
	public ListSelectionPosition(List list) {
		this.position = 0;
		this.list = list;
		lasttime = Calendar.getInstance().getTimeInMillis();
		typedword = "";
		new ServerPushSession().start();
		list.addKeyListener(new KeyListener() {
			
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

		String[] items = list.getItems();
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
				// A new word skips the current item, so the same letter again moves on to the next
				// matching item; a longer word keeps the current item while it matches.
				if(position != i || !newkeypressed){
					position = i;
					list.select(position);
					list.getDisplay().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							// This reads the field position when it runs, not the value it had
							// when the task was queued.
							list.select(position);
							list.redraw();
						}
					});
					break;
				}
			}
		}	
	}
	
	
	
}
