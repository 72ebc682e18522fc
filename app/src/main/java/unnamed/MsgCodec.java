/*
 * Single entry point that picks a converter by message type and runs it: encode reads getType()
 * and decode reads the packet's first byte. Types map as 0 notify, 1 report, 2 feedback and 3
 * heartbeat; any other value throws ProtocolException. Each call builds a new codec with fresh
 * buffers, so calls share no buffer state.
 */
package unnamed;

import com.tortemex.ipush.protocol.exception.ProtocolException;

public class MsgCodec {
    private static MsgCodec instance = null;

    private MsgCodec(){}

    public static MsgCodec getInstance() {
        if (instance == null) {
            synchronized (MsgCodec.class) { 
                if (instance == null) {
                    instance = new MsgCodec();
                }
            }
        }
        return instance;
    }

    public byte[] encode(Message2 mes) throws ProtocolException {
        BinaryProtocol.BinaryProtocolFactory factory = new BinaryProtocol.BinaryProtocolFactory();
        ProtocolCodec protocol = (BinaryProtocol) factory.create();
        MsgConverter converter = null;
        // Each converter casts to its own message class, so type 2 needs a FeedbackMsg, 0 a
        // NotifyMsg and 1 a ReportMsg, or ClassCastException is thrown.
        if (mes.getType() == 0) {
            converter = new NotifyMsgConverter(protocol);
        } else if (mes.getType() == 2) {
            converter = new FeedbackMsgConverter(protocol);
        } else  if (mes.getType() == 1) {
            converter = new ReportMsgConverter(protocol);
        } else  if (mes.getType() == 3) {
            converter = new HeartbeatMsgConverter(protocol);
        } else {   // 其他类型时抛出异常
            throw new ProtocolException("Can't identify packet type");
        }
        return converter.encode(mes);
    }

    public Message2 decode(byte[] mes) throws ProtocolException {
        BinaryProtocol.BinaryProtocolFactory factory = new BinaryProtocol.BinaryProtocolFactory();
        ProtocolCodec protocol = (BinaryProtocol) factory.create();
        MsgConverter converter = null;  
        // mes[0] is the type byte that every converter writes first. An empty array throws
        // ArrayIndexOutOfBoundsException here.
        if (mes[0] == 0) {
            converter = new NotifyMsgConverter(protocol);
        } else  if (mes[0] == 2) {
            converter = new FeedbackMsgConverter(protocol);
        } else  if (mes[0] == 1) {
            converter = new ReportMsgConverter(protocol);
        } else  if (mes[0] == 3) {
            converter = new HeartbeatMsgConverter(protocol);
        } else {   // 其他类型时抛出异常
            throw new ProtocolException("Can't identify msg type");
        }
        return converter.decode(mes);
    }
}
