/*
 * Holds the client's base configuration: event version, os, a list of event infos, push texts and
 * images, a boot jump target and crash thresholds. The crash values arrive as strings in
 * CrashConfig and are read only through getCrashTimeSecs and getCrashNum, which parse them to ints
 * and fall back to 0. PushConfig chooses its image by the phone maker that DeviceUtil2 reports.
 * The three nested classes are inner, non-static classes, so each instance keeps a reference to
 * its outer bean.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtil2;

/**
 * 客户端基础配置信息bean
 * 
 *
 */
public class ClientBaseConfigBean implements Serializable {

	private static final long serialVersionUID = -8641077204499697639L;

	private String eventVersion;
	private String os;
	private PushConfig push;
	private Boot boot;
	private CrashConfig crash;
	/**
	 * Starts empty, not null; setEvent stores any reference given.
	 */
	private List<EventInfo> event = new ArrayList<EventInfo>();
	
	
	
	public List<EventInfo> getEvent() {
        return event;
    }

    public void setEvent(List<EventInfo> event) {
        this.event = event;
    }

    public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public PushConfig getPush() {
		return push;
	}

	public void setPush(PushConfig push) {
		this.push = push;
	}
	
	/**
	 * A missing crash block or an empty crashTime gives 0. Otherwise the value is trimmed and
	 * parsed, so " 30 " gives 30, while "3s" fails to parse, prints its stack trace and gives 0.
	 */
	public int getCrashTimeSecs() {
		if (null == crash || TextUtils.isEmpty(crash.crashTime)) {
			return 0;
		}
		try {
			return Integer.parseInt(crash.crashTime.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Same rules for crashNum: " 5" gives 5, and a value that is not a number gives 0.
	 */
	public int getCrashNum() {
		if (null == crash || TextUtils.isEmpty(crash.crashNum)) {
			return 0;
		}
		try {
			return Integer.parseInt(crash.crashNum.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public Boot getBoot() {
		return boot;
	}
	
	public void setBoot(Boot boot) {
		this.boot = boot;
	}

	/**
	 * There is no getter for crash; its values are reached only through the two int getters above.
	 */
	public void setCrash(CrashConfig crash) {
		this.crash = crash;
	}

	public String getEventVersion() {
        return eventVersion;
    }

    public void setEventVersion(String eventVersion) {
        this.eventVersion = eventVersion;
    }

    /**
     * An inner class: creating one in code needs an instance of the outer bean.
     */
    public class PushConfig implements Serializable{

		private static final long serialVersionUID = 2934160091035527738L;
		private String pushTitle;
		private String pushContent;
		private String pushImage;
		private String buttonContent;
		/**
		 * Kept as a string; any parsing is left to the caller.
		 */
		private String pushInterval;
		private String oppoPushImage;// oppo手机推送消息，图片
		private String xiaomiPushImage;// xiaomi手机推送消息，图片
		private String huaweiPushImage;// 华为手机推送消息，图片
		private String vivoPushImage;// vivo手机推送消息，图片

		public String getPushTitle() {
			return pushTitle;
		}
		public void setPushTitle(String pushTitle) {
			this.pushTitle = pushTitle;
		}
		public String getPushContent() {
			return pushContent;
		}
		public void setPushContent(String pushContent) {
			this.pushContent = pushContent;
		}
		public String getPushImage() {
			return pushImage;
		}
		public void setPushImage(String pushImage) {
			this.pushImage = pushImage;
		}
		public String getButtonContent() {
			return buttonContent;
		}
		public void setButtonContent(String buttonContent) {
			this.buttonContent = buttonContent;
		}
		public String getPushInterval() {
			return pushInterval;
		}
		public void setPushInterval(String pushInterval) {
			this.pushInterval = pushInterval;
		}

        /**
         * The four per-maker getters are package-private; code elsewhere reads them through
         * getPhonePushUrl.
         */
        String getHuaweiPushImage() {
			return huaweiPushImage;
		}

		public void setHuaweiPushImage(String huaweiPushImage) {
			this.huaweiPushImage = huaweiPushImage;
		}

        String getXiaomiPushImage() {
        	return xiaomiPushImage;
        }

        public void setXiaomiPushImage(String xiaomiPushImage) {
        	this.xiaomiPushImage = xiaomiPushImage;
        }

		String getVivoPushImage() {
			return vivoPushImage;
		}

		public void setVivoPushImage(String vivoPushImage) {
			this.vivoPushImage = vivoPushImage;
		}

		String getOppoPushImage() {
        	return oppoPushImage;
        }

		public void setOppoPushImage(String oppoPushImage) {
			this.oppoPushImage = oppoPushImage;
		}
        public String getPhonePushUrl(){
		    // Checks the makers in branch order and returns the first match's image, otherwise
		    // pushImage. A matched maker's image is returned even when null, with no fallback to
		    // pushImage.
		    if(DeviceUtil2.isXiaomi()){
                return getXiaomiPushImage();
            }else if(DeviceUtil2.isHuawei()){
                return getHuaweiPushImage();
            }else if(DeviceUtil2.isOppo()){
                return getOppoPushImage();
            }else if(DeviceUtil2.isVivo()){
				return getVivoPushImage();
			}else
				return getPushImage();
        }
    }
	
	/**
	 * Its private constructor keeps code outside ClientBaseConfigBean from creating one; setCrash
	 * accepts an instance.
	 */
	class CrashConfig implements Serializable {

		private static final long serialVersionUID = -1272118390801567650L;
		/**
		 * Raw strings, parsed to int only by getCrashTimeSecs and getCrashNum.
		 */
		String crashTime;
		String crashNum;

		private CrashConfig() {
		}
	}
    
    /**
     * Jump type and url are kept as strings, with no check.
     */
    public class Boot implements Serializable {

		private static final long serialVersionUID = 5115487707550477861L;
		private String bootJumpType;
        private String bootJumpUrl;

        public String getBootJumpType() {
            return bootJumpType;
        }
        public void setBootJumpType(String bootJumpType) {
            this.bootJumpType = bootJumpType;
        }
        public String getBootJumpUrl() {
            return bootJumpUrl;
        }
        public void setBootJumpUrl(String bootJumpUrl) {
            this.bootJumpUrl = bootJumpUrl;
        }

    }
}
