/*
 * Shows a land plane with buildings built from an array of map slots, lets the user orbit, pan and
 * pinch-zoom the camera, and turns a tap on land into a marked square and a sent event. onTouch
 * writes shared gesture state (touchMode, touchTime, dragging, panning, pointer positions) that
 * resize reads each frame to start a long press or switch one-finger moves to pan. Camera position
 * is always cameraCentre plus viewOffset, rebuilt from pitch, yaw and radius. setItems rebuilds
 * buildings into pendingSprites, which resize processes before drawing.
 */
package unnamed;

import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class OrbitScene extends Scene {
    /**
     * Exceptions are printed and swallowed, so ready is set only when every step before it
     * succeeds.
     */
    public OrbitScene() {
        // Set up default camera properties
        try {
            setMapSize(15, 2.5f);
            sceneState = 1;
            this.context = new PointLight();

            SceneBuilder builder = new SceneBuilder();
            gameData = AppContext.getResourceManager();
            builder.buildLandplane(gameData, this);
            // pickingCircle is the marker onTouch shows at a tapped land point or hides on a
            // missed tap.
            this.pickingCircle = builder.createPickSquare(squareSize, gameData, this);

            // setItems calls onEnter again only while visible is true.
            visible = false;

            ready = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OrbitScene(MapObject[] slots) {
        // this() must run first because it sets mapSize, squareSize and gameData, which the building
        // mesh reads. If it failed, gameData may still be null here.
        this();

        try {
            // The array is kept by reference, and onSlotChanged writes into this same array before
            // rebuilding.
            this.slots = slots ;
            this.overlay = BuildingFactory.createBuildingMesh(mapSize,
                    squareSize, slots, pendingSprites, gameData, this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void render(AndroidGL20 gl) {
        try {
            // Only update runs here; exceptions are printed instead of leaving the render call.
            update();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resize(AndroidGL20 gl) {
        try {
            // Render stuff in here
            super.resize(gl);

            // Apply current lighting
            context.apply(camera);

            // Long press: with one finger down, not dragging and no pan active, longPressMarker
            // begins at the touch point after 250 ms. After 350 ms, panning turns later MOVE
            // events from orbit into pan, unless longPressMarker reports held.
            if (!panning && touchTime != 0 && !dragging && this.touchMode == 1) {
                if (!longPressMarker.isActive() && System.currentTimeMillis() - touchTime > 250)
                    longPressMarker.startDrag(pointer1X, pointer1Y);

                if (System.currentTimeMillis() - touchTime > 350 && !longPressMarker.isDragging()) {
                    panning = true;
                }
            }

            // Set up shader and render

            AppContext.getShaderManager().activateByType(ShaderType.PerPixelTexturedShaderNoLight);
            // Sprites that BuildingFactory queued into pendingSprites are processed before
            // drawLayers on every frame.
            processPendingSprites(gl);
            drawLayers(gl);
            // longPressMarker follows offsetX and offsetY, the latest touch point, and is drawn
            // after the layers.
            longPressMarker.moveDrag(offsetX, offsetY);
            longPressMarker.render(gl, camera, context);

            endFrame();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        boolean handled = false;

        // While Browser.instance reports locked, nothing here runs and false is returned; a tap
        // that picks land calls lockView, so touches after a pick go unhandled while the lock
        // holds.
        if (!Browser.instance.isLocked()) {
            handled = true;

            float newTouchX = event.getX(), newTouchY = event.getY();

            // offsetX and offsetY track the latest pointer on every action. resize moves
            // longPressMarker there each frame.
            this.offsetX = newTouchX;
            this.offsetY = newTouchY;

            // Touch event handling
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getX();
                    touchY = event.getY();
                    dragDistance = 0f;
                    touchTime = System.currentTimeMillis();
                    dragging = false;
                    this.touchMode = 1;
                    pointer1X = event.getX();
                    pointer1Y = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap needs release within 750 ms and dragDistance under 7.5% of the fourth
                    // viewport entry, for example 81 when that entry is 1080.
                    if (System.currentTimeMillis() - touchTime < 750 && dragDistance < RayPicker.getCurrentViewport()[3] * 0.075f) {

                        Vector32 hitPosition = null;
                        // pickLandPoint returns null when the ray misses the land grid, and a miss
                        // hides the pick square instead of moving it.
                        if ((hitPosition = RayPicker.pickLandPoint(mapSize,
                                this.squareSize, event.getX(),
                                event.getY(), this.camera.getViewMatrix(),
                                PerspectiveCamera.getProjectionMatrix())) != null) {
                            // The marker goes to the hit's x and z at a fixed y of 0.14.
                            this.pickingCircle.show(hitPosition.x, 0.14f,
                                    hitPosition.z);
                            Browser.instance.lockView();

                            // The hit is turned into a grid index and then a row-offset value,
                            // both with the same mapSize and squareSize used for the pick.
                            GameView.sendSectorEvent(SquareGrid.cumulativeRowOffset(SquareGrid.gridIndex(hitPosition, this.mapSize, this.squareSize), this.mapSize));

                        }
                        else
                            this.pickingCircle.hide();
                    }
                    // Every release clears touch, pan and long-press state, so the next press
                    // starts fresh.
                    touchTime = 0;
                    dragging = false;
                    this.touchMode = 0;
                    this.panning = false;
                    this.longPressMarker.stopDrag();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    this.touchMode = 2;
                    // defaultSpan is the finger spread when the second pointer lands; pinch zoom
                    // measures against it.
                    defaultSpan = getPinchSpan(event);

                    // getX(1) and getY(1) throw if the event carries only one pointer, and the
                    // gesture then falls back to idle. pointer2X and pointer2Y hold the second
                    // pointer's last x and y.
                    try {
                        pointer1X = event.getX();
                        pointer1Y = event.getY();
                        pointer2X = event.getX(1);
                        pointer2Y = event.getY(1);
                    } catch (Exception e) {
                        this.touchMode = 0;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    this.touchMode = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // With one finger, a move orbits once it passes 2.5% of the fourth viewport
                    // entry on either axis, or pans once resize has set panning; with two fingers
                    // it pans and zooms together.
                    if (this.touchMode == 1) {
                        // Once dragging or panning, the threshold is not checked again, and
                        // dragging wins if both are set.
                        if (dragging || this.panning) {

                        } else if (Math.abs(touchX - event.getX()) > RayPicker.getCurrentViewport()[3] * 0.025f ||
                                Math.abs(touchY - event.getY()) > RayPicker.getCurrentViewport()[3] * 0.025f) {
                            this.longPressMarker.stopDrag();
                            dragging = true;
                            // touchX and touchY restart at this event, so the orbit step on this
                            // same event is zero and the threshold distance is not applied as
                            // rotation.
                            touchX = event.getX();
                            touchY = event.getY();
                        }

                        // While dragging, touchX and touchY hold the previous event and this adds
                        // the step length; before that they hold the press point, so each event
                        // adds its full offset from it.
                        dragDistance = dragDistance
                                + Math.abs(touchX - event.getX()) + Math
                                .abs(touchY - event.getY());

                        // Pitch is measured from straight up and clamped to 13 to 65 degrees; with
                        // pitch 45, yaw 0 and radius 20, viewOffset becomes (0, 14.14, 14.14),
                        // putting the camera above the centre on its +z side. Only the position
                        // changes here, not the target.
                        if (dragging) {
                            // Orbit camera around the target by changing
                            // view angles and altering offset
                            // Rotation around X axis
                            setCameraPitch(getCameraPitch()
                                    + ((touchY - event.getY()) * (zoomSpeed / 75f)));
                            if (getCameraPitch() > 65.0f)
                                setCameraPitch(65f);
                            if (getCameraPitch() < 13f)
                                setCameraPitch(13f);
                            getViewOffset().y = (float) Math.cos(getCameraPitch()
                                    * 0.017453292f)
                                    * getCameraRadius();

                            // Rotation around Y axis
                            setCameraYaw(getCameraYaw()
                                    + ((touchX - event.getX()) * rotateSpeed));
                            getViewOffset().x = ((float) Math.sin(getCameraYaw()
                                    * 0.017453292f) * (float) Math
                                    .sin(getCameraPitch() * 0.017453292f))
                                    * getCameraRadius();
                            getViewOffset().z = (((float) Math.cos(getCameraYaw()
                                    * 0.017453292f) * (float) Math
                                    .sin(getCameraPitch() * 0.017453292f))
                                    * getCameraRadius());

                            // Apply camera changes
                            this.camera.position.set(
                                    getViewOffset().x + getCameraCentre().x,
                                    getViewOffset().y + getCameraCentre().y,
                                    getViewOffset().z + getCameraCentre().z);
                            // Resetting to this event makes the next move apply only its own
                            // delta.
                            touchX = event.getX();
                            touchY = event.getY();
                        } else if (this.panning) {
                            float qX = newTouchX - pointer1X;
                            // qY is inverted so a finger moving up the screen gives a positive
                            // step.
                            float qY = pointer1Y - newTouchY;
                            // The pan step grows with the camera radius: doubling the radius
                            // doubles how far the target moves per pixel.
                            float deltaZoomh = zoomSpeed * getCameraRadius()
                                    / 11000.0f;

                            cameraUp = new Vector32(
                                    this.camera.target.x - this.camera.position.x,
                                    0, this.camera.target.z - this.camera.position.z);
                            // acos returns 0 to 180 degrees, and the camera's side of the target
                            // picks that angle or 360 minus it, giving a full turn; a cosine of
                            // 0.5 gives 60 or 300.
                            float cosQ = Vector32.dot(lightDirection,
                                    cameraUp) / cameraUp.length();
                            float cosR = Vector32.dot(viewDirection,
                                    cameraUp) / cameraUp.length();

                            float angleQ, angleR;
                            if (this.camera.position.z > this.camera.target.z)
                                angleQ = (float) (Math.acos(cosQ) * 57.295780181884766);
                            else
                                angleQ = 360 - (float) (Math.acos(cosQ) * 57.295780181884766);

                            if (this.camera.position.x > this.camera.target.x)
                                angleR = (float) (Math.acos(cosR) * 57.295780181884766);
                            else
                                angleR = 360 - (float) (Math.acos(cosR) * 57.295780181884766);

                            // Screen x and y steps are mixed into world x and z through the two
                            // angles, then scaled by deltaZoomh.
                            cameraTarget.x += ((float) Math.cos(angleR * 0.017453292f)
                                    * qX + (float) Math.cos(angleQ * 0.017453292f) * qY)
                                    * deltaZoomh;
                            cameraTarget.z += ((float) Math.sin(angleQ * 0.017453292f)
                                    * qY + (float) Math.sin(angleR * 0.017453292f) * qX)
                                    * deltaZoomh;

                            // Keeps the pan target inside a square of half-width mapSize * squareSize
                            // * 0.3. With mapSize 15 and squareSize 4 that is 18.
                            float maxd = this.mapSize * this.squareSize * 0.3f;

                            if (cameraTarget.x > maxd)
                                cameraTarget.x = maxd;

                            if (cameraTarget.x < -maxd)
                                cameraTarget.x = -maxd;

                            if (cameraTarget.z > maxd)
                                cameraTarget.z = maxd;

                            if (cameraTarget.z < -maxd)
                                cameraTarget.z = -maxd;

                            // Position and target are both rebuilt from the clamped point, keeping
                            // viewOffset and targetOffset relative to it.
                            this.getCameraCentre().set(cameraTarget);

                            this.camera.position.set(
                                    getViewOffset().x + getCameraCentre().x,
                                    getViewOffset().y + getCameraCentre().y,
                                    getViewOffset().z + getCameraCentre().z);
                            this.camera.target.set(
                                    targetOffset.x + getCameraCentre().x,
                                    targetOffset.y + getCameraCentre().y,
                                    targetOffset.z + getCameraCentre().z);
                            // pointer1 tracks the last pan event, so each move applies only its
                            // own delta.
                            pointer1X = newTouchX;
                            pointer1Y = newTouchY;
                        }
                    } else if (this.touchMode == 2) {
                        float span = getPinchSpan(event);

                        // Spread changes count toward dragDistance, and each two-finger move
                        // pushes touchTime back 2000 ms, so the release ending a pinch is always
                        // past the 750 ms tap limit.
                        dragDistance += Math.abs(defaultSpan - span);
                        touchTime -= 2000;

                        try {
                            // getX(1) throws once the second pointer is gone; the catch below then
                            // resets touchMode and returns false.
                            float secondX = event.getX(1);
                            float thirdY = event.getY(1);

                            float qX = newTouchX - pointer1X;
                            float qY = pointer1Y - newTouchY;
                            float bX = secondX - pointer2X;
                            float bY = pointer2Y - thirdY;
                            boolean process = true;

                            // The two-finger pan runs only when both fingers moved in nearly the
                            // same direction (cosine at least 0.9, about 26 degrees apart) and
                            // neither moved more than four times as far as the other; moves of 10
                            // and 45 pixels are rejected.
                            float cossq1 = (qX * bX + qY * bY)
                                    / ((float) Math.sqrt((qX * qX + qY * qY))
                                    * (float) Math
                                    .sqrt((bX * bX + bY * bY)));
                            if (cossq1 < 0.9f)
                                process = false;
                            else {
                                float distq1 = (float) Math
                                        .sqrt(((newTouchX - pointer1X) * (newTouchX - pointer1X))
                                                + ((newTouchY - pointer1Y) * (newTouchY - pointer1Y)));
                                float distb1 = (float) Math
                                        .sqrt(((secondX - pointer2X) * (secondX - pointer2X))
                                                + ((thirdY - pointer2Y) * (thirdY - pointer2Y)));

                                if (distq1 > 4 * distb1 || distb1 > 4 * distq1)
                                    process = false;
                            }

                            if (process) {
                                float deltaZoomh = zoomSpeed * getCameraRadius()
                                        / 11000.0f;

                                cameraUp = new Vector32(
                                        this.camera.target.x - this.camera.position.x,
                                        0,
                                        this.camera.target.z - this.camera.position.z);
                                float cosQ = Vector32.dot(lightDirection,
                                        cameraUp) / cameraUp.length();
                                float cosR = Vector32.dot(viewDirection,
                                        cameraUp) / cameraUp.length();

                                float angleQ, angleR;
                                if (this.camera.position.z > this.camera.target.z)
                                    angleQ = (float) (Math.acos(cosQ) * 57.295780181884766);
                                else
                                    angleQ = 360 - (float) (Math.acos(cosQ) * 57.295780181884766);

                                if (this.camera.position.x > this.camera.target.x)
                                    angleR = (float) (Math.acos(cosR) * 57.295780181884766);
                                else
                                    angleR = 360
                                            - (float) (Math.acos(cosR) * 57.295780181884766);

                                cameraTarget.x += ((float) Math.cos(angleR * 0.017453292f)
                                        * qX + (float) Math.cos(angleQ * 0.017453292f)
                                        * qY)
                                        * deltaZoomh;
                                cameraTarget.z += ((float) Math.sin(angleQ * 0.017453292f)
                                        * qY + (float) Math.sin(angleR * 0.017453292f)
                                        * qX)
                                        * deltaZoomh;

                                float maxd = this.mapSize * this.squareSize * 0.3f;

                                if (cameraTarget.x > maxd)
                                    cameraTarget.x = maxd;

                                if (cameraTarget.x < -maxd)
                                    cameraTarget.x = -maxd;

                                if (cameraTarget.z > maxd)
                                    cameraTarget.z = maxd;

                                if (cameraTarget.z < -maxd)
                                    cameraTarget.z = -maxd;

                                this.getCameraCentre().set(cameraTarget);

                                this.camera.position
                                        .set(getViewOffset().x + getCameraCentre().x, getViewOffset().y + getCameraCentre().y,
                                                getViewOffset().z + getCameraCentre().z);
                                this.camera.target
                                        .set(targetOffset.x + getCameraCentre().x, targetOffset.y + getCameraCentre().y,
                                                targetOffset.z + getCameraCentre().z);
                            }

                            // Pointer positions update whether or not the pan ran, so the next
                            // check compares fresh deltas.
                            pointer1X = newTouchX;
                            pointer1Y = newTouchY;
                            pointer2X = secondX;
                            pointer2Y = thirdY;

                            // Zoom based on the change in spread of the touches.
                            if (Math.abs(defaultSpan - span) > RayPicker.getCurrentViewport()[3] * 0.005f) {
                                // Changes of at most 0.5% of the fourth viewport entry are skipped
                                // with defaultSpan left as is, so small moves add up until they
                                // pass the limit.
                                float dspan = defaultSpan - span;

                                // Once three values are held, the oldest is dropped and the
                                // average is used: [4, 6, 8] with a new 10 becomes [6, 8, 10] and
                                // dspan 8; before that the raw change is used.
                                if (levels.size() >= 3) {
                                    levels.remove(0);
                                    levels.add(defaultSpan - span);

                                    dspan = (levels.get(0) + levels.get(1) + levels
                                            .get(2)) / 3f;
                                } else
                                    levels.add(dspan);

                                // A growing spread gives a negative dspan and a smaller radius,
                                // moving the camera closer; the radius is clamped to the near and
                                // far planes, then viewOffset is rebuilt with the same pitch and
                                // yaw.
                                setCameraRadius(getCameraRadius() + dspan * scaleFactor);
                                if (getCameraRadius() > getFarPlane())
                                    setCameraRadius(getFarPlane());
                                if (getCameraRadius() < getNearPlane())
                                    setCameraRadius(getNearPlane());
                                getViewOffset().y = (float) Math.cos(getCameraPitch()
                                        * 0.017453292f)
                                        * getCameraRadius();
                                getViewOffset().x = ((float) Math.sin(getCameraYaw()
                                        * 0.017453292f) * (float) Math
                                        .sin(getCameraPitch() * 0.017453292f))
                                        * getCameraRadius();
                                getViewOffset().z = (((float) Math.cos(getCameraYaw()
                                        * 0.017453292f) * (float) Math
                                        .sin(getCameraPitch() * 0.017453292f))
                                        * getCameraRadius());

                                this.camera.position.set(
                                        getViewOffset().x + getCameraCentre().x,
                                        getViewOffset().y + getCameraCentre().y,
                                        getViewOffset().z + getCameraCentre().z);

                                // defaultSpan is reset only after a zoom step, so each step
                                // measures from the last applied spread.
                                defaultSpan = getPinchSpan(event);
                            }

                        } catch (Exception e) {
                            // A failed pinch read drops the gesture to idle and reports the event
                            // unhandled.
                            this.touchMode = 0;
                            return false;
                        }
                    }
                    break;
            }
        }

        return handled;
    }

    @Override
    public void onForeground() {
        // Clears gesture state so a press cut off when the scene left the foreground cannot later
        // trigger a tap, long press or pan.
        touchTime = 0;
        dragging = false;
        this.touchMode = 0;
        this.panning = false;
        this.longPressMarker.stopDrag();
    }

    @Override
    public void onSlotChanged(int index, MapObject newInfo) {
        try {
            // The local refers to this.slots, so the write changes that array in place before
            // setItems rebuilds from it; an out-of-range index or null newInfo lands in the catch.
            MapObject[] slots = this.slots;

            // Update slots
            slots[index] = new MapObject(newInfo.subtype, null);

            setItems(slots, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEnter() {
        // Build the landplane, fetching the resource manager if needed
        if (gameData == null) {
            gameData = AppContext.getResourceManager();
        }

        // Rebuilding replaces pickingCircle with a new pick square, and visible ends up false.
        SceneBuilder builder = new SceneBuilder();
        builder.buildLandplane(gameData, this);
        this.pickingCircle = builder.createPickSquare(squareSize, gameData, this);

        visible = false;
        ready = true;
    }

    @Override
    public void setItems(MapObject[] blocks2, boolean dirty) {
        // When visible, onEnter rebuilds the landplane first and also sets visible back to false.
        if (visible)
            onEnter();

        this.slots = blocks2;
        // Existing sprites are cleared before the factory queues the new building sprites into
        // pendingSprites for resize to process.
        clearSprites();

        this.overlay = BuildingFactory.createBuildingMesh(mapSize, squareSize,
                slots, pendingSprites, gameData, this);
    }
}
