/*
 * Holds the current page of widgets and routes traffic between them, the server and the screen.
 * showPage replaces the widgets from the stream, lays them out and sends each one ACTIVATE. layout
 * sends LAYOUT and then places each widget by its anchor. paint sends PAINT every frame on the GL
 * thread. receive gives server events to a registered handler and echoes its result back;
 * otherwise it delivers them to matching widgets and lays the page out again. Touches, keys, pause
 * and resume come from the UI thread, so this object's lock guards the page and the pressed
 * widget.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import Platform.Browser.C_Canvas;

/**
 * The browser that shows a game server's pages. A page is a list of widgets that the server
 * sends; the browser lays them out, paints them each frame, turns touches into their PRESS,
 * RELEASE, CLICK and VALUE events, and hands them the server's events. Events the widgets send
 * (Event.dispatcher) go to the server; server events for an attribute go to its handler, whose
 * answer goes back.
 */
public class Browser implements EventHandler {

    public static Browser instance;

    /** The code of the page's last input mode. */
    public static int lastCode;

    /** The bottom of the page area, in pixels. */
    public static int limit;

    /** The page area in pixels. */
    public int width;
    public int height;

    public Graphics graphics = new Graphics();

    /** While set, the map view takes no input: a choice sent to the server awaits its answer. */
    private boolean viewLocked;

    private final Vector<Widget> page = new Vector<Widget>();
    /**
     * Keyed by attribute code; registering a second handler with the same code replaces the first.
     */
    private final Hashtable<Integer, AttributeHandler> handlers = new Hashtable<Integer, AttributeHandler>();

    /** The widget the finger went down on, and where. */
    private Widget pressed;

    /** Whether the finger went down on the minimap or the map view's joystick row: the touch is theirs. */
    private boolean theirs;

    public Browser() {
        instance = this;
        // Static, so constructing a second Browser sends every widget's outgoing events to the
        // newer one.
        Event.dispatcher = this;
        register(new StyleManager(EventCodes.idOf("Style")));
        register(new RecordStoreCache(EventCodes.idOf("UTMEM2")));
        register(new ResourceRecordStore(EventCodes.idOf("UTMEM2RES")));
        register(new HashRecordStore(EventCodes.idOf("UTMEM")));
    }

    private void register(AttributeHandler handler) {
        handlers.put(handler.attribute, handler);
    }

    /** Called when a link of a page is activated, before the link's event is handled. */
    public void onLinkActivated() {
    }

    public void lockView() {
        viewLocked = true;
    }

    /** Called when the server's map update arrives. */
    public void unlockView() {
        viewLocked = false;
    }

    public boolean isLocked() {
        return viewLocked;
    }

    /** Sends a message to the server, through the outgoing event dispatcher. */
    public void send(Event message) {
        // The constructor makes this browser the dispatcher, so this normally ends in handleEvent.
        Event.dispatcher.handleEvent(message);
    }

    /** Pages are drawn from the top of the screen. */
    public int getTopOffset() {
        return 0;
    }

    /** Pages are drawn to the bottom of the screen. */
    public int getBottomInset() {
        return 0;
    }

    /** Sends an event of a widget to the server. */
    @Override
    public void handleEvent(Event event) {
        try {
            // With no connection yet, or after a failed connect, this throws NullPointerException.
            // Both exceptions are only logged, so the event is dropped.
            DataReceiver.connection.send(event);
        } catch (IOException e) {
            Log2.error(this, e, "send");
        } catch (NullPointerException e) {
            Log2.error(this, e, "send");
        }
    }

    /** Shows the page the server sent: its widgets, laid out and activated. */
    public void showPage(DataReader reader) throws IOException {
        // Widgets are read outside the lock so that painting never waits on the stream; the swap
        // below happens under the lock.
        Vector<Widget> widgets = new Vector<Widget>();
        for (int count = reader.readCount(); count > 0; count--) {
            widgets.add((Widget) ObjectCodec.readObject(reader));
        }
        synchronized (this) {
            page.clear();
            page.addAll(widgets);
            pressed = null;
            // Clearing both targets stops touches and keys from reaching the old page; a new
            // widget sets activeView again when it is activated.
            C_Canvas.activeView = null;
            C_Canvas.activeScene = null;
            // Layout runs before ACTIVATE, so widgets already have their positions when they are
            // activated.
            layout();
            for (Widget widget : page) {
                widget.handleEvent(event(widget, EventCodes.ACTIVATE, null));
            }
        }
    }

    /** The widgets of the page shown. */
    public synchronized Widget[] getPage() {
        // Returns a copy, so callers can iterate without holding the lock while a new page
        // arrives.
        return page.toArray(new Widget[0]);
    }

    /** Sizes the page to the screen and places each widget at its anchor. */
    public synchronized void layout() {
        width = C_Canvas.screenSize.width;
        height = C_Canvas.screenSize.height;
        limit = height;
        for (Widget widget : page) {
            // LAYOUT comes first so the widget can set its width and height before it is placed.
            widget.handleEvent(event(widget, EventCodes.LAYOUT, null));
            Anchor anchor = widget.anchor;
            // For example, with width 480 and a widget 100 wide: left anchors give x 0, Center
            // gives 190 and any other anchor gives 380. y follows the same rule, with the upper
            // anchors at 0.
            widget.x = anchor == Anchor.UpperLeft || anchor == Anchor.LowerLeft ? 0
                    : anchor == Anchor.Center ? (width - widget.width) / 2 : width - widget.width;
            widget.y = anchor == Anchor.UpperLeft || anchor == Anchor.UpperRight ? 0
                    : anchor == Anchor.Center ? (height - widget.height) / 2 : height - widget.height;
        }
    }

