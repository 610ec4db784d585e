/*
 * Contract for a screen that is resized, rendered through AndroidGL20 and given touch events.
 */
package unnamed;

import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

public interface GlScreen { 

	public void resize(AndroidGL20 gl);
 
	public void render(AndroidGL20 gl);
 
	public boolean onTouch(MotionEvent motionEvent);
	
}
