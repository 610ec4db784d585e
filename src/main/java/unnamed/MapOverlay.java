package unnamed;

import Platform.Browser.C_Canvas;

import java.io.IOException;

/**
 * Framed map view.
 */
public class MapOverlay extends Widget {

	/**
	 * the window background image.
	 */
	private static ImageRef frameImage = new ImageRef("!frameBild.png");

  LevelScene mapView;
  
  int zoomLevel = 0;

	public MapOverlay(int zoomLevel) {
		super(BaseElement.DEFAULT);
		this.zoomLevel = zoomLevel;
    }

  public MapOverlay(TextElement parent) {
    super(parent);
  }

  /**
   * handles the events; draws the window on paint.
   */
  @Override
  public synchronized void handleEvent(Event event) {
        // The scene is made at the first event, before ACTIVATE makes it active (a board cell's
        // panel gets no ACTIVATE).
        if(mapView == null) {
        	mapView = new LevelScene(zoomLevel);
          	// The view's texture is square, sized from the larger preferred side through
          	// SizeUtil.nextPowerOfTwo.
          	int m = Math.max(preferredWidth(event), preferredHeight(event));
          	mapView.setSize(SizeUtil.nextPowerOfTwo(m),SizeUtil.nextPowerOfTwo(m));
      	}
      if (event.type == EventCodes.QUERY) {
        event.result = EventCodes.CONSUMED;
      }
    else if(event.type == EventCodes.ACTIVATE) {
   		C_Canvas.activeScene = mapView;
    }
    else if (event.type == EventCodes.PAINT) {
			event.browser.graphics.drawFrame(frameImage, this);
    	// The inner view area spans 70/512 to 372/512 of the frame on each axis. Multiplying first
    	// keeps integer precision; width 300 gives 300*70/512 = 41.
    	int lvx0 = width*70/512;
    	int lvy0 = height*70/512;
    	int lvx1 = width*372/512;
    	int lvy1 = height*372/512;
  		// Moves the origin to the inner area; the negative translate after drawing must use the
  		// same offsets.
  		event.translate(x+lvx0,y+lvy0);
        mapView.resize(GameView.renderer.gl);
      	GlState.restore();
      	      event.browser.graphics.drawTexture(0.0f, 0.0f, lvx1, 0.0f, 
      	    		  0.0f, lvy1, lvx1, lvy1, 
      				AtlasManager.storeHandle(mapView.getWidth(), mapView.getTexture()),
      					mapView.getLevelBounds());
        event.translate(-x - lvx0,-y - lvy0);
        
      }

      else if (event.type == EventCodes.LAYOUT) {
    	  if (event.browser != null) {
    		  // Layout makes the widget square from the larger fitted side and resizes an existing
    		  // view's texture to match.
    		  int m = Math.max(fitWidth(event,C_Canvas.screenSize.width), fitHeight(event,C_Canvas.screenSize.height));
    		  width=m;
    		  height=m;
    		  if(mapView != null)
    			  mapView.setSize(SizeUtil.nextPowerOfTwo(m),SizeUtil.nextPowerOfTwo(m));
          }

      }

  }

	/**
	 * reads object from the stream.
	 */
	@Override
	public void readFrom(DataReader buffer) throws IOException {
		super.readFrom(buffer);

			// Read after the superclass fields, in the order writeTo writes them.
			zoomLevel=buffer.readInt();
	}

	/**
	 * writes object to the stream.
	 */
	@Override
	public void writeTo(DataWriter buffer) throws IOException {
		super.writeTo(buffer);
		buffer.writeInt(zoomLevel);
	}
}
