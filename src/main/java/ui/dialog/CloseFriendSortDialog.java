/*
 * Sets up a transparent-background bottom sheet holding two text rows and colours them from the
 * order passed in. A changed order is reported through OnSortChangedListener before the sheet
 * closes. The field sortByLevel, not the constructor argument, is what the click handlers read and
 * update.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qy.viso.R;

/**
 * Sort choice between two rows, by closeness level (the default order) or by active time. Each row
 * acts only when it would change sortByLevel, so tapping the current choice does nothing and the
 * sheet stays open.
 */
public class CloseFriendSortDialog extends Dialog{

    /**
     * Called once per actual change: true means closeness level and false means active time.
     */
    public interface OnSortChangedListener{
        void onSortChanged(boolean sortByLevel);
    }

    /**
     * The constructor overwrites the default; handlers read it through this, so they see values
     * set by earlier taps.
     */
    private boolean sortByLevel = true;

    public CloseFriendSortDialog(Context context, boolean sortByLevel, OnSortChangedListener listener) {
        // Uses the plain Dialog theme, so the title divider and window background are adjusted by
        // hand below.
        super(context);
        Window window = getWindow();
        this.sortByLevel = sortByLevel;
        if(window != null) {
            // Hide the divider under the default dialog title
            View divideLine = this.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
            // The divider may not exist under the current theme, so a null result is skipped.
            if (divideLine != null) {
                divideLine.setBackgroundColor(Color.TRANSPARENT);
            }
            window.setContentView(R.layout.dialog_close_friend_sort);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(lp);

            TextView levelView = (TextView) findViewById(R.id.dialog_close_friend_sort_level);
            TextView timeView = (TextView) findViewById(R.id.dialog_close_friend_sort_time);
            // Example: opened with false, tapping this row darkens it, greys the time row, sets
            // true, calls onSortChanged(true) and closes. In a dialog opened with true, the same
            // tap does nothing.
            levelView.setOnClickListener(v -> {
                if(!this.sortByLevel){
                    levelView.setTextColor(ContextCompat.getColor(context,R.color.color_black_333333));
                    timeView.setTextColor(ContextCompat.getColor(context,R.color.color_black_ff999999));
                    this.sortByLevel = true;
                    // listener must be non-null, since it is called here without a check.
                    listener.onSortChanged(this.sortByLevel);
                    dismiss();
                }
            });
            timeView.setOnClickListener(v -> {
                if(this.sortByLevel){
                    timeView.setTextColor(ContextCompat.getColor(context,R.color.color_black_333333));
                    levelView.setTextColor(ContextCompat.getColor(context,R.color.color_black_ff999999));
                    this.sortByLevel = false;
                    listener.onSortChanged(this.sortByLevel);
                    dismiss();
                }
            });

            // Initial colours: 333333 marks the chosen row and 999999 the other, matching the colours
            // the click handlers set.
            if(sortByLevel){
                levelView.setTextColor(ContextCompat.getColor(context,R.color.color_black_333333));
                timeView.setTextColor(ContextCompat.getColor(context,R.color.color_black_ff999999));
            }else{
                timeView.setTextColor(ContextCompat.getColor(context,R.color.color_black_333333));
                levelView.setTextColor(ContextCompat.getColor(context,R.color.color_black_ff999999));
            }

        }
    }

}
