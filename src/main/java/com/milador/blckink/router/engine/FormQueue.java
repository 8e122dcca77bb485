/*
 * Indexed reading and counting of stored forms, plus calls that finish, retry or post an
 * attachment for a form.
 */
package com.milador.blckink.router.engine;

import com.milador.blckink.router.engine.save.FileAttachment;
import com.milador.blckink.router.engine.save.Form;

public interface FormQueue {
	public Form getForm(int idx);
	public void postForm(Form form);
	public void retryForm(Form form);
	public void postAttachment(Form form, FileAttachment at);
	public int getFormCount();
}
