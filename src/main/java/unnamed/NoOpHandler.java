package unnamed;

/**
 * Attribute listening target that does nothing.
 */
public class NoOpHandler extends AttributeHandler {
	public NoOpHandler(int key){
		super(key);
	}
	
	@Override
	public void handle(Event pr){
		// Events are consumed and no result is set.
		return;
	}
}
