/*
 * Routes Android touch events to a list of TouchRegion overlays and draws those overlays with an
 * orthographic camera. On a down, the first free pointer slot is offered to each region in list
 * order until one accepts. That region then gets every move and the up for that pointer id.
 * Per-slot arrays hold the owner, the pointer id, its index in the latest event and an active
 * flag, and the captured flag decides what onTouchEvent returns. update must run each frame so
 * regions follow GameRenderer resize and start counts, and so viewHeight is set.
 */
package unnamed;

import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.util.ArrayList;

public class TouchDispatcher {
    /**
     * Set only by refreshLayout. Until that runs it is 0, and toLocalY just negates Y.
     */
    private int viewHeight;

    /**
     * Compared with the GameRenderer counts so layout and region updates run once per change.
     */
    private int lastStartCount = -1;
    private int lastResizeCount = -1;

    private ArrayList<TouchRegion> listeners = new ArrayList<TouchRegion>();

    private boolean captured = false;
    /**
     * Set when a pointer lifts while others stay down. The next event then remaps the slot indices
     * first, because Android renumbers pointer indices after an up.
     */
    private boolean multiTouchPending = false;

    private OrthoCamera overlayCamera = new OrthoCamera();

    /**
     * Number of pointer slots, 3 by default. While every slot is claimed, a further finger's down
     * is ignored.
     */
    private final int maxPointers;
    private TouchRegion[] pointerOwners;

    /**
     * Parallel per-slot arrays: the Android pointer id, that pointer's index in the latest event,
     * and whether the slot is claimed.
     */
    private int[] pointerIds;
    private int[] pointerIndices;
    private boolean[] pointerActive;

    public TouchDispatcher() {
        this(3);
    }

    public TouchDispatcher(int maxPtrs) {
        maxPointers = maxPtrs;

        pointerOwners = new TouchRegion[maxPointers];
        pointerIds = new int[maxPointers];
        pointerIndices = new int[maxPointers];
        pointerActive = new boolean[maxPointers];

        for (int i = 0; i < maxPointers; ++i)
            pointerActive[i] = false;
    }

    /**
     * Returns false when there are no regions or when nothing is captured after the event.
     * Otherwise it returns handled, which each case sets from captured.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (listeners.isEmpty())
            return false;

        boolean handled = false;
        // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP reach the same
        // cases as DOWN and UP.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int keyIndex = 0;
        int ptrId = 0;

        // A remap deferred from an earlier up runs before this event's action, so the stored
        // indices match this event.
        if (multiTouchPending) {
            updatePointers(event);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first free slot is tried. If no region accepts the touch the loop still
                // breaks, so the slot stays free and the touch is dropped.
                while (keyIndex < maxPointers) {
                    if (!pointerActive[keyIndex]) {
                        int index = getActionIndex(event);
                        float eventX = event.getX(index);
                        float eventY = event.getY(index);
                        eventY = toLocalY(eventY);

                        // Y is flipped before hit testing, so regions get bottom-up coordinates
                        // that match their viewport layout.
                        pointerOwners[keyIndex] = findListenerAt(eventX, eventY);
                        if (pointerOwners[keyIndex] != null) {
                            pointerActive[keyIndex] = true;
                            pointerIndices[keyIndex] = index;
                            pointerIds[keyIndex] = event.getPointerId(index);
                            captured = true;
                        }

                        // Refreshes the stored index of every claimed pointer, and clears captured
                        // when no slot is claimed.
                        updatePointers(event);
                        break;
                    }
                    ++keyIndex;
                }
                handled = captured;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Example: a POINTER_UP whose action bits carry index 1. The pointer's id, not its
                // index, finds the slot, because indices can shift between events.
                int index = getActionIndex(event);
                ptrId = event.getPointerId(index);

                keyIndex = 0;
                while (keyIndex < maxPointers) {
                    if (!pointerActive[keyIndex] || pointerIds[keyIndex] != ptrId) {
                        keyIndex++;
                        continue;
                    }

                    pointerActive[keyIndex] = false;
                    // The region gets the up at the lifting pointer's position, then the slot is
                    // freed for a later down.
                    pointerOwners[keyIndex].onTouchUp(event.getX(index), toLocalY(event.getY(index)));
                    pointerOwners[keyIndex] = null;
                    break;
                }
                // The fingers still down may be renumbered, so their remap waits for the next
                // event.
                if (event.getPointerCount() > 1)
                    multiTouchPending = true;
                handled = captured;
                break;

            case MotionEvent.ACTION_MOVE:
                // With nothing captured, moves are not delivered and the method returns false.
                if (!captured)
                    break;

                keyIndex = 0;
                // Each claimed slot drags with its own stored index. onTouchDrag's return value is
                // not used.
                while (keyIndex < maxPointers) {
                    if (pointerActive[keyIndex]) {
                        pointerOwners[keyIndex].onTouchDrag(
                                event.getX(pointerIndices[keyIndex]),
                                toLocalY(event.getY(pointerIndices[keyIndex]))
                        );

                        captured = true;
                    }
                    keyIndex++;
                }
                handled = captured;
                break;

            case MotionEvent.ACTION_CANCEL:
                // The gesture ends: every claimed pointer is released to its region.
                handled = captured;
                for (keyIndex = 0; keyIndex < maxPointers; ++keyIndex) {
                    if (pointerActive[keyIndex]) {
                        pointerActive[keyIndex] = false;
                        pointerOwners[keyIndex].onTouchUp(event.getX(pointerIndices[keyIndex]), toLocalY(event.getY(pointerIndices[keyIndex])));
                        pointerOwners[keyIndex] = null;
                    }
                }
                captured = false;
                return handled;

            default:
                handled = captured;
                break;
        }

        if (!captured)
            return false;

        return handled;
    }

    /**
     * Asks the regions in list order, so an earlier-added region wins where regions overlap.
     * onTouchDown both tests the hit and starts the touch in the region that accepts it.
     */
    private TouchRegion findListenerAt(float mouseX, float mouseY) {
        for (int i = 0; i < listeners.size(); ++i) {
            if (listeners.get(i).onTouchDown(mouseX, mouseY)) {
                captured = true;
                return listeners.get(i);
            } else continue;
        }
        return null;
    }

