package unnamed;

import android.app.Activity;

/**
 * Stand-in for the support library's runtime permission request under its shrunk name.
 */
public class cx {

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