    /** Draws the page; runs in the renderer's frame. */
    public synchronized void paint() {
        for (Widget widget : page) {
            widget.handleEvent(event(widget, EventCodes.PAINT, null));
        }
        graphics.endFrame();
        // Runs once per frame, after every widget has painted.
        ImageCache.INSTANCE.evictStale();
    }

    /**
     * An event from the server: for a registered attribute its handler answers it, else it goes
     * to the widgets it is for and the page is laid out again.
     */
    public void receive(Event event) {
        AttributeHandler handler = handlers.get(event.target);
        if (handler != null) {
            handler.handle(event);
            // The reply keeps the event's target and type, carries the handler's result, and goes
            // out through send like any widget event.
            send(new Event(event.target, event.type, event.result));
            return;
        }
        event.browser = this;
        // Iterates a copy taken under the lock, so widget handlers run without holding it.
        for (Widget widget : getPage()) {
            if (event.target == EventCodes.ANY || event.target == widget.id) {
                widget.handleEvent(event);
            }
        }
        // What the event changed (a joystick, say) takes its place.
        layout();
    }

    /**
     * A touch on the screen: the widget under the finger gets PRESS, VALUE while it moves, and
     * RELEASE, then CLICK if the finger is lifted on it; the active view gets the touch itself.
     */
    public boolean touch(MotionEvent e) {
        // Only the first pointer's position is used, truncated to whole pixels.
        int px = (int) e.getX(), py = (int) e.getY();
        int action = e.getActionMasked();
        Widget widget;
        boolean own;
        synchronized (this) {
            if (action == MotionEvent.ACTION_DOWN) {
                pressed = null;
                // The last widget containing the point wins, so where widgets overlap the later
                // one takes the touch.
                for (Widget w : page) {
                    if (w.contains(px, py)) pressed = w;
                }
                GameView view = C_Canvas.activeView instanceof GameView ? (GameView) C_Canvas.activeView : null;
                // Decided only on DOWN and kept for the rest of the gesture.
                theirs = pressed instanceof MapOverlay || view != null && view.joystick != null && view.joystick.contains(px, py);
            }
            widget = pressed;
            own = theirs;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The field is cleared for the next gesture, but widget still holds the press for
                // this UP or CANCEL.
                pressed = null;
            }
        }
        if (widget != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                widget.handleEvent(event(widget, EventCodes.PRESS, px, py, null));
            } else if (action == MotionEvent.ACTION_MOVE) {
                // The Size is the finger's offset from the widget. For example, a touch at 250,120
                // on a widget at 200,100 gives 50,20.
                widget.handleEvent(event(widget, EventCodes.VALUE, px, py, new Size(px - widget.x, py - widget.y)));
            } else if (action == MotionEvent.ACTION_UP) {
                widget.handleEvent(event(widget, EventCodes.RELEASE, px, py, null));
                // CLICK needs the lift point still inside the widget. CANCEL sends neither RELEASE
                // nor CLICK.
                if (widget.contains(px, py)) {
                    widget.handleEvent(event(widget, EventCodes.CLICK, px, py, null));
                }
            }
        }
        // A touch on the map view's compass is the compass's alone, as one on the joystick row is
        // the joystick's and one on the minimap its scene's. A widget keeps the whole gesture it
        // took, whatever a locked view answers.
        if (C_Canvas.activeView instanceof GameView && ((GameView) C_Canvas.activeView).isCompassView()
                && GameView.isInsideCompass(e.getX(), e.getY())) return true;
        boolean taken = widget != null;
        if (own) {
            // When the touch is theirs, only a minimap press reaches the active scene; a
            // joystick-row touch reaches neither the view nor the scene.
            if (widget instanceof MapOverlay && C_Canvas.activeScene != null) C_Canvas.activeScene.onTouch(e);
        } else if (C_Canvas.activeView != null) {
            // Otherwise the active view comes first, and the scene gets the touch only when there
            // is no view.
            taken |= C_Canvas.activeView.handleTouch(e);
        } else if (C_Canvas.activeScene != null) {
            taken |= C_Canvas.activeScene.onTouch(e);
        }
        return taken;
    }

    public boolean key(KeyEvent e) {
        return C_Canvas.activeView != null && C_Canvas.activeView.handleKey(e);
    }

    /** The activity pauses or resumes. */
    public void pause() {
        if (C_Canvas.activeView != null) C_Canvas.activeView.pause();
    }

    public void resume() {
        // On resume the view is reset, not resumed.
        if (C_Canvas.activeView != null) C_Canvas.activeView.reset();
    }

    private Event event(Widget widget, int type, Object operand) {
        Event event = new Event(widget.id, type, operand);
        event.browser = this;
        return event;
    }

    /** An event at the page point px, py, with the origin at the widget. */
    private Event event(Widget widget, int type, int px, int py, Object operand) {
        Event event = event(widget, type, operand);
        // offsetX and offsetY keep the widget's page position, so a handler can turn event.x and
        // event.y back into page pixels.
        event.offsetX = widget.x;
        event.offsetY = widget.y;
        event.x = px - widget.x;
        event.y = py - widget.y;
        return event;
    }
}
