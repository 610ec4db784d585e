package unnamed;

import java.io.IOException;

/** An interface used to write and read anything from/to a stream */
public interface StreamVisitor
{
	/**
	 * Both methods are named write. The overload is picked by the DataWriter or DataReader
	 * argument.
	 */
	public void write(DataWriter writer) throws IOException;
	public void write(DataReader reader) throws IOException;
}
