/*
 * Handler for call-quality report replies that ignores successful responses. Failures keep the
 * base handler's handling.
 */
package call.ui;

import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;

class QualityReportCallback extends TypedJsonResponseHandler {

    QualityReportCallback(Class clazz, boolean responseViewGenericType) {
        super(clazz, responseViewGenericType);
    }

    @Override
    public void onSuccess(HttpBaseResponse response) {
        // nothing to do
    }
}
