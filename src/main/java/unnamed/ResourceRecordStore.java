/*
 * Answers each event with the value stored under its type's name in the UTMEM2RES store, then
 * saves any operand there.
 */
package unnamed;

public class ResourceRecordStore extends AttributeHandler {
	RecordStore store;
	
	public ResourceRecordStore(int key) {
		super(key);
		store = new RecordStore("UTMEM2RES", Settings2.getDefault());
	}
	
	@Override
	public void handle(Event pr) {
		String name = EventCodes.nameOf(pr.type);
		StreamVisitor v = store.load(name);
		if(v != null) pr.result=v;
		if(pr.operand != null) store.save(name, (StreamVisitor)pr.operand);
	}
}
