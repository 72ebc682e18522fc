/*
 * Turns a heartbeat Message2 into a type-3 packet carrying only a body, and reads it back. The
 * layout is the type byte, a total length int, a body length int and the body bytes. Decode
 * returns a plain Message2 with only the type and body set.
 */
package unnamed;

import android.util.Log;

import com.tortemex.ipush.protocol.exception.ProtocolException;

import java.io.UnsupportedEncodingException;

/**
 * 心跳消息转换器
 * 
 */
public class HeartbeatMsgConverter extends MsgConverter {
 
    // 构造函数，由父类构造函数实现
    public HeartbeatMsgConverter(ProtocolCodec protocol) {
        super(protocol);
    }

    @Override
    public byte[] encode(Message2 message) throws ProtocolException {
        // 写入消息类型
        protocol.writeByte((byte) 3);
        // 心跳消息内容
        try {
            // A null body counts as 0 bytes and is written as "", giving a 9-byte packet: the
            // type, total length 4 and body length 0. Decoding that packet yields a null body.
            int contactLen = message.getBody() == null ? 0 : message.getBody().getBytes("UTF-8").length;
            // 心跳消息的总内容长度
            protocol.writeInt(4 + contactLen);
            // 消息内容
            protocol.writeInt(contactLen);
            protocol.writeString(message.getBody() == null ? "" : message.getBody());
        } catch (UnsupportedEncodingException e) {
            Log.e("HeartbeatMsgConverter", e.getMessage());
            throw new ProtocolException(
                "JVM does not support UTF-8." + "Seems like a joke");
        }
        // 将打包后的byte数组返回
        return protocol.getOutput().getBuffer();
    } 

    @Override
    public Message2 decode(byte[] mes) throws ProtocolException {  
        // 将收到的byte数组保存到数据读取Buffer中
        ((ReadBuffer) protocol.getInput()).setData(mes, 0, mes.length);  
        // 初始化一个心跳消息
        Message2 msg = new Message2();
        // 读取消息类型
        msg.setType(protocol.readByte());  
        // 读取第一段内容长度
        protocol.readInt();
        // 读取消息内容
        int contactLen = protocol.readInt();
        // 读取切片成字符串
        msg.setBody(protocol.readString(contactLen));
        
        return msg;
    }

}
