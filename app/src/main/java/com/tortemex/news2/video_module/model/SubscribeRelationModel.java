/*
 * Holds one row of a local ORMLite table linking a user id to a followed media source id, along
 * with that source's display name, header image, follower count and a 0/1 subscribe flag. The
 * public string constants double as the column names, so queries can refer to columns through them
 * rather than through literals. The same object can cross component boundaries as a Parcelable or
 * be Java-serialized, and both paths carry every persisted field.
 */
package com.tortemex.news2.video_module.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SubscribeRelationModel.TABLE_NAME)
public class SubscribeRelationModel implements Parcelable , Serializable {
	public static final String WE_MEDIA_ID = "wemedia_id";
	public static final String WE_MEDIA_HEADER_IMG = "head_img";
	public static final String WE_MEDIA_FOLLOW_NUM = "follow_num";
	public static final String WE_MEDIA_NAME = "name";
	public static final String USER_ID = "user_id";
	public static final String TABLE_NAME = "subscribe_relation";
	public static final String IS_SUBSCRIBE = "is_subscribe";
	/**
	 * Values stored in the is_subscribe column; a freshly built object holds 0, which reads as
	 * UN_SUBSCRIBE until setIsSubscribe is called.
	 */
	public static final int SUBSCRIBE = 1;
	public static final int UN_SUBSCRIBE = 0;
	
	/**
	 * Assigned by ORMLite on insert; an object that has not been saved keeps 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = WE_MEDIA_ID)
	private String weMediaId;
	@DatabaseField(columnName = USER_ID)
    private String userId;
	@DatabaseField(columnName = WE_MEDIA_NAME)
    private String name;
	@DatabaseField(columnName = WE_MEDIA_HEADER_IMG)
	private String head_img;
	@DatabaseField(columnName = WE_MEDIA_FOLLOW_NUM)
	private String follow_num;
	@DatabaseField(columnName = IS_SUBSCRIBE)
	private int isSubscribe;

	/**
	 * ORMLite builds rows through this no-argument constructor, so it must stay.
	 */
	public SubscribeRelationModel(){}
	
	/**
	 * Fills only the two key ids; name, image and follower count stay null and the flag stays 0.
	 */
	public SubscribeRelationModel(String weMediaId, String userId){
		this.weMediaId = weMediaId;
		this.userId = userId;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWeMediaId() {
		return weMediaId;
	}

	public void setWeMediaId(String weMediaId) {
		this.weMediaId = weMediaId;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

	public String getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}

	public int getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(int isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.weMediaId);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.head_img);
        dest.writeString(this.follow_num);
        dest.writeInt(this.isSubscribe);
    }
	
	protected SubscribeRelationModel(Parcel in) {
		this.id = in.readInt();
		this.weMediaId = in.readString();
        this.userId = in.readString();
        this.name = in.readString();
        this.head_img = in.readString();
        this.follow_num = in.readString();
		this.isSubscribe = in.readInt();
	}

	/**
	 * Required by the Android Parcelable contract; createFromParcel delegates to the protected
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<SubscribeRelationModel> CREATOR = new Parcelable.Creator<SubscribeRelationModel>() {
		public SubscribeRelationModel createFromParcel(Parcel source) {
			return new SubscribeRelationModel(source);
		}

		public SubscribeRelationModel[] newArray(int size) {
			return new SubscribeRelationModel[size];
		}
	};

    @Override
    public String toString() {
        return "SubscribeRelationModel{" +
                "id=" + id +
                ", weMediaId='" + weMediaId + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", head_img='" + head_img + '\'' +
                ", follow_num='" + follow_num + '\'' +
                ", isSubscribe=" + isSubscribe +
                '}';
    }
}
