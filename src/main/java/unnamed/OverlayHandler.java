/*
 * Receives the map view's events and limits the panel's width and height.
 */
package unnamed;

/**
 * Takes the map view's events while it is set as its input handler (GameView.setInputHandler):
 * the panel of the item picked on the world board.
 */
public interface OverlayHandler {

	public void process(Event event);

	public int getHeightLimit();

	public int getWidthLimit();
}
