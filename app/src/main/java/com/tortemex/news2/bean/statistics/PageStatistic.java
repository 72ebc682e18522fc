/*
 * Turns the fields of one PageStatisticBean into a page-view report. Callers fill a bean through
 * Builder's add* methods, or hand one over whole, and then call start() or
 * builder().runStatistics(). runStatistics skips the report when the id is empty. Otherwise it
 * joins the non-empty fields into a "$"-separated string and passes it to addRecord. addRecord
 * records that string under the page action and also reports a PageBean, which getPageBean builds
 * from a partly different set of fields. runH5Statistics encodes a few fields in place first, and
 * buildPageBean copies a subset of one bean into a fresh one.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.commons.statistic.BackendStatistic;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.ResourceReleaser;

/**
 * Builds one page-view record of "$"-separated key=value pairs and sends it twice: to
 * ResourceReleaser as the page action, and to BackendStatistic as a PageBean.
 */
public class PageStatistic {

    /**
     * This bean is shared with the Builder that made this object, and with the caller when it came
     * in through addPageStatisticBean, so changes made here (as in runH5Statistics) are seen by
     * them too.
     */
    private final PageStatisticBean pageStatisticBean;
    /**
     * Action name under which every page record goes to ResourceReleaser, taken from the enum
     * constant's toString.
     */
    private static final String PAGE = StatisticUtil.StatisticRecordAction.page.toString();

    public static Builder newPageStatistic() {
        return new Builder();
    }

    /**
     * Collects field values into one bean and checks nothing; only runStatistics looks at them,
     * and an empty id there drops the whole report.
     */
    public static class Builder {
        private PageStatisticBean pageStatisticBean;

        /**
         * Replaces the current bean outright, so values set by earlier add* calls are lost, while
         * later add* calls write into the bean passed here, which the caller still holds.
         */
        public Builder addPageStatisticBean(PageStatisticBean pageStatisticBean) {
            this.pageStatisticBean = pageStatisticBean;
            return this;
        }

        /**
         * The bean the add* calls fill, made on the first of them.
         */
        private PageStatisticBean bean() {
            if (pageStatisticBean == null) {
                pageStatisticBean = new PageStatisticBean();
            }
            return pageStatisticBean;
        }

        public Builder addID(String id) {
            bean().setId(id);
            return this;
        }

        public Builder addRef(String ref) {
            bean().setRef(ref);
            return this;
        }

        /**
         * A null enum becomes a null type, which runStatistics then leaves out of the record.
         */
        public Builder addType(StatisticUtil.StatisticPageType type) {
            return addType(type != null ? type.toString() : null);
        }

        public Builder addType(String type) {
            bean().setType(type);
            return this;
        }

        public Builder addTag(String tag) {
            bean().setTag(tag);
            return this;
        }

        public Builder addSrc(String src) {
            bean().setSrc(src);
            return this;
        }

        public Builder addSw(String sw) {
            bean().setSw(sw);
            return this;
        }

        public Builder addYn(String yn) {
            bean().setYn(yn);
            return this;
        }

        public Builder addRnum(String rnum) {
            bean().setRnum(rnum);
            return this;
        }

        public Builder addRecomToken(String recomToken) {
            bean().setRecomToken(recomToken);
            return this;
        }

        public Builder addShowType(String showType) {
            bean().setShowtype(showType);
            return this;
        }

        public Builder addSimId(String simId) {
            bean().setSimid(simId);
            return this;
        }

        public Builder addRefType(String refType) {
            bean().setReftype(refType);
            return this;
        }

        public Builder addXtoken(String xtoken) {
            bean().setXtoken(xtoken);
            return this;
        }

        /**
         * Same as addXtoken; both spellings set the one xtoken field.
         */
        public Builder addXToken(String xtoken) {
            return addXtoken(xtoken);
        }

        public Builder addBlt(String blt) {
            bean().setBlt(blt);
            return this;
        }

        /**
         * Builds and reports in one step and returns nothing, so a caller that needs
         * runH5Statistics or the getters must call builder() instead.
         */
        public void start() {
            builder().runStatistics();
        }

        /**
         * Each call makes a new PageStatistic, but all of them share this Builder's bean.
         */
        public PageStatistic builder() {
            return new PageStatistic(this);
        }
    }

