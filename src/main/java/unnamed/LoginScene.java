/*
 * Builds a fixed login backdrop of models, textured quads, waving flags, a water plane and a
 * skinned crow, draws it each frame, and turns short taps into callbacks. The constructor loads
 * and places every object and stores a shader id on each. resize then activates programs and draws
 * the objects in a fixed order, switching blend modes around the clouds. onTouch times each press
 * and, on release, casts a ray at two fixed points in space, calling the listener tied to each
 * point the tap lands near.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class LoginScene extends Scene {
    /**
     * leftTapListener fires for taps near the point at x = 10 and rightTapListener for taps near x
     * = -10; a null listener makes that hit do nothing.
     */
    private TapListener leftTapListener, rightTapListener;
    private ModelNode loginBox ,loginCastle,loginForest,loginRegister, loginSign,loginStones,loginLogo,loginGrass, loginSky,loginClouds;
    private WaterSprite loginFlagMain,loginFlag1,loginFlag2,loginFlag3,loginFlag4;
    private ModelNode loginWater;
    private SkeletonModel loginCrow;

    /**
     * onTouch reads both fields on each release, so a listener set here takes effect from the next
     * tap.
     */
    public void setTapListeners(TapListener left, TapListener right) {
        this.leftTapListener = left;
        this.rightTapListener = right;
    }

    public LoginScene(){

        setMapSize(7, 3);
        // Doubled from the current value rather than set outright, so it scales whatever far plane
        // the base scene set.
        setFarPlane(getFarPlane()*2f);
        // The point light is applied to the camera at the start of each frame and passed to every
        // render call in resize.
        context = new PointLight();
        ((PointLight)context).localPosition = new float[]{5, 5, 0, 1};

        // The shader id stored on each model here has to match the program resize activates just
        // before drawing that model, so moving a model in the draw order can mean moving an
        // activate call too.
        loginBox = modelFactory.loadModel("loginbox", true, true);
        loginBox.getShaderState().shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
        loginBox.setTransform(new PointRotationY(-14.815f,0,0,0));
        addFrontSprite(loginBox);

        loginCastle = modelFactory.loadModel("logincastle", true, true);
        loginCastle.getShaderState().shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
        loginCastle.setTransform(new PointRotationY(22.885f,17.1f,-89.57f,0));
        loginCastle.getTransform().setScale(1.1f);
        addFrontSprite(loginCastle);

        loginForest = modelFactory.loadModel("loginforest", true, true);
        loginForest.getShaderState().shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
        loginForest.setTransform(new PointRotationY(70.6f,0,-29.8f,0));
        loginForest.getTransform().setScale(1.1f);
        addFrontSprite(loginForest);

        loginRegister = modelFactory.loadModel("loginregister", true, true);
        loginRegister.getShaderState().shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
        loginRegister.setTransform(new PointRotationY(-40,0,-25,55));
        addFrontSprite(loginRegister);

        loginSign = modelFactory.loadModel("loginsign2", true, true);
        loginSign.getShaderState().shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
        loginSign.setTransform(new PointRotationY(0,0,12.39f,0));
        loginSign.getTransform().setScale(0.8f);
        addFrontSprite(loginSign);

        // The stones are the only model given the per-vertex program, which resize activates just
        // for them.
        loginStones = modelFactory.loadModel("loginstones", true, true);
        loginStones.getShaderState().shader = ShaderType.PerVertexTexturedShader.getId();
        loginStones.setTransform(new PointRotationY(-7,0,6f,0));
        loginStones.getTransform().setScale(0.8f);
        addFrontSprite(loginStones);

        // The logo, grass, sky, clouds, water's neighbours the flags all set alwaysDraw on their
        // mesh, which the box, castle, forest, register, sign and stones models leave at its
        // default.
        loginLogo = new QuadSprite(20f, 4.5f, 1, 1,null,false,false);
        loginLogo.setTransform(new EulerTransform(0,30,12.39f,20,0,0));
        loginLogo.getShaderState().loadTexture(new BitmapTexture3("loginlogo", false, false));
        loginLogo.getShaderState().shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
        loginLogo.getMesh().alwaysDraw = true;
        addFrontSprite(loginLogo);

        loginGrass = new QuadSprite(50f, 50f, 1, 1, null, false, true);
        loginGrass.setTransform(new EulerTransform(0,0.1f,3.392f,0,180,180));
        loginGrass.getShaderState().loadTexture(new BitmapTexture3("logingrass", false, false));
        loginGrass.getShaderState().shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
        loginGrass.getMesh().alwaysDraw = true;
        addFrontSprite(loginGrass);

        // The sky (440 by 220) and cloud quad (1200 by 200) are placed far behind the scene with
        // third coordinates -175 and -172, putting the clouds just in front of the sky.
        loginSky = new QuadSprite(440f, 220f, 1, 1, null,true, false);
        loginSky.setTransform(new PointRotationY(0, 90, -175f, 0));
        loginSky.getShaderState().shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
        BitmapTexture3 skyTexture  = new BitmapTexture3("loginsky", false, false);
        loginSky.getShaderState().loadTexture(skyTexture);
        loginSky.getMesh().alwaysDraw = true;
        addFrontSprite(loginSky);

        loginClouds = new QuadSprite(1200, 200f, 4, 1, null, true, false);
        loginClouds.setTransform(new PointRotationY(0, 90, -172f, 0));
        loginClouds.getShaderState().shader = ShaderType.PerPixelTexturedShaderNoLight.getId();
        BitmapTexture3 cloudsTexture  = new BitmapTexture3("loginclouds", false, false);
        // Repeat wrapping lets the clouds texture tile across the 1200-unit-wide quad.
        cloudsTexture.setRepeat(true);
        loginClouds.getShaderState().loadTexture(cloudsTexture);
        loginClouds.addModifier(new LinearAxisAnimation(Axis.X, 0f, 300.0f, 0.1f, 40));
        loginClouds.getMesh().alwaysDraw = true;
        addFrontSprite(loginClouds);
        // Read after the castle's transform and scale are set; the main flag and flags 1 to 3 are
        // placed at offsets from entries 0, 1 and 2 of these values, so moving the castle moves
        // them too, while flag 4 uses fixed coordinates.
        float [] tempCastleTransform = loginCastle.getTransform().getValues();
        // The main flag loads with true as its first loadModel flag and the other four load with
        // false, then copy its texture id; it must therefore be created before them.
        loginFlagMain = new WaterSprite(modelFactory.loadModel("loginflag", true, true));
        loginFlagMain.getShaderState().shader = ShaderType.WaterShaderLighted.getId();
        loginFlagMain.setTransform(new PointRotationY(tempCastleTransform[0]+20.227f,tempCastleTransform[1]+19.205f,tempCastleTransform[2],180f));
        loginFlagMain.useBasicShader = false;
        loginFlagMain.waveSpeed = 5.0f;
        loginFlagMain.getMesh().alwaysDraw = true;
        addFrontSprite(loginFlagMain);
        int tempFlagTexHandle = loginFlagMain.getShaderState().getTextureId();
        loginFlag1 = new WaterSprite(modelFactory.loadModel("loginflag", false, true));
        loginFlag1.getShaderState().shader = ShaderType.WaterShaderLighted.getId();
        loginFlag1.getShaderState().setTextureId(tempFlagTexHandle);
        loginFlag1.setTransform(new PointRotationY(tempCastleTransform[0]+11.27f,tempCastleTransform[1]+28.38f,tempCastleTransform[2]-8.17f,180f));
        loginFlag1.useBasicShader = false;
        loginFlag1.waveSpeed = 5.0f;
        // Flags 1 to 3 start at frames 1015, 1027 and 1041, flag 4 reuses 1041, and the main flag
        // keeps its default.
        loginFlag1.setFrame(1015);
        loginFlag1.getMesh().alwaysDraw = true;
        addFrontSprite(loginFlag1);

        loginFlag2 = new WaterSprite(modelFactory.loadModel("loginflag", false, true));
        loginFlag2.getShaderState().shader = ShaderType.WaterShaderLighted.getId();
        loginFlag2.getShaderState().setTextureId(tempFlagTexHandle);
        loginFlag2.setTransform(new PointRotationY(tempCastleTransform[0]-11.4f,tempCastleTransform[1]+25.19f,tempCastleTransform[2]+1.032f,180f));
        loginFlag2.useBasicShader = false;
        loginFlag2.waveSpeed = 5f;
        loginFlag2.setFrame(1027);
        loginFlag2.getMesh().alwaysDraw = true;
        addFrontSprite(loginFlag2);

        loginFlag3 = new WaterSprite(modelFactory.loadModel("loginflag", false, true));
        loginFlag3.getShaderState().shader = ShaderType.WaterShaderLighted.getId();
        loginFlag3.getShaderState().setTextureId(tempFlagTexHandle);
        loginFlag3.setTransform(new PointRotationY(tempCastleTransform[0]-1.2f,tempCastleTransform[1]+37.51f,tempCastleTransform[2]+5.5f,180f));
        loginFlag3.useBasicShader = false;
        loginFlag3.waveSpeed = 5f;
        loginFlag3.setFrame(1041);
        loginFlag3.getMesh().alwaysDraw = true;
        addFrontSprite(loginFlag3);

        loginFlag4 = new WaterSprite(modelFactory.loadModel("loginflag", false, true));
        loginFlag4.getShaderState().shader = ShaderType.WaterShaderLighted.getId();
        loginFlag4.getShaderState().setTextureId(tempFlagTexHandle);
        loginFlag4.setTransform(new PointRotationY(-38.75f,18f,-25f,180f));
        loginFlag4.useBasicShader = false;
        loginFlag4.waveSpeed = 5f;
        loginFlag4.setFrame(1041);
        loginFlag4.getMesh().alwaysDraw = true;
        addFrontSprite(loginFlag4);

        // Unlike the other objects, the water takes a compressed texture with repeat wrapping and
        // a shader id fetched by name instead of by ShaderType.
        loginWater = new PlaneMesh(40, 90f, 6, 13, 1, 1, null, true, false, true);
        loginWater.setTransform(new PointRotationY(-32,-0.7f,-70,0));
        CompressedTexture waterTexture  = new CompressedTexture("wtr", true);
        waterTexture.setRepeat(true);
        loginWater.getShaderState().loadTexture(waterTexture);
        // The shader is looked up by name. resize selects it with activateByName("kea"), so the two
        // names must match.
        loginWater.getShaderState().shader = AppContext.getShaderManager().getShaderIdByName("kea");
        addFrontSprite(loginWater);

        // The skinned material is sized from the crow's bone count, so the skeleton has to be
        // loaded before its program is registered.
        loginCrow = SkeletonLoader.load("crow_ser");
        loginCrow.setTransform(new PointRotationY(-7f,8.790f,5.3f,45f));
        loginCrow.getShaderState().loadTexture("crow");
        // The program is registered as "SkeletonCrow", the same name resize activates before
        // drawing the crow.
        AppContext.getShaderManager().register("SkeletonCrow", new SkinnedMaterial(loginCrow.getBoneCount()));
        loginCrow.setShaderName("SkeletonCrow");
        addFrontSprite(loginCrow);

        // Position and target share height 16, so the camera starts looking straight along -z from
        // z 50 toward z -5.
        camera.position.set(0f, 16f, 50f);
        camera.target.set(0f, 16f, -5f);

        Log.v("TestingLocation", "constructor succeeded");
    }

    @Override
    public void render(AndroidGL20 gl) {
        // This render only advances scene state and sets ready again on every call; all drawing
        // happens in resize.
        update();
        Log.v("TestingLocation", "initialized");

        ready = true;
    }

    @Override
    public void resize(AndroidGL20 gl) {
        // Render stuff in here
        super.resize(gl);
        // The light is applied before any draw, so every object in this frame uses the current
        // camera.
        context.apply(camera);
        // Each activate call selects the program for every draw after it, until the next call. A
        // model moved across one of these calls is drawn with a different program than the one set
        // on it in the constructor.
        AppContext.getShaderManager().activateByType(ShaderType.PerPixelTexturedShaderNoLight);
        // The sky goes down first, then the clouds with both blend factors at one, an additive
        // blend that brightens the sky behind them; the blend is reset to one and
        // one-minus-source-alpha for everything drawn after.
        loginSky.render(gl, camera,context);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        loginClouds.render(gl, camera,context);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        loginBox.render(gl, camera,context);
        loginForest.render(gl, camera,context);
        loginGrass.render(gl, camera,context);
        loginCastle.render(gl, camera,context);
        loginRegister.render(gl, camera,context);
        loginSign.render(gl, camera,context);
        AppContext.getShaderManager().activateByType(ShaderType.PerVertexTexturedShader);
        loginStones.render(gl, camera,context);
        AppContext.getShaderManager().activateByType(ShaderType.WaterShaderLighted);
        loginFlagMain.render(gl, camera,context);
        loginFlag1.render(gl, camera,context);
        loginFlag2.render(gl, camera,context);
        loginFlag3.render(gl, camera,context);
        loginFlag4.render(gl, camera,context);
        // The logo is drawn after the water, once the unlit per-pixel program is active again, and
        // the crow is drawn last with its own program.
        AppContext.getShaderManager().activateByName("kea");
        loginWater.render(gl, camera,context);
        AppContext.getShaderManager().activateByType(ShaderType.PerPixelTexturedShaderNoLight);
        loginLogo.render(gl, camera,context);
        AppContext.getShaderManager().activateByName("SkeletonCrow");
        loginCrow.render(gl, camera,context);
        endFrame();

    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so a second finger matches
        // ACTION_POINTER_DOWN whatever its index.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                dragDistance = 0f;
                // touchTime starts the 750 ms tap window that the release checks.
                touchTime = System.currentTimeMillis();
                dragging = false;
                // touchMode is 1 while one finger is down, 2 once a second lands, and 0 after
                // release.
                this.touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a tap only within 750 ms of the press and with dragDistance
                // under a tenth of the fourth viewport entry; with that entry at 1080 the limit is
                // 108.
                if(System.currentTimeMillis() - touchTime < 750 && dragDistance < RayPicker.getCurrentViewport()[3]*0.1f) {
                    // Both points are tested on every tap with a 9.0 radius, so a tap near both
                    // fires both listeners.
                    boolean hit1 = RayPicker.isNearRay(new Vector32(10f,15f,12f), 9.0f, event.getX(), event.getY(), camera.getViewMatrix(), PerspectiveCamera.getProjectionMatrix());
                    if (hit1 && this.leftTapListener != null)
                        this.leftTapListener.onTap();
                    boolean hit2 = RayPicker.isNearRay(new Vector32(-10f,15f,12f), 9.0f, event.getX(), event.getY(), camera.getViewMatrix(), PerspectiveCamera.getProjectionMatrix());
                    if (hit2 && this.rightTapListener != null)
                        this.rightTapListener.onTap();
                }
                // Gesture state is cleared on every release, whether or not it was a tap.
                touchTime = 0;
                dragging = false;
                this.touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.touchMode = 2;
                defaultSpan = getPinchSpan(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                this.touchMode = 0;
                break;
        }

        // Indicate that we handled the touch
        return true;
    }

    @Override
    protected void onDispose() {

    }
}
