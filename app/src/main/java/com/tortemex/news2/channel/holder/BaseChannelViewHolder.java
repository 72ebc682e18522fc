/*
 * Base holder for channel rows. The constructor calls initViews so that subclasses find their
 * child views once. The exposure bean is stored as a tag on itemView, which lets markExposureStart
 * and markExposureEnd read it back later. clearClick removes the root click listener, and
 * subclasses extend it to detach their own listeners.
 */
package com.tortemex.news2.channel.holder;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ExposureReportBean;

import unnamed.ExposureRecorder;

/**
 * 基类，持有ExposureReportBean曝光数据
 */
public class BaseChannelViewHolder extends RecyclerView.ViewHolder {

    public BaseChannelViewHolder(View itemView) {
        super(itemView);
        // initViews runs before subclass field initializers. If a subclass field were declared
        // with an initializer such as "= null", that initializer would overwrite what initViews
        // assigned.
        initViews(itemView);
    }

    protected void initViews(View itemView) {
    }

    /**
     * 回收时释放行内资源（图片、监听），子类按需覆盖
     */
    public void onRecycle() {
    }

    /**
     * 行视图挂到列表上时调用，子类按需覆盖
     */
    public void onViewAttached() {
    }

    /**
     * 清除行内子视图的动画，子类按需覆盖
     */
    public void clearItemAnimation() {
    }

    /**
     * 置入曝光信息
     */
    public final void setExposureReport(ExposureReportBean reportBean) {
        // A null bean leaves any earlier tag in place, so a reused holder keeps reporting the
        // previous bean until a new one is set.
        if (reportBean != null) {
            itemView.setTag(R.id.view_tag_document_id, reportBean);
        }
    }

    public void markExposureStart() {
        ExposureReportBean reportBean = (ExposureReportBean) itemView.getTag(R.id.view_tag_document_id);
        if (reportBean != null) {
            // Whole seconds since boot, rounded half to even: 12,500 ms gives 12 and 13,500 ms
            // gives 14.
            long time = (long) (Math.rint(SystemClock.elapsedRealtime() / 1000d));
            ExposureRecorder.recordExposure(reportBean, time);
        }
    }

    public void markExposureEnd() {
        ExposureReportBean reportBean = (ExposureReportBean) itemView.getTag(R.id.view_tag_document_id);
        if (reportBean != null) {
            // The value read back is subtracted from the current second, so it serves as a start
            // time: now 125 and a stored 120 record 5. A value of 0 or less records nothing.
            double exposureTime = ExposureRecorder.getExposureDuration(reportBean);
            if (exposureTime > 0) {
                double now = Math.rint(SystemClock.elapsedRealtime() / 1000d);
                ExposureRecorder.recordDuration(reportBean, (long) (now - exposureTime));
            }
        }
    }

    public void clearClick() {
        if (itemView != null) {
            // Subclasses call this first and then clear their own child listeners.
            itemView.setOnClickListener(null);
        }
    }
}
