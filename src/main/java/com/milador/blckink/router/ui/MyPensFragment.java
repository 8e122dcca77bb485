/*
 * Builds a list whose adapter wraps pairedNames, and drives a java.util.Timer that runs a
 * PairedDevicePollTask bound to this fragment. onHiddenChanged starts polling when the fragment is
 * shown and stops it when hidden. releaseResources stops it when the fragment goes away. Results
 * from the task reach the list through the handler created in onCreateView and through
 * pairedNames, which the adapter reads.
 */
package com.milador.blckink.router.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milador.blckink.pdf.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists names of paired pens, polled over Bluetooth while the fragment is visible.
 */
public class MyPensFragment extends PenPairingFragment {

	private ArrayList pairedNames = new ArrayList();
	private TimerTask pollTask;
	private Timer pollTimer;
	ArrayAdapter pairedAdapter;
	private ListView pairedListView;

	@Override
	public void onDeviceState(boolean present) {}

	/**
	 * A new Timer and task are made on each start, because a cancelled Timer cannot be rescheduled
	 * and a TimerTask cannot run on two schedules. First poll after 500 ms, then every 6000 ms.
	 */
	public void startPolling() {
		pollTimer = new Timer();
		createPollTask();
		// Timer runs the task on its own background thread, not the UI thread, which is why
		// results have to go through the handler.
		pollTimer.schedule(pollTask, 500, 6000);
	}

	@Override
	protected void setupViews() {}

	/**
	 * Called from onDestroy: a poll timer still running stops with the fragment.
	 */
	@Override
	protected void releaseResources() {
		stopPolling();
	}

	/**
	 * Calling this when no timer is running does nothing.
	 */
	public void stopPolling() {
		if (pollTimer != null) {
			// cancel lets a run already in progress finish but schedules no further runs. Nulling
			// the field is what turns a second stopPolling into a no-op.
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	public void createPollTask() {
		// Each call replaces pollTask with a new instance bound to this fragment; the previous
		// task object is simply dropped here.
		pollTask = new PairedDevicePollTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_router_settings, container, false);
		// Created on the UI thread; the poll task posts its results through it.
		handler = new Handler();
		LinearLayout llPair = (LinearLayout) rootView.findViewById(R.id.llPairPen);
		llPair.setOnClickListener(new PairPenClickListener(this));
		pairedListView = (ListView) rootView.findViewById(R.id.pairedListView);
		// The empty view is shown in place of the list while pairedNames holds no entries.
		pairedListView.setEmptyView(rootView.findViewById(R.id.empty_list_item));
		// The adapter is backed by pairedNames, so clear and add change that list.
		pairedAdapter = new ArrayAdapter(getActivity(), R.layout.router_paired_list_item, pairedNames);
		pairedListView.setAdapter(pairedAdapter);
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Polling follows visibility: it stops when hidden and restarts when shown.
		if (hidden) {
			stopPolling();
		}
		else {
			startPolling();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
