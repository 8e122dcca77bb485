/*
 * Parcelable creator whose createFromParcel delegates to StrokeSet's parcel constructor. That
 * constructor must read the fields in the order writeToParcel wrote them.
 */
package com.milador.blckink.router.engine.penaccess.stroke;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a StrokeSet from the parcel that StrokeSet.writeToParcel wrote.
 */
class StrokeSetCreator implements Parcelable.Creator<StrokeSet>
{
    public StrokeSet createFromParcel(Parcel in)
    {
        return new StrokeSet(in);
    }

    public StrokeSet[] newArray(int size)
    {
        return new StrokeSet[size];
    }
}
