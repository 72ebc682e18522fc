/*
 * Message2 carrying an id, a title and a flag byte, the fields NotifyMsgConverter packs under type
 * 0.
 */
package unnamed;

public class NotifyMsg extends Message2 {
 
	private long id; 
	private String title;
	private byte flag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	} 

	public void setTitle(String title) {
		this.title = title;
	}

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}
}
