/*
 * Reads and writes plain text on the system clipboard. copyToClipboard stores a labelled
 * plain-text clip. getFromUid reads the current text through readClipboardText and extracts the
 * value after a leading "fromuid=" key. Both skip their work when the clipboard service is
 * unavailable.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public abstract class ClipboardUtil {

    public static void copyToClipboard(Context context, String labelString, String contentString) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(labelString, contentString);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 获取fromUid
     */
    public static String getFromUid(Context context) {
        String clipText = readClipboardText(context);
        if (clipText == null) {
            return "";
        }

        String fuid, fromuid = "fromuid";
        // The first piece must equal "fromuid" exactly. For example, "fromuid=123" gives "123",
        // "fromuid=12=3" gives only "12", and "fromuid=" gives "" because split drops the trailing
        // empty piece.
        String[] aa = clipText.split("=");
        if ((aa.length > 1) && (fromuid.equals(aa[0]))) {
            fuid = aa[1];
        } else {
            fuid = "";
        }
        return fuid;
    }

    private static String readClipboardText(Context context) {
        // Yields null, never an empty string, when there is no service, no text or empty text, so
        // getFromUid returns "" in all those cases.
        String text = null;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            CharSequence cs = clipboard.getText();
            if (cs != null && !TextUtils.isEmpty(cs)) {
                String text1 = cs.toString();
                if (!TextUtils.isEmpty(text1)) {
                    text = text1;
                }
            }
        }
        return text;
    }

}
