package unnamed;

/**
 * One hop of a traceroute: its ttl, the address that answered, the average latency (ms) and the
 * packet loss (percent) of the pings sent to it.
 */
public class RouteHop {

    private final int ttl;
    private final String ip;
    private final float latency;
    private final float packetLoss;

    public RouteHop(int ttl, String ip, float latency, float packetLoss) {
        this.ttl = ttl;
        this.ip = ip;
        this.latency = latency;
        this.packetLoss = packetLoss;
    }

    @Override
    public String toString() {
        return ttl + "\t" + ip + "\t" + latency + "ms\t" + packetLoss + "%";
    }
}
