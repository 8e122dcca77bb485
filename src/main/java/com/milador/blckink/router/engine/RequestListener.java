/*
 * Callbacks through which request code reports on a Form: posting, response and error events for
 * the form and its FileAttachments. It also has onRequestResult, which SettingsRequest calls with
 * the parsed PolicySettings when a settings reply is valid.
 */
package com.milador.blckink.router.engine;

import com.milador.blckink.router.engine.request.FormResponse;
import com.milador.blckink.router.engine.upload.settings.PolicySettings;
import com.milador.blckink.router.engine.save.FileAttachment;
import com.milador.blckink.router.engine.save.Form;

public interface RequestListener {
	
	public void onFormResponse( Form form, FormResponse response );
	public void onAttachmentPosting( Form form, FileAttachment attch );
	/**
	 * Failure callbacks carry a text reason rather than an exception.
	 */
	public void onAttachmentFailed( Form form, FileAttachment attch, String reason );
	public void onFormFailed( Form form, String reason );
	public void onRequestResult( PolicySettings settings );
	public void onAttachmentSaved(Form form, FileAttachment attachment);
	public void onAttachmentError(Form form, FileAttachment attachment, String error);
	public void onFormPostError(Form form, String error);
	public void onFormRequestingSettings(Form form);
	public void onFormPosting(Form form);
	
}
