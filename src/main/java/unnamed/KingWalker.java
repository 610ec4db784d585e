/*
 * Moves a walking figure along a closed loop of waypoints while cycling its nine meshes. Each
 * render moves the position by elapsed time times speed along a per-axis direction. When any
 * moving axis reaches the target, the figure snaps to that waypoint and computeDirection sets a
 * new heading and step vector. Paths come from PathData and are walked in its order array, with
 * advancePath wrapping back to the first. setColor puts one texture on all frames and sets a scale
 * for each color.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class KingWalker implements SceneNode {
    private Transform transform;
    /**
     * paths holds lists of x, y, z waypoints, and pathOrder lists which path is walked next.
     */
    private float [][][] paths;
    private float [][] currentPath;
    private int [] pathOrder;
    private ModelNode [] frames;
    private int frameCount, currentFrame;
    private float threshold, accumulator;
    private long lastTime, elapsed;
    private float speed;
    private int pathIndex, waypointIndex;
    /**
     * direction first gets +1, -1 or 0 for each axis from a comparison, then its x and z are
     * scaled into a unit vector in the XZ plane. distance holds the absolute gap on each axis.
     */
    private float [] direction;
    private float [] distance;
    private int colorIndex;

    public KingWalker() {
        transform = new PointRotationY(0, 0, 0, 0);
        frameCount = 8;
        currentFrame = 0;
        threshold = 0.1f;
        accumulator = 0;
        lastTime = 0;
        elapsed = 0;
        speed = 0.0012f;
        pathIndex = 0;
        waypointIndex = 1;
        direction = new float[3];
        distance = new float[3];
        colorIndex = 0;

        RawModelLoader loader = new RawModelLoader();
        // Nine meshes, king0 to king8, share the texture loaded for king0.
        frames = new ModelNode[9];

        frames[0] = loader.loadModel("king"+0, false, true);
        frames[0].getShaderState().loadTexture(new CompressedTexture("king"+0, false, 9));
        frames[0].getMesh().freeHostArrays();
        frames[0].getMesh().blending = false;

        for (int n = 1; n < 9; n++) {
            frames[n] = loader.loadModel("king"+n, false, true);
            frames[n].getShaderState().setTextureId(frames[0].getShaderState().getTextureId());
            frames[n].getMesh().freeHostArrays();
            frames[n].getMesh().blending = false;
        }       

        PathData paths = new PathData();

        setPaths(paths.getPaths(), paths.getOrder(), 0);
    }

    @Override
    public void render(AndroidGL20 gl, Camera camera2, Light light) {
        if (lastTime == 0) {
            lastTime = GameUtils.getTimerMillis();
        }

        // lastTime is set at the end of each render, so elapsed is the gap since the previous call
        // and is 0 on the first.
        elapsed = GameUtils.getTimerMillis() - lastTime;

        // At 0.0012 per ms the figure covers about 1.2 units per second along its unit XZ
        // direction.
        float scaledSpeed = speed * elapsed;

        accumulator += scaledSpeed;

        for (int i = 0; i < 3; i++) {
            if (direction[i] != 0) {
                transform.getValuesDirty(true)[i] += direction[i] * scaledSpeed;

                // Reaching the target on any single moving axis calls advanceWaypoint, which
                // copies the waypoint into the transform. Axes handled later in this loop then use
                // the new direction.
                if (direction[i] > 0 && transform.getValues()[i] >= currentPath[waypointIndex][i])
                    advanceWaypoint();
                else if (direction[i] < 0 && transform.getValues()[i] <= currentPath[waypointIndex][i])
                    advanceWaypoint();
            }
        }

        if (accumulator >= threshold) {
            accumulator = 0;
            currentFrame++;

            // The wrap goes to 1, so frame 0 is drawn only before the first step, and frames 1 to
            // 8 form the loop.
            if (currentFrame > 8) {
                currentFrame = 1;
            }
        }

        frames[currentFrame].getMesh().draw(gl, frames[currentFrame].getShaderState(), transform, camera2, light);

        lastTime = GameUtils.getTimerMillis();
    }

    public void setColor(int index) {
        if (index != colorIndex) {
            switch (index) {
                case 0:
                    transform.setScale(1.0f, 1.0f, 1.0f);
                    break;
                case 1:
                    transform.setScale(0.95f, 1.1f, 0.95f);
                    break;
                case 2:
                    transform.setScale(1.00f, 0.85f, 1.00f);
                    break;
                case 3:
                    transform.setScale(1.05f, 1.00f, 1.05f);
                    break;
                default:
                    break;
            }

            // Each change of index registers a new texture named king plus the index.
            int textureId = AppContext.getMaterialManager().addMaterial(new CompressedTexture("king"+index, false, 9));

            for (int n = 0; n < frames.length; n++)
                frames[n].getShaderState().setTextureId(textureId);

            colorIndex = index;
        }
    }

    private void advanceWaypoint() {
        // Snapping to the waypoint removes any overshoot from the last step before the next
        // heading is computed.
        transform.copyValues(currentPath[waypointIndex]);
        waypointIndex++;

        if (waypointIndex >= currentPath.length) {
            // Waypoint 0 of the next path is skipped because, in PathData, each path starts where
            // the previous one in the order ends.
            waypointIndex = 1;
            advancePath();
        }

        computeDirection();
    }

    private void advancePath() {
        pathIndex++;

        if (pathIndex >= pathOrder.length)
            pathIndex = 0;

        currentPath = paths[pathOrder[pathIndex]];
    }

    public void setPaths(float [][][] paths, int [] order, int pathIndex) {
        this.paths = paths;
        pathOrder = order;
        // pathIndex selects both the entry in order and the starting waypoint. With 0, the walk
        // starts at path0's first point and heads for its second.
        currentPath = this.paths[pathOrder[pathIndex]];
        transform.copyValues(currentPath[pathIndex]);
        waypointIndex = pathIndex + 1;

        this.pathIndex = pathIndex;

        computeDirection();
    }

    private void computeDirection() {
        for (int i = 0; i < 3; i++) {
            if (transform.getValues()[i] != currentPath[waypointIndex][i]) {
                if (transform.getValues()[i] > currentPath[waypointIndex][i]) {
                    direction[i] = -1;
                } else {
                    direction[i] = 1;
                }
                distance[i] = (float)Math.sqrt((transform.getValues()[i] - currentPath[waypointIndex][i])*(transform.getValues()[i] - currentPath[waypointIndex][i]));
            } else {
                direction[i] = 0;
                distance[i] = 0;
            }
        }

        float degree = 0;
        float magnitude = 0;
        float [] delta = new float[3];

        for (int i = 0; i < 3; i++)
            delta[i] = transform.getValues()[i] - currentPath[waypointIndex][i];

        // The heading is the angle in degrees between the offset (current minus target) and the z
        // axis. Example: from (3.75, 0.18, -0.30) to (10.75, 0.18, -0.50) the offset is (-7, 0,
        // 0.2), and acos(0.2 / 7.003) is about 88.4, kept positive because x moves +1. Since z
        // moves -1, the stored value is -180 - 88.4 = -268.4.
        degree = (float)Math.acos(delta[2]/(float)Math.sqrt(delta[0]*delta[0] + delta[1]*delta[1] + delta[2]*delta[2]));
        degree = degree*57.29578f;

        if (direction[0] != 0)
            degree *= direction[0];

        float finalDegree = 180;

        if (direction[2] != 0)
            finalDegree *= direction[2];

        transform.getValuesDirty(true)[3] = finalDegree - degree;

        // Only x and z are normalised. In the example above x becomes 7 / 7.003 ≈ 0.9996 and z
        // becomes -0.2 / 7.003 ≈ -0.029. y keeps its earlier value, which is 0 for PathData
        // because every y is 0.18.
        magnitude = (float)Math.sqrt(distance[0]*distance[0] + distance[2]*distance[2]);
        direction[0] *= distance[0]/magnitude;
        direction[2] *= distance[2]/magnitude;
    }

    @Override
    public MeshBuffers2 getMesh() {
        return frames[currentFrame].getMesh();
    }

    @Override
    public RenderState getShaderState() {
        return frames[currentFrame].getShaderState();
    }
    
    @Override
    public CullShape getBounds() {
        return null;
    }
    
    @Override
    public void setBounds(CullShape bounds) {
    }

    public int getCurrentFrame() {
        return this.currentFrame;
    }

    public void setCurrentFrame(int index) {
        this.currentFrame = index;
    }

    @Override
    public void addModifier(Animation modifier) {

    }

    @Override
    public void update() {
        // frameCount is 8, so n runs from 0 to 8 and covers all nine frames.
        for (int n = 0; n <= frameCount; n++) {
            frames[n].getMesh().uploadFor(frames[n].getShaderState());
        }
    }

    @Override
    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    @Override
    public Transform getTransform() {
        return this.transform;
    }

    public void restart() {
        for(int n = 0; n < frames.length; n++)
            frames[n].getMesh().freeHostArrays();
    }
}
