/*
 * Styles an online-status label from an integer status. Statuses 0 to 3 each choose a background
 * drawable, a text colour and a string, and one variant also handles 4 and makes the label
 * visible. Values outside the handled set leave the views exactly as they were.
 */
package app.util;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qy.viso.R;

public abstract class OnlineStatusHelper {

    /**
     * Sets the container background, then passes text and colour to applyStatusText with the same
     * status. Both methods cover the same four values, so each handled status updates both views.
     */
    public static void applyStatusStyle(View view, TextView textView, int status) {
        if (status == 1) {
            view.setBackgroundResource(R.drawable.shape_rect_corners_18ff86);
            applyStatusText(textView, status);
        } else if (status == 0) {
            view.setBackgroundResource(R.drawable.shape_rect_corners_999999);
            applyStatusText(textView, status);
        } else if (status == 2) {
            view.setBackgroundResource(R.drawable.shape_rect_corners_4877e6);
            applyStatusText(textView, status);
        } else if (status == 3) {//请等待
            view.setBackgroundResource(R.drawable.shape_rect_corners_8a2be2);
            applyStatusText(textView, status);
        }
    }

    /**
     * Status 1 shows the on-line text, 0 off-line, 2 busy and 3 waiting, each with its own colour.
     * Colours and strings are resolved through the text view's own context.
     */
    public static void applyStatusText(TextView textView, int status) {
        if (status == 1) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_006400));
            textView.setText(textView.getContext().getString(R.string.on_line));
        } else if (status == 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.gray_99));
            textView.setText(textView.getContext().getString(R.string.off_line));
        } else if (status == 2) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.gray_4877E6));
            textView.setText(textView.getContext().getString(R.string.on_line_busy));
        } else if (status == 3) {//请等待
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.gray_8A2BE2));
            textView.setText(textView.getContext().getString(R.string.on_line_waitfor));
        }
    }

    /**
     * Adds status 4, shown with the live string, and makes the label visible for every handled
     * value. Here 1, 2, 3 and 4 all share one green and only 0 is grey. Any other value changes
     * neither the text nor the visibility.
     */
    public static void applyStatusTextVisible(TextView textView, int status) {

        if (status == 1 || status == 4) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_green_4bc501));
            if (status == 1) {
                textView.setText(textView.getContext().getString(R.string.on_line));
            } else {
                textView.setText(textView.getContext().getString(R.string.live));
            }
            textView.setVisibility(View.VISIBLE);
        } else if (status == 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.gray_99));
            textView.setText(textView.getContext().getString(R.string.off_line));
            textView.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_green_4bc501));
            textView.setText(textView.getContext().getString(R.string.on_line_busy));
            textView.setVisibility(View.VISIBLE);
        } else if (status == 3) {//请等待
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_green_4bc501));
            textView.setText(textView.getContext().getString(R.string.on_line_waitfor));
            textView.setVisibility(View.VISIBLE);
        }

    }




}
