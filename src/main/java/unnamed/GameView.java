/*
 * Hosts one Scene controller and draws an optional joystick over it, plus a rotating compass when
 * viewIndex is 2. readFrom deserializes the view parameters, loads a sector table through
 * loadResource and readSectors, and waits for the view's resources. It then picks CastleScene,
 * OrbitScene or OrbitTouchBoardScene by viewIndex. handleEvent is the single entry point: it feeds
 * an optional OverlayHandler, builds the joystick from MESSAGE events, applies map updates of type
 * mapEventType, tracks compass presses and releases, and paints, before passing the event on to
 * currentView. Painting stores this instance and the dispatcher in static fields, so
 * sendSectorEvent only works after a paint.
 */
package unnamed;

import Platform.Browser.C_Canvas;

import android.opengl.GLES20;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

/**
 * Game view: shows the current scene, the joystick and the compass.
 */
public class GameView extends Widget implements
    StreamVisitor, EventHandler, InputListener {

  /**
   * Set to this view on every PAINT; sendSectorEvent reads its widthHint, sizeZ, viewIndex and
   * sectors, so it targets whichever GameView painted last.
   */
  private static GameView lastView;

  /**
   * Copy of Event.dispatcher taken at paint time, for use by the static sendSectorEvent.
   */
  private static EventHandler dispatcher;

  /**
   * Shared renderer whose gl handle is passed to Scene.resize during PAINT; it must be set before
   * the first paint.
   */
  public static GameRenderer renderer;

  public static boolean initialized = false;

	/**
	 * Compass centre in screen pixels; the starting values 100,100 and radius 70 hold until a
	 * PAINT with loadProgress at 1 recomputes them from the browser size.
	 */
	static float compassX=100;
	static float compassY=100;
	private static int counter = 0;
	static float compassRadius=70;

	/**
	 * Time of the last accepted sendSectorEvent, used for its 400 ms debounce.
	 */
	private static long lastClickTime=0;

	/**
	 * Built from a MESSAGE event; while it is null every joystick step in handleEvent is skipped.
	 */
	public Joystick joystick;

  /**
   * Progress of currentView as of the last paint; the compass is laid out and drawn only once it
   * reaches 1.
   */
  public static float loadProgress = 0.0f;

  /**
   * Last scene that reached full progress; while currentView is still loading, this one is resized
   * on each paint as well.
   */
  public static Scene previousView = null;

	public int originX = 0;
	public int originY = 0;
	public int originZ = 0;
	public int scrollOffset;

  /**
   * Read from the stream; used as the event target of sector and direction events.
   */
  public int widthHint;

  /**
   * Event type that carries map updates; readFrom also compares it with the GT1ST0, GT1ST1 and
   * GT1ST3 ids to choose viewIndex.
   */
  public int mapEventType;

	/**
	 * Read from the stream; sizeZ doubles as the event type of sector events.
	 */
	public int sizeX;
	public int sizeY;
	public int sizeZ;
	public String resourcePath;
  /**
   * 0, 1 or 2 select the castle, orbit or orbit touch-board scene; it also indexes map.layers and
   * sectors.
   */
  public int viewIndex;
  public Scene currentView;
  	public boolean modeFlag=false;
	/**
	 * Event type sent by selectDirection.
	 */
	public int sourceType = EventCodes.DEFAULT_CHANNEL;

	public LayerSet map=null;

	/**
	 * Up to four sector lists filled by readSectors format 1, each sorted by (y<<8)+x; a null
	 * entry means that index has no sectors.
	 */
	SectorCell[][] sectors = new SectorCell[4][];

  /**
   * Indexed by activeDirection: 0 when nothing is pressed, 1 to 4 for the pressed quadrant.
   */
  private final static String[] compassFrames = {
    "!compass0.png",
    "!compass1.png",
    "!compass2.png",
    "!compass3.png",
    "!compass4.png"};
  /**
   * Eight rotation frames; while animating, one is picked per 100 ms from the clock.
   */
  private final static String[] compassRotationFrames = {
    "!compass0_1.png",
    "!compass0_2.png",
    "!compass0_3.png",
    "!compass0_4.png",
    "!compass0_5.png",
    "!compass0_6.png",
    "!compass0_7.png",
    "!compass0_8.png"};

	/**
	 * Compass rotation in radians, used both to draw the compass and to map a press to a quadrant.
	 */
	public float heading = 0.0f;
	/**
	 * Quadrant 1 to 4 under the current press, 0 when none.
	 */
	int activeDirection = 0;
	/**
	 * Cleared by the first press inside the compass, which stops the rotation frames; nothing here
	 * sets it back.
	 */
	boolean animating=true;
	/**
	 * Quadrant kept from the last release; the next CLICK sends it through selectDirection and
	 * clears it.
	 */
	int pendingDirection = 0;
	int selectedIndex=0;

	OverlayHandler inputHandler=null;

  /**
   * initFrames and initState run before initialized is set.
   */
  public GameView(TextElement parent) {
    super(parent);
    initFrames();
    initState();
    initialized=true;
    ImageCache.isLoaded("i6496");
  }
  
  /**
   * Returns false when no scene exists, so the key is left for others.
   */
  public boolean handleKey(KeyEvent e) {
	  if(currentView!=null)
		  return currentView.onKey(e);
	  return false;
  }
  
  public void pause() {
	  if(currentView!=null) {
		  currentView.onActivate();
	  }
  }
  
  public void reset() {
	  if(currentView!=null) {
		  currentView.onForeground();
	  }
  }
  
  public boolean handleTouch(MotionEvent e) {
	  if(currentView!=null)
		  return currentView.onTouch(e);
	  return false;
  }

  public GameView() {
    this(BaseElement.DEFAULT);
  }

	/**
	 * Sends the event of a sector of the last drawn view; clicks within 400 ms are ignored.
	 */
	public static void sendSectorEvent(int sector) {
		long currentTime=System.currentTimeMillis();
		// Example: clicks at 1000 ms and 1300 ms: the second is dropped, since 300 is not above
		// 400; one at 1401 ms passes.
		if(currentTime-lastClickTime>400) {
			lastClickTime = currentTime;
			// Target widthHint, type sizeZ, operand the sector's x and y as a Size; the list for
			// the last view's viewIndex must be non-null and hold the index.
			dispatcher.handleEvent(new Event(lastView.widthHint,
					lastView.sizeZ, new Size(lastView.sectors[lastView.viewIndex][sector].x,
						lastView.sectors[lastView.viewIndex][sector].y)));
		}
	}
	

	public static boolean isSupported() {
	    return true;
	}

	/**
	 * Squared distances avoid a square root, and a point on the rim counts as inside. Example:
	 * centre 100,100, radius 70, point 150,150 gives 5000 <= 4900, which is false.
	 */
	public static boolean isInsideCompass(float x, float y) {
		float dx=GameView.compassX-x;
		float dy=GameView.compassY-y;
		return dx*dx+dy*dy<=compassRadius*compassRadius;
	}

	/**
	 * Maps the compass quadrant to a view direction and sends it.
	 */
	public void selectDirection(int direction) {
		// The browser view stays locked until a map-type event sets new items and unlocks it.
		Browser.instance.lockView();
		int selectedView=direction;
		// Quadrant 0, 1, 2, 3 becomes view value 0, 2, 3, 1; any other input is sent unchanged.
		switch(direction) {
	    	case 0:
	    		selectedView = 0;
	    		break;
	    	case 1:
	    		selectedView = 2;
	    		break;
	    	case 2:
	    		selectedView = 3;
	    		break;
	    	case 3:
	    		selectedView = 1;
	    		break;
	    	}
    	((OrbitTouchBoardScene)currentView).skipAnimation=true;
		// Sent through the global dispatcher; currentView must be an OrbitTouchBoardScene, or the
		// cast above throws.
		Event.dispatcher.handleEvent(new Event(widthHint, sourceType,new IntValue(selectedView)));
	}

  /**
   * Packs the name, the int list and the four floats, in that order, into one TypedMessage carried
   * by a MESSAGE event addressed to the given target.
   */
  Event makeEventPacket(int to, String name, float a, float b, float c,
      float d, int... content) {
    TypedMessage args = new TypedMessage();
    for (int i = 0; i < content.length; i++) {
      args.addInt(content[i]);
    }
    TypedMessage eventData = new TypedMessage();
    eventData.add(new StringValue(name));
    eventData.add(args);
    eventData.add(new FloatValue(a));
    eventData.add(new FloatValue(b));
    eventData.add(new FloatValue(c));
    eventData.add(new FloatValue(d));
    return new Event(to, EventCodes.MESSAGE, eventData);
  }
  
	/**
	 * A non-null handler also sets Browser.lastCode; passing null leaves lastCode as it was.
	 */
	public void setInputHandler(OverlayHandler handler) {
		inputHandler=handler;
		if(handler!=null) 
			Browser.lastCode=753;
	}

	public OverlayHandler getInputHandler() {
		return inputHandler;
		
	}

  /**
   * Runs the overlay handler, activation, data, joystick creation and input, then one of layout,
   * map update, compass press, click or release, or paint, and finally the scene. It is
   * synchronized on this view, like readSectors.
   */
  @Override
  public synchronized void handleEvent(Event event) {
    
	  	try {
		    if (inputHandler != null) {
		  	  
		  	  // With graphics present, the translation is removed so the overlay works in screen
		  	  // space without the top offset, and the width is trimmed to the canvas width; the
		  	  // finally block restores both even if the handler throws.
		  	  if(event.browser != null && event.browser.graphics != null) {
		  		  float ox = event.browser.graphics.getTranslateX();
		          float oy = event.browser.graphics.getTranslateY() - Browser.instance.getTopOffset() + 1;
		  		int dx=event.browser.width-C_Canvas.screenSize.width;
		          int h = Browser.limit - Browser.instance.getTopOffset();
		  		event.browser.graphics.translate(-ox, -oy);
		  		event.browser.width-=dx;
			  	  try {
	  		  		// INPUT_TARGET events reach the overlay only when the visible height h is
	  		  		// within its height limit and the local x is within its width limit; other
	  		  		// targets always pass.
	  		  		if(event.target != EventCodes.INPUT_TARGET || h <= inputHandler.getHeightLimit() && event.getX()-event.getOffsetX() <= inputHandler.getWidthLimit())
			  			inputHandler.process(event);
			  	  } finally {
			  		event.browser.width+=dx;  	  
			  		event.browser.graphics.translate(ox, oy);
			  	  }		  		  
		  	  }
		  	  else
		  			inputHandler.process(event);
		    }
		
		    if (event.type == EventCodes.ACTIVATE) {
		      C_Canvas.activeView = this;
		    }

		    // Payload bytes go to the scene; a failure is printed and the later steps still run.
		    if (event.type == EventCodes.DATA) {
		      try {
		        byte[] data = ((BinaryData) event.operand).bytes;
		        currentView.loadData(data);
		      }
		      catch (Exception e) {
		        e.printStackTrace();
		      }
		    }
	
		    // Operand layout is labels, int values, then floats. Six entries reuse float 2 for the
		    // first two joystick arguments and use fixed 0.4 and 0.6; seven use floats 2 to 6 with
		    // the same pair; any other size uses floats 2 to 6 and takes the last pair from
		    // entries 7 and 8.
		    if ((event.target == EventCodes.ANY || event.target == id) && event.type == EventCodes.MESSAGE)
		    {
		      TypedMessage args = (TypedMessage) event.operand;
		      TypedMessage labels = (TypedMessage) args.get(0);
		      TypedMessage values = (TypedMessage) args.get(1);
		      String[] labelArray = new String[labels.size()];
		      for (int i=0;i<labels.size();i++) {
		        labelArray[i] = ((StringValue)labels.get(i)).value;
		      }
		      int[] valueArray = new int[values.size()];
		      for (int i=0;i<values.size();i++) {
		        valueArray[i] = ((IntValue)values.get(i)).value;
		      }
		  		if(args.size()==6) {
	  				joystick = new Joystick(labelArray, valueArray,
	  		    		((FloatValue)args.get(2)).value,
	  		    		((FloatValue)args.get(2)).value,
	  		    		((FloatValue)args.get(3)).value,
	  		    		((FloatValue)args.get(4)).value,
	  		    		((FloatValue)args.get(5)).value,
	  		    		anchor,
	  		    		0.4f, 0.6f
	  		    		);
		  		} else if(args.size()==7) {
	  				joystick = new Joystick(labelArray, valueArray,
	  		    		((FloatValue)args.get(2)).value,
	  		    		((FloatValue)args.get(3)).value,
	  		    		((FloatValue)args.get(4)).value,
	  		    		((FloatValue)args.get(5)).value,
	  		    		((FloatValue)args.get(6)).value,
	  		    		anchor,
	  		    		0.4f, 0.6f
	  		    		);
		  		}
		  		else
		  		{
		      joystick = new Joystick(labelArray, valueArray,
		    		((FloatValue)args.get(2)).value,
		    		((FloatValue)args.get(3)).value,
		    		((FloatValue)args.get(4)).value,
		    		((FloatValue)args.get(5)).value,
		    		((FloatValue)args.get(6)).value,
		    		anchor,
		    		((FloatValue)args.get(7)).value,
		    		((FloatValue)args.get(8)).value
		    		);
		  		}

		    }
		    // Press and click use page coordinates, offset plus local. A press activates only
		    // inside the joystick; a release always deactivates; a VALUE with a Size operand and
		    // no result yet selects by the Size width while active.
		    if (joystick != null) {
		  		if (event.type == EventCodes.PRESS) {
	  	        int x = event.getOffsetX() + event.getX();
	  	        int y = event.getOffsetY() + event.getY();
	  	        if(joystick.contains(x,y)) {
	  	            joystick.setActive(true);
	  	        }
		    	}
		  		else if (event.type == EventCodes.RELEASE) {
	  	            joystick.setActive(false);
		    	}
		  		else if (event.type == EventCodes.CLICK) {
	  	        int x = event.getOffsetX() + event.getX();
	  	        int y = event.getOffsetY() + event.getY();
	  	        joystick.click(x,y);
		    	}
		  		else if (event.type == EventCodes.VALUE) {
	  	      if (joystick.isActive() && event.operand instanceof Size && event.result == null) {
	  	        Size sz = (Size) event.operand;
	  	        joystick.select(sz.width);
	  	      }
		    	}
		    }

	    if (event.type == EventCodes.LAYOUT)
	    {
	      if (joystick != null) {
					// The joystick is laid out to the full graphics size; the widget gets its
					// preferred width plus 30 and preferred height minus 2.
					joystick.layout(Browser.instance.graphics.getWidth(),
							Browser.instance.graphics.getHeight());
	      }
	      if (event.browser != null) {
	        width = preferredWidth( event) + 30;
	        height = preferredHeight( event) - 2;
	      }
	    }
	    else if (event.type == mapEventType)
	    {
	      try {
	      if(modeFlag&&event.operand instanceof TypedMessage) {
	    	  TypedMessage message=(TypedMessage) event.operand;
	    	  message.get(0);
	    	  IntValue x=(IntValue) message.get(0);
	      }
	      else if(!modeFlag&&event.operand instanceof TypedMessage) {
	    	  // Single-item update: element 0 is a MapObject stored at layer y, slot x taken from
	    	  // elements 1 and 2; the scene then gets the items of layer viewIndex and the view is
	    	  // unlocked.
	    	  TypedMessage message=(TypedMessage) event.operand;
	    	  StreamVisitor item=message.get(0);
	    	  if(item instanceof MapObject) {
	    	  IntValue y=(IntValue) message.get(1);
	    	  IntValue x=(IntValue) message.get(2);
	  		  map.layers[y.value].items[x.value]=(MapObject) item;
	 	      currentView.setItems(map.layers[viewIndex].items, map.metadata);
	 	      Browser.instance.unlockView();
	    	}
	    	  else {
	      		Log2.logError(this,
	      		"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd ");
	      	}
	      }
	      else if(!modeFlag&&event.operand instanceof LayerSet) {
	    	  // A whole LayerSet replaces the map, then the scene is refreshed and unlocked the
	    	  // same way.
	    	  map = (LayerSet) event.operand;
	 	      currentView.setItems(map.layers[viewIndex].items, map.metadata);
	 	      Browser.instance.unlockView();
	  	}
      else {
    		// Any other operand is logged together with a description of it.
    		Log2.logError(this,
    		"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd [D_Int;D_MapSector] \ufffd\ufffd\ufffd D_MapSector. cParametres="
    		+ Log2.describe(event.operand));
      }
	      }
	      catch(Exception ex) {
	    	  // Any exception from the map update is logged and not rethrown.
	    	  Log2.error(this,ex,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.");
	      }
	    }
	    else if (event.type == EventCodes.PRESS) {
	  		// Handled only in the compass view and only inside the circle.
	  		if(isCompassView()) {
		        float x = GameView.compassX - (event.getOffsetX() + event.getX());
		        float y = GameView.compassY - (event.getOffsetY() + event.getY());
		        if(x * x + y * y <= GameView.compassRadius * GameView.compassRadius) {
		        	// Quadrant of the press, relative to the compass rotation.
		        	float heading2 = heading + 0.25f * (float) Math.PI;
		            float s = (float) Math.sin(heading2);
		            float c = (float) Math.cos(heading2);
		            // The offset is rotated by heading plus 45 degrees, and the signs of b and a
		            // pick the quadrant. Example: heading 0 and a press 10 px left of centre
		            // (x=10, y=0): s=c≈0.707, a≈-7.07, b≈7.07, so quadrant 2.
		            float a = y * c - x * s;
		            float b = x * c + y * s;
		            if(b > 0) {
		            	if(a > 0)
		            		activeDirection = 1;
		            	else
		            		activeDirection = 2;		
		            }
		            else {
		            	if(a > 0)
		            		activeDirection = 4;
		            	else
		            		activeDirection = 3;		            	
		            }
		            animating=false;
		        }
	  		}
	    }
	    else if (event.type == EventCodes.CLICK) {
	  		if(isCompassView()) {
		  		// pendingDirection holds 1 to 4 from the last release, so 1 is subtracted to get
		  		// quadrant 0 to 3; it is cleared on every click in the compass view.
		  		if(pendingDirection > 0) {
		  			selectDirection(pendingDirection-1);
		  	    }
		  		pendingDirection = 0;
	  		}
	    }
	    else if (event.type == EventCodes.RELEASE) {
	  		if(isCompassView()) {
		  		// A release with no press inside gives 0, so the following click sends nothing.
		  		pendingDirection = activeDirection;
			   	activeDirection = 0;
	  		}
	    }
	    else if (event.type == EventCodes.PAINT) {
	      try {
	  	    C_Canvas.renderedView = this;
	
	        if (currentView != null) {
	          try {
	            // The scene is resized with the GL handle; a failure is printed and painting
	            // continues.
	            currentView.resize( renderer.gl);
	          }
	          catch (Exception e) {
	            e.printStackTrace();
	          }
	          loadProgress = currentView.getProgress();
	          // Below full progress the previous finished scene is resized too; at full progress
	          // the current scene becomes the previous one.
	          if (loadProgress < 1.0f) {
	            if (previousView != null) {
	              try {
	                previousView.resize( renderer.gl);
	              }
	              catch (Exception e) {
	                e.printStackTrace();
	              }
	            }
	          }
	          else {
	            previousView = currentView;
	          }
	          GlState.restore();
	        }
	      }
	      catch (Exception e1) {
	  	    // After a scene failure the depth test is turned off and GL state restored before the
	  	    // overlay steps below.
	  	    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	        GlState.restore();
	        e1.printStackTrace();
	      }
	      // The overlay is drawn untranslated with depth testing off; the finally block restores
	      // both.
	      float ox = event.browser.graphics.getTranslateX();
	      float oy = event.browser.graphics.getTranslateY();
	      event.browser.graphics.translate(-ox, -oy);
	      RenderFlags.depthTest = false;
	      try {
	        if (joystick!=null) {
		        joystick.paint(event);
	        }
	        if(isCompassView()) {
	        	if(loadProgress >= 1.0) {
		    	// Radius is a sixth of the shorter browser side; the centre sits 1.1 radii in from
		    	// the right and bottom edges, moved left by the joystick's extent from its left
		    	// edge and up by the bottom inset. Example: 1200x600, no joystick, zero inset
		    	// gives radius 100 and centre 1090,490.
		    	compassRadius=Math.min(Browser.instance.width,Browser.instance.height)/6;
	    		compassX=Browser.instance.width-compassRadius*1.1f;
	    		if (joystick!=null) {
	    			compassX-=Browser.instance.width-joystick.left;
	    		}
		    	compassY=Browser.instance.height-compassRadius*1.1f-Browser.instance.getBottomInset();
		        
		    	String frameName=compassFrames[activeDirection];
		        // While animating, the idle frame and all eight rotation frames are fetched and
		        // retained on every paint, and the shown frame is tenths of a second modulo 8:
		        // 12345 ms gives 123 % 8 = 3.
		        if(animating) {
		            
		            ImageCache.INSTANCE.getImage(frameName, false);
		            event.browser.graphics
		            .retain(frameName);
			    	long curTime=System.currentTimeMillis() / 100L % 8;
			    	frameName=compassRotationFrames[(int)curTime];
		            for(int i=0; i < 8; i++) {
				            ImageCache.INSTANCE.getImage(compassRotationFrames[i], false);
				            event.browser.graphics
				            .retain(compassRotationFrames[i]);
		            }
		        }
		        ImageData image = ImageCache.INSTANCE.getImage(frameName, false);

		        // The corner distance a is the radius times the square root of 2, half the
		        // diagonal of a square of side 2*radius. Corners sit at h, h+90, h+270 and h+180
		        // degrees, with h = heading + 225 degrees, so the square turns with heading.
		        float h = heading + (float) Math.PI * 1.25f;
		        float a=compassRadius;
		        a = (float) Math.sqrt(
		        		compassRadius*compassRadius+
		        		compassRadius*compassRadius);
		        
		        event.browser.graphics
		        .drawQuad(
			        	frameName,
			                    image, 
			        		compassX+a*(float) Math.cos(h),
			        		compassY+a*(float) Math.sin(h),
			        		compassX+a*(float) Math.cos(h+Math.PI / 2),
			        		compassY+a*(float) Math.sin(h+Math.PI / 2),
			        		compassX+a*(float) Math.cos(h+1.5*Math.PI),
			        		compassY+a*(float) Math.sin(h+1.5*Math.PI),
			        		compassX+a*(float) Math.cos(h+Math.PI),
			        		compassY+a*(float) Math.sin(h+Math.PI)
			        		);
		        		
	        	}
	        }

	        
	        // Stored for sendSectorEvent.
	        lastView = this;
	        dispatcher = Event.dispatcher;
	      } finally {
	        RenderFlags.depthTest = true;
	        event.browser.graphics.translate(ox, oy);
	      }
	    }
          
          // Every event reaches the scene last; VALUE and QUERY are then marked consumed.
          currentView.onEvent(event);
          if (event.type == EventCodes.VALUE) {
              event.result = EventCodes.CONSUMED;
          }
  
          if (event.type == EventCodes.QUERY) {
              event.result = EventCodes.CONSUMED;
          }
		}
    	catch (Exception e) {
        // Any uncaught failure turns off the depth test, restores GL state and prints the trace.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GlState.restore();
        e.printStackTrace();
    	}
  }

	/**
	 * reads object from the stream.
	 */
	@Override
  public void readFrom(DataReader buffer) throws IOException {
		// Version 33 and up reads the full widget header, 25 to 32 only the id, and older streams
		// neither.
		if (buffer.version >= 33) {
			super.readFrom(buffer);
		} else if (buffer.version >= 25) {
			id = buffer.readPackedInt();
		}
		modeFlag=buffer.readBoolean();
		int vpx = 0;
		int vpy = 0;
		int vpz = 0;
		int scrollH = 0;
		// Values are stored as shorts offset by Short.MIN_VALUE, so -32768..32767 maps to
		// 0..65535; a stored -32768 gives 0 and a stored 0 gives 32768.
		vpx=buffer.readShort()-Short.MIN_VALUE;
		vpy=buffer.readShort()-Short.MIN_VALUE;
		vpz=buffer.readShort()-Short.MIN_VALUE;
		scrollH=buffer.readShort()-Short.MIN_VALUE;
		
		originX = vpx;
		originY = vpy;
		originZ = vpz;
		this.scrollOffset = scrollH;
		String name = buffer.readString();

		int ph = 0;
		int mt = 0;
		int ex = 0;
		int ey = 0;
		int ez = 0;
		int ply = 0;
		// Six packed ints in the order widthHint, mapEventType, sizeX, sizeY, sizeZ, sourceType.
		ph = buffer.readPackedInt();
		mt = buffer.readPackedInt();
		ex = buffer.readPackedInt();
		ey = buffer.readPackedInt();
		ez = buffer.readPackedInt();
		ply = buffer.readPackedInt();

		resourcePath = name;
		widthHint = ph;
		mapEventType = mt;
    sizeX = ex;
    sizeY = ey;
    sizeZ = ez;
    sourceType = ply;

			// The sector table is loaded from resourcePath before any scene is built.
			loadResource();

		if (buffer.readBoolean()) {
			map = new LayerSet();
			map.readFrom(buffer);
			viewIndex=0;
    		// viewIndex is 0 unless mapEventType equals the id of GT1ST1, which gives 1, or
    		// GT1ST3, which gives 2.
    		if(mapEventType==EventCodes.idOf("GT1ST0")) {
    			viewIndex=0;
    		}
    		if(mapEventType==EventCodes.idOf("GT1ST1")) {
    			viewIndex=1;
    		}
    		if(mapEventType==EventCodes.idOf("GT1ST3")) {
    			viewIndex=2;
    		}
		    // Wait until the resources of this view are loaded.
		    while(!AppContext.getResourceManager().loaded[1+viewIndex]) {
		    	// Blocks this thread in 10 ms steps with no time limit; an interrupt is printed
		    	// and the wait goes on.
		    	try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    }
			// Instantiate the view controller for the parameters received.
	    	if(viewIndex==0)
				currentView = new CastleScene(map.layers[viewIndex].items, map.metadata);
	    	else if(viewIndex == 1)
				currentView = new OrbitScene( map.layers[viewIndex].items);
	    	else if(viewIndex == 2) {
			// Only the touch-board scene gets this view as its listener.
			currentView = new OrbitTouchBoardScene(map.layers[viewIndex].items);
			((OrbitTouchBoardScene)currentView).setListener(this);
	    	}
		}
	}

	@Override
	public void writeTo(DataWriter buffer) throws IOException {
		// The fields in the order readFrom reads them.
		if (buffer.version >= 33) {
			super.writeTo(buffer);
		} else if (buffer.version >= 25) {
			buffer.writePackedInt(id);
		}
		buffer.writeBoolean(modeFlag);
		// Adding Short.MIN_VALUE reverses the offset applied in readFrom.
		buffer.writeShort(originX + Short.MIN_VALUE);
		buffer.writeShort(originY + Short.MIN_VALUE);
		buffer.writeShort(originZ + Short.MIN_VALUE);
		buffer.writeShort(scrollOffset + Short.MIN_VALUE);
		// Only the path is written; readFrom reloads the sector table from it.
		buffer.writeString(resourcePath);
		buffer.writePackedInt(widthHint);
		buffer.writePackedInt(mapEventType);
		buffer.writePackedInt(sizeX);
		buffer.writePackedInt(sizeY);
		buffer.writePackedInt(sizeZ);
		buffer.writePackedInt(sourceType);
		// Presence flag first, then the map, matching readFrom.
		buffer.writeBoolean(map != null);
		if (map != null) {
			map.writeTo(buffer);
		}
	}

	public void loadResource() throws IOException {
		    // The first character of resourcePath is replaced by '/': "Xmaps/a.dat" opens
		    // "/maps/a.dat". An empty path makes substring throw. The stream is closed even if
		    // parsing fails.
		    InputStream s=AssetLoader.openAsset("/"+resourcePath.substring(1));
		    try {
			readSectors(
				new DataReader(s, Settings2.getDefault()));
		    } finally {
			s.close();
		    }
	}

	public void readSectors(DataReader b) throws IOException {
		synchronized(this) {
				// Format 0 or 2 holds a grid whose cells are read and dropped, with format 2 first
				// re-reading the widget header. Format 1 holds a leading char and then four lists.
				// Other values read nothing more.
				byte fmt=b.readByte();
				if(fmt==0||fmt==2) {
					if(fmt==2)
						super.readFrom(b);
					int mapSize=b.readChar();
					// The high byte is columns and the low byte rows: 0x0305 gives 3 columns and 5
					// rows, so 15 chars are skipped.
					int numCols=mapSize>>8;
					int numRows=mapSize&0xFF;
					for(int i0=0;i0<numCols;i0++)
						for(int i1=0;i1<numRows;i1++) {
							mapSize=b.readChar();
						}
				}
				else if(fmt == 1) {
					// The leading char is read and not used.
					int mapSize=b.readChar();
					for(int i0=0;i0<4;i0++) {
						mapSize=b.readChar();
						// Each list starts with its count; a count of 0 leaves that list null.
						if(mapSize!=0) {
							sectors[i0]=new SectorCell[mapSize];
							for(int i1=0;i1<mapSize;i1++) {
								int x1=b.readChar();
								// Each entry's high byte, low byte and list position are passed to
								// SectorCell; the position stays with the cell after sorting.
								sectors[i0][i1]=new SectorCell((byte)(x1>>>8),(byte)(x1&0xFF),(char)i1);
							}
							
						}
						else
							sectors[i0]=null;
					}
	    		// Each list is sorted ascending by (y<<8)+x with an in-place selection sort; ix
	    		// holds the smallest key found so far for slot i1. Example: keys 5,2,7 become
	    		// 2,5,7 after the first pass.
	    		for(int i0=0;i0<4;i0++) {
	    			if(sectors[i0] != null) {
	        			int mx=sectors[i0].length;
	        			for(int i1=0;i1<mx;i1++) {
	        				int ix=(sectors[i0][i1].y<<8)+sectors[i0][i1].x;
	        				for(int i2=i1+1;i2<mx;i2++) {
	        					int jx=(sectors[i0][i2].y<<8)+sectors[i0][i2].x;
	        					if(jx<ix) {
	        						SectorCell tmp=sectors[i0][i1];
	        						sectors[i0][i1]=sectors[i0][i2];
	        						sectors[i0][i2]=tmp;
	        						ix=jx;
	        					}
	        				}
	        			}
	    			}
	    		}
				}}
	}

	/**
	 * True only for the orbit touch-board view, the one that shows the compass.
	 */
	public boolean isCompassView() {
		return viewIndex==2;
	}

	@Override
	public String toString() {
		return "CLASS{40}";
	}

}
