/*
 * Checks the rendering layer's parts without a visible surface. It covers model and texture
 * loading from raw resources, shader lookup by name, id and type, and material removal and
 * restore. It also covers sprite and merged-group geometry, frustum culling, deferred GL buffer
 * deletion and font quad layout. Before every test an activity is placed in AppContext and a
 * GameRenderer is built, and the managers the tests fetch from AppContext are read after that.
 * Several checks compare a generation or context id against GameRenderer.getStartCount() to tell
 * whether something was loaded in the current GL context.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.badlogic.gdx.backends.android.AndroidGL20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class RenderingTest {

    @Before
    public void createRenderer() {
        AppContext.setActivity(Robolectric.buildActivity(Activity.class).get());
        // The renderer is not kept; it is built only for what its construction sets up.
        new GameRenderer();
    }

    @Test
    public void modelLoadsFromItsRawFile() {
        ModelNode node = new RawModelLoader().loadModel("lazer");

        MeshBuffers2 mesh = node.getMesh();
        // 72 floats make 24 vertices of x, y, z. The first six indices join vertices 0 to 3 as one
        // quad of two triangles, and 36 indices make 12 triangles, which is six such quads.
        assertEquals(72, mesh.positions.data.length);
        assertArrayEquals(new float[] {-0.5f, 0.5f, 0f, 0.5f, 0.5f, 0f}, Arrays.copyOf(mesh.positions.data, 6), 0f);
        // The GL-side buffer carries the same values as the data array, starting at -0.5.
        assertEquals(-0.5f, mesh.positions.buffer.get(0), 0f);
        assertArrayEquals(new char[] {0, 1, 2, 0, 2, 3}, Arrays.copyOf(mesh.indices.data, 6));
        assertEquals(36, node.getShaderState().getIndexCount());
        // The texture the model's state points at is registered under the model's name.
        assertEquals("lazer", AppContext.getMaterialManager().getName(node.getShaderState().getTextureId()));
    }

    @Test
    public void registeredShaderIsFoundByNameAndByType() {
        ShaderManager shaders = AppContext.getShaderManager();

        assertTrue(shaders.getShaderByName("fog") instanceof FogShader);
        assertTrue(shaders.getShaderByName("kea") instanceof WaterShader);
        // Looking up the id by name and then the shader by that id returns the same instance as
        // the lookup by name.
        assertSame(shaders.getShaderByName("kea"), shaders.getShaderById(shaders.getShaderIdByName("kea")));
        assertTrue(shaders.getShaderByType(ShaderType.PerPixelTexturedShaderNoLight) instanceof PerPixelTexturedShaderNoLight);

        shaders.activateByName("fog");
        // Activating by name makes that shader's id the current one.
        assertEquals(shaders.getShaderIdByName("fog"), shaders.getCurrentShaderId());
    }

    @Test
    public void textureNameResolvesToALoadedMaterial() {
        MaterialManager materials = AppContext.getMaterialManager();
        int id = materials.addMaterial("lazer");

        materials.bind(id);

        Material texture = materials.getMaterial(id);
        assertEquals("lazer", texture.getName());
        // A non-zero handle shows the upload reached GL, and a generation equal to the start count
        // shows it happened in this context.
        assertNotEquals(0, texture.getTextureHandle());
        assertEquals(GameRenderer.getStartCount(), texture.getGeneration());
    }

    @Test
    public void missingModelOrTextureTakesTheCodesPath() {
        try {
            // A model name with no raw resource throws Resources.NotFoundException; fail() runs
            // only if the call returns.
            AppContext.getResourceManager().getNodeByName("nosuchmodel");
            fail();
        } catch (Resources.NotFoundException expected) {
        }

        MaterialManager materials = AppContext.getMaterialManager();
        int id = materials.addMaterial("nosuchtexture");
        // An upload that fails is printed, not thrown, and leaves the texture without a handle.
        materials.restore(id);
        assertEquals(0, materials.getMaterial(id).getTextureHandle());

        // A cube map whose image is missing loads without it.
        CubemapTexture cube = new CubemapTexture("nosuchtexture");
        cube.load();
        // The cube map still records the current generation, so it counts as loaded even though
        // its image was missing.
        assertEquals(GameRenderer.getStartCount(), cube.getGeneration());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dataThatIsNoImageDecodesToNoBitmap() {
        assertNull(BitmapManager.decodeStream(new ByteArrayInputStream(new byte[] {1, 2, 3})));
    }

    @Test
    public void removedMaterialIsRestoredUnderItsName() {
        MaterialManager materials = AppContext.getMaterialManager();
        AtlasTexture atlas = new AtlasTexture(512, 256);
        atlas.name = "polarityred";
        int id = materials.addMaterial(atlas);

        // Remove and then restore must bring the atlas back under its name, not as an unnamed
        // texture.
        materials.remove(id);
        materials.restore(id);

        assertEquals("polarityred", materials.getMaterial(id).getName());
    }

    @Test
    public void copiedSkinnedModelDrawsWithItsSkinningProgram() {
        SkeletonModel crow = SkeletonLoader.load("crow_ser");
        // The skinned material is sized by the skeleton's bone count, and the name it is
        // registered under is the one set on the model next.
        int program = AppContext.getShaderManager().register("SkeletonCrow", new SkinnedMaterial(crow.getBoneCount()));
        crow.setShaderName("SkeletonCrow");
        // The copy must carry the shader name over, since only the copy is rendered.
        SkeletonModel copy = new SkeletonModel(crow);

        copy.render(new AndroidGL20(), new PerspectiveCamera(), new SceneLight());

        // After rendering, the copy's state holds the program id that register returned.
        assertEquals(program, copy.getShaderState().shader);
    }

    @Test
    public void startLoadsTheThreeModelGroups() throws InterruptedException {
        SceneDriver.start();

        ModelRegistry registry = AppContext.getResourceManager();
        // Slots 1 to 3 of loaded are checked; slot 0 is not.
        assertTrue(registry.loaded[1] && registry.loaded[2] && registry.loaded[3]);
        assertNotNull(registry.getNode(1));
        assertNotNull(registry.getNode(56));
    }

    @Test
    public void quadTrianglesFaceTheQuadsNormal() {
        // Runs the same check with the texture flipped in Y and unflipped, since flipping must not
        // reverse the winding.
        for (boolean flipY : new boolean[] {false, true}) {
            MeshBuffers2 mesh = new QuadSprite(2f, 4f, 1f, 1f, true, flipY).getMesh();
            float[] p = mesh.positions.data;
            float[] n = mesh.normals.data;
            char[] index = mesh.indices.data;

            assertEquals(6, index.length);
            for (int t = 0; t < 6; t += 3) {
                // Each index is multiplied by 3 because positions are packed as x, y, z.
                int a = index[t] * 3, b = index[t + 1] * 3, c = index[t + 2] * 3;
                float[] u = {p[b] - p[a], p[b + 1] - p[a + 1], p[b + 2] - p[a + 2]};
                float[] v = {p[c] - p[a], p[c + 1] - p[a + 1], p[c + 2] - p[a + 2]};
                // This is the dot product of cross(u, v) with the normal stored for vertex 0. It
                // is positive when the triangle winds counter-clockwise seen from the normal's
                // side. For example, triangle (0,0,0), (1,0,0), (0,1,0) with normal (0,0,1) gives
                // cross (0,0,1) and a dot product of 1.
                float facing = (u[1] * v[2] - u[2] * v[1]) * n[0] + (u[2] * v[0] - u[0] * v[2]) * n[1]
                        + (u[0] * v[1] - u[1] * v[0]) * n[2];
                assertTrue(facing > 0);
            }
        }
    }

    @Test
    public void mergedMeshPlacesEveryVertexOfEachChild() {
        QuadSprite quad = new QuadSprite(2f, 2f, 1f, 1f, false, false);
        ModelGroup group = new ModelGroup(-1);
        // As the checks below show, the first child is moved 10 along x without turning, and the
        // second is moved 5 along y and turned a quarter about Y.
        group.addChild(quad, new PointRotationY(10f, 0f, 0f, 0f));
        group.addChild(quad, new PointRotationY(0f, 5f, 0f, 90f));

        group.updateMesh();

        float[] p = quad.getMesh().positions.data;
        // 24 floats hold two children of four vertices each, three floats per vertex.
        float[] merged = new float[24];
        group.getMesh().positions.buffer.get(merged);
        for (int i = 0; i < 12; i += 3) {
            assertArrayEquals(new float[] {p[i] + 10f, p[i + 1], p[i + 2]}, Arrays.copyOfRange(merged, i, i + 3), 1e-5f);
            // A quarter turn about Y takes (x, z) to (z, -x).
            assertArrayEquals(new float[] {p[i + 2], p[i + 1] + 5f, -p[i]}, Arrays.copyOfRange(merged, 12 + i, 15 + i), 1e-5f);
        }
        char[] indices = new char[12];
        group.getMesh().indices.buffer.get(indices);
        // The second child's indices start at entry 6 and are shifted by 4, the first child's
        // vertex count.
        assertEquals(quad.getMesh().indices.data[0] + 4, indices[6]);
        assertEquals(12, group.getShaderState().getIndexCount());
    }

    @Test
    public void nodeOutsideTheViewIsCulled() {
        // The static viewport and projection are set before the camera is built, so the culling
        // test uses an 800 × 480 frustum.
        PerspectiveCamera.setViewport(800, 480);
        PerspectiveCamera.setPerspectiveProjection();
        PerspectiveCamera camera = new PerspectiveCamera();
        // The origin is visible and a point at z 20 is not, though both are 10 units away, so this
        // camera looks toward -z.
        camera.position.set(0f, 0f, 10f);
        camera.updateViewMatrix();
        ModelNode node = new ModelNode();

        node.setBounds(new BoundingSphere(new float[] {0f, 0f, 0f}, 1f));
        assertTrue(node.isVisible(camera));
        node.setBounds(new BoundingSphere(new float[] {0f, 0f, 20f}, 1f));
        assertFalse(node.isVisible(camera));
        node.setBounds(new BoundingSphere(new float[] {100f, 0f, 0f}, 1f));
        // A sphere 100 units to the side at depth 10 lies far outside the field of view.
        assertFalse(node.isVisible(camera));
    }

    @Test
    public void releasedBufferIsQueuedForDeletionOnce() throws Exception {
        // The deletion queue is static, so it is emptied first to keep earlier tests' buffers out
        // of the count.
        GlDeleteQueue.clearQueues();
        VertexBufferAlt positions = new VertexBufferAlt(3);
        VertexBuffer normals = new VertexBuffer(3);
        ColorBuffer colors = new ColorBuffer(4);
        IndexBuffer indices = new IndexBuffer(3);
        positions.allocate();
        normals.allocate();
        colors.allocate();
        indices.allocate();
        positions.upload();
        normals.upload();
        colors.upload();
        indices.upload();

        positions.release();
        normals.release();
        colors.release();
        indices.release();
        // Calling finalize directly after release checks that a released buffer is not queued a
        // second time; the expected total stays at one entry per buffer.
        positions.finalize();
        normals.finalize();
        colors.finalize();
        indices.finalize();
        // Never uploaded: nothing to delete.
        new ColorBuffer(4).release();

        // Reads the private static queue by reflection, since no accessor is used here.
        Field queued = GlDeleteQueue.class.getDeclaredField("bufferIds");
        queued.setAccessible(true);
        assertEquals(4, ((Collection<?>) queued.get(null)).size());
    }

    @Test
    public void nodeRegisteredInAClearedSlotGetsNoOldAnimation() {
        final int[] steps = new int[1];
        NodeGroup group = new NodeGroup(1);
        group.setChild(0, new ModelNode(), null, null);
        group.setModifier(0, new Animation() {
            public boolean update(Transform values) {
                steps[0]++;
                return true;
            }

            public boolean isEnabled() {
                return true;
            }
        });
        // Removing the child must also drop the slot's animation, so a node placed there later
        // starts without it.
        group.removeChild(0);

        ModelNode next = new ModelNode();
        next.getShaderState().setDepthEnabled(false);
        group.setChild(0, next, null, null);
        // Null GL, camera and light are passed. The test needs only that the old animation's
        // update never runs, which would raise steps above 0.
        group.render(null, null, null);
        assertEquals(0, steps[0]);
    }

    @Test
    public void copiedRenderStateKeepsItsOpacity() {
        RenderState state = new RenderState();
        state.setOpacity(2.3f);

        // An opacity above 1 is copied as it is.
        assertEquals(2.3f, state.copy().getOpacity(), 0f);
    }

    @Test
    public void meshBuffersThatFailAreNotTakenAsReady() {
        MeshBuffers2 empty = new MeshBuffers2();
        // With these sizes, allocateFor throws instead of handing back buffers as ready.
        empty.allocateSized(12, 0, 0, 0, 0);
        try {
            empty.allocateFor(new RenderState());
            fail();
        } catch (RuntimeException expected) {
        }

        // Sized but never allocated, so there is nothing to upload.
        MeshBuffers2 mesh = new MeshBuffers2();
        mesh.allocateSized(12, 0, 0, 0, 6);
        mesh.uploadFor(new RenderState());
        // After a failed upload, the mesh's context id must not match the current start count, so
        // the mesh is not taken as ready for this context.
        assertNotEquals(GameRenderer.getStartCount(), mesh.getContextId());
    }

    @Test
    public void compositeTakesAModelAfterCleanupDroppedItsEmptyGroups() {
        ModelComposite composite = new ModelComposite(4, 1);
        // Cleanup on a composite that holds no models leaves it with no groups, so addModel has to
        // create one.
        composite.cleanup();

        composite.addModel(new QuadSprite(2f, 2f, 1f, 1f, false, false));
        assertEquals(1, composite.groups.size());
    }

    @Test
    public void orientedSpriteUploadsItsTexturedQuad() {
        MeshBuffers2 mesh = new OrientedSprite(10f, 6f, 5f, null).getMesh();

        float[] corners = new float[12];
        // Reading the uploaded buffer back shows it holds exactly the data array.
        mesh.positions.buffer.get(corners);
        assertArrayEquals(mesh.positions.data, corners, 0f);
        char[] index = new char[6];
        mesh.indices.buffer.get(index);
        assertArrayEquals(new char[] {0, 2, 1, 0, 1, 3}, index);
        assertTrue(mesh.hasTexCoords);
    }

    @Test
    public void colorRectTextSpansItsOriginPlusItsSize() throws Exception {
        // A font image that reports ready, width 0 and height 16 is enough for the layout code to
        // place a quad.
        ImageSource font = new ImageSource() {
            public boolean isReady() {
                return true;
            }

            public int getWidth() {
                return 0;
            }

            public int getHeight() {
                return 16;
            }
        };
        FontRenderer text = new FontRenderer(256);
        // Origin (10, 20) with size 30 × 5 gives corners (10, 20), (40, 20), (40, 25) and (10,
        // 25).
        text.drawTextColorRect(10f, 20f, 30f, 5f, font, "gold", 1f, 1f, 1f, 1f);

        // The field is read from QuadBatch while the object is the FontRenderer, so the renderer's
        // quads live in that inherited private list.
        Field quads = QuadBatch.class.getDeclaredField("quads");
        quads.setAccessible(true);
        float[] quad = ((List<float[]>) quads.get(text)).get(0);
        assertArrayEquals(new float[] {10f, 20f, 40f, 20f, 40f, 25f, 10f, 25f}, Arrays.copyOf(quad, 8), 0f);
    }
}
