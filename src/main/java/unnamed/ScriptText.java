/*
 * Holds a script's text, streams it as one string and, when run, only logs it.
 */
package unnamed;

import java.io.IOException;

/**
 * Stand-in: the text of a link's script. Scripts are run by the host browser's script engine,
 * which is not rebuilt here; run only logs the script.
 */
public class ScriptText extends BaseComponent implements ScriptContent {

    public String text;

    @Override
    public void run(Event event) {
        Debug.log("ScriptText", "run " + text);
    }

    @Override
    public void readFrom(DataReader dataReader) throws IOException {
        // readFrom and writeTo move the same single string, so a written text reads back
        // unchanged.
        text = dataReader.readString();
    }

    @Override
    public void writeTo(DataWriter dataWriter) throws IOException {
        dataWriter.writeString(text);
    }

    @Override
    public boolean equals(Object o) {
        // Two null texts are equal and hash to 0, which keeps equals and hashCode in step.
        return o instanceof ScriptText && (text == null ? ((ScriptText) o).text == null : text.equals(((ScriptText) o).text));
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }
}
