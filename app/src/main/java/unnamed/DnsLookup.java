/*
 * Resolves a host name to address strings and times the lookup. resolve uses the platform resolver
 * when no DNS server was given. Otherwise queryDns builds a one-question A query by hand, sends it
 * over UDP to port 53 of that server, and parses the A records out of the reply. Results and
 * elapsed time are kept in fields for getAddresses, getDelay and toString. Failures are recorded
 * in the inherited errorCode instead of being thrown.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 *  作业类  dns 域名解析
 */
public class DnsLookup extends NetTaskBase {
    /**
     * Wall-clock milliseconds spent in the last resolve call, covering either lookup path.
     */
    private long delayMs;
    private String host;
    private InetAddress dnsServer;
    /**
     * Stays null when resolution fails or the reply has no answers; otherwise it holds one text
     * address per entry.
     */
    private List<String> addresses;
    /**
     * Written as the first two header bytes of each query and compared with the first two bytes of
     * the reply, so a datagram that does not echo them is not parsed.
     */
    private static final byte[] headerFlags = new byte[]{2, 6};


    public DnsLookup(String host) {
        // A null server makes resolve use the platform resolver.
        this(host, null);
    }

    public DnsLookup(String host, InetAddress dnsServer) {
        this.host = host;
        this.dnsServer = dnsServer;
    }


