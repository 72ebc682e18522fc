/*
 * Turns a NotifyMsg into a type-0 packet and back. After the type byte and total length come the
 * id, the flag byte, then the length-prefixed title and body. Decode reads them in that order and
 * ignores the total length value.
 */
package unnamed;

import android.util.Log;

import com.tortemex.ipush.protocol.exception.ProtocolException;

import java.io.UnsupportedEncodingException;

/**
 * 通知消息转换器
 * 
 */
public class NotifyMsgConverter extends MsgConverter {

	public NotifyMsgConverter(ProtocolCodec protocol) {
		super(protocol);
	} 
 
	@Override
	public Message2 decode(byte[] mes) throws ProtocolException { 
		((ReadBuffer) this.protocol.getInput()).setData(mes, 0, 0 + mes.length); 
		
		// A zero-length title or body decodes as null, because readString(0) returns null.
		NotifyMsg msg = new NotifyMsg();
		msg.setType(this.protocol.readByte());
		// 第一段：消息总长度
		this.protocol.readInt();
		// 第二段：消息id
		msg.setId(this.protocol.readLong());
		// 第三段
		// 标识
		msg.setFlag(this.protocol.readByte());
		// 读取标题的长度
		int titleLen = this.protocol.readInt();
		// 读取标题到String类型
		msg.setTitle(this.protocol.readString(titleLen));
		// 读取内容的长度
		int contactLen = this.protocol.readInt();
		// 读取内容到String类型
		msg.setBody(this.protocol.readString(contactLen));
 
		return msg;
	}
 
	@Override
	public byte[] encode(Message2 message) throws ProtocolException {
		NotifyMsg msg = (NotifyMsg) message;
		try {
			this.protocol.writeByte((byte) 0);
			// 将标题、内容的String类型转换成byte数组
			int titleLen = msg.getTitle() == null ? 0 : msg.getTitle().getBytes("UTF-8").length;
			// Title "T" and body "hello" give a total of 8+1+4+5+4+1 = 23 and a 28-byte packet. A
			// null title or body counts as 0 and is written as "".
			int contactLen = msg.getBody() == null ? 0 : msg.getBody().getBytes("UTF-8").length;
			// 消息的总长度：8 + 1 + 4 + 内容长度 + 4 + 标题长度
			this.protocol.writeInt(8 + 1 + 4 + contactLen + 4 + titleLen);
			// 第二段：消息的id
			this.protocol.writeLong(msg.getId());
			// 第三段：消息的标识
			this.protocol.writeByte(msg.getFlag());
			// 写入标题的长度和标题
			this.protocol.writeInt(titleLen);
			this.protocol.writeString(msg.getTitle() == null ? "" : msg.getTitle());
			// 写入内容的长度和内容
			this.protocol.writeInt(contactLen);
			this.protocol.writeString(msg.getBody() == null ? "" : msg.getBody());
		} catch (UnsupportedEncodingException e) {
			Log.e("NotifyMsgConverter", e.getMessage());
			throw new ProtocolException(
				"JVM does not support UTF-8. Seems like a joke.");
		}
		// 最后将byte数组取出返回
		return this.protocol.getOutput().getBuffer();
	} 
 
}
