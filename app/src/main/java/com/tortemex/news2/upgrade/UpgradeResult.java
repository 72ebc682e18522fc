/*
 * Turns an upgrade-check JSON response into an UpgradeResult. fastjson maps the response onto
 * UpgradeBean and its nested GroundBean, parseResult applies the server's check interval to
 * UpgradeConfig, and determineUpgradeType compares the running version with the response's forced,
 * minimum-compatible and latest versions. Version parses dotted major.minor.patch strings and
 * orders them part by part. GroundBean getters return empty strings or an empty list instead of
 * nulls, so the decision code tests emptiness without null checks.
 */
package com.tortemex.news2.upgrade;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.IfengLogger;
import unnamed.VersionUtil;

public class UpgradeResult {

    private UpgradeConfig.UpgradeType upgradeType;

    private String latestVersion;   //最新版本
    private String downloadUrl;     //下载地址
    private String tips;            //提示信息

    public UpgradeResult(UpgradeConfig.UpgradeType upgradeType, String latestVersion,
                         String downloadUrl, String tips) {
        this.upgradeType = upgradeType;
        this.latestVersion = latestVersion;
        this.downloadUrl = downloadUrl;
        this.tips = tips;
    }

    /**
     * Any failure inside, such as unparsable JSON, a missing ground object or a non-numeric
     * interval, is replaced by a generic Exception that does not carry the cause.
     */
    public static UpgradeResult parseResult(String response) throws Exception {
        UpgradeBean upgradeBean = null;
        try {
            upgradeBean = JSON.parseObject(response, UpgradeBean.class);
            IfengLogger.logDebug("ifengNews",upgradeBean);
            UpgradeBean.GroundBean groundBean = upgradeBean.getGround();
            // The interval is applied before the upgrade type is worked out, so it stays changed
            // even if a later step throws. For example "86400" becomes 86,400,000 ms.
            if (!TextUtils.isEmpty(groundBean.getWinInterval())) {
                //下发的间隔以秒为单位，转换为毫秒
                UpgradeConfig.checkInterval = Long.parseLong(groundBean.getWinInterval()) * 1000;
            }
            UpgradeConfig.UpgradeType upgradeType = determineUpgradeType(groundBean);
            return new UpgradeResult(upgradeType, groundBean.getLastestVersion(), groundBean.getDownloadUrl(), groundBean.getTips());
        } catch (Exception e) {
            throw new Exception("UpgradeResult parse error");
        }
    }

    /**
     * Checks in priority order. An empty download URL means no upgrade. The current version
     * matching any forced entry, or being below compatVersion, forces an upgrade. Otherwise a
     * higher latest version is a normal upgrade, and an equal one with a larger versionFlag than
     * AppConfig.versionFlag is a same-version upgrade. For example, current 7.17.0 with
     * compatVersion "7.18" gives 7.17.0 < 7.18.0, so FORCE_UPGRADE is returned.
     */
    private  static UpgradeConfig.UpgradeType determineUpgradeType(UpgradeBean.GroundBean upgradeBean) {
        //下载地址为空的话，不用升级
        if (TextUtils.isEmpty(upgradeBean.getDownloadUrl())) {
            return UpgradeConfig.UpgradeType.NO_UPGRADE;
        }
        //获取当前版本
        Version currVersion = new Version("7.17.0");

        //检查是否强制升级
        List<String> vClist = upgradeBean.getForceUpgrade();
        for (String versionCode: vClist) {
            // Missing parts stay 0, so an entry of "7.17" equals 7.17.0.
            if (!TextUtils.isEmpty(versionCode) && currVersion.equals(new Version(versionCode))){
                return UpgradeConfig.UpgradeType.FORCE_UPGRADE;
            }
        }

        /**
         * 检查是否强制兼容旧版本 当前版本低于后端返回的最旧兼容版本时强制升级
         */
        if(!TextUtils.isEmpty(upgradeBean.getCompatVersion()) && currVersion.isLessThan(new Version(upgradeBean.getCompatVersion()))){
            return UpgradeConfig.UpgradeType.FORCE_UPGRADE;
        }

        //检查是否一般升级
        String latestVersion = upgradeBean.getLastestVersion();
        if (!TextUtils.isEmpty(latestVersion)) {
            Version newVersion = new Version(latestVersion);
            if (currVersion.isLessThan(newVersion)) {
                return UpgradeConfig.UpgradeType.NORMAL_UPGRADE;
            } else if (currVersion.equals(newVersion) && VersionUtil.parseNumber(upgradeBean.getVersionFlag()) > VersionUtil.parseNumber(AppConfig.versionFlag)) {
                //无版本更新，但是支持下载更新
                return UpgradeConfig.UpgradeType.SAME_VERSION_UPGRADE;
            } else {
                return UpgradeConfig.UpgradeType.NO_UPGRADE;
            }
        }
        // Reached when the response has no latest version.
        return UpgradeConfig.UpgradeType.NO_UPGRADE;
    }

    public UpgradeConfig.UpgradeType getUpgradeType() {
        return upgradeType;
    }

