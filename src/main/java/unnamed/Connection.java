/*
 * Opens a socket, reads the server's stream header to learn the protocol version, and after start
 * runs a reader thread. That thread frames each incoming message by a kind byte and an int length,
 * then routes it to the browser or to the file receiver. Outgoing events are encoded into a buffer
 * in the same version and written as one framed message. start must follow construction, because
 * run uses the browser and the file receiver that start sets.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The client's socket connection to the game server. The server opens with a stream header
 * (DataWriter.getHeader) that names the protocol version. Then each message either way is a kind
 * byte, a length and that many bytes. The client sends events (target, type, operand); the server
 * sends pages (a count of widgets, each written with ObjectCodec), events for the page and files.
 */
public class Connection implements Runnable {

    public static final byte PAGE = 1, EVENT = 2, FILE = 3;

    private final DataInputStream in;
    private final DataOutputStream out;
    private final byte version;
    private Browser browser;
    private DataReceiver files;

    public Connection(String host, int port) throws IOException {
        Socket socket = new Socket(host, port);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        // The header names its own version, so readHeader overwrites the default version passed
        // here.
        DataReader header = new DataReader(in, Settings2.getDefault());
        header.readHeader();
        version = header.version;
    }

    /** The protocol version the server speaks. */
    public byte getVersion() {
        return version;
    }

    /** Starts reading the server's messages: pages and events go to browser, files to files. */
    public void start(Browser browser, DataReceiver files) {
        this.browser = browser;
        this.files = files;
        // Published statically so that DataReceiver.receive can read the version for file headers.
        DataReceiver.connection = this;
        new Thread(this, "connection").start();
    }

    public void send(Event event) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(bytes, version);
        writer.writeInt(event.target);
        writer.writeInt(event.type);
        // The operand is cast to StreamVisitor, so an operand of another type throws
        // ClassCastException before anything is written.
        ObjectCodec.writeObject(writer, (StreamVisitor) event.operand);
        writer.finish();
        // Encoding happens outside the lock. Only the framed write is serialised, so concurrent
        // senders never mix the bytes of two messages.
        synchronized (out) {
            out.writeByte(EVENT);
            out.writeInt(bytes.size());
            bytes.writeTo(out);
            out.flush();
        }
    }

    /** Reads an event the way send writes it. */
    public static Event readEvent(DataReader reader) throws IOException {
        int target = reader.readInt();
        int type = reader.readInt();
        return new Event(target, type, ObjectCodec.readObject(reader));
    }

    @Override
    public void run() {
        try {
            while (true) {
                byte kind = in.readByte();
                // The server's length prefix sizes the buffer. readFully blocks until all of it
                // arrives, or throws EOFException when the stream ends.
                byte[] message = new byte[in.readInt()];
                in.readFully(message);
                try {
                    DataReader reader = new DataReader(new ByteArrayInputStream(message), version);
                    if (kind == PAGE) {
                        browser.showPage(reader);
                    } else if (kind == EVENT) {
                        browser.receive(readEvent(reader));
                    } else if (kind == FILE) {
                        // Files get the raw bytes rather than this reader, because DataReceiver
                        // reads its own header.
                        files.receive(message);
                    }
                } catch (Exception e) {
                    // A message that fails is logged and skipped, and the loop goes on with the
                    // next frame.
                    Log2.error(this, e, "message " + kind);
                }
            }
        } catch (IOException e) {
            // End of stream or a socket error ends the reader thread.
            Log2.warn(this, "closed: " + e);
        }
    }
}
