package unnamed;

import android.util.Log;

import com.tortemex.ipush.client.service.PushService;
import com.tortemex.ipush.protocol.exception.ProtocolException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The push client's connection thread. It connects to the push server (trying PushService.ports
 * in turn), reports the device and its tags, and then reads frames until stopClient: each frame
 * is a type byte, an int length and that many bytes, decoded by MsgCodec; notifications go to
 * PushService.handlePushData. Heartbeats, tag reports and feedback are written on the same socket.
 */
public class PushWorker extends Thread {
    private static final String TAG = "PushWorker";
    /** The push server, on the app's own hosts. */
    static final String PUSH_HOST = "ipush.news.example";
    private static final int CONNECT_TIMEOUT_MS = 15000;

    private final PushService service;
    private volatile Socket socket;
    private volatile boolean running = true;

    public PushWorker(PushService service) {
        this.service = service;
        setName(TAG);
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            socket = connect();
            if (socket == null) {
                return;
            }
            String[] tags = PushSdkManager.getTags(service);
            sendReport(tags.length == 0 ? null : "," + String.join(",", tags) + ",", null);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (running) {
                byte type = in.readByte();
                int length = in.readInt();
                byte[] frame = new byte[5 + length];
                frame[0] = type;
                frame[1] = (byte) (length >>> 24);
                frame[2] = (byte) (length >>> 16);
                frame[3] = (byte) (length >>> 8);
                frame[4] = (byte) length;
                in.readFully(frame, 5, length);
                Message2 message = MsgCodec.getInstance().decode(frame);
                // Any answer from the server also answers the last heartbeat.
                PushPrefs.setHeartBeatFlag(service, 0);
                if (message instanceof NotifyMsg) {
                    service.handlePushData((NotifyMsg) message);
                }
            }
        } catch (IOException | ProtocolException e) {
            if (running) {
                Log.w(TAG, "connection ended: " + e.getMessage());
            }
        } finally {
            stopClient();
        }
    }

    private Socket connect() {
        for (int port : PushService.ports) {
            if (!running) {
                return null;
            }
            Socket candidate = new Socket();
            try {
                candidate.connect(new InetSocketAddress(PUSH_HOST, port), CONNECT_TIMEOUT_MS);
                return candidate;
            } catch (IOException e) {
                Log.w(TAG, "connect " + PUSH_HOST + ":" + port + " failed: " + e.getMessage());
                try {
                    candidate.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    private synchronized void write(Message2 message) throws ProtocolException, IOException {
        Socket current = socket;
        if (current == null || current.isClosed()) {
            throw new IOException("not connected");
        }
        OutputStream out = current.getOutputStream();
        out.write(MsgCodec.getInstance().encode(message));
        out.flush();
    }

    public void heartbeat() throws ProtocolException, IOException {
        Message2 message = new Message2();
        message.setType((byte) 3);
        write(message);
    }

    /**
     * Reports the device with its tags (",tag1,tag2,") and extra data.
     */
    public void sendReport(String tags, String extra) throws ProtocolException, IOException {
        ReportMsg message = new ReportMsg();
        message.setType((byte) 1);
        message.setAppName(service.getPackageName());
        message.setDeviceId(DeviceUtil2.getDeviceId(service));
        message.setExtra(extra);
        List<ReportItem> items = new ArrayList<>();
        if (tags != null) {
            ReportItem item = new ReportItem();
            item.setKey("tags");
            item.setValue(tags);
            item.setFlag(true);
            items.add(item);
        }
        message.setItems(items);
        write(message);
    }

    public void sendFeedback(String appId, long msgId, String feedback, int feedbackType)
            throws ProtocolException, IOException {
        FeedbackMsg message = new FeedbackMsg();
        message.setType((byte) 2);
        message.setId(msgId);
        message.setContact(appId);
        message.setFlag((byte) feedbackType);
        message.setBody(feedback);
        write(message);
    }

    public void stopClient() {
        running = false;
        Socket current = socket;
        socket = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException ignored) {
            }
        }
        interrupt();
    }
}
