package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The app configuration the server hands out at start: bottom navigation, head logos, the
 * reasons offered when a user dislikes an item, player limits and feature switches.
 */
public class ConfigurationInfo implements Serializable {

    private static final long serialVersionUID = -1311374861624023667L;

    private List<BottomNavBean> bottomNav;
    private String headLogo;
    private String headLogoWithoutFont;
    private boolean showCalendar;
    private boolean oneClickLogin;
    private String controlPlaySec;
    private String controlVoiceSec;
    private BackReason backreason;

    public List<BottomNavBean> getBottomNav() {
        return bottomNav;
    }

    public String getHeadLogo() {
        return headLogo;
    }

    public String getHeadLogoWithoutFont() {
        return headLogoWithoutFont;
    }

    public boolean isShowCalendar() {
        return showCalendar;
    }

    public boolean isOneClickLogin() {
        return oneClickLogin;
    }

    public String getControlPlaySec() {
        return controlPlaySec;
    }

    public String getControlVoiceSec() {
        return controlVoiceSec;
    }

    public BackReason getBackreason() {
        return backreason;
    }

    /**
     * The reasons a user can pick when disliking an item or a push.
     */
    public static class BackReason implements Serializable {

        private static final long serialVersionUID = 2812067640148734590L;

        private String pushBackReason;
        private List<DefaultBackReasonBean> defaultBackReason;
        private List<BackReasonBean> backReason;

        public String getPushBackReason() {
            return pushBackReason;
        }

        public List<DefaultBackReasonBean> getDefaultBackReason() {
            return defaultBackReason;
        }

        public List<BackReasonBean> getBackReason() {
            return backReason;
        }

        /**
         * A group of reasons to report an item: its title and the reasons.
         */
        public static class BackReasonBean implements Serializable {

            private static final long serialVersionUID = 4560953761293042131L;

            private String title;
            private List<DefaultBackReasonBean.ReportReasonBean> report;

            public String getTitle() {
                return title;
            }

            public List<DefaultBackReasonBean.ReportReasonBean> getReport() {
                return report;
            }
        }

        /**
         * A first-level reason and the second-level reasons under it (secnav).
         */
        public static class DefaultBackReasonBean implements Serializable {

            private static final long serialVersionUID = 1321174729172845637L;

            private String title;
            private String desc;
            private List<String> secnav;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public List<String> getSecnav() {
                return secnav;
            }

            /**
             * One reason: its id (sent back) and title (shown).
             */
            public static class ReportReasonBean implements Serializable {

                private static final long serialVersionUID = -2083928730853425448L;

                private String id;
                private String title;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }

    /**
     * The menu left of the head: the channel it opens.
     */
    public static class HeadLeftMenu implements Serializable {

        private static final long serialVersionUID = 2375427260897441965L;

        private String chId;
        private String title;
        private String type;
        private String url;

        public String getChId() {
            return chId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The icons (day and night) of the share targets.
     */
    public static class Shared implements Serializable {

        private static final long serialVersionUID = 3820335745598687837L;

        private ShareTarget weixin;
        private ShareTarget pyq;
        private ShareTarget miniprogram;
        private ShareTarget weibo;
        private ShareTarget qqfriend;
        private ShareTarget qqzone;

        public ShareTarget getWeixin() {
            return weixin;
        }

        public ShareTarget getPyq() {
            return pyq;
        }

        public ShareTarget getMiniprogram() {
            return miniprogram;
        }

        public ShareTarget getWeibo() {
            return weibo;
        }

        public ShareTarget getQqfriend() {
            return qqfriend;
        }

        public ShareTarget getQqzone() {
            return qqzone;
        }
    }

    /**
     * The day and night icon of one share target.
     */
    public static class ShareTarget implements Serializable {

        private static final long serialVersionUID = 3854492959783931405L;

        private String icon;
        private String iconNight;

        public String getIcon() {
            return icon;
        }

        public String getIconNight() {
            return iconNight;
        }
    }

    /**
     * A pop-up window: its texts and image, how often it may show (winInterval) and where its
     * button leads.
     */
    public static class WinInfo implements Serializable {

        private static final long serialVersionUID = 2877598954745013006L;

        private String staticId;
        private String winInterval;
        private String winImg;
        private String winTitle;
        private String winContent;
        private String winButtonContent;
        private String jumpType;
        private String jumpUrl;

        public String getStaticId() {
            return staticId;
        }

        public String getWinInterval() {
            return winInterval;
        }

        public String getWinImg() {
            return winImg;
        }

        public String getWinTitle() {
            return winTitle;
        }

        public String getWinContent() {
            return winContent;
        }

        public String getWinButtonContent() {
            return winButtonContent;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
