package unnamed;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A modal "please wait" dialog, shown as soon as it is made.
 */
public class ProgressDialog extends android.app.Dialog {

    private ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog create(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("Please wait...");
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
