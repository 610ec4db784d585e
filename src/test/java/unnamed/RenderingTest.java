package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Resources;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderingTest {

    @Before
    public void createRenderer() {
        AppContext.setActivity(Robolectric.buildActivity(Activity.class).get());
        new GameRenderer();
    }

    @Test
    public void modelLoadsFromItsRawFile() {
        ModelNode node = new RawModelLoader().loadModel("lazer");

        MeshBuffers2 mesh = node.getFlags();
        assertEquals(72, mesh.positions.data.length);
        assertArrayEquals(new float[] {-0.5f, 0.5f, 0f, 0.5f, 0.5f, 0f}, Arrays.copyOf(mesh.positions.data, 6), 0f);
        assertEquals(-0.5f, mesh.positions.buffer.get(0), 0f);
        assertArrayEquals(new char[] {0, 1, 2, 0, 2, 3}, Arrays.copyOf(mesh.indices.data, 6));
        assertEquals(36, node.getShaderState().getWrapMode());
        assertEquals("lazer", AppContext.getScreen().getName(node.getShaderState().getTextureId()));
    }

    @Test
    public void registeredShaderIsFoundByNameAndByType() {
        ShaderManager shaders = AppContext.getShaderManager();

        assertTrue(shaders.getShaderByName("fog") instanceof FogShader);
        assertTrue(shaders.getShaderByName("kea") instanceof WaterShader);
        assertSame(shaders.getShaderByName("kea"), shaders.getShaderById(shaders.getShaderIdByName("kea")));
        assertTrue(shaders.getShaderByType(ShaderType.PerPixelTexturedShaderNoLight) instanceof PerPixelTexturedShaderNoLight);

        shaders.activateByName("fog");
        assertEquals(shaders.getShaderIdByName("fog"), shaders.getCurrentShaderId());
    }

    @Test
    public void textureNameResolvesToALoadedMaterial() {
        MaterialManager materials = AppContext.getScreen();
        int id = materials.addMaterial("lazer");

        materials.bind(id);

        Material texture = materials.getMaterial(id);
        assertEquals("lazer", texture.getName());
        assertNotEquals(0, texture.getTextureHandle());
        assertEquals(GameRenderer.getStartCount(), texture.getGeneration());
    }

    @Test
    public void missingModelOrTextureTakesTheCodesPath() {
        try {
            AppContext.getResourceManager().getNodeByName("nosuchmodel");
            fail();
        } catch (Resources.NotFoundException expected) {
        }

        MaterialManager materials = AppContext.getScreen();
        int id = materials.addMaterial("nosuchtexture");
        // An upload that fails is printed, not thrown, and leaves the texture without a handle.
        materials.restore(id);
        assertEquals(0, materials.getMaterial(id).getTextureHandle());
    }
}