    private ArrayList<String> queryDns(String hostname, InetAddress dnsIP) {
        DatagramSocket socket = null;
        // Fixed 100-byte buffer holding 12 header bytes, the encoded name and 5 trailing bytes;
        // only the first idx bytes are sent.
        byte[] query = new byte[100];
        // Question header, 0x0100 for question flags; QDCOUNT 1 ...
        query[0] = headerFlags[0];
        query[1] = headerFlags[1];
        query[2] = 1;
        query[3] = 0;
        query[4] = 0;
        query[5] = 1;
        query[6] = 0;
        query[7] = 0;
        query[8] = 0;
        query[9] = 0;
        query[10] = 0;
        query[11] = 0;
        // Question RR-data: QNAME
        String[] labels = hostname.split("\\.");
        int idx = 12;
        for (String label : labels) {
            if (label != null && label.length() > 0) {
                int label_size = label.length();
                // Each label is length-prefixed; for "a.bc" the loop writes 1,'a',2,'b','c' into
                // bytes 12 to 16 and leaves idx at 17.
                query[idx] = (byte) label_size;
                idx++;
                char[] chars = label.toCharArray();
                for (int i = 0; i < label_size; i++) {
                    query[idx] = (byte) chars[i];
                    idx++;
                }
            }
        }
        // This zero ends the name and the next zero is the high byte of QTYPE; for "a.bc" these
        // five bytes fill 17 to 21 and idx, the packet length, ends at 22.
        query[idx] = 0;
        idx++;
        query[idx] = 0;
        idx++;
        // QTYPE 1 is A (IP addr)
        query[idx] = 1;
        idx++;
        query[idx] = 0;
        idx++;
        // QCLASS 1 is IN
        query[idx] = 1;
        idx++;
        byte[] ret_buf = null;
        try {
            socket = new DatagramSocket();
            // Receive waits at most 8 seconds; a timeout surfaces as an IOException and sets
            // errorCode 6.
            socket.setSoTimeout(8000);
            DatagramPacket dpQuery = new DatagramPacket(query, idx, dnsIP, 53);
            socket.send(dpQuery);
            // 512 bytes is the classic UDP DNS message limit; the copy below trims the array to
            // the bytes actually received.
            byte[] buf = new byte[512];
            DatagramPacket dpRcvd = new DatagramPacket(buf, buf.length);
            socket.receive(dpRcvd);
            byte[] bytes = dpRcvd.getData();
            int size = dpRcvd.getLength();
            ret_buf = new byte[size];
            System.arraycopy(bytes, 0, ret_buf, 0, size);
        } catch (UnknownHostException e) {
            errorCode = 3;
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = 5;
        } catch (IOException e) {
            e.printStackTrace();
            errorCode = 6;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        // Parsing proceeds only with no recorded error, matching first two bytes, and the top bit
        // of byte 2 set, which marks the message as a response.
        if (errorCode == 0 && ret_buf != null && ret_buf[0] == headerFlags[0]
                && ret_buf[1] == headerFlags[1] && (ret_buf[2] & 0x80) == 0x80) { //Verify flags
            // QDCOUNT is rebuilt from header bytes 4 and 5 as a big-endian 16-bit count.
            int qdcount = (ret_buf[4] << 8 | ret_buf[5]);
            if (qdcount == 0) { // QDCOUNT == 0 -> no addrs exist
                return null;
            }
            int ancount = (ret_buf[6] << 8 | ret_buf[7]);
            if (ancount == 0) { // ANCOUNT==0 -> no answer exist
                return null;
            }
            // Questions start right after the 12-byte header.
            int index = 12;
            // For each query do:
            for (int i = 0; i < qdcount; i++) {
                while (ret_buf[index] != 0) { // Skip the domain
                    // Each step jumps a length byte plus that many label bytes until the zero
                    // terminator is reached.
                    index += (ret_buf[index] + 1);
                }
                index += 5; // terminating zero, QTYPE(2) and QCLASS(2)
            }
            ArrayList<String> ips = new ArrayList<String>();
            // For each answer RR do:
            for (int i = 0; i < ancount; i++) {
                // A first byte with both top bits set is treated as a two-byte pointer.
                if ((ret_buf[index] & 0xC0) == 0xC0) {// if NAME is a pointer
                    index += 2; // Skip the pointer
                } else { // if NAME is a string
                    while (ret_buf[index] != 0) {
                        if ((ret_buf[index] & 0xC0) == 0xC0) { // labels end in a pointer
                            index++;
                            break;
                        }
                        // Masking with 0xFF reads the label length as unsigned.
                        index += (ret_buf[index] & 0xFF) + 1;
                    }
                    // Steps past the zero terminator, or past the second pointer byte when the
                    // loop broke on a pointer.
                    index ++;
                }
                // TYPE, CLASS, TTL
                byte type = (byte)(ret_buf[index] << 8 | ret_buf[index + 1]);
                // Skips TYPE (2 bytes), CLASS (2) and TTL (4).
                index += 8;
                // RDLENGTH
                int rdlength = (ret_buf[index] << 8 | ret_buf[index + 1]);
                index += 2;
                if (type == 1) { // if TYPE is 1 (IP addr)
                    int[] addrs = new int[4];
                    for (int j = 0; j < 4; j++) {
                        // Java bytes are signed, so octets above 127 arrive negative; adding 256
                        // restores them, e.g. -64 becomes 192.
                        addrs[j] = ret_buf[index + j];
                        if (addrs[j] < 0) {
                            addrs[j] += 256;
                        }
                    }
                    ips.add(String.format("%d.%d.%d.%d", addrs[0], addrs[1], addrs[2], addrs[3]));
                }
                // Advancing by RDLENGTH for every record lets non-A answers, such as an alias, be
                // passed over without parsing.
                index += rdlength;
            }
            return ips;
        }
        // Also reached on a mismatched or non-response reply and after any send or receive
        // failure.
        return null;
    }

    public String resolve() {
        long startMs = System.currentTimeMillis();
        if (dnsServer == null) {
            try {
                // getAllByName may return both IPv4 and IPv6 entries; each is stored in its text
                // form.
                InetAddress[] addressArray = InetAddress.getAllByName(host);
                if (addressArray != null && addressArray.length > 0) {
                    addresses = new ArrayList<>(addressArray.length);
                    for (InetAddress address : addressArray) {
                        addresses.add(address.getHostAddress());
                    }
                }
            } catch (UnknownHostException e) {
                errorCode = 3;
            } catch (Exception e) {
                errorCode = 1;
            }
        } else {
            try {
                // queryDns sets errorCode itself for network failures; the catch below only fills
                // in 1 when a parse exception left it at 0.
                addresses = queryDns(host, dnsServer);
            } catch (Exception e) {
                if (errorCode == 0) {
                    errorCode = 1;
                }
                e.printStackTrace();
            }
        }
        delayMs = System.currentTimeMillis() - startMs;
        // Always returns null; callers read results through getAddresses and getDelay.
        return null;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public long getDelay() {
        return delayMs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Delay:").append(delayMs).append(" IPs:");
        sb.append(addresses == null ? "[]" : addresses.toString());
        return sb.toString();
    }
}
