/*
 * Exercises the shared ImageCache.INSTANCE against a running Client whose server pages answer
 * nothing. Images come from three sources: bundled '!' assets, '#' names from a folder chosen by
 * screen size, and files the server returns after a REQUEST_FILE. Asking with true may return null
 * while the server is asked, so awaitImage polls until the image arrives. Because the cache is one
 * instance shared by all tests, each test uses its own names.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /**
     * A new Client starts for each test, and its server.files map holds what the server sends back
     * when a file is requested.
     */
    private Client client;

    @Before
    public void start() throws Exception {
        client = new Client(new GameServer.Pages() {
            @Override
            public void start(GameServer server) {
            }

            @Override
            public void answer(GameServer server, Event event) {
            }
        });
    }

    @After
    public void stop() throws Exception {
        client.stop();
    }

    private static byte[] png(String asset) throws Exception {
        // Reads the raw bytes of a bundled asset, with the path relative to the directory the
        // tests run in.
        return Files.readAllBytes(Paths.get("src/main/assets", asset));
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 seconds), and gives null if the image never
     * arrives.
     */
    private ImageData awaitImage(String name) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ImageData image = ImageCache.INSTANCE.getImage(name, true);
            if (image != null) return image;
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void assetImagesLoadOnceUnderTheNameAsked() {
        // A '!' name asked with false is read straight from the assets and is ready at once.
        ImageData image = ImageCache.INSTANCE.getImage("!compass1.png", false);
        assertTrue(image.isReady());
        assertEquals(16, image.getWidth());
        assertSame(image, ImageCache.INSTANCE.getImage("!compass1.png", false));

        // A '#' name comes from the folder of the screen's size (480 high: img4), and the second
        // look-up finds the image the first one loaded.
        ImageData page = ImageCache.INSTANCE.getImage("#panel.png", false);
        assertTrue(page.isReady());
        assertSame(page, ImageCache.INSTANCE.getImage("#panel.png", false));
        assertEquals(4, ImageCache.sizeBucket());
    }

    @Test
    public void theServerSendsImagesNoOtherSourceHolds() throws Exception {
        client.server.files.put("far.png", new ImageData(png("compass2.png")));
        // No local source holds "far.png", so the first call returns null and the image only
        // arrives after the server's reply.
        assertNull(ImageCache.INSTANCE.getImage("far.png", true));
        ImageData image = awaitImage("far.png");
        assertTrue(image.isReady());
        // The request names the file with a leading '!', even though it was asked for as
        // "far.png".
        assertEquals("!far.png", ((StringValue) client.server.await(EventCodes.REQUEST_FILE, 0).operand).value);
        // Kept in the record file: once dropped from the cache, it loads from there.
        ImageCache.INSTANCE.evictStale();
        // Three evictStale calls, with a fresh load of another image in between, push "far.png"
        // out. The next call must then build a new ImageData, which is why assertNotSame holds.
        ImageCache.INSTANCE.evictStale();
        ImageCache.INSTANCE.getImage("!compass0.png", false);
        ImageCache.INSTANCE.evictStale();
        ImageData again = ImageCache.INSTANCE.getImage("far.png", false);
        assertNotSame(image, again);
        assertTrue(again.isReady());

        // A missing asset goes the same way.
        client.server.files.put("compass9.png", new ImageData(png("compass4.png")));
        // No asset "compass9.png" exists, so even a '!' name goes to the server, which answers
        // with the bytes stored under the name without the '!'.
        assertTrue(awaitImage("!compass9.png").isReady());
    }

    @Test
    public void aNameNoSourceHoldsIsAskedForOnce() throws Exception {
        // An unknown name is not loaded, and asking about it starts the request that the next line
        // waits up to 2 s for.
        assertFalse(ImageCache.isLoaded("nowhere.png"));
        assertEquals("!nowhere.png", ((StringValue) client.server.await(EventCodes.REQUEST_FILE, 2000).operand).value);
        // the server's empty answer has been read once the name leaves the load queue
        for (int i = 0; i < 200 && ImageCache.INSTANCE.loadQueue.contains("nowhere.png"); i++) Thread.sleep(10);
        assertFalse(ImageCache.INSTANCE.loadQueue.contains("nowhere.png"));

        // A second isLoaded after the empty answer puts the name back in neither pendingLoads nor
        // loadQueue, so the request goes out only once.
        assertFalse(ImageCache.isLoaded("nowhere.png"));
        assertFalse(ImageCache.INSTANCE.pendingLoads.contains("nowhere.png"));
        assertFalse(ImageCache.INSTANCE.loadQueue.contains("nowhere.png"));
    }

    @Test
    public void aReplyForANameNoLongerAskedForIsSkipped() throws Exception {
        // Builds a reply by hand in the layout receive reads: header, the '!'-prefixed name, then
        // the encoded image.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(bytes, Settings2.getDefault());
        writer.write(writer.getHeader());
        writer.writeString("!late.png");
        ObjectCodec.writeObject(writer, new ImageData(png("compass2.png")));
        ImageCache.INSTANCE.receive(bytes.toByteArray());
        // Nothing asked for "late.png", so receive drops the reply and the cache still holds
        // nothing under that name.
        assertNull(ImageCache.INSTANCE.getImage("late.png", false));
    }
}
