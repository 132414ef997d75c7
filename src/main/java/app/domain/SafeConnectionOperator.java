package app.domain;

import org.apache.http.HttpHost;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Connection operator of DomainHttpClient: host names are resolved through DnsResolver (with its
 * blocked-address filter and DoH fallback), and each connect attempt is reported to
 * DomainManager, whose failure count drives the switch to a backup domain set.
 */
class SafeConnectionOperator extends DefaultClientConnectionOperator {

    SafeConnectionOperator(SchemeRegistry schemeRegistry) {
        super(schemeRegistry);
    }

    @Override
    protected InetAddress[] resolveHostname(String host) throws UnknownHostException {
        return DnsResolver.INSTANCE.resolveHost(host);
    }

    @Override
    public void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress local,
                               HttpContext context, HttpParams params) throws IOException {
        try {
            super.openConnection(conn, target, local, context, params);
        } catch (IOException e) {
            DomainManager.getInstance().onConnectionFailed(target.getHostName(), e);
            throw e;
        }
        DomainManager.getInstance().onConnectionSucceeded(target.getHostName());
    }
}
