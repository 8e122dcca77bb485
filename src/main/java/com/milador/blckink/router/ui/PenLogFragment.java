/*
 * Displays the engine's form queue in an ExpandableListView through a FormListAdapter built in
 * onCreateView. setupViews fills it from the queue and hooks the fragment up as form and device
 * listener. After that, engine callbacks add, refresh or remove forms. A long press opens a
 * context menu that can resend forms or attachments through the queue. It can also delete a form
 * after a confirmation dialog. The handler made in onCreateView carries UI work posted from the
 * callbacks and from the visibility change.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.router.engine.EngineApi;
import com.milador.blckink.router.engine.FormListener;
import com.milador.blckink.router.engine.save.FileAttachment;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.save.PenSettings;

import java.util.Vector;

/**
 * Shows the pen engine's form queue as an expandable list and reacts to form events once
 * registered as FormListener in setupViews.
 */
public class PenLogFragment extends PenSelectionFragment implements FormListener {

    /**
     * Created in onCreateView. setupViews and the form callbacks dereference it, so they rely on
     * the view having been created first.
     */
    FormListAdapter adapter;
    ExpandableListView expandableList;

    private Handler handler;

    /**
     * May be called off the UI thread, so expanding group 0 is posted to the handler created in
     * onCreateView instead of touching the list here.
     */
    @Override
    public synchronized void onFormReceived(Form form) {
        adapter.getGroupCount();
        adapter.addForm(form);
        handler.post(new ExpandFirstGroupTask(this));
    }

    /**
     * Synchronized with onFormReceived so a refresh never interleaves with adding a form.
     */
    @Override
    public synchronized void onFormsChanged() {
    	adapter.refresh();
    }

    @Override
    public void onFormReady(Form form) {
    	// Removes the form from the adapter once the engine reports it ready. Unlike the other two
    	// form callbacks, this one is not synchronized.
    	adapter.deleteForm(form);
    }

	@Override
	protected void setupViews() {
		// The adapter is filled from the queue before this fragment registers as listener, so
		// callbacks only ever update a list that already holds the queue.
		adapter.setForms(engine.getFormQueue());
		// Guard against expanding group 0 when the queue is empty.
		if (adapter.getGroupCount()>0) {
			expandableList.expandGroup(0);
		}
		// The form listener is registered before the device listener. This method needs adapter
		// and expandableList, so it relies on onCreateView having run first.
		engine.setFormListener(this);
		engine.setDeviceListener(this);
	}

	@Override
	protected void releaseResources() {}

