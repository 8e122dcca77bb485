/*
 * Supplies the fourth tutorial page by inflating its layout; attachToRoot is false because the
 * pager, not the inflater, adds the view to the container.
 */
package com.milador.blckink.pdf.ui.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milador.blckink.pdf.R;

public class Tour4Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_tour4, container, false);

        return rootView;
    }
}
