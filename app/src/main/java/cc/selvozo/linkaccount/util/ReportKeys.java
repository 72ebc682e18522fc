package cc.selvozo.linkaccount.util;

/**
 * 与 SDK 服务端约定的名字: 请求参数名, 接口路径, 设备数据键
 */
public class ReportKeys {

    /**
     * 请求体里的参数名
     */
    public enum ParamName {
        APP_KEY("app_key"),
        LOG_TYPE("log_type"),
        ACCESS_TYPE("access_type"),
        ACCESS_TOKEN("access_token"),
        MOBILE("mobile");

        private final String value;

        ParamName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 接口路径, 直接拼在服务地址后面, 所以以 "/" 开头
     */
    public enum UrlName {
        DOMAIN_IP("/linkaccount/domain_ip"),
        CONFIG_INFO("/linkaccount/config_info"),
        CONFIG_VERIFY("/linkaccount/config_verify"),
        VERIFY("/linkaccount/verify_log"),
        TOKEN("/linkaccount/token"),
        GAL("/linkaccount/gal"),
        LC("/linkaccount/lc");

        private final String value;

        UrlName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 设备数据的键
     */
    public enum DataKey {
        GoogleAdvertisingID("google_advertising_id"),
        LATVal("lat_val");

        private final String value;

        DataKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
