/*
 * Answers each event with the value stored under its type's name. The value is loaded before any
 * operand is saved, so the result holds the earlier value.
 */
package unnamed;

public class RecordStoreCache extends AttributeHandler {
	RecordStore store;
	
	@Override
	public String toString(){
		return "CLASS{43}";
	}
	
	public RecordStoreCache(int key) {
		super(key);
		store = new RecordStore("UTMEM2", Settings2.getDefault());
	}
	
	@Override
	public void handle(Event pr) {
		String name = EventCodes.nameOf(pr.type);
		StreamVisitor v = store.load(name);
		if(v != null) pr.result=v;
		if(pr.operand != null) store.save(name, (StreamVisitor)pr.operand);
	}
}
