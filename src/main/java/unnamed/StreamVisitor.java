package unnamed;

import java.io.IOException;

/** An interface used to write and read anything from/to a stream */
public interface StreamVisitor
{
	public void write(DataWriter writer) throws IOException;
	public void read(DataReader reader) throws IOException;
}
