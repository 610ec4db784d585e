package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * A singleton app-wide context which hosts other singletons such as:
 * MaterialManager, ResourceManager, ShaderManager An abstracted context: in
 * Android's case, a static wrapper around an Android Context, ensuring the same
 * Activity context is always present.
 * 
 */
public class AppContext {

    /**
     * These are all static and stay null until their setters run. The getters return null before
     * that.
     */
    private static Activity activity;
    private static ModelRegistry resourceManager;
    private static MaterialManager materialManager;
    private static ShaderManager shaderManager;
    
    public static void setActivity(Activity activity) {
        AppContext.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Returns the same Activity as getActivity.
     */
    public static Context getContext() {
        return activity;
    }

    /**
     * Throws NullPointerException if setActivity has not been called.
     */
    public static Resources getResources() {
        return activity.getResources();
    }

    /**
     * GameRenderer's constructor installs this. Replacing it later changes it for every caller.
     */
    public static void setMaterialManager(MaterialManager materialManager) {
        AppContext.materialManager = materialManager;
    }

    public static MaterialManager getMaterialManager() {
        return materialManager;
    }

    public static void setShaderManager(ShaderManager shaderManager) {
        AppContext.shaderManager = shaderManager;
    }

    public static ShaderManager getShaderManager() {
        return shaderManager;
    }

    public static void setResourceManager(ModelRegistry resourceManager) {
        AppContext.resourceManager = resourceManager;
    }

    public static ModelRegistry getResourceManager() {
        return resourceManager;
    }
}
