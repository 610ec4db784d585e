/*
 * One map item: a subtype byte, a panel handler kept in secondaryInfo and an optional job kept in
 * primaryInfo. readFrom and writeTo mirror each other: subtype, the panel through ObjectCodec, a
 * job flag and then the job fields and the item it leaves, which is nested recursively. Only
 * secondaryInfo.panel and primaryInfo.progress take part in the stream.
 */
package unnamed;

import java.io.IOException;

/**
 * An item of a map layer: the building, worker spot or world-map object of one cell (subtype),
 * the job running on it and, on the world board, the handler of its panel.
 */
public class MapObject extends BaseComponent {

	/**
	 * A job on the item: type 0 build, 1 arrow, 2 demolish; done and total in ms; message is the
	 * item the job leaves.
	 */
	public static class Job {
		public byte type;
		public int done;
		public int total;
		public MapObject message;
	}

	public static class Info {
		public Job progress;
		public OverlayHandler panel;
	}

	public byte subtype;
	public Info primaryInfo = new Info();
	public Info secondaryInfo = new Info();

	public MapObject() {
	}

	public MapObject(int subtype, Job progress) {
		// Only the low 8 bits of subtype are kept.
		this.subtype = (byte) subtype;
		primaryInfo.progress = progress;
	}

	/**
	 * Subtype, the panel as a typed object, then a flag and, if set, the job: type, done, total
	 * and the resulting item.
	 */
	@Override
	public void readFrom(DataReader reader) throws IOException {
		subtype = reader.readByte();
		// Whatever the codec reads must implement OverlayHandler or the cast fails; type 0 gives
		// null.
		secondaryInfo.panel = (OverlayHandler) ObjectCodec.readObject(reader);
		if (reader.readBoolean()) {
			Job job = new Job();
			job.type = reader.readByte();
			job.done = reader.readInt();
			job.total = reader.readInt();
			// The resulting item is read with the same layout, so jobs can nest.
			job.message = new MapObject();
			job.message.readFrom(reader);
			primaryInfo.progress = job;
		}
	}

	@Override
	public void writeTo(DataWriter writer) throws IOException {
		writer.writeByte(subtype);
		// The panel must be null or one of ObjectCodec's listed classes for the write to succeed.
		ObjectCodec.writeObject(writer, (StreamVisitor) secondaryInfo.panel);
		Job job = primaryInfo.progress;
		writer.writeBoolean(job != null);
		if (job != null) {
			writer.writeByte(job.type);
			writer.writeInt(job.done);
			writer.writeInt(job.total);
			// message must be non-null whenever a job is present.
			job.message.writeTo(writer);
		}
	}
}
