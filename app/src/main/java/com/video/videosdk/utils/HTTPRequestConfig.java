/*
 * Static network helpers for the video SDK. sendRequest fetches a URL with the default GET method
 * and returns the body as one string. isUrl is a plain prefix test. sendUDPDataToIPAPort splits an
 * error message into datagrams and sends them to a given host and port. The methods share no
 * mutable state, and each call opens and closes its own connection or socket.
 */
package com.video.videosdk.utils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

@NBSInstrumented
public class HTTPRequestConfig {
    private static String regEx = "http(s)?://";
    private static Pattern pattern = Pattern.compile(regEx,
            Pattern.CASE_INSENSITIVE);

    /**
     * 发送请求。
     *
     * @return 获得回应信息
     */
    public static String sendRequest(String urlString) {
        try {
            URL url = new URL(urlString);

            HttpURLConnection httpURLConnection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());

            //设置连接主机超时（单位：毫秒）
            httpURLConnection.setConnectTimeout(1000);
            // getResponseCode sends the request and blocks until the status arrives. A 204 gives
            // an empty string, which callers can tell apart from the null returned on failure.
            if (httpURLConnection.getResponseCode() == 204){
                httpURLConnection.disconnect();
                return "";
            }
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = httpURLConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        is));
                String strRead = "";
                String data = "";
                // readLine strips line terminators and nothing is added back, so a body of "a\nb"
                // comes back as "ab".
                while ((strRead = br.readLine()) != null) {
                    data += strRead;
                }

                is.close();
                br.close();
                httpURLConnection.disconnect();
                return data;
            } else {
                // The catch below handles this exception, so any status other than 200 or 204 also
                // ends in a null return, as do bad URLs and I/O errors.
                throw new RuntimeException("请求url失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //判断url 地址
    public static boolean isUrl(String url) {
        if (url.startsWith("http")) {
            return true;
        } else
            return false;
    }

    public static void sendUDPData(String error) {
        // 空实现
    }


    public static void sendUDPData2(String error) {
        // 空实现
    }

    /**
     * 根据ip,端口号发送UDP
     */
    public static void sendUDPDataToIPAPort(String error, final String host, int port) {
        int pos = 0;
        int offset = 0;
        DatagramSocket datagramClient = null;
        try {
            // Port 0 binds the socket to any free local port; if binding fails, nothing is sent.
            datagramClient = new DatagramSocket(0);
        } catch (SocketException e) {
            e.printStackTrace();
            return;
        }
        InetAddress ip = null;
        try {
            ip = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // The socket is closed here because this early return skips the close at the end.
            datagramClient.close();
            return;
        }
        final int fixedNumber = 1000;
        int minPagesize = fixedNumber;
        // The wrapping happens before the split, so the leading marker lands in the first chunk
        // and the trailing marker in the last.
        error = "SdkLoadLibraryFailed--" + error + "--SdkLoadLibraryFailed";
        int pagesize = error.length();
        while (true) {
            // Chunks are cut by character count, 1000 at a time. A 2500-character wrapped string
            // is sent as [0,1000), [1000,2000) and [2000,2500), three packets. getBytes uses the
            // platform charset, so a chunk with non-ASCII text can exceed 1000 bytes.
            int end = Math.min(pagesize, offset + fixedNumber);
            byte[] data = error.substring(offset, end).getBytes();
            DatagramPacket packet = new DatagramPacket(data, data.length, ip, port);
            try {
                datagramClient.send(packet);
            } catch (Exception e) {
                // 发送失败时停止发送
                break;
            }
            if (end >= pagesize) {
                break;
            }
            // pos and offset advance together by 1000, so each pass starts where the last one
            // ended.
            pos += minPagesize;
            offset = pos;
        }
        datagramClient.close();
    }

}
