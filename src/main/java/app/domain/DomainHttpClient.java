/*
 * An AsyncHttpClient whose pooled, thread-safe connection manager opens its connections through
 * SafeConnectionOperator instead of the default operator.
 */
package app.domain;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

// 使用自定义连接操作器的 AsyncHttpClient
public class DomainHttpClient extends AsyncHttpClient {

    public DomainHttpClient(SchemeRegistry schemeRegistry) {
        super(schemeRegistry);
    }

    @Override
    protected ClientConnectionManager createConnectionManager(SchemeRegistry schemeRegistry, BasicHttpParams params) {
        // Only the operator factory is overridden; pooling behaviour stays that of
        // ThreadSafeClientConnManager.
        return new ThreadSafeClientConnManager(params, schemeRegistry) {
            @Override
            protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr) {
                return new SafeConnectionOperator(sr);
            }
        };
    }
}
