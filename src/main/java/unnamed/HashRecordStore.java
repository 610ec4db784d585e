/*
 * Stores an event's operand under the event type and echoes it back as the result; with no
 * operand, it returns the value stored for that type.
 */
package unnamed;

import java.util.Hashtable;

public class HashRecordStore extends AttributeHandler {
	public static Hashtable sharedTable;
	
	public HashRecordStore(int key) {
		super(key);
		sharedTable = table;
	}

	private final Hashtable table = new Hashtable();
	
	@Override
	public void handle(Event pr) {
		Integer id = (new Integer(pr.type));
		if(pr.operand!=null) {
			table.put(id, pr.operand);
			pr.result = pr.operand;
		} else
			pr.result = table.get(id);
	}
}
