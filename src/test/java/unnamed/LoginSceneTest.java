package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.DeviceGLES20;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGLES20.class)
public class LoginSceneTest {

    @Test
    public void tapNearASphereCallsThatSidesListener() throws Exception {
        SceneDriver.start();
        LoginScene scene = new LoginScene();
        final List<String> taps = new ArrayList<String>();
        scene.setTapListeners(() -> taps.add("left"), () -> taps.add("right"));
        SceneDriver.frame(scene);

        float[] p = SceneDriver.screenPoint(scene, 10, 15, 12);
        SceneDriver.tap(scene, p[0], p[1]);
        assertEquals("[left]", taps.toString());
        p = SceneDriver.screenPoint(scene, -10, 15, 12);
        SceneDriver.tap(scene, p[0], p[1]);
        assertEquals("[left, right]", taps.toString());
        // the sky above both
        SceneDriver.tap(scene, SceneDriver.WIDTH / 2, 10);
        assertEquals("[left, right]", taps.toString());
    }
}
