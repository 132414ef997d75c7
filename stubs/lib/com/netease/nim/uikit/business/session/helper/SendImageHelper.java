// Stand-in for the NetEase NIM UIKit (not served): image sending; only its callback type is used.
package com.netease.nim.uikit.business.session.helper;

import java.io.File;

public class SendImageHelper {
    public interface Callback {
        void sendImage(File file, boolean isOriginalImage);
    }
}