    /**
     * activePtrs counts claimed slots once for each pointer in the event, so only whether it is
     * zero matters. A claimed slot whose id is missing from the event keeps its old index.
     */
    private void updatePointers(MotionEvent event) {
        int index = 0;
        int activePtrs = 0;
        while (index < event.getPointerCount()) {
            int id = event.getPointerId(index);

            int keyIndex = 0;
            while (keyIndex < maxPointers) {
                if (pointerActive[keyIndex]) {
                    if (pointerIds[keyIndex] == id)
                        pointerIndices[keyIndex] = index;
                    activePtrs++;
                }
                keyIndex++;
            }
            index++;
        }
        if (activePtrs == 0)
            captured = false;
        multiTouchPending = false;
    }

    /**
     * Example: action 0x0105 is ACTION_POINTER_DOWN (5) with pointer index 1 in bits 8 to 15.
     */
    private int getActionIndex(MotionEvent event) {
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    /**
     * Lets callers hold the gesture so onTouchEvent reports events as handled. The next
     * updatePointers that finds no claimed slot clears it again.
     */
    public void capture() {
        captured = true;
    }

    public boolean isCaptured() {
        return captured;
    }

    public void clearState() {

    }

    /**
     * Listeners draw with this dispatcher's OrthoCamera and no light, between a pushMatrix and its
     * matching popMatrix.
     */
    public void render(AndroidGL20 gl, Camera camera) {
        if (listeners.isEmpty())
            return;

        OrthoCamera.pushMatrix();
        OrthoCamera.setOrthoProjection();

        overlayCamera.updateViewMatrix();

        for (int i = 0; i < listeners.size(); ++i) {
            listeners.get(i).render(gl, overlayCamera, null);
        }
        OrthoCamera.popMatrix();
    }

    /** A region registered after the last layout is laid out now. */
    public void addListener(TouchRegion node) {
        listeners.add(node);
        node.updateLayout();
    }

    /**
     * A removed region that still owns a slot keeps receiving that pointer's drags and up, because
     * the slot still refers to it.
     */
    public void removeListener(TouchRegion node) {
        listeners.remove(node);
    }

    public void removeListenerAt(int index) {
        listeners.remove(index);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Turns Android's top-down Y, taken in the view the touches come from, into bottom-up view Y.
     * Example: view 1000 turns touch Y 100 into 900.
     */
    private float toLocalY(float globalY) {
        return viewHeight - globalY;
    }

    /**
     * Layout runs before the start-count refresh, so when both counts change on one frame the
     * regions update after being repositioned.
     */
    public void update() {
        refreshLayout();
        refreshContext();
    }

    /**
     * Runs once per GameRenderer resize count. lastResizeCount starts at -1, so the first call lays
     * out unless that count is -1.
     */
    public void refreshLayout() {
        if (lastResizeCount != GameRenderer.getResizeCount()) {
            if (!listeners.isEmpty()) {
                for (int i = 0; i < listeners.size(); ++i)
                    listeners.get(i).updateLayout();
            }
            // Viewport element 3 is read as the height here and element 2 as the width in
            // VirtualJoystick. Touches that arrive before the first update use a height of 0.
            viewHeight = Camera.getViewport()[3];
            lastResizeCount = GameRenderer.getResizeCount();
        }
    }

    /**
     * Calls update on every listener once each time the GameRenderer start count changes.
     */
    public void refreshContext() {
        if (lastStartCount != GameRenderer.getStartCount()) {
            if (!listeners.isEmpty()) {
                for (int i = 0; i < listeners.size(); ++i)
                    listeners.get(i).update();
            }
            lastStartCount = GameRenderer.getStartCount();
        }
    }
}
