package start;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The program's start: creates and joins its parts.
 */
public class MainActivity extends Activity {

    /** One Activity under the three names the package reads. */
    public static Context context;
    public static Context c;
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = c = instance = this;
    }
}
