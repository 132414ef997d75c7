// Stand-in for the date picker library imported under its short package v2 (not served): collects
// the options of a DatePickerView and builds it.
package v2;

import android.content.Context;
import android.graphics.Color;

import java.util.Calendar;

import x2.OnDateSelectListener;
import z2.DatePickerView;

public class DatePickerBuilder {

    public final Context context;
    public final OnDateSelectListener listener;
    /** Which of year, month, day, hour, minute, second have a wheel. */
    public boolean[] shownFields = {true, true, true, false, false, false};
    public boolean cyclic;
    public Calendar selectedDate;
    public Calendar startDate;
    public Calendar endDate;
    public int visibleItemCount = 5;
    public float lineSpacingMultiplier = 1.6f;
    public int backgroundColor = Color.WHITE;
    public String cancelText = "Cancel";
    public int cancelColor = Color.BLACK;
    public String submitText = "OK";
    public int submitColor = Color.BLACK;
    public int buttonTextSize = 17;
    public int contentTextSize = 18;
    public int centerTextColor = Color.BLACK;
    public int outerTextColor = Color.GRAY;
    public boolean showAsDialog;

    public DatePickerBuilder(Context context, OnDateSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DatePickerBuilder setShownFields(boolean[] shownFields) {
        this.shownFields = shownFields;
        return this;
    }

    /** Wheels wrap around from their last value to their first. */
    public DatePickerBuilder setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public DatePickerBuilder setSelectedDate(Calendar date) {
        this.selectedDate = date;
        return this;
    }

    /** Only dates from startDate to endDate (inclusive) can be picked. */
    public DatePickerBuilder setDateRange(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public DatePickerBuilder setVisibleItemCount(int count) {
        this.visibleItemCount = count;
        return this;
    }

    public DatePickerBuilder setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        return this;
    }

    public DatePickerBuilder setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public DatePickerBuilder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public DatePickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public DatePickerBuilder setSubmitText(String text) {
        this.submitText = text;
        return this;
    }

    public DatePickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    /** In sp. */
    public DatePickerBuilder setButtonTextSize(int size) {
        this.buttonTextSize = size;
        return this;
    }

    /** In sp. */
    public DatePickerBuilder setContentTextSize(int size) {
        this.contentTextSize = size;
        return this;
    }

    public DatePickerBuilder setCenterTextColor(int color) {
        this.centerTextColor = color;
        return this;
    }

    public DatePickerBuilder setOuterTextColor(int color) {
        this.outerTextColor = color;
        return this;
    }

    /** Shown in its own dialog instead of over the activity's content. */
    public DatePickerBuilder setShowAsDialog(boolean showAsDialog) {
        this.showAsDialog = showAsDialog;
        return this;
    }

    public DatePickerView build() {
        return new DatePickerView(this);
    }
}
