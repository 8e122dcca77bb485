/*
 * Confirm handler that deletes a form from the pen log: it stops the engine receiving that form,
 * then removes the matching row from the fragment's adapter.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;
import android.widget.ExpandableListView;

import com.milador.blckink.router.engine.save.Form;

class DeleteFormListener implements android.content.DialogInterface.OnClickListener {

	final PenLogFragment fragment;
	final Form form;
	/**
	 * Packed position type from ExpandableListView; the group type deletes the whole group, any
	 * other type deletes packedChild within packedGroup.
	 */
	final int packedType;
	final int packedGroup;
	final int packedChild;

	DeleteFormListener(PenLogFragment fragment, Form form, int packedType, int packedGroup, int packedChild) {
		super();
		this.fragment = fragment;
		this.form = form;
		this.packedType = packedType;
		this.packedGroup = packedGroup;
		this.packedChild = packedChild;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.engine.cancelReceiving(form);
		if (packedType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			fragment.adapter.deleteGroup(packedGroup);
		}
		else {
			fragment.adapter.deleteChild(packedGroup, packedChild);
		}
	}

}
