/*
 * Holds one pen stroke as parallel arrays, where xs[i] and ys[i] are the coordinates of point i.
 */
package com.milador.blckink.router.engine.penaccess.stroke;

import java.io.Serializable;

public final class StrokeData implements Serializable
{

    public int[] xs;
    public int[] ys;

    public StrokeData(int[] xs, int[] ys)
    {
        super();
        this.xs = xs;
        this.ys = ys;
    } /* StrokeData(...) */

} /* StrokeData */
