/*
 * Decides whether a touch was a tap. begin starts a clock and a distance count, trackMove adds
 * each move's horizontal plus vertical change, and isTap checks both against their limits at the
 * moment it is called.
 */
package unnamed;

public class TapDetector {
    private float maxDistance;
    private long maxDuration;
    private long startTime = 0;
    private float distance = 0;
    private float lastX = 0;
    private float lastY = 0;

    public TapDetector(float maxDistance, long maxDuration) {
        this.maxDistance = maxDistance;
        this.maxDuration = maxDuration;
    }

    public TapDetector() {
        // The default distance is a tenth of the viewport height, 108 on a view 1080 high, and the
        // default time is 500 milliseconds.
        this(Camera.getViewport()[3] * 0.1f, 500);
    }

    public void begin(float x, float y) {
        distance = 0;
        lastX = x;
        lastY = y;
        startTime = System.currentTimeMillis();
    }

    public void trackMove(float x, float y) {
        distance += Math.abs(lastX - x) + Math.abs(lastY - y);
        lastX = x;
        lastY = y;
    }

    public boolean isTap() {
        return distance < maxDistance && System.currentTimeMillis() - startTime < maxDuration;
    }
}
