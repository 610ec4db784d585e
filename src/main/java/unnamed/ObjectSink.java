package unnamed;

import java.io.IOException;

/**
 * Adds loading from a bundled asset to StreamVisitor's write and read.
 */
public interface ObjectSink extends StreamVisitor{

	@Override
	public void write(DataWriter dout) throws IOException;
	@Override
	public void read(DataReader din) throws IOException;
	public void loadAsset(String path) throws IOException;
}
