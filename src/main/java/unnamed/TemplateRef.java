/*
 * Wraps an int reference, streamed as one int and shown as tm followed by the number.
 */
package unnamed;

import java.io.IOException;

public class TemplateRef implements StreamVisitor {
	int value;

	public TemplateRef() {
		// Stays 0 until read or another constructor sets it.
		value = 0;
	}
	
	public TemplateRef(String name) {
		// The name is turned into its number once, at construction.
		this(EventCodes.idOf(name));
	}

	public TemplateRef(int i) {
		this.value = i;
	}

	@Override
	public void read(DataReader in) throws IOException {
		// read replaces the value with the next int, matching what write puts out.
		this.value = in.readInt();
	}

	@Override
	public void write(DataWriter out) throws IOException {
		out.writeInt(value);
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only for the exact same class and value. hashCode is value, for example 7 for
		// "tm7".
		if ((obj == null) || (this.getClass() != obj.getClass())) {
			return false;
		}
		TemplateRef other = (TemplateRef) obj;
		if (other.value == this.value) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.value;
	}

	@Override
	public String toString() {
		return "tm" + value;
	}
}
