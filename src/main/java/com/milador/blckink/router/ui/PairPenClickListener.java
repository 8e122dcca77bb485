/*
 * Click handler that refreshes the fragment's engine from its MainMainActivity, then shows the
 * pair dialog; the cast fails in any other activity.
 */
package com.milador.blckink.router.ui;

import android.view.View;

import com.milador.blckink.pdf.ui.MainMainActivity;

class PairPenClickListener implements View.OnClickListener {

	final MyPensFragment fragment;

	PairPenClickListener(MyPensFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.engine = ((MainMainActivity)fragment.getActivity()).getEngine();

		fragment.showPairDialog();
	}

}
