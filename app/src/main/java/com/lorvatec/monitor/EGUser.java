/*
 * Holds one user's profile as string fields. Each field starts empty except sex, which starts at
 * "-1". Users are made through the nested Builder, which starts from a user id and sets each field
 * only when the value passes isValidParam. The setters ending in 2 assign without any check. The
 * object can be written to an Android Parcel and rebuilt from one, so the read order in the Parcel
 * constructor must match the write order in writeToParcel.
 */
package com.lorvatec.monitor;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 用户类
 */
public class EGUser implements Parcelable {

	String userId = "";// 用户唯一标示

	String userProvider = "";// （用户身份来自哪个服务提供商）

	String email = "";// （邮箱）

	String phoneNumber = "";// （手机号码）

	/**
	 * The "-1" default stays unless a Builder call passes a valid value or setSex2 replaces it.
	 */
	String sex = "-1";// （性别）

	String birthday = "";// 生日

	String qq = "";// （qq）

	String wechatId = "";// （微信号）

	String weiboId = "";// （微博账号）

	String userPropertyDictionary = "";

	String userName = "";// 用户名

	@Override
	public int describeContents() {
		return 0;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String newData) {
		userId = newData;
	}

	public String getUserProvider() {
		return this.userProvider;
	}

	/**
	 * Unlike Builder.setUserProvider, this and the other setters ending in 2 store the value as
	 * given, even if it is null, empty or 255 characters or longer.
	 */
	public void setUserProvider2(String newData) {
		this.userProvider = newData;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail2(String newData) {
		this.email = newData;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public void setPhoneNumber2(String newData) {
		this.phoneNumber = newData;
	}

	public String getSex() {
		return this.sex;
	}

	public void setSex2(String newData) {
		this.sex = newData;
	}

	public String getBirthday() {
		return this.birthday;
	}

	public void setBirthday2(String newData) {
		this.birthday = newData;
	}

	public String getQQ() {
		return this.qq;
	}

	public void setQQ2(String newData) {
		this.qq = newData;
	}

	public String getWechatId() {
		return wechatId;
	}

	public void setWechatId2(String wechatId) {
		this.wechatId = wechatId;
	}

	public String getWeiBoId() {
		return this.weiboId;
	}

	public void setWeiBoId2(String newData) {
		this.weiboId = newData;
	}

	public String getUserPropertyDictionary() {
		return this.userPropertyDictionary;
	}

	public void setUserPropertyDictionary2(String newData) {
		this.userPropertyDictionary = newData;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName2(String newData) {
		this.userName = newData;
	}

	/**
	 * 构造器
	 */
	public EGUser() {
	}

	/**
	 * Reads strings in exactly the order writeToParcel writes them (userId, userName, userProvider
	 * and so on), so changing one method without the other shifts every later value into the wrong
	 * field.
	 */
	protected EGUser(Parcel in) {
		// 从Parcel容器中读取传递数据值，封装到相应的变量中
		this.userId = in.readString();
		this.userName = in.readString();
		this.userProvider = in.readString();
		this.email = in.readString();
		this.phoneNumber = in.readString();
		this.sex = in.readString();
		this.birthday = in.readString();
		this.qq = in.readString();
		this.wechatId = in.readString();
		this.weiboId = in.readString();
		this.userPropertyDictionary = in.readString();
	}

	/**
	 * Only Builder calls this constructor, so every other field keeps its default until a Builder
	 * setter replaces it.
	 */
	private EGUser(String userId) {
		this.userId = userId;
	}

	@Override
	/**
	 * 将数据集序列化到parcel对象中
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// 将类的数据写入外部提供的Parcel中
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(userProvider);
		dest.writeString(email);
		dest.writeString(phoneNumber);
		dest.writeString(sex);
		dest.writeString(birthday);
		dest.writeString(qq);
		dest.writeString(wechatId);
		dest.writeString(weiboId);
		dest.writeString(userPropertyDictionary);
	}

	public static final Creator<EGUser> CREATOR = new Creator<EGUser>() {

		@Override
		/**
		 * 从parcel创建传递的对象
		 */
		public EGUser createFromParcel(Parcel in) {
			return new EGUser(in);
		}

		@Override
		public EGUser[] newArray(int size) {
			return new EGUser[size];
		}

	};

	@Override
	public String toString() {
		// Falls back to Object's class name and hash form, so no field values appear in the text.
		return super.toString();
	}

	@NBSInstrumented
	public static class Builder {

		EGUser user = null;

		public Builder(String userId) {
			this.user = new EGUser(userId);
		}

		/**
		 * 验证用户传入的参数的有效性
		 */
		private boolean isValidParam(String userParam) {
			// A null or empty string fails, as does one of 255 or more characters: 254 characters
			// passes and 255 fails. A failure only logs, and the calling setter leaves the field
			// at its previous value.
			boolean bRet = false;
			if (TextUtils.isEmpty(userParam)) {
				EgLogger.d(LogConstants.LOG_TAG, "EGUser参数不可以传空");
			} else {
				if (userParam.length() < 255) {
					bRet = true;
				} else {
					EgLogger.d(LogConstants.LOG_TAG, "EGUser参数长度不可超过255");
				}
			}
			return bRet;
		}

		/**
		 * Returns the same instance on each call, so setters used after build() still change a
		 * user that has already been handed out.
		 */
		public EGUser build() {
			return this.user;
		}

		public Builder setBirthday(String mBirthday) {
			if (isValidParam(mBirthday)) {
				this.user.birthday = mBirthday;
			}
			return this;
		}

		public Builder setEmail(String mEmail) {
			if (isValidParam(mEmail)) {
				this.user.email = mEmail;
			}
			return this;
		}

		public Builder setPhoneNumber(String mPhoneNumber) {
			if (isValidParam(mPhoneNumber)) {
				this.user.phoneNumber = mPhoneNumber;
			}
			return this;
		}

		public Builder setQQ(String mQQ) {
			if (isValidParam(mQQ)) {
				this.user.qq = mQQ;
			}
			return this;
		}

		public Builder setSex(String mSex) {
			if (isValidParam(mSex)) {
				this.user.sex = mSex;
			}
			return this;
		}

		public Builder setUserName(String mUserName) {
			if (isValidParam(mUserName)) {
				this.user.userName = mUserName;
			}
			return this;
		}

		public Builder setUserPropertyDictionary(String mUserPropertyDictionary) {
			if (isValidParam(mUserPropertyDictionary)) {
				this.user.userPropertyDictionary = mUserPropertyDictionary;
			}
			return this;
		}

		/**
		 * After MapValidator.validate returns, the map is wrapped in a JSONObject and stored as
		 * its JSON text. Unlike the String overload, the result gets no emptiness or length check.
		 */
		public Builder setUserPropertyDictionary(Map<String, Object> mUserPropertyDictionary) {
			MapValidator.validate(mUserPropertyDictionary);
			JSONObject jsonMap = new JSONObject(mUserPropertyDictionary);
			this.user.userPropertyDictionary = NBSJSONObjectInstrumentation.toString(jsonMap);
			return this;
		}

		public Builder setUserProvider(String mUserProvider) {
			if (isValidParam(mUserProvider)) {
				this.user.userProvider = mUserProvider;
			}
			return this;
		}

		public Builder setWechatId(String mWechatId) {
			if (isValidParam(mWechatId)) {
				this.user.wechatId = mWechatId;
			}
			return this;
		}

		public Builder setWeiBoId(String mWeiBoId) {
			if (isValidParam(mWeiBoId)) {
				this.user.weiboId = mWeiBoId;
			}
			return this;
		}

	}
}
