/*
 * Shows the paid-selection home screen. onCreate inflates the layout, titles the top bar, reports
 * a page view, then adds one FmFragment flagged as paid into the wrapper container and posts its
 * load. Leaving goes through onBackPressed and finish, which set static StatisticUtil flags that
 * record where the user is returning; the choice depends on the page bean's ref. The other
 * lifecycle overrides only bracket their super calls with performance-instrumentation hooks.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.FragmentLoadRunnable;

/**
 * 付费精选首页
 */
@NBSInstrumented
public class FmPayHomeActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_pay_home_layout);
        IfengTop top = findViewById(R.id.fm_pay_top);
        top.setTextContent("付费精选");
        sendPageStatistic();
        addFmFragment();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void sendPageStatistic() {
        // statisticPageBean is inherited and is filled in here before being handed to a new
        // PageStatistic, so the id and type must be set before start().
        statisticPageBean.setId(StatisticUtil.SpecialPageId.buysift.toString());
        statisticPageBean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    private void addFmFragment() {
        FragmentManager fm = getSupportFragmentManager();

        Fragment fmFragment = new FmFragment();
        Bundle bundle = new Bundle();
        // Arguments are attached before the add, while the fragment is not yet attached to any
        // manager; the only argument is this true flag.
        bundle.putBoolean("is_pay_type_key", true);
        fmFragment.setArguments(bundle);

        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added without a tag, so nothing here finds it again by lookup; the
        // fmFragment reference is what the posted runnable receives.
        ft.add(R.id.fm_pay_wrapper, fmFragment);
        // commit() is asynchronous, so the fragment is attached on a later pass of the main loop,
        // not before onCreate returns: its load is posted to run after that pass.
        ft.commit();
        // The Handler is created on the main thread inside onCreate, so the runnable runs on the
        // main looper.
        new Handler().post(new FragmentLoadRunnable(this, fmFragment));
    }

    @Override
    public void onBackPressed() {
        // finish runs first and sets its ref-based flag, so after a back press fromMainTab is true
        // as well as one of the two flags set in finish.
        finish();
        StatisticUtil.fromMainTab = true;
        // Called right after finish so the screen closes with the slide-out-to-right animation
        // instead of the default.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        // A ref equal to the fm page type sets fromWidget. Any other ref, including null, sets
        // fromUserCenter.
        if(StatisticUtil.StatisticPageType.fm.toString().equals(pageBean.getRef())) {
            StatisticUtil.fromWidget = true;
        } else {
            StatisticUtil.fromUserCenter = true;
        }
        super.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the remaining overrides forward to super with instrumentation hooks only; keep
        // each hook on its side of the super call.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


}
