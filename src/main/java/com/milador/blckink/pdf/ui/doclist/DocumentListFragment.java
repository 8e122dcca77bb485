/*
 * Shows the synced document list and drives its pull-to-refresh state. Once the service is bound
 * and an engine exists, a cursor loader fills the FeedAdapter and the fragment registers itself as
 * the engine's listener. Engine callbacks are posted through a Handler to tasks that set the
 * SwipeRefreshLayout spinner and the empty-list text. A swipe disables the gesture and asks the
 * engine to download; RefreshResultTask turns the gesture back on when the result arrives. The
 * adapter, swipe layout and list are package-visible because those helper classes read them
 * directly.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.EngineListener;
import com.milador.blckink.pdf.engine.LivePdfEngine;
import com.milador.blckink.pdf.ui.AbstractServiceFragment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DocumentListFragment extends AbstractServiceFragment implements 
EngineListener, SwipeRefreshLayout.OnRefreshListener {
	private DocumentListHost host;
	private Handler handler;
    private final Runnable stopRefreshRunnable = new StopRefreshTask(this);

    FeedAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    
    private AdapterView.OnItemClickListener itemClickListener = new DocumentClickListener(this);

    private Loader loader;

    private View.OnTouchListener touchListener = new ItemTouchListener(this);

    private LoaderCallbacks loaderCallbacks = new CursorLoaderCallbacks(this);

    /**
     * Builds the timestamp from the device's locale date and time formats in the default zone: the
     * date string, one space, then the time string.
     */
    final String formatNow() {
        DateFormat df = android.text.format.DateFormat.getDateFormat(getActivity());
        df.setTimeZone(TimeZone.getDefault());
        DateFormat tf = android.text.format.DateFormat.getTimeFormat(getActivity());
        tf.setTimeZone(TimeZone.getDefault());
        Calendar instance = Calendar.getInstance(TimeZone.getDefault());
    	return df.format(instance.getTimeInMillis()) + " " + tf.format(instance.getTimeInMillis());
    }
    
	@Override
	public void onDataChanged() {
        // The Handler created in onActivityCreated moves this work onto its own thread, where the
        // views live.
        handler.post(new ShowRefreshTask(this));
	}

  @Override
  public void onFormResult(boolean result) {

  }

	@Override
	public synchronized void onResult(boolean success, String message) {
        // Only the post is synchronized; the task carries the outcome and message so the Handler's
        // thread can apply them later.
        handler.post(new RefreshResultTask(this, success, message));
	}

	@Override
	protected void onServiceBound() {
		if(null!=engine) {
            // Loader 0 starts here, not in onCreateView, so the list loads only once an engine
            // exists; onDestroy destroys the same id.
            loader = getLoaderManager().initLoader(0, null, loaderCallbacks);
			engine.attachListener(this, getActivity().getContentResolver());
		}
	}

	@Override
	protected void releaseResources() {
		if(null!=engine) {
			// Passing nulls detaches this fragment so the engine stops calling back into it.
			engine.attachListener(null, null);
		}
	}

	public LivePdfEngine getSource() {
		return engine;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler = new Handler();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A hosting activity that does not implement DocumentListHost causes a ClassCastException
		// here.
		host = (DocumentListHost) activity;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.livepdf_docs_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_list, null);
		swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_widget);
		swipeRefresh.setColorScheme(R.color.color1,
				R.color.color2, R.color.color3, R.color.color4);
		listView = (ListView) root.findViewById(R.id.contentlist);
        listView.setEmptyView(root.findViewById(R.id.empty_list_item));
		adapter = new FeedAdapter(getActivity());
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

		swipeRefresh.setOnRefreshListener(this);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        getLoaderManager().destroyLoader(0);
	}


    @Override
	public void onPause() {
		super.onPause();
		if(null!=engine) {
		}
	}

	@Override
	public void onRefresh() {
        // The gesture stays off until RefreshResultTask turns it back on, so a second swipe cannot
        // start another download while one is running.
        swipeRefresh.setEnabled(false);
        engine.downloadLivePdf();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(null!=engine) {
		}		
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
