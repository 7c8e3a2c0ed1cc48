package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' availability check under its shrunk name: this build has
 * its own messaging stand-in (axq), so the services count as available (0).
 */
public class anf {

    public static int d(Context context) {
        return 0;
    }

    public static boolean H(int resultCode) {
        return resultCode != 0;
    }

    public static Dialog a(int resultCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services are not available (" + resultCode + ")").create();
    }
}
