// Stand-in for the date picker library imported under its short package x2 (not served): told the
// date the user confirmed.
package x2;

import android.view.View;

import java.util.Date;

public interface OnDateSelectListener {
    void onDateSelected(Date date, View v);
}
