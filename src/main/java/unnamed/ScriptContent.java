/*
 * Runs a link's script, given the current Event.
 */
package unnamed;

/** A script that a link runs. */
public interface ScriptContent {
    public void run(Event event);
}
