/*
 * A Tickable that sends its target a CONTAINER TEXT event carrying textFirst on update and
 * textSecond on reset, so the target's text switches between the two strings.
 */
package unnamed;

class StringContainerEntry implements Tickable {

	private final EventTarget target;
	private final String textFirst;
	private final String textSecond;
	
	@Override
	public String toString(){
		return "RContainerString(" + textFirst + "," + textSecond + ")";
	}
	
	@Override
	public void update(){
		target.dispatch(new Event(EventCodes.CONTAINER, EventCodes.TEXT, new StringValue(textFirst)));
	}
	@Override
	public void reset(){
		target.dispatch(new Event(EventCodes.CONTAINER, EventCodes.TEXT, new StringValue(textSecond)));
	}
	
	public StringContainerEntry(EventTarget target, String textFirst, String textSecond) {
		this.target = target;
		this.textFirst = textFirst;
		this.textSecond = textSecond;
	}

	/**
	 * Refuses to merge with any Tickable.
	 */
	@Override
	public boolean canMerge(Tickable t){
		return false;
	}
}