    private PageStatistic(Builder builder) {
        this.pageStatisticBean = builder.pageStatisticBean;
    }

    /**
     * Keys come out in a fixed order with id first, and a null or empty field is left out together
     * with its key: for id "42", ref "home" and an empty tag the record is "id=42$ref=home". Only
     * src, sw and inurl pass through the UTF-8 encoder here; the other values are appended as
     * stored.
     */
    public void runStatistics() {
        // An empty id means no report at all: neither ResourceReleaser nor BackendStatistic is
        // called.
        if (pageStatisticBean == null || TextUtils.isEmpty(pageStatisticBean.getId())) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(pageStatisticBean.getId());
        if (!TextUtils.isEmpty(pageStatisticBean.getRef())) {
            builder.append("$ref=").append(pageStatisticBean.getRef());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getAtype())) {
            builder.append("$atype=").append(pageStatisticBean.getAtype());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getPtype())) {
            builder.append("$ptype=").append(pageStatisticBean.getPtype());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getTag())) {
            builder.append("$tag=").append(pageStatisticBean.getTag());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getTypeStr())) {
            builder.append("$type=").append(pageStatisticBean.getTypeStr());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getSrc())) {
            builder.append("$src=").append(StringUtil.encodeGetParamsByUTF_8(pageStatisticBean.getSrc()));
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getSw())) {
            builder.append("$sw=").append(StringUtil.encodeGetParamsByUTF_8(pageStatisticBean.getSw()));
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getSimid())) {
            builder.append("$simid=").append(pageStatisticBean.getSimid());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getReftype())) {
            builder.append("$reftype=").append(pageStatisticBean.getReftype());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getRecomToken())) {
            // The key is "rToken", not the field's name, so renaming the field must keep this
            // string.
            builder.append("$rToken=").append(pageStatisticBean.getRecomToken());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getPayload())) {
            builder.append("$payload=").append(pageStatisticBean.getPayload());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getRnum())) {
            builder.append("$rnum=").append(pageStatisticBean.getRnum());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getShowtype())) {
            builder.append("$showtype=").append(pageStatisticBean.getShowtype());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getYn())) {
            builder.append("$yn=").append(pageStatisticBean.getYn());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getInurl())) {
            builder.append("$inurl=").append(StringUtil.encodeGetParamsByUTF_8(pageStatisticBean.getInurl()));
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getKind())) {
            builder.append("$kind=").append(pageStatisticBean.getKind());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getXtoken())) {
            builder.append("$xtoken=").append(pageStatisticBean.getXtoken());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getBlt())) {
            builder.append("$blt=").append(pageStatisticBean.getBlt());
        }

        // Reached only with a non-empty id, so getPageBean inside addRecord returns a bean rather
        // than null on this path.
        addRecord(builder.toString());
    }

    /**
     * A record a web page hands over as JSON: as runStatistics, with the values that it appends
     * as given (id, ref, type, tag) UTF-8 encoded first, since the page may send any characters.
     */
    public void runH5Statistics() {
        if (pageStatisticBean == null || TextUtils.isEmpty(pageStatisticBean.getId())) {
            return;
        }
        // The encoded values are written back into the shared bean, so they stay encoded after
        // this call, and a second call encodes them again.
        pageStatisticBean.setId(StringUtil.encodeGetParamsByUTF_8(pageStatisticBean.getId()));
        if (!TextUtils.isEmpty(pageStatisticBean.getRef())) {
            pageStatisticBean.setRef(StringUtil.encodeGetParamsByUTF_8(pageStatisticBean.getRef()));
        }
        // getType here and getTypeStr in runStatistics read the same field.
        if (!TextUtils.isEmpty(pageStatisticBean.getType())) {
            pageStatisticBean.setType(StringUtil.encodeGetParamsByUTF_8(pageStatisticBean.getType()));
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getTag())) {
            pageStatisticBean.setTag(StringUtil.encodeGetParamsByUTF_8(pageStatisticBean.getTag()));
        }
        runStatistics();
    }

    /**
     * Both sinks get the same page event: the string for ResourceReleaser and a PageBean for
     * BackendStatistic.
     */
    private void addRecord(String content) {
        ResourceReleaser.record(PAGE, content);
        BackendStatistic.reportPage(getPageBean());
    }

    /**
     * The backend copy differs from the string record: src, simid, reftype, showtype, yn, inurl,
     * xtoken, blt and payload are not carried over, and type appears only through ztag, while
     * h5Json and ztag are sent only here.
     */
    private PageBean getPageBean() {
        if (pageStatisticBean == null || TextUtils.isEmpty(pageStatisticBean.getId())) {
            return null;
        }
        PageBean pageBean = new PageBean();
        if (!TextUtils.isEmpty(pageStatisticBean.getId())) {
            pageBean.setStaid(pageStatisticBean.getId());
        }
        // A non-empty webTypeStaId overrides id as staid: with id "42" and webTypeStaId "w7",
        // staid is "w7".
        if (!TextUtils.isEmpty(pageStatisticBean.getWebTypeStaId())) {
            pageBean.setStaid(pageStatisticBean.getWebTypeStaId());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getRef())) {
            pageBean.setRef(pageStatisticBean.getRef());
        }
        // Same precedence for ref: a non-empty refForShortVideo replaces ref.
        if (!TextUtils.isEmpty(pageStatisticBean.getRefForShortVideo())) {
            pageBean.setRef(pageStatisticBean.getRefForShortVideo());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getRnum())) {
            pageBean.setRnum(pageStatisticBean.getRnum());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getRecomToken())) {
            pageBean.setRt(pageStatisticBean.getRecomToken());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getTag())) {
            pageBean.setTag(pageStatisticBean.getTag());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getKind())) {
            pageBean.setKind(pageStatisticBean.getKind());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getSw())) {
            // sw goes here unencoded, unlike in the record string.
            pageBean.setSw(pageStatisticBean.getSw());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getAtype())) {
            pageBean.setAtype(pageStatisticBean.getAtype());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getPtype())) {
            pageBean.setPtype(pageStatisticBean.getPtype());
        }

        // A type containing the comment page type's string is sent as ztag; an explicit non-empty
        // ztag on the bean then takes its place.
        boolean isComment = !TextUtils.isEmpty(pageStatisticBean.getTypeStr())
                && pageStatisticBean.getTypeStr().contains(StatisticUtil.StatisticPageType.comment.toString());
        if (isComment) {
            pageBean.setZtag(pageStatisticBean.getTypeStr());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getZtag())) {
            pageBean.setZtag(pageStatisticBean.getZtag());
        }
        if (!TextUtils.isEmpty(pageStatisticBean.getH5Json())) {
            pageBean.setH5Json(pageStatisticBean.getH5Json());
        }
        return pageBean;
    }

    /**
     * Copies a fixed subset of fields into a new bean. id, type, atype, ptype, ztag, yn, xtoken,
     * blt, webTypeStaId and refForShortVideo are not copied and start null. A null source gives an
     * empty bean, never null.
     */
    public static PageStatisticBean buildPageBean(PageStatisticBean srcBean) {
        PageStatisticBean pageBean = new PageStatisticBean();
        if (srcBean != null) {
            pageBean.setRef(srcBean.getRef());
            pageBean.setReftype(srcBean.getReftype());
            pageBean.setTag(srcBean.getTag());
            pageBean.setRnum(srcBean.getRnum());
            pageBean.setShowtype(srcBean.getShowtype());
            pageBean.setSrc(srcBean.getSrc());
            pageBean.setRecomToken(srcBean.getRecomToken());
            pageBean.setSimid(srcBean.getSimid());
            pageBean.setPayload(srcBean.getPayload());
            pageBean.setSw(srcBean.getSw());
            pageBean.setInurl(srcBean.getInurl());
            pageBean.setKind(srcBean.getKind());
            pageBean.setH5Json(srcBean.getH5Json());
        }
        return pageBean;
    }

    /**
     * These getters return null when no bean was ever set, as with a Builder on which no add*
     * method was called.
     */
    public String getId() {
        return pageStatisticBean != null ? pageStatisticBean.getId() : null;
    }

    public String getRef() {
        return pageStatisticBean != null ? pageStatisticBean.getRef() : null;
    }

    public String getRnum() {
        return pageStatisticBean != null ? pageStatisticBean.getRnum() : null;
    }
}
