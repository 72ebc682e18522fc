/*
 * Holds one access code together with its mobile number, its operator type and the time it was
 * created, and can be passed between components as a Parcelable. The timestamp defaults to
 * construction time, so isExpired measures age from creation unless setTimeStamp or unparceling
 * replaces the value.
 */
package cc.selvozo.linkaccount.token;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessCodeEntry implements Parcelable {
    private int operatorType;
    /**
     * Milliseconds since the epoch, set at construction and overwritten by the Parcel constructor.
     */
    private long timeStamp = System.currentTimeMillis();
    private String accessCode;
    private String mobile;

    public AccessCodeEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isExpired(){
        // The lifetime is 9 × 60 × 1000 = 540,000 ms. An entry created 540,001 ms ago is expired,
        // while one exactly 540,000 ms old is not, because the test is strictly greater-than.
        return System.currentTimeMillis() - timeStamp > 9 * 60 * 1000;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values by position, so the order written here must match the order of
        // the reads in the Parcel constructor.
        dest.writeInt(operatorType);
        dest.writeLong(timeStamp);
        dest.writeString(accessCode);
        dest.writeString(mobile);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. This overwrites the
     * construction-time default of timeStamp, so an unparceled entry keeps its original age.
     */
    protected AccessCodeEntry(Parcel in) {
        operatorType = in.readInt();
        timeStamp = in.readLong();
        accessCode = in.readString();
        mobile = in.readString();
    }

    public static final Creator<AccessCodeEntry> CREATOR = new Creator<AccessCodeEntry>() {
        @Override
        public AccessCodeEntry createFromParcel(Parcel in) {
            return new AccessCodeEntry(in);
        }

        @Override
        public AccessCodeEntry[] newArray(int size) {
            return new AccessCodeEntry[size];
        }
    };

    @Override
    public String toString() {
        return "AccessCodeEntry{" +
                "operatorType=" + operatorType +
                ", timeStamp=" + timeStamp +
                ", accessCode='" + accessCode + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
