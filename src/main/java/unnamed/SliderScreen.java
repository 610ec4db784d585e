package unnamed;

import java.io.IOException;

/**
 * Two-sided pad: a click on the left half fires the down handler, on the right half the up handler.
 */
public class SliderScreen extends Widget {

	/**
	 * The tap listeners are attached to pad only in readFrom.
	 */
	LoginScene pad = new  LoginScene();
	int target = 0;
	int downType=0;
	int upType=0;

	public SliderScreen(int target, int downType, int upType) {
		super(BaseElement.DEFAULT);
		this.target = target;
		this.downType = downType;
		this.upType = upType;
    }

  public SliderScreen(TextElement parent) {
    super(parent);
  }

	private TapListener upHandler=new TapListener(){
		@Override
		public void onTap() {
			// target is the event target: 0 sends an ANY-targeted event back into this widget,
			// any other value goes through the shared dispatcher. upType is the event type
			// sent.
			if(target==0) {
				SliderScreen.this.handleEvent(new Event(EventCodes.ANY,upType,null));
			} else {
				Event.dispatcher.handleEvent(new Event(target, upType, null));
			}

		}};
	private TapListener downHandler=new TapListener(){
		@Override
		public void onTap() {
			// Same routing as the up handler, but sends downType as the type.
			if(target==0) {
				SliderScreen.this.handleEvent(new Event(EventCodes.ANY,downType,null));
			} else {
				Event.dispatcher.handleEvent(new Event(target, downType, null));
			}
		}};

	@Override
	public synchronized void handleEvent(Event event) {
		// The superclass sees every event before the handling below.
		super.handleEvent(event);

        if (event.type == EventCodes.QUERY) {
          event.result = EventCodes.CONSUMED;
        }
        else if(event.type == EventCodes.ACTIVATE) {
        	// nothing to do on activation
        }
        else if (event.type == EventCodes.PAINT) {
			event.translate(x,y);
           	pad.resize(GameView.renderer.gl);
          	GlState.restore();
       		event.translate(-x,-y);
        }
        else if (event.type == EventCodes.LAYOUT) {
          if (event.browser != null) {
          	width = preferredWidth(event);
          	// Height is two thirds of the preferred height; 300 gives 200.
          	height = preferredHeight(event) * 2 / 3;
          }
        }
        else if (event.type == EventCodes.CLICK) {
        	int cx=event.getX();
        	// x below width/2 fires the down handler; x at or above the midpoint fires the up
        	// handler.
        	if(cx<width/2) {
          	  downHandler.onTap();
        	}
        	else {
          	  upHandler.onTap();
        	}
        }
	}

	/**
	 * reads object from the stream.
	 */
	@Override
	public void readFrom(DataReader buffer) throws IOException {
		super.readFrom(buffer);
		// Read in the order writeTo writes them, after the superclass fields. Listeners are
		// attached only after the values are set.
		target   = buffer.readInt();
		downType = buffer.readInt();
		upType = buffer.readInt();
    pad.setTapListeners(upHandler, downHandler);
	}

	/**
	 * writes object to the stream.
	 */
	@Override
	public void writeTo(DataWriter buffer) throws IOException {
		super.writeTo(buffer);
		buffer.writeInt(target);
		buffer.writeInt(downType);
		buffer.writeInt(upType);
	}
}
