package com.milador.blckink.pdf.engine.account;

import android.os.AsyncTask;

import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.UserProfile;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.log.StorageHelper;

/**
 * Creates the account related background tasks and stores the result of a successful login.
 *
 */
public class AccountManager {

	/**
	 * Creates a task that performs a forgot credentials call on a background thread
	 * 
	 * @param listener Listener responsible for receiving the forgot credentials call result
	 * @return An AsyncTask that performs the call. Run by the caller
	 */
	public AsyncTask createForgotCredentialsTask(ForgotCredentialsListener listener) {
		return new ForgotCredentialsTask(this, listener);
	}
	
	/**
	 * The caller runs the task with the email address and the password as parameters.
	 */
	public AsyncTask createLoginTask(LoginListener listener) {
		return new LoginTask(this, listener);
	}
	
    /**
     * Called from LoginTask.onPostExecute on the main thread after status 0. Persists the profile
     * to AppSettings and PenSettings before the listener hears of success.
     */
    public void applyLoginResult(LoginListener listener, UserProfile userInfo) {
    	// Store response data in AppSettings
		AppSettings settings = AppSettings.getInstance();
		// A different live address marks the user as changed. It also removes the previous avatar
		// file, which is named after the old address without its first character: "@a.b" gives
		// "a.b.png".
		if (!settings.getLivePDFUser().equals(userInfo.liveAddress)) {
			settings.setLivePDFUserChanged(true);
			
			// Delete old avatar picture
			if (settings.getLivePDFUser() != null && settings.getLivePDFUser().length() > 0) {
				StorageHelper.deleteAppFile(settings.getLivePDFUser().substring(1) + ".png");
			}
		} else {
			settings.setLivePDFUserChanged(false);
		}
		settings.setLivePDFUser(userInfo.liveAddress);
		settings.setLivePDFPwd(userInfo.password);
		settings.setLivePDFId(userInfo.userId);
		settings.setLivePDFUserGuid(userInfo.userGuid);
		settings.setLivePDFFirstName(userInfo.firstName);
		settings.setLivePDFLastName(userInfo.lastName);
		settings.setLivePDFCompany(userInfo.company);
		settings.setLivePDFEmailAddress(userInfo.email);
		settings.setLivePDFAccountType(userInfo.accountType);
		settings.setLivePDFAccountStatus(userInfo.accountStatus);
		settings.setLivePDFAvatarFilePath(userInfo.avatarFileName);

		// Used by the pen
		PenSettings penSettings = PenSettings.getInstance();
		penSettings.setLivePdfUser(userInfo.liveAddress);
		penSettings.setLivePdfPwd(userInfo.password);
		// The pen takes its server from AppSettings, so that value must be set before login.
		penSettings.setLivePdfServer(settings.getLivePDFServer());
		penSettings.setLivePdfEnabled(true);
    	
    	listener.onLoginSuccess(userInfo);
    }

}
