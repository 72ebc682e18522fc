/*
 * Probes one traceroute hop on its own thread. A system ping with a given TTL finds which address
 * answered at that distance, then a second ping to that address measures latency and loss. run
 * calls traceHop, which calls ping and parseHost and sets the noResult and reached flags as it
 * goes. run then reports both flags and the hop to complete and drops the listener. The flags are
 * fields of the instance, so one instance reports one hop.
 */
package com.tortemex.news2.nettool;

import com.tortemex.news2.commend.Command;

import unnamed.PingTask;
import unnamed.RouteHop;

public class TraceRouteThread extends Thread {

    private PingTask pinger;

    private Command command;

    private boolean noResult;

    private boolean reached;

    private String host;

    private int ttl;

    private TraceThreadInterface listener;

    public interface TraceThreadInterface {
        void complete(TraceRouteThread thread, boolean noResult, boolean reached, RouteHop route);
    }

    public TraceRouteThread(String host, int ttl, TraceThreadInterface listener) {
        this.host = host;
        this.ttl = ttl;
        this.listener = listener;
    }

    /**
     * ping指定host ip
     *
     * @param host ip或域名
     * @param ttl  寿命
     */
    private RouteHop traceHop(String host, int ttl) {
        String pingResult = ping(host, ttl);
        RouteHop route = null;

        //ping命令是否连通目标ip
        String tempIp = null;
        // Interruption is checked before parsing and again before the second ping; an interrupted
        // thread ends up with noResult and a null hop.
        if (!isInterrupted() && pingResult != null && pingResult.length() > 0) {
            pingResult = pingResult.toLowerCase();
            // A reply from a router saying the TTL was exceeded, or any loss below 100%, means
            // some address answered at this TTL. Total loss with no exceeded message counts as no
            // result.
            if (pingResult.contains("exceed")
                    || !pingResult.contains("100%")) {
                tempIp = parseHost(pingResult);
                if (!isInterrupted() && tempIp != null && tempIp.length() > 0) {
                    // Four 32-byte probes to the hop address, the same count and size as the first
                    // ping, supply the latency and loss for the hop.
                    pinger = new PingTask(4, 32, tempIp, false);
                    pinger.start();
                    route = new RouteHop(
                            ttl, tempIp, pinger.getLatency(),
                            pinger.getPacketLoss()
                    );
                    pinger = null;


                    // The hop counts as the target when its address equals the target address
                    // shown in the ping header line.
                    String targetIp = pingResult.contains("(") && pingResult.contains(")")
                            ? pingResult.substring(pingResult.indexOf("(") + 1, pingResult.indexOf(")"))
                            : host;
                    reached = tempIp.equals(targetIp);
                    return route;
                }
            }
        }

        // Reached on empty output, interruption, total loss or an unparsable host; reached keeps
        // its initial false.
        noResult = true;
        return null;
    }

    /**
     * ping
     */
    private String ping(String host, int ttl) {
        // -c 4 sends four probes, -s 32 sets the payload size and -t caps the TTL so a router at
        // that distance answers with time exceeded; a throwing execute yields null.
        command = new Command(new String[]{"/system/bin/ping", "-c", "4", "-s", "32", "-t", String.valueOf(ttl), host});
        String pingResult = null;
        try {
            pingResult = Command.execute(command);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            command = null;
        }
        return pingResult;
    }

    /**
     * 解析Host
     */
    private String parseHost(String pingResult) {
        String tempHost = null;
        try {
            if (pingResult.contains("from")) {
                tempHost = pingResult.substring(pingResult.indexOf("from") + 5);
                if (tempHost.contains("(")) {
                    tempHost = tempHost.substring(tempHost.indexOf("(") + 1, tempHost.indexOf(")"));
                } else {
                    tempHost = tempHost.substring(0,tempHost.indexOf("\n"));
                    tempHost = tempHost.substring(0,tempHost.contains(":") ? tempHost.indexOf(":") : tempHost.indexOf(" "));
                }
            } else if (pingResult.contains("ping")) {
                // With no reply line, the parenthesised address of the ping header line is used.
                tempHost = pingResult.substring(pingResult.indexOf("(") + 1, pingResult.indexOf(")"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempHost;
    }

    @Override
    public void run() {
        super.run();
        RouteHop route = this.traceHop(this.host, this.ttl);
        // Called on this worker thread, not the main thread, so the listener must cope with that;
        // the reference is cleared afterwards.
        listener.complete(this, noResult, reached, route);
        listener = null;
    }
}
