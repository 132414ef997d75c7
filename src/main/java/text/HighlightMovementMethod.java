/*
 * Adds a pressed-state shade to link handling: on ACTION_DOWN it finds the clickable span under
 * the finger and lays a BackgroundColorSpan over the same range, and on ACTION_UP or ACTION_CANCEL
 * it lets LinkMovementMethod handle the click first, then removes the shade and the selection. One
 * shade at a time is held in pressedSpan.
 */
package text;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that also shades a clickable span in the given colour while it is pressed.
 */
public class HighlightMovementMethod extends LinkMovementMethod {

    private final int highlightColor;
    private BackgroundColorSpan pressedSpan;

    public HighlightMovementMethod(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan span = spanAt(widget, buffer, event);
            // Clears any shade left by an earlier press before adding a new one, so at most one
            // stays in the buffer.
            clearHighlight(buffer);
            if (span != null) {
                pressedSpan = new BackgroundColorSpan(highlightColor);
                buffer.setSpan(pressedSpan, buffer.getSpanStart(span), buffer.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The superclass handles the click on ACTION_UP before the shade is removed; the
            // selection is removed afterwards so no link stays selected once the finger lifts.
            boolean handled = super.onTouchEvent(widget, buffer, event);
            clearHighlight(buffer);
            Selection.removeSelection(buffer);
            return handled;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void clearHighlight(Spannable buffer) {
        if (pressedSpan != null) {
            buffer.removeSpan(pressedSpan);
            pressedSpan = null;
        }
    }

    private static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget.getLayout() == null) {
            return null;
        }
        // Converts the touch point to layout coordinates by removing padding and adding scroll,
        // e.g. x 120 with left padding 20 and scrollX 0 gives 100.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // With overlapping clickable spans the first returned is used; null when there is none, so
        // a press off a link adds no shade.
        return spans.length > 0 ? spans[0] : null;
    }
}
