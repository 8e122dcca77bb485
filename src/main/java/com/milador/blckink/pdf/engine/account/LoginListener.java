package com.milador.blckink.pdf.engine.account;

import com.milador.blckink.pdf.engine.model.UserProfile;

/**
 * A listener suitable for {@link LoginTask}
 *
 */
public interface LoginListener {

	/**
	 * Called on the main thread. Success comes only after AccountManager has stored the profile.
	 */
	void onLoginSuccess(UserProfile userProfile);
	void onLoginFailure(UserProfile userProfile);
	
}
