/*
 * Base message with the type byte that picks a converter and a text body.
 */
package unnamed;

public class Message2 {
	protected byte type;
	protected String body;

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	} 
}
