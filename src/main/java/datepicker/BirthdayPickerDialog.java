/*
 * Wraps a date picker in a bottom-sheet dialog for choosing a birthday, limited to birth years
 * from 53 to 18 years before the current year. The constructor parses an optional "yyyy/MM/dd"
 * string into the initial date and builds a picker that shows only year, month and day. It then
 * restyles the picker's dialog to slide up from the bottom. The birthday field holds the last
 * chosen date: each pick updates it and reports it, formatted, to the listener, and show() reopens
 * the picker on it.
 */
package datepicker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.qy.viso.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import v2.DatePickerBuilder;

import app.util.AppUtils;

import x2.OnDateSelectListener;

import z2.DatePickerView;

import app.AppContext;

public class BirthdayPickerDialog {

    private DatePickerView picker;

    private Date birthday;

    public BirthdayPickerDialog(Context context,String birthdayStr, BirthdayPickListener listener) {


        Calendar instance = Calendar.getInstance();

        int yyyy1 = instance.get(Calendar.YEAR);

        // With a current year N, endYear is N-18 and startYear is N-53, so the range spans 36
        // whole years, from January 1 of startYear to December 31 of endYear.
        final int endYear = yyyy1 - 18;
        final int startYear = endYear - 35;
        final int defaultYear = 1993;
        final int defaultMonth = 0;
        final int defaultDay = 1;

        int currentYear = defaultYear;
        int currentMonth = defaultMonth;
        int currentDay = defaultDay;

        // The input must split on "/" into exactly three parts; anything else keeps the default
        // year 1993, month index 0 and day 1. The middle part is one-based, so "05" becomes
        // Calendar month index 4.
        if (!TextUtils.isEmpty(birthdayStr)) {
            String[] parts = birthdayStr.split("/");
            if (parts.length == 3) {
                currentYear = Integer.valueOf(parts[0]);
                currentMonth = Integer.valueOf(parts[1]) - 1;
                currentDay = Integer.valueOf(parts[2]);
            }
        }

        // Nếu data không hợp lệ thì fallback
        if (currentYear > endYear || currentYear < startYear) {
            // Only the year is pulled back into range, and always to endYear rather than the
            // nearer bound, so a parsed year below startYear also lands on endYear. The month and
            // day are kept.
            currentYear = endYear;
        }

        Calendar minDate = Calendar.getInstance();
        minDate.set(startYear, Calendar.JANUARY, 1); // tháng bắt đầu là 0

        Calendar maxDate = Calendar.getInstance();
        maxDate.set(endYear, Calendar.DECEMBER, 31); // tháng bắt đầu là 0

        Calendar selectDate =   Calendar.getInstance();
        selectDate.set(currentYear, currentMonth, currentDay);

        // Seeds birthday so that getFormattedBirthday and show() both work before any pick is
        // made.
        birthday = selectDate.getTime();

        picker = new DatePickerBuilder(context, new OnDateSelectListener() {
            @Override
            public void onDateSelected(Date date, View v) {
                birthday = date;
                // The callback captures listener. The string uses the same yyyy/MM/dd pattern the
                // constructor parses, so it can be passed back in later.
                listener.onBirthdayPicked(formatDate(date));
            }
        })
                .setShownFields(new boolean[]{true, true, true, false, false, false}) // 默认是否显示哪些部分
                .setCyclic(true)// 是否循环
                .setSelectedDate(selectDate)
                .setDateRange(minDate, maxDate) // 设置日期选择范围
                .setVisibleItemCount(5)
                .setLineSpacingMultiplier(2.0f)
                .setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.color_f5f5f5))
                .setCancelText(AppUtils.getStringRes(R.string.cancel))
                .setCancelColor(AppContext.getContext().getResources().getColor(R.color.black_light_333333))
                .setSubmitText(AppUtils.getStringRes(R.string.ok3))
                .setSubmitColor(AppContext.getContext().getResources().getColor(R.color.black_light_333333))
                .setButtonTextSize(14)
                .setContentTextSize(18)
                .setCenterTextColor(AppContext.getContext().getResources().getColor(R.color.black_light_333333))
                .setOuterTextColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                .setLineSpacingMultiplier(2.1f)
                .setShowAsDialog(true)
                .build();

        Dialog dialog = picker.getDialog();
        if (dialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            // Makes the picker content full width and anchors it to the bottom, matching the
            // bottom gravity set on the dialog window below.
            picker.getContentContainer().setLayoutParams(params);

            Window win = dialog.getWindow();
            if (win != null) {
                win.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                win.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                win.setDimAmount(0.3f);
            }
        }
    }

    private String formatDate(Date date) {
        // A new formatter is built on each call and uses the process default locale, which
        // LanguageManager changes through Locale.setDefault.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    public String getFormattedBirthday() {
        return formatDate(birthday);
    }

    public void show() {
        Calendar instance = Calendar.getInstance();
        // Resets the picker to the stored birthday on every show, so a dialog closed without
        // confirming reopens on the last chosen or initial date.
        instance.setTime(birthday);

        picker.setDate(instance);
        picker.show();
    }


}
