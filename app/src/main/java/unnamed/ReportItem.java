/*
 * Key, value and flag triple that ReportMsgConverter stores in its JSON record list under the
 * names a, b and c.
 */
package unnamed;

public class ReportItem {
	private String key;
	private String value; 
	private boolean flag;
	
	public String getKey() {
		return key;
	} 
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
