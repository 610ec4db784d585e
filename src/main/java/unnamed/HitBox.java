/*
 * Axis-aligned rectangle given by a centre and a size, used to test whether a touch point falls
 * inside.
 */
package unnamed;

public class HitBox {
    private Vector2 size;
    private Vector2 center;

    public HitBox() {
        size = new Vector2();
        center = new Vector2();
    }

    public void setSize(float width, float height) {
        size.x = width;
        size.y = height;
    }

    public void setCenter(float x, float y) {
        center.x = x;
        center.y = y;
    }

    public boolean contains(float x, float y) {
        // The bounds are strict, so points on an edge miss: with centre 100 and width 50, x must
        // satisfy 75 < x < 125.
        return x < center.x + size.x / 2 && x > center.x - size.x / 2 && y < center.y + size.y / 2 && y > center.y - size.y / 2;
    }
}
