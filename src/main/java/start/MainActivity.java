/*
 * Starts the program on Android. onCreate builds the sound manager, renderer, touch dispatcher and
 * browser, puts a GLES 2 surface on screen and connects to the server on a background thread.
 * After that, the GL thread drives drawing through frames. A new surface rebuilds GL state. A size
 * change updates the viewport, C_Canvas.screenSize and the page layout. Each frame paints the page
 * and then the dispatcher's controls. Touches go first to the dispatcher in dispatchTouchEvent;
 * those it does not claim reach the surface's listener and the browser. renderer and browser are
 * assigned before setRenderer, because frames reads both fields.
 */
package start;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import Platform.Browser.C_Canvas;
import com.advertapp.mobile.R;

import unnamed.AppContext;
import unnamed.Browser;
import unnamed.Connection;
import unnamed.GameRenderer;
import unnamed.GameUtils;
import unnamed.GameView;
import unnamed.GlDeleteQueue;
import unnamed.ImageCache;
import unnamed.Size;
import unnamed.SoundManager;
import unnamed.TouchDispatcher;

/**
 * The program's start: creates and joins its parts.
 */
public class MainActivity extends Activity {

    /** The running activity, which the package also reads as its Context. */
    public static MainActivity instance;

    /** Music, sound effects and voice clips. */
    public SoundManager soundManager;

    /** Managers, shaders and GL state; created before any widget or scene. */
    public GameRenderer renderer;
    private GLSurfaceView surface;

    /** Shows the server's pages. */
    public Browser browser;

    /** Screen controls: every touch reaches its regions first. */
    public TouchDispatcher touchDispatcher;

    /** The GL thread's work: the surface's GL setup, its size, and each frame. */
    public final GLSurfaceView.Renderer frames = new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs for every new EGL context, not only the first, so render state is rebuilt here
            // rather than in onCreate.
            GameRenderer.reset();
            renderer.initRenderState();
            renderer.setupGlState();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            // The renderer and C_Canvas.screenSize must both hold the new size before
            // browser.layout runs, because layout reads screenSize to place the widgets.
            renderer.resize(width, height);
            C_Canvas.screenSize = new Size(width, height);
            browser.layout();
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GameUtils.updateTimer();
            // AtlasManager.clearPages queues its textures for deletion. They are deleted here, on
            // the GL thread, before anything is drawn.
            GlDeleteQueue.deleteQueued();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // setupGlState also runs on surface creation. Repeating it each frame means the page
            // always paints under the same GL state.
            renderer.setupGlState();
            // The dispatcher updates before the page paints and renders after it, so its controls
            // are drawn over the page.
            touchDispatcher.update();
            browser.paint();
            // The regions draw with the dispatcher's own overlay camera.
            touchDispatcher.render(renderer.gl, null);
            renderer.endFrame();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen: pages are laid out and touched in screen pixels.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        instance = this;
        // Display size for now; onSurfaceChanged replaces it with the surface's own size.
        C_Canvas.screenSize = new Size(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        soundManager = new SoundManager(this, true, true, true);
        AppContext.setActivity(this);

        renderer = new GameRenderer();
        GameView.renderer = renderer;
        touchDispatcher = new TouchDispatcher();
        // Models and their textures load off the UI thread; ModelRegistry.loaded tells when.
        new Thread(new Runnable() {
            @Override
            public void run() {
                renderer.restart(0);
            }
        }, "models").start();
        browser = new Browser();
        surface = new GLSurfaceView(this);
        // Version 2 matches the GLES20 calls made in frames.
        surface.setEGLContextClientVersion(2);
        surface.setRenderer(frames);
        surface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Reached only by touches the dispatcher did not claim in dispatchTouchEvent.
                return browser.touch(e);
            }
        });
        setContentView(surface);
        // Runs last, since the connection thread passes browser on.
        connect();
    }

    /**
     * Connects to the game server, whose first page the browser then shows. Its host and port are
     * the settings server_host and server_port (strings.xml); system properties of those names
     * override them.
     */
    private void connect() {
        final String host = System.getProperty("server_host", getString(R.string.server_host));
        // A port value that is not a number makes parseInt throw NumberFormatException here,
        // inside onCreate.
        final int port = Integer.parseInt(System.getProperty("server_port", getString(R.string.server_port)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on its own thread because the connection may block. An IOException is
                    // only logged, and the browser then shows no page.
                    new Connection(host, port).start(browser, ImageCache.INSTANCE);
                } catch (IOException e) {
                    Log.e("MainActivity", "no server at " + host + ":" + port, e);
                }
            }
        }, "connect").start();
    }

    /** A pointer a control claims goes no further; the regions read it in the surface's pixels. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The surface's top-left corner in window pixels. For example, with at = {0, 48}, a touch
        // at window y 148 reaches the dispatcher as y 100.
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        // A shifted copy is passed to the dispatcher, so the event that goes on to super keeps its
        // window coordinates; recycle then frees the copy.
        MotionEvent local = MotionEvent.obtain(event);
        local.offsetLocation(-at[0], -at[1]);
        boolean claimed = touchDispatcher.onTouchEvent(local);
        local.recycle();
        if (claimed)
            return true;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The browser's active view sees the key first. The activity's default handling runs only
        // when the view does not take it.
        return browser.key(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundManager.resumeMusic();
        surface.onResume();
        browser.resume();
    }

    @Override
    protected void onPause() {
        // Sound and the browser's view pause before super.onPause; onResume resumes them after
        // super.onResume.
        soundManager.pauseMusic();
        soundManager.stopAllSounds();
        surface.onPause();
        browser.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        soundManager.stopAll();
        super.onDestroy();
    }
}
