/*
 * Holds a numbered array of styles and streams it as a count followed by each style's body.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * A style sheet: the styles that base elements take, by number.
 */
public class StyleQuery implements StreamVisitor {

    public static final byte TEXT = 0, LINK = 1, ACTIVE_LINK = 2;

    /**
     * Starts empty, never null; read replaces the whole array.
     */
    public StyleState[] states = new StyleState[0];

    @Override
    public void write(DataWriter writer) throws IOException {
        writer.writeCount(states.length);
        for (StyleState state : states) state.writeBody(writer);
    }

    @Override
    public void read(DataReader reader) throws IOException {
        // Each slot gets a fresh StyleState before its body is read, in the order write wrote
        // them.
        states = new StyleState[reader.readCount()];
        for (int i = 0; i < states.length; i++) {
            states[i] = new StyleState();
            states[i].readBody(reader);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares slot by slot with StyleState.equals.
        return o instanceof StyleQuery && Arrays.equals(states, ((StyleQuery) o).states);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(states);
    }
}
