/*
 * Callbacks that TouchDispatcher drives: layout after resizes, drawing, touch down, drag and up in
 * bottom-up coordinates, and a refresh per start count.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public interface TouchRegion {
    void updateLayout();

    void render(AndroidGL20 gl, Camera camera, Light light);

    boolean onTouchDown(float mouseX, float mouseY);

    boolean onTouchDrag(float mouseX, float mouseY);

    void update();

    void onTouchUp(float mouseX, float mouseY);

    boolean isEnabled();
}