    /**
     * A null becomes "" here, while the other getters return their fields as stored.
     */
    public String getLatestVersion() {
        if (latestVersion == null) {
            return "";
        }
        return latestVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTips() {
        return tips;
    }

    @Override
    public String toString() {
        return "UpgradeResult{" +
                "upgradeType=" + upgradeType +
                ", latestVersion='" + latestVersion + '\'' +
                ", downUrl='" + downloadUrl + '\'' +
                ", tips='" + tips + '\'' +
                '}';
    }

    /**
     * 两种做法:
     * 1.Version version = new Version("1.2.3");  //Version的实例化对象
     * if(version.isLessThan(new Version("2.0"))){
     * }
     * 2. 或者通过Version的compareTo方法
     * version.compareTo(anotherVersion) < 0
     **/
    public static class Version implements Comparable {
        //分别为大版本(major)、次版本(minor)、补丁(patch)
        public int major;
        public int minor;
        public int patch;

        /**
         * Parsing stops at the first non-numeric part: parts already read are kept and later ones
         * stay 0, so "7.17.0-beta" gives 7.17.0 and "7.x.3" gives 7.0.0. Negative parts are raised
         * to 0 in the finally block.
         */
        public Version(String version) {
            //以"."分割，[0].[1].[2]
            String[] ve = version.split("\\.");
            try {
                if (ve.length > 0)
                    major = Integer.parseInt(ve[0]);
                if (ve.length > 1)
                    minor = Integer.parseInt(ve[1]);
                if (ve.length > 2)
                    patch = Integer.parseInt(ve[2]);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (major < 0)
                    major = 0;
                if (minor < 0)
                    minor = 0;
                if (patch < 0)
                    patch = 0;
            }
        }

        @Override
        public int compareTo(Object another) {
            return compareVersion((Version) another);
        }

        @Override
        public boolean equals(Object another) {
            if (another == null)
                return false;
            if (another instanceof Version) {
                // Equality means compareVersion returns zero, so "7.17" and "7.17.0" are equal.
                return ((Version) another).compareVersion(this) == 0;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return (major << minor + 3) << patch + 2 << 1;
        }

        @Override
        public String toString() {
            return String.valueOf(major) + "." + String.valueOf(minor) + "." + String.valueOf(patch);
        }

        /**
         * Returns the first nonzero difference of major, minor and patch. The sign gives the
         * order: 7.17.0 against 7.18.2 gives 17 - 18 = -1.
         */
        public int compareVersion(Version another) {
            int changedOffset = major - another.major;
            if (changedOffset != 0)
                return changedOffset;
            changedOffset = minor - another.minor;
            if (changedOffset != 0)
                return changedOffset;
            changedOffset = patch - another.patch;
            return changedOffset;
        }

        public boolean isLessThan(Version anotherVersion) {
            return this.compareVersion(anotherVersion) < 0;
        }
    }

    /**
     * fastjson fills this through its setters, so the response's top-level "ground" object becomes
     * the GroundBean.
     */
    public static class UpgradeBean implements Serializable {

        private static final long serialVersionUID = 157296528526339004L;
        private UpgradeBean.GroundBean ground;

        public UpgradeBean.GroundBean getGround() {
            return ground;
        }

        public void setGround(UpgradeBean.GroundBean ground) {
            this.ground = ground;
        }

        @Override
        public String toString() {
            return "UpgradeBean{" +
                    "ground=" + ground +
                    '}';
        }

        /**
         * Field names, lastestVersion included, are the JSON keys fastjson matches through the
         * setters.
         */
        public static class GroundBean implements Serializable {
            private static final long serialVersionUID = 3585635699908403836L;

            private String lastestVersion;//最新的版本号
            /**
             * Interval between checks as a decimal string of seconds; parseResult multiplies it by
             * 1000.
             */
            private String winInterval;
            private String compatVersion;//最旧兼容版本
            private List<String> forceUpgrade;//强制更新
            private String versionFlag;
            private String tips;//更新提示文字
            private String downloadUrl;

            public String getLastestVersion() {
                return lastestVersion == null ? "" : lastestVersion;
            }

            public void setLastestVersion(String lastestVersion) {
                this.lastestVersion = lastestVersion;
            }

            public String getWinInterval() {
                return winInterval == null ? "" : winInterval;
            }

            public void setWinInterval(String winInterval) {
                this.winInterval = winInterval;
            }

            public String getCompatVersion() {
                return compatVersion == null ? "" : compatVersion;
            }

            public void setCompatVersion(String compatVersion) {
                this.compatVersion = compatVersion;
            }

            public List<String> getForceUpgrade() {
                // A missing list reads as a fresh empty list, so the forced-version loop simply
                // does not run.
                return forceUpgrade == null ? new ArrayList<>() : forceUpgrade;
            }

            public void setForceUpgrade(List<String> forceUpgrade) {
                this.forceUpgrade = forceUpgrade;
            }

            public String getVersionFlag() {
                return versionFlag == null ? "" : versionFlag;
            }

            public void setVersionFlag(String versionFlag) {
                this.versionFlag = versionFlag;
            }

            public String getTips() {
                return tips == null ? "" : tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public String getDownloadUrl() {
                return downloadUrl == null ? "" : downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            @Override
            public String toString() {
                // Prints the raw fields, so missing values show as null here, unlike the getters.
                return "GroundBean{" +
                        "lastestVersion='" + lastestVersion + '\'' +
                        ", winInterval='" + winInterval + '\'' +
                        ", compatVersion='" + compatVersion + '\'' +
                        ", forceUpgrade=" + forceUpgrade +
                        ", versionFlag='" + versionFlag + '\'' +
                        ", tips='" + tips + '\'' +
                        ", downloadUrl='" + downloadUrl + '\'' +
                        '}';
            }
        }
    }
}
