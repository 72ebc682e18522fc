package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network diagnosis: resolves a host name through the system resolver and records the addresses
 * it gave and how long the lookup took.
 */
public class DnsTool extends NetTaskBase {

    private final String host;
    private String address = "";
    private long delay = -1;

    public DnsTool(String host) {
        this.host = host;
    }

    /**
     * Looks the host up and waits for the answer; afterwards getAddress and getDelay hold the
     * result ("" and the time until the failure when the host could not be resolved).
     */
    public void resolve() {
        long start = System.currentTimeMillis();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuilder sb = new StringBuilder();
            for (InetAddress inetAddress : addresses) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(inetAddress.getHostAddress());
            }
            address = sb.toString();
            errorCode = 0;
        } catch (UnknownHostException | SecurityException e) {
            address = "";
            errorCode = -1;
        }
        delay = System.currentTimeMillis() - start;
    }

    /** The resolved addresses, comma separated */
    public String getAddress() {
        return address;
    }

    /** Milliseconds the lookup took, -1 before resolve */
    public long getDelay() {
        return delay;
    }
}
