/*
 * Keeps account credentials, profile details, sync timestamps and app flags in one named
 * preference store through a single shared instance. Each getter reads one key and returns a fixed
 * default when the key is unset. Each setter opens an editor on prefs, puts one value and passes
 * the editor to saveChanges; prefs and saveChanges come from SharedPreferencesWrapper. The URL
 * getters add fixed paths to the stored server address, and isLoggedIn and getLivePDFName are
 * computed from other stored values.
 */
package com.milador.blckink.pdf.engine.model;

import com.milador.blckink.router.engine.save.SharedPreferencesWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AppSettings extends SharedPreferencesWrapper {

    /**
     * Passed to the superclass constructor as the name of the preference store.
     */
    private static final String STORE_NAME = "LivePDFSettings";

	/**
	 * Marker returned before any last-modified time is stored; setLastModifiedUtcToDefault restores
	 * it.
	 */
	public static final String DEFAULT_LASTMODIFIEDUTC = "1970-01-01T00:00:01.111";
	/**
	 * Preference keys. Changing one of these strings makes values already saved under the old key
	 * unreadable here.
	 */
	private static final String LIVEPDF_USER = "LivePDFUser";
	private static final String LIVEPDF_PWD = "LivePDFPwd";
	private static final String LIVEPDF_SERVER = "LivePDFServer";
	private static final String LIVEPDF_BACKDOOR = "Backdoor";
	private static final String LIVEPDF_FIRSTTIME = "FirstTime";
	
	private static final String LIVEPDF_ID = "Id";
	private static final String LIVEPDF_ACCOUNTTYPE = "AccountType";
	private static final String LIVEPDF_ACCOUNTSTATUS = "AccountStatus";
	private static final String LIVEPDF_FIRSTNAME = "FirstName";
	private static final String LIVEPDF_LASTNAME = "LastName";
	private static final String LIVEPDF_USERGUID = "UserGuid";
	private static final String LIVEPDF_AVATARFILEPATH = "AvatarFilePath";
	private static final String LIVEPDF_EMAIL = "EmailAddress";
	private static final String LIVEPDF_COMPANY = "Company";
	private static final String LIVEPDF_LASTMODIFIEDUTC = "LastModifiedUtc";
	private static final String LIVEPDF_DOWNLOAD_ENABLED = "DownloadEnabled";
	private static final String LIVEPDF_MAX_DOCS = "MaxDocs";
	private static final String LIVEPDF_USERCHANGED = "UserChanged";
    private static final String LIVEPDF_LASTUSERINFO_UPDATE = "LastUserInfoUpdate";
    private static final String LIVEPDF_LASTUSERINFO_FREQ = "LastUserInfoFrequency";
    private static final String EULAACCEPTED = "EULAAccepted";

	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static AppSettings instance;

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/**
	 * Private, so the shared instance from getInstance is the only way to get one.
	 */
	private AppSettings() {
		super(STORE_NAME);
	}

    /**
     * Adds a fixed path to the stored server, e.g. server "S" gives "S/app/account/CreateAccount".
     */
    public String getCreateAccountURL() {
        return AppSettings.getInstance().getLivePDFServer()
                + "/app/account/CreateAccount";
    }

	public boolean getEULAAccepted() {
		return prefs.getBoolean(EULAACCEPTED, false);
	}

    public String getIsValidLiveAddressURL() {
        return AppSettings.getInstance().getLivePDFServer()
                + "/app/account/IsLiveAddressAvailable";
    }

    /**
     * Returns DEFAULT_LASTMODIFIEDUTC until a value has been saved.
     */
    public String getLastModifiedUtc() {
		return prefs.getString(LIVEPDF_LASTMODIFIEDUTC,
				DEFAULT_LASTMODIFIEDUTC);
	}

	/**
	 * With nothing stored it returns the current time, so an unset value reads as an update made
	 * just now.
	 */
	public long getLastUserInfoUpdate() {
		return prefs.getLong(LIVEPDF_LASTUSERINFO_UPDATE, System
				.currentTimeMillis());
	}

	/**
	 * Returns 2880 until a frequency is saved.
	 */
	public int getLastUserInfoUpdateFrequency() {
		return prefs.getInt(LIVEPDF_LASTUSERINFO_FREQ, 2880);
	}

	public String getLivePDFAccountStatus() {
		return prefs.getString(LIVEPDF_ACCOUNTSTATUS, "");
	}

	public String getLivePDFAccountType() {
		return prefs.getString(LIVEPDF_ACCOUNTTYPE, "");
	}

	public String getLivePDFAvatarFilePath() {
		return prefs.getString(LIVEPDF_AVATARFILEPATH, "");
	}

	public String getLivePDFCompany() {
		return prefs.getString(LIVEPDF_COMPANY, "");
	}

	/**
	 * Downloads count as enabled until set otherwise.
	 */
	public boolean getLivePDFDownloadEnabled() {
		return prefs.getBoolean(LIVEPDF_DOWNLOAD_ENABLED, true);
	}

	public String getLivePDFEmailAddress() {
		return prefs.getString(LIVEPDF_EMAIL, "");
	}

	public String getLivePDFFirstName() {
		return prefs.getString(LIVEPDF_FIRSTNAME, "");
	}

	public String getLivePDFId() {
		return prefs.getString(LIVEPDF_ID, "");
	}

	public String getLivePDFLastName() {
		return prefs.getString(LIVEPDF_LASTNAME, "");
	}

	/**
	 * Joins with a space and then trims, so an empty first or last name leaves no stray space: ""
	 * and "Lee" give "Lee", and two empty names give "".
	 */
	public String getLivePDFName() {
		String ret = getLivePDFFirstName() + " " + getLivePDFLastName();
		return ret.trim();

	}

	public String getLivePDFPwd() {
		return prefs.getString(LIVEPDF_PWD, "");
	}

	public String getLivePDFServer() {
		return prefs.getString(LIVEPDF_SERVER, "https://api.docserver.example");
	}

	public String getLivePDFUser() {
		return prefs.getString(LIVEPDF_USER, "");
	}

	public boolean getLivePDFUserChanged() {
		return prefs.getBoolean(LIVEPDF_USERCHANGED, false);
	}

	public String getLivePDFUserGuid() {
		return prefs.getString(LIVEPDF_USERGUID, "");
	}

	/**
	 * Returns 250 until setMaxDocs stores a value.
	 */
	public int getMaxDocs() {
		return prefs.getInt(LIVEPDF_MAX_DOCS, 250);
	}

	public String getSuggestLiveAddressURL() {
        return AppSettings.getInstance().getLivePDFServer()
                + "/app/account/SuggestLiveAddress";
    }

	public boolean isBackdoorOpen() {
		return prefs.getBoolean(LIVEPDF_BACKDOOR, false);
	}

	/**
	 * Reads true until setFirstTime(false) is saved.
	 */
	public boolean isFirstTime() {
		return prefs.getBoolean(LIVEPDF_FIRSTTIME, true);
	}

	/**
	 * True only when a non-empty password is stored, so saving an empty password makes this return
	 * false.
	 */
	public boolean isLoggedIn() {
	    String pwd = getLivePDFPwd();
		return (pwd != null && pwd.length() > 0);
	}

	public void setBackdoor(boolean backdoor) {
		saveChanges(prefs.edit().putBoolean(LIVEPDF_BACKDOOR, backdoor));
	}

    public void setEULAAccepted(boolean agree) {
        saveChanges(prefs.edit().putBoolean(EULAACCEPTED, agree));
    }

	public void setFirstTime(boolean firstTime) {
		saveChanges(prefs.edit().putBoolean(LIVEPDF_FIRSTTIME,	firstTime));
	}

	public void setLastModifiedUtcToDefault() {
        setLastModifiedUtc(DEFAULT_LASTMODIFIEDUTC);
    }

	public void setLastModifiedUtc(String lastModifiedUTC) {
		saveChanges(prefs.edit().putString(LIVEPDF_LASTMODIFIEDUTC,
				lastModifiedUTC));
	}

	/**
	 * Formats in UTC with the same pattern DocListResponse parses, so the stored string ends in
	 * the form "T14:05:09.250" whatever time zone the Calendar uses.
	 */
	public void setLastModifiedUtc(Calendar cal) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String lastModifiedUTC = dateFormat.format(cal.getTime());
		saveChanges(prefs.edit().putString(LIVEPDF_LASTMODIFIEDUTC,
				lastModifiedUTC));
	}

	public void setLastUserInfoUpdate(long time) {
		saveChanges(prefs.edit().putLong(LIVEPDF_LASTUSERINFO_UPDATE,
				time));
	}

	public void setLastUserInfoUpdateFrequency(int freq) {
		saveChanges(prefs.edit().putInt(
				LIVEPDF_LASTUSERINFO_FREQ, freq));
	}

	public void setLivePDFAccountStatus(String accountStatus) {
		saveChanges(prefs.edit().putString(LIVEPDF_ACCOUNTSTATUS,
				accountStatus));
	}

	public void setLivePDFAccountType(String accountType) {
		saveChanges(prefs.edit().putString(LIVEPDF_ACCOUNTTYPE,
				accountType));
	}

	public void setLivePDFAvatarFilePath(String avatarFilePath) {
		saveChanges(prefs.edit().putString(LIVEPDF_AVATARFILEPATH,
				avatarFilePath));
	}

	public void setLivePDFCompany(String company) {
		saveChanges(prefs.edit().putString(LIVEPDF_COMPANY, company));
	}

	public void setLivePDFDownloadEnabled(boolean downloadEnabled) {
		saveChanges(prefs.edit().putBoolean(LIVEPDF_DOWNLOAD_ENABLED,
				downloadEnabled));
	}

	public void setLivePDFEmailAddress(String emailAddress) {
		saveChanges(prefs.edit().putString(LIVEPDF_EMAIL, emailAddress));
	}

	public void setLivePDFFirstName(String firstName) {
		saveChanges(prefs.edit().putString(LIVEPDF_FIRSTNAME,
				firstName));
	}

	public void setLivePDFId(String accountId) {
		saveChanges(prefs.edit().putString(LIVEPDF_ID, accountId));
	}

	public void setLivePDFLastName(String lastName) {
		saveChanges(prefs.edit().putString(LIVEPDF_LASTNAME, lastName));
	}

	/**
	 * isLoggedIn reads this stored value.
	 */
	public void setLivePDFPwd(String livePDFPwd) {
		saveChanges(prefs.edit().putString(LIVEPDF_PWD, livePDFPwd));
	}

	public void setLivePDFServer(String livePDFServer) {
		saveChanges(prefs.edit().putString(LIVEPDF_SERVER,
				livePDFServer));
	}

	public void setLivePDFUser(String livePDFUser) {
		saveChanges(prefs.edit().putString(LIVEPDF_USER, livePDFUser));
	}

	public void setLivePDFUserChanged(boolean changed) {
		saveChanges(prefs.edit().putBoolean(LIVEPDF_USERCHANGED, changed));
	}

	public void setLivePDFUserGuid(String userGuid) {
		saveChanges(prefs.edit().putString(LIVEPDF_USERGUID, userGuid));
	}

	public void setMaxDocs(int maxDocs) {
		saveChanges(prefs.edit().putInt(LIVEPDF_MAX_DOCS, maxDocs));
	}

}
