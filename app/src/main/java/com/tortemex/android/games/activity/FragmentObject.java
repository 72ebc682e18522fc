/*
 * Base fragment that reports each fragment's create, start and pause to a tracing library under
 * its class name. It also holds the visibility and active flags that subclasses read.
 */
package com.tortemex.android.games.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class FragmentObject extends Fragment {

	/**
	 * Set through setVisibleToUser; subclasses check it together with active before doing work
	 * that only matters on screen.
	 */
	protected boolean visibleToUser = false;
	
	protected boolean active = false;
	
	/**
	 * Does nothing here; GameFragment overrides it to redraw its rows.
	 */
	public void refresh() {
	}

	public void setVisibleToUser(boolean isVisibleToUser) {
		visibleToUser = isVisibleToUser;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionStopped(getClass().getName(), this.isVisible());
		super.onPause();
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName());
		super.onStart();
	}
}