	/**
	 * Accessor for the engine field from PenSelectionFragment; it can be null before that field is
	 * set, as the check in onResume shows.
	 */
	public EngineApi getEngine() {
		return engine;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
	public boolean onContextItemSelected(MenuItem item) {
    	boolean ret = false;
	    // Decode the long-pressed row once; child is only meaningful when type is a child
	    // position.
	    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
	    switch (item.getItemId()) {
	        case R.id.menu_resend:
	        	// The group branch resends every eligible form in the group. The child branch
	        	// retries just the one long-pressed form.
	        	if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
	                // Resending a group walks every form in it but skips forms that are not ready
	                // to post.
	                for (int i=0; i<adapter.getChildrenCount(group); i++) {
	                	// Example: a group of three forms. The first is ready with no pending
	                	// attachments, so it gets retryForm. The second is not ready and is
	                	// skipped. The third is ready with two pending attachments, so it gets two
	                	// postAttachment calls and no retry.
	                	Form form = adapter.getForm(group, i);
	            		if (form.isReadyToPostAnything()) {
		            		Vector<FileAttachment> attachments = form.attachmentsToPost();
		            		// Pending attachments are posted one by one instead of the form; the
		            		// whole form is posted only when none are pending.
		            		if (attachments.size()>0) {
		            			for (int l=0; l<attachments.size(); l++) {
		            				engine.getFormQueue().postAttachment(form, attachments.get(l));
		            			}
		            		}
		            		else {
		            			engine.getFormQueue().retryForm(form);
		            		}
	            		}
	                }
	        	}
	        	else {
            		// No readiness check here because onCreateContextMenu removes the resend item
            		// for child forms that are not ready.
            		Form form = adapter.getForm(group, child);
        			// retryForm hands the form back to the queue; no attachment handling is done
        			// for a single child.
        			engine.getFormQueue().retryForm(form);
	        	}
	            ret = true;
	            break;
	        case R.id.menu_remove:
	        	// For a group, its first form stands for the whole group, so the group must hold
	        	// at least one form.
	        	final Form removeForm = type == ExpandableListView.PACKED_POSITION_TYPE_GROUP ? adapter.getForm(group, 0) : adapter.getForm(group, child);
	    		// The dialog is built on the fragment's activity, so getActivity must be non-null
	    		// when the menu item fires.
	    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    		// Example titles: a group row gives "Delete " plus the group title plus " ?". A
	    		// child row always gives "Delete Item ?".
	    		builder.setTitle("Delete " + (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP ? adapter.getGroupTitle(group) : "Item") + " ?");
	    		// Nothing is deleted until Yes is pressed; the positions captured now are used as
	    		// they are at that later moment.
	    		builder.setPositiveButton("Yes", new DeleteFormListener(this, removeForm, type, group, child));
	    		// A null listener on No just dismisses the dialog and leaves the form in place.
	    		builder.setNegativeButton("No", null);
	    		AlertDialog alert = builder.create();
	    		alert.show();
	            ret = true;
	            break;
	        default:
	    	    // Items not handled here go to the superclass.
	    	    ret = super.onContextItemSelected(item);
	    	    break;
	    }
	    // true for resend and remove tells the framework the item was consumed. Otherwise the
	    // superclass decides.
	    return ret;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
        // The menu is inflated fresh for each long press, so removing an item below affects only
        // this menu.
        getActivity().getMenuInflater().inflate(R.menu.context_menu, menu);
        // Group rows take their header from the adapter's group title. Child rows use a fixed
        // header and may lose the resend item.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
        	menu.setHeaderTitle(adapter.getGroupTitle(group));
        } else {
        	menu.setHeaderTitle("Ink");
        	//remove re-post option if form is not supposed to be posted
        	Form form = adapter.getForm(group, child);
        	if (!form.isReadyToPostAnything()) {
        		menu.removeItem(R.id.menu_resend);
        	}
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_router_main, container, false);
        // Created on the UI thread; posted tasks from engine callbacks run there.
        handler = new Handler();
        expandableList = (ExpandableListView) rootView.findViewById(R.id.contentlist);
        expandableList.setEmptyView(rootView.findViewById(R.id.empty_list_item));
        // A new adapter is made every time the view is created. It is given the handler so adapter
        // work can be posted to the UI thread. Any forms the old adapter held are not carried over
        // here.
        expandableList.setAdapter(adapter = new FormListAdapter(getActivity(), handler));
        if (adapter.getGroupCount()>0) {
            expandableList.expandGroup(0);
        }
        expandableList.setOnChildClickListener(new FormOpenClickListener(this));
        // Registering the list makes a long press call onCreateContextMenu, and a chosen item then
        // arrives in onContextItemSelected.
        registerForContextMenu(expandableList);
        return rootView;
    }

    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
        // Refresh only when shown again, and only after onCreateView has built the handler and
        // adapter.
        if (!hidden) {
            if (handler != null) {
                if (adapter != null) {
                    // Posting defers the refresh to the handler's thread instead of running it
                    // inside the visibility callback.
                    handler.post(new RefreshAdapterTask(this));
                }
            }
        }
    }

    /**
     * Always returns true, so unlisted items are also reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case R.id.menu_pair:
        		showPairDialog();
        		break;
        	case R.id.menu_buy_digital_pen:
        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.pen-vendor.example/mobilepen")));
        		break;
        	case R.id.menu_change_pen_type:
	        	// The dialog opens with the currently active pen type selected.
	        	showPenSelectDialog(PenSettings.getInstance().getActivePenType());
        		break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // engine may not be set yet; the device listener is registered again on every resume.
        if (engine != null) {
        	engine.setDeviceListener(this);
        }
    }
}
