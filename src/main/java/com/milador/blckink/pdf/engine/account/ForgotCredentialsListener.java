package com.milador.blckink.pdf.engine.account;

import com.milador.blckink.pdf.engine.model.StatusResponse;

/**
 * A listener suitable for {@link ForgotCredentialsTask}
 *
 */
public interface ForgotCredentialsListener {

	/**
	 * Both callbacks run on the main thread from onPostExecute.
	 */
	void onSuccess(StatusResponse response);
	void onFailure(StatusResponse response);
	
}
