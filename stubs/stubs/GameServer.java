package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.Connection;
import unnamed.DataReader;
import unnamed.DataWriter;
import unnamed.Event;
import unnamed.EventCodes;
import unnamed.ObjectCodec;
import unnamed.Settings2;
import unnamed.StreamVisitor;
import unnamed.StringValue;

/**
 * Stands in for the game server: a socket server on this machine's loopback address that speaks
 * the client's protocol (unnamed.Connection). It sends the first page to each client that
 * connects, prints every event it gets and keeps them (received), answers each with the page or
 * update that follows (Pages), and answers file requests with the files it holds (files; a name
 * it does not hold gets an empty answer).
 */
public class GameServer implements Runnable {

    public final List<Event> received = new ArrayList<Event>();
    public final Hashtable<String, StreamVisitor> files = new Hashtable<String, StreamVisitor>();
    /** What the server answers. */
    public Pages pages;

    private final ServerSocket server;
    private Socket client;
    private DataOutputStream out;

    /** The pages a client is sent: the first one, and the answer to each event. */
    public interface Pages {
        void start(GameServer server) throws IOException;

        void answer(GameServer server, Event event) throws IOException;
    }

    /** Listens on port (0: any free port) of the loopback address. */
    public GameServer(int port, Pages pages) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        this.pages = pages;
        Thread thread = new Thread(this, "game server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket client = server.accept();
                DataInputStream in = new DataInputStream(client.getInputStream());
                synchronized (this) {
                    this.client = client;
                    out = new DataOutputStream(client.getOutputStream());
                    out.write(new DataWriter(out, Settings2.getDefault()).getHeader());
                    pages.start(this);
                }
                try {
                    while (true) {
                        in.readByte();
                        byte[] message = new byte[in.readInt()];
                        in.readFully(message);
                        Event event = Connection.readEvent(new DataReader(new ByteArrayInputStream(message), Settings2.getDefault()));
                        System.out.println("server got: target " + EventCodes.nameOf(event.target) + ", type " + EventCodes.nameOf(event.type) + ", " + event.operand);
                        synchronized (this) {
                            received.add(event);
                            notifyAll();
                            if (event.type == EventCodes.REQUEST_FILE) {
                                String file = ((StringValue) event.operand).value;
                                sendFile(file, files.get(file.substring(1)));
                            } else {
                                pages.answer(this, event);
                            }
                        }
                    }
                } catch (IOException closed) {
                    client.close();
                }
            }
        } catch (IOException e) {
            System.out.println("server stopped: " + e);
        }
    }

    /** Waits until an event of the type has come, and returns it (null after timeout ms). */
    public synchronized Event await(int type, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            for (Event event : received) {
                if (event.type == type) return event;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) return null;
            wait(left);
        }
    }

    /** Sends a page of widgets. */
    public synchronized void sendPage(StreamVisitor... widgets) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(bytes, Settings2.getDefault());
        writer.writeCount(widgets.length);
        for (StreamVisitor widget : widgets) {
            ObjectCodec.writeObject(writer, widget);
        }
        send(Connection.PAGE, bytes);
    }

    /** Sends an event to the page's widgets. */
    public synchronized void sendEvent(int target, int type, StreamVisitor operand) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(bytes, Settings2.getDefault());
        writer.writeInt(target);
        writer.writeInt(type);
        ObjectCodec.writeObject(writer, operand);
        send(Connection.EVENT, bytes);
    }

    /** Sends a file: the header, its name and its object (null when the server has none). */
    public synchronized void sendFile(String name, StreamVisitor object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(bytes, Settings2.getDefault());
        writer.write(writer.getHeader());
        writer.writeString(name);
        ObjectCodec.writeObject(writer, object);
        send(Connection.FILE, bytes);
    }

    private void send(byte kind, ByteArrayOutputStream bytes) throws IOException {
        out.writeByte(kind);
        out.writeInt(bytes.size());
        bytes.writeTo(out);
        out.flush();
    }

    /** Stops listening and closes the connection it accepted, so the client reads to its end. */
    public synchronized void close() throws IOException {
        server.close();
        if (client != null) client.close();
    }
}
