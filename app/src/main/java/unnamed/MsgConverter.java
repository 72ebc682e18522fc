/*
 * Base for the per-type converters; subclasses write through and read from the one ProtocolCodec
 * passed to the constructor.
 */
package unnamed;

import com.tortemex.ipush.protocol.exception.ProtocolException;

/**
 * 消息转换器的抽象类
 * 
 */
public abstract class MsgConverter {
	protected ProtocolCodec protocol;

	protected MsgConverter(ProtocolCodec protocol) {
		this.protocol = protocol;
	}
 
	public abstract byte[] encode(Message2 msg) throws ProtocolException;

	public abstract Message2 decode(byte[] mes) throws ProtocolException;
}
