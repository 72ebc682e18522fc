/*
 * Shows an album description passed in the "des" argument, or a placeholder image when it is
 * empty. onCreate reads the argument before onCreateView builds the views, and initViews relies on
 * that order to choose which view to show.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;

@NBSInstrumented
public class FmAlbumInfoFragment extends BaseFragment {

    private ImageView noInfoImage;
    private TextView desView;
    private String desc;
    private View infoWrapper;
    private ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // getArguments() must have been set when the fragment was created. A missing "des" key
        // gives null, which leads to the placeholder.
        desc = getArguments().getString("des");
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    private void initViews() {
        // The layout is inflated with no parent, so layout attributes on its root element are not
        // applied.
        rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fm_album_info_frag_layout, null);
        desView = (TextView) rootView.findViewById(R.id.fm_album_des);
        infoWrapper = rootView.findViewById(R.id.fm_album_info_wrapper);
        noInfoImage = (ImageView) rootView.findViewById(R.id.fm_album_no_info);
        if (TextUtils.isEmpty(desc)) {
            // INVISIBLE rather than GONE keeps the wrapper's space in the layout while the
            // placeholder shows.
            infoWrapper.setVisibility(View.INVISIBLE);
            noInfoImage.setVisibility(View.VISIBLE);
        } else {
            infoWrapper.setVisibility(View.VISIBLE);
            noInfoImage.setVisibility(View.INVISIBLE);
            desView.setText(desc);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.fragment.FmAlbumInfoFragment", container);
        // The base class's returned view is ignored, and rootView, built fresh on every call, is
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        View view = this.rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.tortemex.news2.fragment.FmAlbumInfoFragment");
        return view;
    }
    @Override
    public void onPause() {
        // The pause, resume and start overrides wrap super with instrumentation begin and end
        // calls.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.tortemex.news2.fragment.FmAlbumInfoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.FmAlbumInfoFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.tortemex.news2.fragment.FmAlbumInfoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.tortemex.news2.fragment.FmAlbumInfoFragment");
    }
}
