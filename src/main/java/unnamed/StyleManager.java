/*
 * Keeps numbered style objects in a Hashtable and saves them to a Style RecordStore under keys
 * made of "s" plus the number. It serves events that add, fetch, test, find, list and remove
 * styles. The constructor reloads every stored key, and each event that changes the table writes
 * the change to storage and then calls refresh(). currentIndex is set to 0 in the constructor and
 * never reassigned in this class, so VALUE and getCurrent always work on style 0.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class StyleManager extends AttributeHandler {

	public static final int 
		VALUE = EventCodes.idOf("value"),
		ADD = EventCodes.idOf("add"),
		GET = EventCodes.idOf("get"),
		GET_ID = EventCodes.idOf("getId"),
		REMOVE = EventCodes.idOf("remove"),
		ID = EventCodes.idOf("id"),
		IF_KEY = EventCodes.idOf("if");
	
	private final Hashtable styles;
	private Integer currentIndex;
	private final RecordStore storage;
	
	public StyleManager(int key) {
		super(key);
		
		this.styles = new Hashtable();
		this.currentIndex = new Integer(0);
		this.storage = new RecordStore("Style", Settings2.getDefault());
		String[] keys = storage.listKeys();
		for(int i=0;i<keys.length;i++){
			try {
				// A key is parsed by dropping its first character, so "s7" loads as style 7. A key
				// that fails to parse or load is printed and skipped without stopping the loop.
				final int idx = Integer.parseInt(keys[i].substring(1));
				StyleQuery style = (StyleQuery) storage.load(keys[i]);
				if(style != null) this.styles.put(new Integer(idx), style);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		// Style 0 gets a DefaultStyle when storage held none, so getCurrent and the fallback in
		// getStyle have a value right after construction.
		if(!styles.containsKey(currentIndex)) styles.put(currentIndex, new DefaultStyle());
	}
	
	public StyleQuery getCurrent(){
		return (StyleQuery)styles.get(currentIndex);
	}
	
	public int getCurrentId(){
		return currentIndex.intValue();
	}
	
	public boolean hasStyle(int id){
		return styles.get(new Integer(id)) != null;
	}
	
	public StyleQuery getStyle(int id){
		final StyleQuery style = (StyleQuery) styles.get(new Integer(id));
		// Unknown ids fall back to style 0.
		return style==null ? (StyleQuery) styles.get(new Integer(0)) : style;
	}
	
	private void refresh(){
		ViewNotifier.code = 21;
		ViewNotifier.fire();
	}
	
	@Override
	public void handle(Event pr) {
		int loc;
		if(pr.type == ADD){
			// ADD expects a two-element message: first the id, as an IntValue or a numeric
			// StringValue, then the StyleQuery. Anything else, or a non-numeric id, is ignored and
			// no result is set.
			if(!(pr.operand instanceof TypedMessage && ((TypedMessage)pr.operand).size() == 2)) return;
			StreamVisitor idValue = ((TypedMessage)pr.operand).get(0);
			StreamVisitor styleValue = ((TypedMessage)pr.operand).get(1);
			
			try {
				if(idValue instanceof IntValue) loc = ((IntValue)idValue).value;
				else if(idValue instanceof StringValue) loc = Integer.parseInt(((StringValue)idValue).getValue());
				else return;
			}
			catch(Exception e){
				return;
			}
			
			if(styleValue instanceof StyleQuery){
				final StyleQuery q = (StyleQuery)styleValue;
				
				styles.put(new Integer(loc), q);
				storage.save("s" + loc, q);
				refresh();
			}
		} else if(pr.type==GET){
			try {
				if(pr.operand instanceof IntValue) loc = ((IntValue)pr.operand).value;
				else if(pr.operand instanceof StringValue) loc = Integer.parseInt(((StringValue)pr.operand).getValue());
				else return;
			}
			catch(Exception e){
				return;
			}
			pr.result = styles.get(new Integer(loc));
		} else if(pr.type==IF_KEY){
			try {
				if(pr.operand instanceof IntValue) loc = ((IntValue)pr.operand).value;
				else if(pr.operand instanceof StringValue) loc = Integer.parseInt(((StringValue)pr.operand).getValue());
				else return;
			}
			catch(Exception e){
				return;
			}
			pr.result = new BooleanValue(styles.get(new Integer(loc)) != null);
		} else if(pr.type==GET_ID){
			if(pr.operand instanceof StyleQuery){
				StyleQuery q = (StyleQuery)pr.operand;
				// Hashtable enumeration order is unspecified, so when several ids hold equal
				// styles any one of them may be returned. An operand that is not a StyleQuery
				// leaves the result untouched.
				for(Enumeration e = styles.keys(); e.hasMoreElements();){
					Integer next = (Integer)e.nextElement();
					if(((StyleQuery)styles.get(next)).equals(q)){
						pr.result = new IntValue(next.intValue());
						return;
					}
				}
				pr.result = null;
			}
		} else if(pr.type==REMOVE){
			try {
				if(pr.operand instanceof IntValue) loc = ((IntValue)pr.operand).value;
				else if(pr.operand instanceof StringValue) loc = Integer.parseInt(((StringValue)pr.operand).getValue());
				else return;
			}
			catch(Exception e){
				return;
			}
			styles.remove(new Integer(loc));
			storage.remove("s" + loc);
			refresh();
		} else if(pr.type==ID){
			Enumeration e = styles.keys();
			TypedMessage res = new TypedMessage();
			while(e.hasMoreElements()){
				res.addInt(((Integer)e.nextElement()).intValue());
			}
			pr.result = res;
		} else if(pr.type == VALUE){
			if(pr.operand instanceof StyleQuery){
				styles.put(currentIndex, (StyleQuery)pr.operand);
				storage.save("s" + currentIndex, (StyleQuery)pr.operand);
				refresh();
			}
			pr.result = styles.get(currentIndex);
		}
	}
}
