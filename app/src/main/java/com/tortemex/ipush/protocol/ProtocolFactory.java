/*
 * Builds a ProtocolCodec bound to a given input and output PacketBuffer.
 */
package com.tortemex.ipush.protocol;

import unnamed.ProtocolCodec;
import unnamed.PacketBuffer;

public interface ProtocolFactory {
	public ProtocolCodec getProtocol(PacketBuffer in, PacketBuffer out);

}
