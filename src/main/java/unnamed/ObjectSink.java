package unnamed;

import java.io.IOException;

/**
 * Adds plain text output to StreamVisitor's two write methods.
 */
public interface ObjectSink extends StreamVisitor{

	@Override
	public void write(DataWriter dout) throws IOException;
	@Override
	public void read(DataReader din) throws IOException;
	public void writeText(String content) throws IOException;
}
