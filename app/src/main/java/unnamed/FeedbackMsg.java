/*
 * Message2 with a numeric id, a contact string and a flag byte; FeedbackMsgConverter writes and
 * reads these fields under type 2.
 */
package unnamed;

public class FeedbackMsg extends Message2 {
    // 消息的id
    private long id;
    // 消息联系方式
    private String contact;
    // 消息的flag
    private byte flag;

 
    public long getId() {
        return id;
    }

    // 设置id
    public void setId(long id) {
        this.id = id;
    }
 
    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

}
