/*
 * Forwards touches, key presses and the activity's pause and resume to one view; the handlers
 * return whether they used the event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The view that takes the screen's touches and keys, and the activity's pause and resume.
 */
public interface InputListener {

    public boolean handleTouch(MotionEvent e);

    public boolean handleKey(KeyEvent e);

    public void pause();

    public void reset();
}
