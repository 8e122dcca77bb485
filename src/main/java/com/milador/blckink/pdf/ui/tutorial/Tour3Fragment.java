/*
 * Supplies the third tutorial page by inflating its layout without attaching it, since the pager
 * adds the view itself, and logs when the fragment is destroyed.
 */
package com.milador.blckink.pdf.ui.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milador.blckink.pdf.R;

public class Tour3Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_tour3, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Tour3Fragment", "onDestroy");
    }
}
