package start;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.AppContext;
import unnamed.GameRenderer;
import unnamed.GameUtils;
import unnamed.GlDeleteQueue;
import unnamed.SoundManager;
import unnamed.TouchDispatcher;

/**
 * The program's start: creates and joins its parts.
 */
public class MainActivity extends Activity {

    /** One Activity under the three names the package reads. */
    public static Context context;
    public static Context c;
    public static MainActivity instance;

    /** Music, sound effects and voice clips. */
    public SoundManager soundManager;

    /** Managers, shaders and GL state; created before any widget or scene. */
    public GameRenderer renderer;
    private GLSurfaceView surface;

    /** Screen controls: every touch reaches its regions first. */
    public TouchDispatcher touchDispatcher;

    /** The GL thread's work: the surface's GL setup, its size, and each frame. */
    final GLSurfaceView.Renderer frames = new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GameRenderer.reset();
            renderer.initRenderState();
            renderer.setupGlState();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            renderer.resize(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GameUtils.updateTimer();
            GlDeleteQueue.deleteQueued();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            renderer.setupGlState();
            touchDispatcher.update();
            // The regions draw with the dispatcher's own overlay camera.
            touchDispatcher.render(renderer.gl, null);
            renderer.endFrame();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = c = instance = this;
        soundManager = new SoundManager(this, true, true, true);
        AppContext.setActivity(this);

        renderer = new GameRenderer();
        touchDispatcher = new TouchDispatcher();
        // Models and their textures load off the UI thread; ModelRegistry.loaded tells when.
        new Thread(new Runnable() {
            @Override
            public void run() {
                renderer.restart(0);
            }
        }, "models").start();
        surface = new GLSurfaceView(this);
        surface.setEGLContextClientVersion(2);
        surface.setRenderer(frames);
        setContentView(surface);
    }

    /** A pointer a control claims goes no further; the regions read it in the surface's pixels. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        MotionEvent local = MotionEvent.obtain(event);
        local.offsetLocation(-at[0], -at[1]);
        boolean claimed = touchDispatcher.onTouchEvent(local);
        local.recycle();
        if (claimed)
            return true;
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundManager.resumeMusic();
        surface.onResume();
    }

    @Override
    protected void onPause() {
        soundManager.pauseMusic();
        soundManager.stopAllSounds();
        surface.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        soundManager.stopAll();
        super.onDestroy();
    }
}
