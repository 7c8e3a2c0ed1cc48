package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's alert-dialog builder (class a) under its shrunk name; it
 * hands on to android.app.AlertDialog.Builder.
 */
public class iu {

    public static class a {
        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a b(CharSequence message) { builder.setMessage(message); return this; }
        public a a(int text, DialogInterface.OnClickListener listener) { builder.setPositiveButton(text, listener); return this; }
        public a b(int text, DialogInterface.OnClickListener listener) { builder.setNegativeButton(text, listener); return this; }

        public AlertDialog b() {
            return builder.show();
        }
    }
}
