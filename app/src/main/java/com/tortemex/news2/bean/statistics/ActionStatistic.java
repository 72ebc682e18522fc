/*
 * Collects optional fields for one user-action statistic through a fluent Builder, then joins them
 * into a single "key=value" string with "$" between pairs and passes it to
 * ResourceReleaser.addRecord under the "action" tag. Builder.start() builds an instance and runs
 * runStatistics. runH5Statistics is the variant that URL-encodes every value. getActionStatistic
 * builds a shorter key from type, psnum, id, rToken and simid, and uses it to look up a stored
 * record with ResourceReleaser.getRecord. A null or empty type stops both run methods before
 * anything is recorded.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.util.StatisticUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.ResourceReleaser;

public class ActionStatistic {
    /**
     * Tag under which every record of this class is added and looked up.
     */
    private static final String PAGE_ACTION = "action";

    private final String type;
    private final String id;
    private final String pty;
    private final String loc;
    private final String rfnum;
    private final String yn;
    private final String src;
    private final String ignum;
    private final String rdnum;
    private final String chs;
    private final String sw;
    private final String psnum;
    private final String locat;
    private final String reason;
    private final String ch;

    /**
     * This is the same HashMap object the Builder filled, not a copy, so entries added to the
     * Builder after builder() also appear here.
     */
    private HashMap<String, String> otherParams;
    private String recomToken;
    private String simid;
    private String xtoken;
    private String tag;
    private String ref;
    private String rate;

    public static Builder newActionStatistic() {
        return new Builder();
    }

    /**
     * Takes the Builder's values as they are at this call; later setter calls on the Builder do
     * not change this instance, except through the shared otherParams map.
     */
    private ActionStatistic(Builder builder) {
        type = builder.type;
        id = builder.id;
        pty = builder.pty;
        rfnum = builder.rfnum;
        yn = builder.yn;
        src = builder.src;
        ignum = builder.ignum;
        rdnum = builder.rdnum;
        chs = builder.chs;
        sw = builder.sw;
        psnum = builder.psnum;
        locat = builder.locat;
        loc = builder.loc;
        reason = builder.reason;
        otherParams = builder.otherParams;
        ch = builder.ch;
        recomToken = builder.recomToken;
        simid = builder.simid;
        xtoken = builder.xtoken;
        tag = builder.tag;
        ref = builder.ref;
    }

    public void runStatistics() {
        // type is required: null, or the "" that addType stores for null input, ends the call with
        // no record.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        StringBuilder params = new StringBuilder();
        // Each key after type is appended only when its value is non-empty, in this fixed order;
        // e.g. type "click", id "42", ch "news" gives "type=click$id=42$ch=news".
        params.append("type=").append(type);

        if (!TextUtils.isEmpty(id)) {
            params.append("$id=").append(id);
        }

        if (!TextUtils.isEmpty(pty)) {
            params.append("$pty=").append(pty);
        }

        if (!TextUtils.isEmpty(rfnum)) {
            params.append("$rfnum=").append(rfnum);
        }

        if (!TextUtils.isEmpty(yn)) {
            params.append("$yn=").append(yn);
        }

        if (!TextUtils.isEmpty(src)) {
            // Only src and sw are URL-encoded in this variant; every other value is appended
            // exactly as given.
            params.append("$src=").append(StringUtil.encodeGetParamsByUTF_8(src));
        }

        if (!TextUtils.isEmpty(ignum)) {
            params.append("$ignum=").append(ignum);
        }

        if (!TextUtils.isEmpty(rdnum)) {
            params.append("$rdnum=").append(rdnum);
        }

        if (!TextUtils.isEmpty(chs)) {
            params.append("$chs=").append(chs);
        }

        if (!TextUtils.isEmpty(sw)) {
            params.append("$sw=").append(StringUtil.encodeGetParamsByUTF_8(sw));
        }

        if (!TextUtils.isEmpty(psnum)) {
            params.append("$psnum=").append(psnum);
        }

        if (!TextUtils.isEmpty(locat)) {
            params.append("$locat=").append(locat);
        }

        if (!TextUtils.isEmpty(reason)) {
            params.append("$reason=").append(reason);
        }

        if (!TextUtils.isEmpty(loc)) {
            params.append("$loc=").append(loc);
        }

        if (!TextUtils.isEmpty(ch)) {
            params.append("$ch=").append(ch);
        }

        if (!TextUtils.isEmpty(recomToken)) {
            // The field is recomToken, but the key written is "rToken".
            params.append("$rToken=").append(recomToken);
        }

        if (!TextUtils.isEmpty(simid)) {
            params.append("$simid=").append(simid);
        }

        if (!TextUtils.isEmpty(xtoken)) {
            params.append("$xtoken=").append(xtoken);
        }

        if (!TextUtils.isEmpty(tag)) {
            params.append("$tag=").append(tag);
        }

        if (!TextUtils.isEmpty(ref)) {
            params.append("$ref=").append(ref);
        }

        // Extra parameters follow the fixed keys in HashMap iteration order, which is not
        // insertion order; keys are never encoded, and a null value is written as the text "null".
        if (otherParams != null) {
            for (Map.Entry<String, String> param : otherParams.entrySet()) {
                params.append("$").append(param.getKey()).append("=").append(param.getValue());
            }
        }
        addRecord(params.toString());
    }

    /**
     * Uses the same order as runStatistics, but every value, type included, goes through
     * encodeGetParamsByUTF_8; it writes "$rate" where runStatistics writes "$ref", so a ref set on
     * the Builder is not emitted here.
     */
    public void runH5Statistics() {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        StringBuilder params = new StringBuilder();
        params.append("type=").append(StringUtil.encodeGetParamsByUTF_8(type));

        if (!TextUtils.isEmpty(id)) {
            params.append("$id=").append(StringUtil.encodeGetParamsByUTF_8(id));
        }

        if (!TextUtils.isEmpty(pty)) {
            params.append("$pty=").append(StringUtil.encodeGetParamsByUTF_8(pty));
        }

        if (!TextUtils.isEmpty(rfnum)) {
            params.append("$rfnum=").append(StringUtil.encodeGetParamsByUTF_8(rfnum));
        }

        if (!TextUtils.isEmpty(yn)) {
            params.append("$yn=").append(StringUtil.encodeGetParamsByUTF_8(yn));
        }

        if (!TextUtils.isEmpty(src)) {
            params.append("$src=").append(StringUtil.encodeGetParamsByUTF_8(src));
        }

        if (!TextUtils.isEmpty(ignum)) {
            params.append("$ignum=").append(StringUtil.encodeGetParamsByUTF_8(ignum));
        }

        if (!TextUtils.isEmpty(rdnum)) {
            params.append("$rdnum=").append(StringUtil.encodeGetParamsByUTF_8(rdnum));
        }

        if (!TextUtils.isEmpty(chs)) {
            params.append("$chs=").append(StringUtil.encodeGetParamsByUTF_8(chs));
        }

        if (!TextUtils.isEmpty(sw)) {
            params.append("$sw=").append(StringUtil.encodeGetParamsByUTF_8(sw));
        }

        if (!TextUtils.isEmpty(psnum)) {
            params.append("$psnum=").append(StringUtil.encodeGetParamsByUTF_8(psnum));
        }

        if (!TextUtils.isEmpty(locat)) {
            params.append("$locat=").append(StringUtil.encodeGetParamsByUTF_8(locat));
        }

        if (!TextUtils.isEmpty(reason)) {
            params.append("$reason=").append(StringUtil.encodeGetParamsByUTF_8(reason));
        }

        if (!TextUtils.isEmpty(loc)) {
            params.append("$loc=").append(StringUtil.encodeGetParamsByUTF_8(loc));
        }

        if (!TextUtils.isEmpty(ch)) {
            params.append("$ch=").append(StringUtil.encodeGetParamsByUTF_8(ch));
        }

        if (!TextUtils.isEmpty(recomToken)) {
            params.append("$rToken=").append(StringUtil.encodeGetParamsByUTF_8(recomToken));
        }

        if (!TextUtils.isEmpty(simid)) {
            params.append("$simid=").append(StringUtil.encodeGetParamsByUTF_8(simid));
        }

        if (!TextUtils.isEmpty(xtoken)) {
            params.append("$xtoken=").append(StringUtil.encodeGetParamsByUTF_8(xtoken));
        }

        if (!TextUtils.isEmpty(tag)) {
            params.append("$tag=").append(StringUtil.encodeGetParamsByUTF_8(tag));
        }

        if (!TextUtils.isEmpty(rate)) {
            params.append("$rate=").append(StringUtil.encodeGetParamsByUTF_8(rate));
        }

        if (otherParams != null) {
            for (Map.Entry<String, String> param : otherParams.entrySet()) {
                // String.valueOf turns a null map value into "null" before encoding; the key is
                // still appended raw.
                params.append("$").append(param.getKey()).append("=").append(StringUtil.encodeGetParamsByUTF_8(String.valueOf(param.getValue())));
            }
        }

        addRecord(params.toString());
    }

    public String getActionStatistic() {
        // Only a null type returns ""; an empty type still builds the key "type=" and queries the
        // store.
        if (type == null) return "";
        StringBuilder sb = new StringBuilder();
        // The lookup key has psnum before id, unlike the record order; e.g. type "click", psnum
        // "3", id "42" gives "type=click$psnum=3$id=42".
        sb.append("type=").append(type);

        if (!TextUtils.isEmpty(psnum)) {
            sb.append("$psnum=").append(psnum);
        }
        if (!TextUtils.isEmpty(id)) {
            sb.append("$id=").append(id);
        }
        if (!TextUtils.isEmpty(recomToken)) {
            sb.append("$rToken=").append(recomToken);
        }
        if (!TextUtils.isEmpty(simid)) {
            sb.append("$simid=").append(simid);
        }
        return ResourceReleaser.getRecord(PAGE_ACTION, sb.toString());
    }

    /**
     * 记录行为统计
     */
    private void addRecord(String statistics) {
        ResourceReleaser.addRecord(PAGE_ACTION, statistics);
    }

    /**
     * Setters store their argument and return this for chaining, with no validation; empty values
     * are dropped only at run time. The two addType overloads differ: they turn null input into
     * "".
     */
    public static class Builder {
        private String type;
        private String id;
        private String pty;
        private String rfnum;
        private String yn;
        private String src;
        private String ignum;
        private String rdnum;
        private String locat;
        private String chs;
        private String sw;
        private String psnum;
        private String reason;
        private String loc;
        private String ch;

        private HashMap<String, String> otherParams;
        private String recomToken;
        private String simid;
        private String xtoken;
        private String tag;
        private String ref;

        public Builder addType(String type) {
            // Null or empty becomes "", which the run methods still treat as a missing type.
            this.type = TextUtils.isEmpty(type) ? "" : type;
            return this;
        }

        /**
         * 添加type字段
         *
         * @param type type对象
         */
        public Builder addType(StatisticUtil.StatisticRecordAction type) {
            // Stores the constant's toString(); a null constant becomes "", so nothing is
            // recorded.
            this.type = type == null ? "" : type.toString();
            return this;
        }

        /**
         * 添加type字段
         *
         * @param typeStr type字符串
         */
        public Builder addTypeStr(String typeStr) {
            // Unlike addType, this stores null as is, and getActionStatistic then returns ""
            // without querying.
            this.type = typeStr;
            return this;
        }

        /**
         * 添加id字段
         */
        public Builder addId(String id) {
            this.id = id;
            return this;
        }

        /**
         * 添加pty字段
         */
        public Builder addPty(String pty) {
            this.pty = pty;
            return this;
        }

        /**
         * 添加rfnum字段
         */
        public Builder addRfnum(int rfnum) {
            // Any int, including 0, becomes a non-empty string, so rfnum is always written once
            // this is called.
            this.rfnum = String.valueOf(rfnum);
            return this;
        }

        /**
         * 添加yn字段
         */
        public Builder addYn(String yn) {
            this.yn = yn;
            return this;
        }

        /**
         * 添加src字段
         */
        public Builder addSrc(String src) {
            this.src = src;
            return this;
        }

        /**
         * 添加ignum字段
         */
        public Builder addIgnum(String ignum) {
            this.ignum = ignum;
            return this;
        }

        /**
         * 添加rdnum
         */
        public Builder addRdnum(String rdnum) {
            this.rdnum = rdnum;
            return this;
        }

        /**
         * 添加locat字段
         */
        public Builder addLocat(String locat) {
            this.locat = locat;
            return this;
        }

        /**
         * 添加 chs 字段
         */
        public Builder addChs(String chs) {
            this.chs = chs;
            return this;
        }

        /**
         * 添加 sw 字段 UTF-8编码
         */
        public Builder addSw(String sw) {
            this.sw = sw;
            return this;
        }

        /**
         * 添加 psnum
         */
        public Builder addPsnum(String psnum) {
            this.psnum = psnum;
            return this;
        }

        /**
         * 添加其他参数
         */
        public Builder addOtherParam(String key, String value) {
            // The map is created on the first extra parameter; putting the same key twice keeps
            // only the last value.
            if (this.otherParams == null) {
                this.otherParams = new HashMap<>();
            }
            this.otherParams.put(key, value);
            return this;
        }

        /**
         * 添加 reason 字段
         */
        public Builder addReason(String reason) {
            this.reason = reason;
            return this;
        }

        /**
         * 添加 loc 字段
         */
        public Builder addLoc(String loc) {
            this.loc = loc;
            return this;
        }

        /**
         * 添加 ch 字段
         */
        public Builder addCh(String ch) {
            this.ch = ch;
            return this;
        }

        /**
         * 添加推荐token
         */
        public Builder addRecomToken(String token) {
            this.recomToken = token;
            return this;
        }

        /**
         * 添加simId
         */
        public Builder addSimId(String simId) {
            this.simid = simId;
            return this;
        }

        /**
         * The recommendation group token of the list the action came from.
         */
        public Builder addXToken(String xtoken) {
            this.xtoken = xtoken;
            return this;
        }

        /**
         * Alias that forwards to addXToken.
         */
        public Builder addXtoken(String xtoken) {
            return addXToken(xtoken);
        }

        /**
         * 添加 tag 字段
         */
        public Builder addTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 添加 ref 字段
         */
        public Builder addRef(String ref) {
            this.ref = ref;
            return this;
        }

        /**
         * Builds a fresh instance and records it with runStatistics; use
         * builder().runH5Statistics() for the fully encoded form.
         */
        public void start(){
            builder().runStatistics();
        }

        /**
         * Each call makes a new instance from the current values, so one Builder can produce
         * several records.
         */
        public ActionStatistic builder() {
            return new ActionStatistic(this);
        }
    }
}
