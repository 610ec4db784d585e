/*
 * Drives the login page served by StandInPages with four taps and checks which login event each
 * tap sends to StandInPages.LOGIN. The server never answers, so the page stays up for every tap.
 * The test then waits on the server's monitor, up to two seconds, for four received events.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.GameServer;
import stubs.StandInPages;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Client.SCREEN)
public class LoginPageTest {

    @Test
    public void eachSideOfTheLoginPageSendsItsEvent() throws Exception {
        // The login page stays: the server answers nothing.
        Client client = new Client(new StandInPages() {
            @Override
            public void answer(GameServer server, Event event) {
            }
        });
        SliderScreen login = client.await(SliderScreen.class);
        // Projects pad points at x = 10 and x = -10 to the screen, so the two taps land on the
        // right and left sides.
        float[] right = SceneDriver.screenPoint(login.pad, 10, 15, 12);
        float[] left = SceneDriver.screenPoint(login.pad, -10, 15, 12);
        client.tap(right[0], right[1]);
        client.tap(left[0], left[1]);
        // clicks on the halves, in the sky away from both sides
        client.tap(100, 10);
        client.tap(700, 10);
        List<String> sent = new ArrayList<String>();
        // Holding the server's lock while wait(100) releases it lets events arrive as the loop
        // checks both the count and the 2 s deadline.
        synchronized (client.server) {
            long end = System.currentTimeMillis() + 2000;
            while (client.server.received.size() < 4 && System.currentTimeMillis() < end)
                client.server.wait(100);
            for (Event event : client.server.received) {
                assertEquals(StandInPages.LOGIN, event.target);
                sent.add(EventCodes.nameOf(event.type));
            }
        }
        // One tap sends one choice, that of the half it is on.
        assertEquals("[LOGIN1, LOGIN0, LOGIN0, LOGIN1]", sent.toString());
        client.stop();
    }
}
