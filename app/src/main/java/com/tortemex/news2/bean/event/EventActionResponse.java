/*
 * Model for a server reply about an event action: a code and message string plus an EventData
 * payload. EventData holds an EventAction and a report delay, and EventAction carries an action
 * type, a static tracking id, and banner or window display details, each of which can point to an
 * EventLinkInfo jump target. Every nested type is a non-static inner class that is Serializable,
 * and the toString methods chain down through the nested objects for logging.
 */
package com.tortemex.news2.bean.event;

import java.io.Serializable;

public class EventActionResponse implements Serializable {

    private static final long serialVersionUID = 5676086316543442351L;

    /**
     * The code is kept as a string, and no value is interpreted here.
     */
    private String code;

    private String msg;

    /**
     * The payload may be null, so readers must check it before reaching the action.
     */
    private EventData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public EventData getData() {
        return data;
    }

    public void setData(EventData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance carries a hidden reference to an enclosing
     * EventActionResponse. Creating one needs an outer instance, and serializing one also
     * serializes that outer object.
     */
    public class EventData implements Serializable {


        private static final long serialVersionUID = 4159128079775755270L;

        private EventAction eventAction;

        /**
         * Stored as a long, and no unit conversion happens in this class.
         */
        private long reportSleepSecond;

        public EventAction getEventAction() {
            return eventAction;
        }

        public void setEventAction(EventAction eventAction) {
            this.eventAction = eventAction;
        }

        public long getReportSleepSecond() {
            return reportSleepSecond;
        }

        /**
         * Takes an int and widens it into the long field, so values beyond int range cannot be set
         * through this method.
         */
        public void setReportSleepSecond(int reportSleepSecond) {
            this.reportSleepSecond = reportSleepSecond;
        }

        /**
         * A null action prints as null, and otherwise its own toString is embedded.
         */
        @Override
        public String toString() {
            return "EventData{" +
                "eventAction=" + (eventAction == null ? null : eventAction.toString()) +
                ", reportSleepSecond=" + reportSleepSecond +
                '}';
        }
    }

    /**
     * Also an inner class tied to an enclosing response instance, like EventData.
     */
    public class EventAction implements Serializable {

        private static final long serialVersionUID = -7202693500349591434L;

        /**
         * Kept as a plain string, and this class does not check which of banner or win goes with
         * which type.
         */
        private String actionType;

        private EventBannerInfo banner;

        private EventWinInfo win;

        /** 静态埋点数据信息 */
        private String staticId;

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public EventBannerInfo getBanner() {
            return banner;
        }

        public void setBanner(EventBannerInfo banner) {
            this.banner = banner;
        }

        public EventWinInfo getWin() {
            return win;
        }

        public void setWin(EventWinInfo win) {
            this.win = win;
        }

        @Override
        public String toString() {
            return "EventAction{" +
                "actionType='" + actionType + '\'' +
                ", banner=" + (banner == null ? null : banner.toString()) +
                ", win=" + (win == null ? null : win.toString()) +
                '}';
        }

        public String getStaticId() {
            return staticId;
        }

        public void setStaticId(String staticId) {
            this.staticId = staticId;
        }

    }

    /**
     * Banner display data: an image address, an optional jump target, and an int auth flag.
     */
    public class EventBannerInfo implements Serializable {

        private static final long serialVersionUID = 2909056935802796263L;

        //图片链接
        private String img;

        //跳转信息
        private EventLinkInfo link;

        //是否鉴权
        private int isAuth;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public EventLinkInfo getLink() {
            return link;
        }

        public void setLink(EventLinkInfo link) {
            this.link = link;
        }

        public int getIsAuth() {
            return isAuth;
        }

        public void setIsAuth(int isAuth) {
            this.isAuth = isAuth;
        }

        /**
         * A null link prints as null, and otherwise its toString is embedded.
         */
        @Override
        public String toString() {
            return "EventBannerInfo{" +
                "img='" + img + '\'' +
                ", link=" + (link == null ? null : link.toString()) +
                ", isAuth=" + isAuth +
                '}';
        }
    }

    /**
     * Popup window data: title, body text, icon, button text and image, plus an auth flag and a
     * jump target.
     */
    public class EventWinInfo implements Serializable {

        private static final long serialVersionUID = -3085539357433639751L;

        //title
        private String title;

        //内容
        private String content;

        //icon
        private String icon;

        //按钮文案
        private String button;

        //图片链接
        private String img;

        //是否鉴权
        private int isAuth;

        //跳转信息
        private EventLinkInfo link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getIsAuth() {
            return isAuth;
        }

        public void setIsAuth(int isAuth) {
            this.isAuth = isAuth;
        }

        public EventLinkInfo getLink() {
            return link;
        }

        public void setLink(EventLinkInfo link) {
            this.link = link;
        }

        /**
         * All string fields are quoted in the output, while isAuth and the nested link are not.
         */
        @Override
        public String toString() {
            return "EventWinInfo{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", icon='" + icon + '\'' +
                ", button='" + button + '\'' +
                ", img='" + img + '\'' +
                ", isAuth=" + isAuth +
                ", link=" + (link == null ? null : link.toString()) +
                '}';
        }
    }

    /**
     * Jump target with a type string and an address, both passed through unchanged.
     */
    public class EventLinkInfo implements Serializable {

        private static final long serialVersionUID = 5454020418523345684L;
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "EventLinkInfo{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

}
