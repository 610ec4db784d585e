package unnamed;

import java.io.IOException;

public class TextureMarker implements StreamVisitor {
	int value;

	public TextureMarker() {
		value = 0;
	}
	
	public TextureMarker(String name) {
		this(EventCodes.idOf(name));
	}

	public TextureMarker(int i) {
		this.value = i;
	}

	@Override
	public void read(DataReader in) throws IOException {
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
		TextureMarker other = (TextureMarker) obj;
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
