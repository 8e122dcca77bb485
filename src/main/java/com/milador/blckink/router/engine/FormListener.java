/*
 * Callbacks the engine uses to report list changes, newly created forms, and forms offered for
 * deletion.
 */
package com.milador.blckink.router.engine;

import com.milador.blckink.router.engine.save.Form;

public interface FormListener {
	public void onFormsChanged();
	public void onFormReceived(Form form);
	public void onFormReady(Form form);
}
