package unnamed;

import com.tortemex.news2.nettool.TraceRouteThread;

import java.util.ArrayList;
import java.util.List;

/**
 * A traceroute to a host for the network diagnosis report: one TraceRouteThread per ttl (1 to 30,
 * run side by side), the hops listed up to the first that reaches the host. trace() blocks until
 * every hop has answered, so it is run off the main thread. toString() gives one hop a line.
 */
public class TracerouteTool implements TraceRouteThread.TraceThreadInterface {

    private static final int MAX_HOPS = 30;

    private final String host;
    private final RouteHop[] hops = new RouteHop[MAX_HOPS + 1];
    private final boolean[] reached = new boolean[MAX_HOPS + 1];
    private final List<TraceRouteThread> threads = new ArrayList<>();

    public TracerouteTool(String host) {
        this.host = host;
    }

    public void trace() {
        if (host == null || host.length() == 0) {
            return;
        }
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            TraceRouteThread thread = new TraceRouteThread(host, ttl, this);
            synchronized (this) {
                threads.add(thread);
            }
            thread.start();
        }
        for (int i = 0; i < threads.size(); i++) {
            try {
                threads.get(i).join();
            } catch (InterruptedException e) {
                for (TraceRouteThread thread : threads) {
                    thread.interrupt();
                }
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public synchronized void complete(TraceRouteThread thread, boolean noResult, boolean hostReached, RouteHop route) {
        int ttl = threads.indexOf(thread) + 1;
        if (ttl > 0) {
            hops[ttl] = route;
            reached[ttl] = hostReached;
        }
    }

    /**
     * The hops in ttl order up to the host; a hop that did not answer shows as "*".
     */
    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            sb.append(hops[ttl] != null ? hops[ttl].toString() : ttl + "\t*").append('\n');
            if (reached[ttl]) {
                break;
            }
        }
        return sb.toString();
    }
}
