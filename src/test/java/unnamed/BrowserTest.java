/*
 * Runs the program against a server whose page sends three attribute events on start, then reads
 * the events the program sends back. The server's await and its received list, guarded by the
 * server's monitor, are the only view of the program's answers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void attributeEventsAreAnsweredByTheirHandler() throws Exception {
        // anyKey's id comes from a server: no name was registered for it here
        final int store = EventCodes.idOf("UTMEM"), score = EventCodes.idOf("score"),
                disk = EventCodes.idOf("UTMEM2"), anyKey = "anyKey".hashCode();
        Client client = new Client(new GameServer.Pages() {
            @Override
            public void start(GameServer server) throws java.io.IOException {
                // store gets 5 under score; disk gets 7 under anyKey, then an event with a null
                // operand under the same key.
                server.sendEvent(store, score, new IntValue(5));
                server.sendEvent(disk, anyKey, new IntValue(7));
                server.sendEvent(disk, anyKey, null);
            }

            @Override
            public void answer(GameServer server, Event event) {
            }
        });
        // Waits up to 2000 ms for an event of type score from the program.
        Event answer = client.server.await(score, 2000);
        assertEquals(store, answer.target);
        assertEquals(5, ((IntValue) answer.operand).value);
        // the write answers the value before it, the read the value stored
        List<Object> stored = new ArrayList<Object>();
        // The server's monitor is held for wait(); each wake rebuilds the list from all events
        // received so far, until two anyKey events are seen or 2 s pass.
        synchronized (client.server) {
            long end = System.currentTimeMillis() + 2000;
            while (stored.size() < 2 && System.currentTimeMillis() < end) {
                client.server.wait(100);
                stored.clear();
                for (Event event : client.server.received) {
                    if (event.type == anyKey) stored.add(event.operand);
                }
            }
        }
        assertEquals(2, stored.size());
        // Nothing was stored under anyKey before the write, so its answer carries null.
        assertNull(stored.get(0));
        assertEquals(7, ((IntValue) stored.get(1)).value);
        client.stop();
    }
}
