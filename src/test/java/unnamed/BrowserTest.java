package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void attributeEventsAreAnsweredByTheirHandler() throws Exception {
        final int store = EventCodes.idOf("UTMEM"), score = EventCodes.idOf("score");
        Client client = new Client(new GameServer.Pages() {
            @Override
            public void start(GameServer server) throws java.io.IOException {
                server.sendEvent(store, score, new IntValue(5));
            }

            @Override
            public void answer(GameServer server, Event event) {
            }
        });
        Event answer = client.server.await(score, 2000);
        assertEquals(store, answer.target);
        assertEquals(5, ((IntValue) answer.operand).value);
        client.stop();
    }
}
