package store;

import com.loopj.android.http.RequestParams;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;

import app.util.AppUtils;
import io.agora.vlive.protocol.model.response.PKProcessResponse;

/**
 * Shared table of PK phases (status, the time left at which each starts, and how long it lasts),
 * used to run the PK countdown locally between server updates. The server sends the table
 * (PKProcessResponse) when it is first asked for; until it has arrived the table is empty and the
 * countdown does nothing.
 */
public class PkProcessStore {
    private static final PkProcessStore INSTANCE = new PkProcessStore();

    private volatile PKProcessResponse.PKProcess[] processes = new PKProcessResponse.PKProcess[0];
    private boolean requested;

    private PkProcessStore() {
    }

    public static PkProcessStore getInstance() {
        return INSTANCE;
    }

    /**
     * Never null, so callers can iterate it directly. The first call asks the server for the
     * table, and so does the next one after a failed request.
     */
    public PKProcessResponse.PKProcess[] getProcesses() {
        load();
        return processes;
    }

    private synchronized void load() {
        if (requested) {
            return;
        }
        requested = true;
        HttpRestClient.post(ApiDomains.getApiUrl("/live/pk/process"), new RequestParams(AppUtils.buildAuthParams()),
                new JsonResponseHandler<PKProcessResponse>(PKProcessResponse.class) {
                    @Override
                    public void onSuccess(PKProcessResponse response) {
                        if (response != null && response.code == 1 && response.data != null && response.data.list != null) {
                            processes = response.data.list;
                        } else {
                            retry();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        retry();
                    }
                });
    }

    private synchronized void retry() {
        requested = false;
    }
}
