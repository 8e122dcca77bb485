/*
 * Opens the form's recorded location in a map app through a geo URI that centers on the point,
 * places a query marker at the same point and asks for zoom level 20.
 */
package com.milador.blckink.router.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

class MapClickListener implements View.OnClickListener {
    final FormActivity activity;
    MapClickListener(FormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String geo = "geo:%f,%f?q=%f,%f&z=20";

        // Locale.ENGLISH keeps a decimal point rather than a comma, and %f prints six decimals, so
        // a latitude of 51.5 becomes "51.500000".
        String uri = String.format(Locale.ENGLISH, geo, activity.form.getLatitude(), activity.form.getLongitude(),
                activity.form.getLatitude(), activity.form.getLongitude());
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        activity.startActivity(intent);
    }
}
