/*
 * Turns a FeedbackMsg into a type-2 packet and back using one codec. After the type byte and a
 * total length int, the layout is the id long, the contact length and contact, the flag byte, then
 * the body length and body.
 */
package unnamed;

import android.util.Log;

import com.tortemex.ipush.protocol.exception.ProtocolException;

import java.io.UnsupportedEncodingException;

/**
 * 确认消息转换器
 * 
 */
public class FeedbackMsgConverter extends MsgConverter {
 
    // 构造函数，由父类构造函数实现
    public FeedbackMsgConverter(ProtocolCodec protocol) {
        super(protocol);
    }

    @Override
    public byte[] encode(Message2 message) throws ProtocolException {
        // 将消息类型转换为确认消息类
        FeedbackMsg msg = (FeedbackMsg) message;
        // 写入消息类型
        protocol.writeByte((byte) 2);
        // 确认消息内容
        try {
            // 内容为空时令长度为0
            int participantLen = msg.getContact() == null ? 0 : msg.getContact().getBytes("UTF-8").length; 
            // participantLen above is the contact's UTF-8 byte count and contactLen is the body's;
            // a null field counts as 0 bytes and is written as "". The total covers everything
            // after the length field: contact "ab" and body "hi" give 8+4+1+4+2+2 = 21, making a
            // 26-byte packet.
            int contactLen = msg.getBody() == null ? 0 : msg.getBody().getBytes("UTF-8").length;
            // 确认消息的总内容长度
            protocol.writeInt(8 + 4 + 1 + 4 + contactLen + participantLen);
            // 第二段：消息的id
            protocol.writeLong(msg.getId());
            // 第三段
            // 联系方式、标识
            protocol.writeInt(participantLen);
            protocol.writeString(msg.getContact() == null ? "" : msg.getContact());
            protocol.writeByte(msg.getFlag());
            // 消息内容
            protocol.writeInt(contactLen);
            protocol.writeString(msg.getBody() == null ? "" : msg.getBody());
        } catch (UnsupportedEncodingException e) {
            Log.e("FeedbackMsgConverter", e.getMessage());
            throw new ProtocolException(
                "JVM does not support UTF-8." + "Seems like a joke");
        }
        // 将打包后的byte数组返回
        return protocol.getOutput().getBuffer();
    } 

    /**
     * Reads the fields in the order encode writes them, discarding the total length unchecked. A
     * zero-length contact or body comes back as null.
     */
    @Override
    public Message2 decode(byte[] mes) throws ProtocolException {  
        // 将收到的byte数组保存到数据读取Buffer中
        ((ReadBuffer) protocol.getInput()).setData(mes, 0, mes.length);  
        // 初始化一个确认消息类
        FeedbackMsg msg = new FeedbackMsg();
        // 读取消息类型
        msg.setType(protocol.readByte());  
        // 读取第一段内容长度
        protocol.readInt();
        // 读取第二段：消息的id
        msg.setId(protocol.readLong());
        // 读取第三段  
        // 联系方式、标识
        int participantLen = protocol.readInt();
        // 读取联系方式
        msg.setContact(protocol.readString(participantLen));
        // 读取标识
        msg.setFlag(protocol.readByte());
        
        int contactLen = protocol.readInt();
        // 读取消息内容
        msg.setBody(protocol.readString(contactLen));
        return msg;
    }
}
