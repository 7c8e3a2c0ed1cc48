package unnamed;

/**
 * The base of the date and time picker fragments.
 */
public class BaseDialogFragment extends android.app.DialogFragment {
}
