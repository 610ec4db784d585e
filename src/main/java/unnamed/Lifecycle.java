/*
 * Abstract base whose onStart and onStop are empty hooks.
 */
package unnamed;

public abstract class Lifecycle {

    public void onStart() {


    }

    public void onStop() {


    }
}
