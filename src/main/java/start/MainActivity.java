package start;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import unnamed.SoundManager;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = c = instance = this;
        soundManager = new SoundManager(this, true, true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundManager.resumeMusic();
    }

    @Override
    protected void onPause() {
        soundManager.pauseMusic();
        soundManager.stopAllSounds();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        soundManager.stopAll();
        super.onDestroy();
    }
}
