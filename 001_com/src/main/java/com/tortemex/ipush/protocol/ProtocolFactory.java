package com.tortemex.ipush.protocol;

import unnamed.Protocol;
import unnamed.Transport;

public interface ProtocolFactory {
	/**
	 * The protocol is built from separate input and output transports, which may be the same
	 * object.
	 */
	public Protocol getProtocol(Transport in, Transport out);

}
