package picker;

import android.app.AlertDialog;
import android.content.Context;

import com.qy.viso.R;

/**
 * Picks the marriage status from R.array.marriage_status. The chosen 0-based index and its text
 * go to the listener on OK.
 */
public class MarriagePicker {

    public interface ListenerOk {
        void onOKClick(int marriage, String text);
    }

    private final Context context;
    private final ListenerOk listener;
    private final String[] options;
    private int checked = -1;

    public MarriagePicker(Context context, ListenerOk listener) {
        this.context = context;
        this.listener = listener;
        this.options = context.getResources().getStringArray(R.array.marriage_status);
    }

    /**
     * Opens with the given index checked; -1 (or any index out of range) checks none. OK without
     * a choice does nothing.
     */
    public void show(int selected) {
        checked = selected >= 0 && selected < options.length ? selected : -1;
        new AlertDialog.Builder(context)
                .setTitle(R.string.choose_marriage)
                .setSingleChoiceItems(options, checked, (dialog, which) -> checked = which)
                .setPositiveButton(R.string.ok3, (dialog, which) -> {
                    if (checked >= 0 && listener != null) {
                        listener.onOKClick(checked, options[checked]);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
