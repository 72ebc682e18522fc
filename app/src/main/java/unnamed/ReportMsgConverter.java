/*
 * Turns a ReportMsg into a type-1 packet and back. After the type byte and total length come five
 * length-prefixed strings: app name, the item list as JSON text, device id, extra and body. The
 * JSON has the form {"e":[{"a":key,"b":value,"c":flag},...]}; encode builds it from the items and
 * decode parses it into a new list. JSON errors are logged rather than thrown, so a bad record
 * list does not stop the other fields.
 */
package unnamed;

import android.util.Log;

import com.tortemex.ipush.protocol.exception.ProtocolException;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应消息转换器
 * 
 */
@NBSInstrumented
public class ReportMsgConverter extends MsgConverter {
  
    // 构造函数，由父类构造函数实现
    public ReportMsgConverter(ProtocolCodec protocol) {
        super(protocol);
    }

    @Override
    public byte[] encode(Message2 message) throws ProtocolException {
        // 将消息类型转换为响应消息类
        ReportMsg msg = (ReportMsg) message; 
        // 写入消息类型
        protocol.writeByte((byte) 1);
       
        // items must be non-null because size() is called on it. Null keys and values are stored
        // as "", so they decode as "" rather than null.
        List<ReportItem> items = msg.getItems();
        JSONObject json = new JSONObject();
  		JSONArray array = new JSONArray(); 
  		try {
  			for (int i = 0; i < items.size(); i++) {
  				JSONObject object = new JSONObject();
  				object.put("a", items.get(i).getKey() == null ? "" : items.get(i).getKey());
  				object.put("b", items.get(i).getValue() == null ? "" : items.get(i).getValue());
  				object.put("c", items.get(i).isFlag());
  				
  				array.put(object);   
			}
  			json.put("e", array);
  		} catch (JSONException e) {
			// After a JSON error the object keeps whatever was put before it, possibly without
			// "e", and encoding continues.
			Log.e("ReportMsgConverter", e.getMessage());
  		}
  		
        // 响应消息内容
        try {
        	// 将json对象转化为String类型
            String report = json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString();
            int recordsLen = report.getBytes("UTF-8").length;
            // 内容为空时令长度为0
            int deviceIdLen = msg.getDeviceId() == null ? 0 : msg.getDeviceId().getBytes("UTF-8").length;
            int appNameLen = msg.getAppName() == null ? 0 : msg.getAppName().getBytes("UTF-8").length;
            int contactLen = msg.getBody() == null ? 0 : msg.getBody().getBytes("UTF-8").length;
            // The total counts five 4-byte length fields plus the UTF-8 sizes of the five strings.
            // Example: app name "ab", 10 bytes of JSON and all other fields null give 20+2+10 =
            // 32, making a 37-byte packet.
            int extra = msg.getExtra() == null ? 0 : msg.getExtra().getBytes("UTF-8").length;
            
            // 响应消息的总内容长度，每个字段为4字节长度加内容
            protocol.writeInt(4 + appNameLen + 4 + recordsLen + 4 + deviceIdLen + 4 + extra + 4 + contactLen);
             
            // 写入应用名长度
            protocol.writeInt(appNameLen);
            // 写入应用名
            protocol.writeString(msg.getAppName() == null ? "" : msg.getAppName());
            // 写入记录列表长度
            protocol.writeInt(recordsLen);
            // 写入记录列表的json
            protocol.writeString(NBSJSONObjectInstrumentation.toString(json));
            // 写入设备id长度
            protocol.writeInt(deviceIdLen);
            // 写入设备id
            protocol.writeString(msg.getDeviceId() == null ? "" : msg.getDeviceId());
            // 写入扩展总长度、内容
            protocol.writeInt(extra);
            protocol.writeString(msg.getExtra() == null ? "" : msg.getExtra());
            protocol.writeInt(contactLen);
            protocol.writeString(msg.getBody() == null ? "" : msg.getBody()); 
        } catch (UnsupportedEncodingException e) {
            Log.e("ReportMsgConverter", e.getMessage());
            throw new ProtocolException(
                "JVM does not support UTF-8." + "Seems like a joke");
        }
        // 将打包后的byte数组返回
        return protocol.getOutput().getBuffer();
    }

    /**
     * Reads the fields in encode's order; zero-length strings come back as null.
     */
    @Override
    public Message2 decode(byte[] mes) throws ProtocolException {  
        // 将收到的byte数组保存到数据读取Buffer中
        ((ReadBuffer) protocol.getInput()).setData(mes, 0, mes.length);  
        // 初始化一个响应消息类
        ReportMsg msg = new ReportMsg();  
        // 读取消息类型
        msg.setType(protocol.readByte());
        // 读取第一段内容长度  
        protocol.readInt();
         
        // 读取应用名长度
        int appNameLen = protocol.readInt();
        // 读取应用名
        msg.setAppName(protocol.readString(appNameLen));
        // 读取记录列表长度
        int recordsLen = protocol.readInt();
      
        // 读取记录列表的json
        String records = protocol.readString(recordsLen);
    	JSONArray jsonArray = null;
		List<ReportItem> itemList = new ArrayList<ReportItem>();

		try {
			// Parses the record text and takes array "e". Each element must hold a string a, a
			// string b and a boolean c.
			jsonArray = NBSJSONObjectInstrumentation.init(records).getJSONArray("e");
			for (int i = 0; i < jsonArray.length(); i++) {
				ReportItem item = new ReportItem();
				item.setKey(((JSONObject) jsonArray.get(i)).getString("a"));
				item.setValue(((JSONObject) jsonArray.get(i)).getString("b"));
				item.setFlag(((JSONObject) jsonArray.get(i)).getBoolean("c"));
				
				itemList.add(item);
			}
		} catch (JSONException e) {
			  // A parse error keeps the items read so far and moves on. This works because
			  // readString already consumed the record bytes, leaving the reader at the device id
			  // length.
			  Log.e("ReportMsgConverter", e.getMessage());
			e.printStackTrace();
		} 
		    // items is set to a non-null list, which is empty when no record was parsed.
		    msg.setItems(itemList);
        // 读取设备id长度
        int deviceIdLen = protocol.readInt();
        // 读取设备id
        msg.setDeviceId(protocol.readString(deviceIdLen));
        // 读取扩展长度及内容
        int extraLen = protocol.readInt();
        msg.setExtra(protocol.readString(extraLen));
        int contactLen = protocol.readInt();
        msg.setBody(protocol.readString(contactLen));
        return msg;
    }

}
