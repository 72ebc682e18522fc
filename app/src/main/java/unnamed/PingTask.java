package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network diagnosis: pings a host with the system ping and reads the average round trip time and
 * the packet loss from its summary.
 */
public class PingTask extends NetTaskBase {

    private static final Pattern LOSS = Pattern.compile("([\\d.]+)% packet loss");
    private static final Pattern RTT = Pattern.compile("= [\\d.]+/([\\d.]+)/[\\d.]+");

    private final int count;
    private final int packetSize;
    private final String host;
    private final boolean ipv6;

    private float latency = -1f;
    private float packetLoss = 100f;
    private String output = "";

    public PingTask(String host) {
        this(4, 56, host, false);
    }

    /**
     * @param count      packets to send
     * @param packetSize bytes of data in each packet
     * @param ipv6       ping over IPv6 (ping6)
     */
    public PingTask(int count, int packetSize, String host, boolean ipv6) {
        this.count = count;
        this.packetSize = packetSize;
        this.host = host;
        this.ipv6 = ipv6;
    }

    /**
     * Runs the ping and waits for it to end; afterwards getLatency and getPacketLoss hold its
     * result (-1 and 100 when nothing came back).
     */
    public void start() {
        StringBuilder sb = new StringBuilder();
        Process process = null;
        try {
            process = new ProcessBuilder(ipv6 ? "ping6" : "ping", "-c", String.valueOf(count),
                    "-s", String.valueOf(packetSize), host).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\r\n");
            }
            process.waitFor();
        } catch (Exception e) {
            errorCode = 1;
            sb.append("ping failed: ").append(e.getMessage()).append("\r\n");
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        output = sb.toString();
        Matcher loss = LOSS.matcher(output);
        if (loss.find()) {
            packetLoss = Float.parseFloat(loss.group(1));
        }
        Matcher rtt = RTT.matcher(output);
        if (rtt.find()) {
            latency = Float.parseFloat(rtt.group(1));
        }
    }

    /**
     * Runs the ping and returns what it printed.
     */
    public String execute() {
        start();
        return output;
    }

    /** Average round trip in milliseconds, -1 when no reply came back. */
    public float getLatency() {
        return latency;
    }

    /** Lost packets in percent. */
    public float getPacketLoss() {
        return packetLoss;
    }
}
