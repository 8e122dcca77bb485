/*
 * Receives engine results, data-change notices and form upload outcomes.
 */
package com.milador.blckink.pdf.engine;

public interface EngineListener {

    public void onResult(boolean result, String message);

    public void onDataChanged();

    public void onFormResult(boolean messageOnly);
}
