/*
 * Reads and writes a GameView's map as a flag followed by layers of optional items. Each item slot
 * carries a presence flag, so an empty slot stays null and every item keeps its index across a
 * round trip. writeTo emits exactly the order readFrom expects.
 */
package unnamed;

import java.io.IOException;

/**
 * The map of a GameView: one layer of items per view (castle, lands, world board) and the
 * metadata flag the castle reads as "with wall".
 */
public class LayerSet extends BaseComponent {

	public static class Layer {
		public MapObject[] items;
	}

	public Layer[] layers;
	public boolean metadata;

	/** The flag, the layer count, then per layer the item count and per item a presence flag. */
	@Override
	public void readFrom(DataReader reader) throws IOException {
		metadata = reader.readBoolean();
		layers = new Layer[reader.readCount()];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new Layer();
			layers[i].items = new MapObject[reader.readCount()];
			for (int j = 0; j < layers[i].items.length; j++) {
				// A false flag leaves the slot null instead of shifting later items down.
				if (reader.readBoolean()) {
					layers[i].items[j] = new MapObject();
					layers[i].items[j].readFrom(reader);
				}
			}
		}
	}

	@Override
	public void writeTo(DataWriter writer) throws IOException {
		writer.writeBoolean(metadata);
		writer.writeCount(layers.length);
		for (int i = 0; i < layers.length; i++) {
			writer.writeCount(layers[i].items.length);
			for (int j = 0; j < layers[i].items.length; j++) {
				// Writes the same presence flag that readFrom checks before reading an item.
				writer.writeBoolean(layers[i].items[j] != null);
				if (layers[i].items[j] != null)
					layers[i].items[j].writeTo(writer);
			}
		}
	}
}
