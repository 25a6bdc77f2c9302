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
	private int poscheck;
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
		long currenttime = Calendar.getInstance().getTimeInMillis();
		boolean newkeypressed = false;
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

		String[] items = list.getItems();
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
				// A match on the current position is skipped, so repeated typing moves on to the
				// next matching item.
				if(position != i){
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
				}else{
					init = position+1;
				}
			}
		}	
	}
	
	
	
}
