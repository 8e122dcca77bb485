/*
 * Keeps pen, server and retry settings in one named preference file behind a lazily created
 * singleton. applySettings maps the key/value table of a PolicySettings onto the individual
 * setters, then records its pen id and raises the settings-updated flag. A few getters derive
 * their answer from stored values, such as the retry interval in milliseconds and the pairing text
 * chosen from the pen type.
 */
package com.milador.blckink.router.engine.save;

import com.milador.blckink.router.engine.upload.settings.PolicySettings;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Settings singleton over the "miladorPenSettings" preferences. Each setter persists at once through
 * saveChanges, and each getter returns its default when the key has never been stored.
 */
public class PenSettings extends SharedPreferencesWrapper
{
    private static PenSettings instance;

    private PenSettings() {
        super("miladorPenSettings");
    }

    /**
     * The first call creates the instance and every later call returns that same one.
     */
    public static PenSettings getInstance() {
        if (instance == null) {
            instance = new PenSettings();
        }
        return instance;
    }

    /**
     * Pen type codes stored under the active pen type key; only code 0 makes usesCappedPen true.
     */
    public static final int PEN_TYPE_LITEPEN_1 = 0;
    public static final int PEN_TYPE_LIVEPEN_1 = 1;
    public static final String PENTYPE_LIVEPEN_1 = "Live Pen 1 (DP-201)";
    public static final String PENTYPE_LIVEPEN_2 = "Live Pen 2";

    /**
     * Default for getMaxPenLogItems when nothing has been stored.
     */
    public static final int PENLOG_DEFAULT_MAXLOGITEMS = 300;
    public static String[] penNames = {
        PENTYPE_LIVEPEN_1,
        PENTYPE_LIVEPEN_2,
    };

    /**
     * Defaults returned by the getters below when a key is missing; the trace-to-card and
     * licence-accepted defaults start true, the other flags false.
     */
    private static final boolean DEFAULT_TRACETOSDCARD = true;
    private static final boolean DEFAULT_EULA_ACCEPTED = true;
    private static final boolean DEFAULT_LIVE_PDF_ENABLED = false;
    private static final boolean DEFAULT_TRACE = false;
    private static final String DEFAULT_LIVE_PDF_SERVER = "https://pdf-api.example";
    private static final String DEFAULT_FORMS_URL = "https://forms.example";
    private static final String DEFAULT_SETTINGS_URL = "https://settings.example/reporting/settings.aspx?id=";
    private static final String DEFAULT_LIVE_PDF_USER = "";
    private static final String DEFAULT_LIVE_PDF_PWD = "";
    private static final boolean DEFAULT_SERVER_FORMS_GPS_ENABLED = false;

    /**
     * Preference keys; renaming one makes values saved under the old key unreachable, so its
     * getter falls back to the default.
     */
    private static final String PREFID_SETTINGS_UPDATED = "SettingsUpdated";
    private static final String PREFID_BUZZBOX_ENABLED = "BuzzBoxEnabled";
    private static final String PREFID_EULA_ACCEPTED = "EULAAccepted";
    private static final String PREFID_ACTIVE_PEN_TYPE = "ActivePenType";
    private static final String PREFID_PEN_SERIAL = "PenSerialNo";
    private static final String PREFID_PEN_ID = "PenID";
    private static final String PREFID_LIVE_PDF = "LivePDFEnabled";
    private static final String PREFID_LIVE_PDF_SERVER = "LivePDFServer";
    private static final String PREFID_LIVE_PDF_USER = "LivePDFUser";
    private static final String PREFID_LIVE_PDF_PWD = "LivePDFPwd";
    private static final String PREFID_TRACE_SETTINGS = "Trace";
    private static final String PREFID_TRACETOSDCARD = "TRACESDCARD";
    private static final String PREFID_MAXPENLOGITEMS = "MaxPenLogItems";
    private static final String PREFID_FORM_URL = "FormsUrl";
    private static final String PREFID_SETTINGS_URL = "SettingsUrl";
    private static final String PREFID_FORM_SIGNATURE_POLICY = "SignaturePolicy";
    private static final String PREFID_FORM_SERVER_GPS_ENABLED = "FormsGPSEnabled";
    private static final String PREFID_LOCATION_CACHE_POLICY = "LocationCachePolicy";
    /**
     * 5 * 60 * 1000 gives 300000, the value getLocationCachePolicy returns until a policy is
     * stored or applied.
     */
    private static final int DEFAULT_LOCATION_CACHE_POLICY = 5 * 60 * 1000;

// EULA and pen type
    public void setEulaAccepted(boolean accepted) {
        saveChanges(prefs.edit().putBoolean(PREFID_EULA_ACCEPTED, accepted));
    }

    public boolean isEulaAccepted() {
        return prefs.getBoolean(PREFID_EULA_ACCEPTED, DEFAULT_EULA_ACCEPTED);
    }

    public int getActivePenType() {
        // Without a stored type the default is code 1, so usesCappedPen starts false.
        return prefs.getInt(PREFID_ACTIVE_PEN_TYPE, PEN_TYPE_LIVEPEN_1);
    }

    public void setActivePenType(int penType) {
        saveChanges(prefs.edit().putInt(PREFID_ACTIVE_PEN_TYPE, penType));
    }

    public boolean usesCappedPen() {
        return getActivePenType() == PEN_TYPE_LITEPEN_1;
    }

    public String getPairingInstructions() {
        // Code 0 gets the remove-the-cap instruction; any other code gets the
        // pair-from-the-notebook one.
        return usesCappedPen()
            ? "Please remove the cap from your digital pen"
            : "Tap \"Pair Pen\" on page 4 of your notebook";
    }

// Pen Auth/Pair
    public String getPenSerialLabel() {
        // Both a null and an empty stored serial give the not-activated label; otherwise the
        // serial is appended to a fixed prefix.
        String serial = prefs.getString(PREFID_PEN_SERIAL, "");
        return (serial == null || serial.length() == 0)
            ? "(not activated)"
            : "Pen Serial No: " + serial;
    }

    public void setPenSerialNo(String serialNo) {
        saveChanges(prefs.edit().putString(PREFID_PEN_SERIAL, serialNo));
    }

    public long getPenId() {
        // 0 is returned when no pen id has been stored; applySettings stores the id it is given.
        return prefs.getLong(PREFID_PEN_ID, 0L);
    }

    public void setPenId(long penId) {
        saveChanges(prefs.edit().putLong(PREFID_PEN_ID, penId));
    }

// Live PDF
    public boolean isLivePdfEnabled() {
        return prefs.getBoolean(PREFID_LIVE_PDF, DEFAULT_LIVE_PDF_ENABLED);
    }

    public void setLivePdfEnabled(boolean enabled) {
        saveChanges(prefs.edit().putBoolean(PREFID_LIVE_PDF, enabled));
    }

    public String getLivePdfServer() {
        return prefs.getString(PREFID_LIVE_PDF_SERVER, DEFAULT_LIVE_PDF_SERVER);
    }

    public void setLivePdfServer(String value) {
        saveChanges(prefs.edit().putString(PREFID_LIVE_PDF_SERVER, value));
    }

    public String getLivePdfUser() {
        return prefs.getString(PREFID_LIVE_PDF_USER, DEFAULT_LIVE_PDF_USER);
    }

    public void setLivePdfUser(String value) {
        saveChanges(prefs.edit().putString(PREFID_LIVE_PDF_USER, value));
    }

    public String getLivePdfPwd() {
        return prefs.getString(PREFID_LIVE_PDF_PWD, DEFAULT_LIVE_PDF_PWD);
    }

    public void setLivePdfPwd(String value) {
        saveChanges(prefs.edit().putString(PREFID_LIVE_PDF_PWD, value));
    }

// Trace
    public boolean isTrace() {
        return prefs.getBoolean(PREFID_TRACE_SETTINGS, DEFAULT_TRACE);
    }

    public void setTrace(boolean trace) {
        saveChanges(prefs.edit().putBoolean(PREFID_TRACE_SETTINGS, trace));
    }

    public void toggleTrace() {
        // A missing flag reads as false, so the first toggle stores true.
        setTrace(!isTrace());
    }

    public boolean isTraceOnSdCard() {
        return prefs.getBoolean(PREFID_TRACETOSDCARD, DEFAULT_TRACETOSDCARD);
    }

// Pen Logs
    public int getMaxPenLogItems() {
        return prefs.getInt(PREFID_MAXPENLOGITEMS, PENLOG_DEFAULT_MAXLOGITEMS);
    }

    public void setMaxPenLogItems(int maxItems) {
        saveChanges(prefs.edit().putInt(PREFID_MAXPENLOGITEMS, maxItems));
    }

// PaperIQ on-demand forms
    public String getFormsUrl() {
        return prefs.getString(PREFID_FORM_URL, DEFAULT_FORMS_URL);
    }

    public void setFormsUrl(String url) {
        saveChanges(prefs.edit().putString(PREFID_FORM_URL, url));
    }

    /**
     * The settings request appends the pen id to this URL.
     */
    public String getSettingsUrl() {
        return prefs.getString(PREFID_SETTINGS_URL, DEFAULT_SETTINGS_URL);
    }

    public void setSettingsUrl(String url) {
        saveChanges(prefs.edit().putString(PREFID_SETTINGS_URL, url));
    }

    public void setSignaturePolicy(String policy) {
        saveChanges(prefs.edit().putString(PREFID_FORM_SIGNATURE_POLICY, policy));
    }

    public boolean isFormsGpsEnabled() {
        return prefs.getBoolean(PREFID_FORM_SERVER_GPS_ENABLED, DEFAULT_SERVER_FORMS_GPS_ENABLED);
    }

    public void setFormsGpsEnabled(boolean enabled) {
        saveChanges(prefs.edit().putBoolean(PREFID_FORM_SERVER_GPS_ENABLED, enabled));
    }

    public int getLocationCachePolicy() {
        return prefs.getInt(PREFID_LOCATION_CACHE_POLICY, DEFAULT_LOCATION_CACHE_POLICY);
    }

    public void setLocationCachePolicy(int policy) {
        saveChanges(prefs.edit().putInt(PREFID_LOCATION_CACHE_POLICY, policy));
    }

// Settings updates
    public boolean isSettingsUpdated() {
        return prefs.getBoolean(PREFID_SETTINGS_UPDATED, false);
    }

    public void setSettingsUpdated(boolean updated) {
        saveChanges(prefs.edit().putBoolean(PREFID_SETTINGS_UPDATED, updated));
    }

    public void setBuzzBoxEnabled(boolean enabled) {
        saveChanges(prefs.edit().putBoolean(PREFID_BUZZBOX_ENABLED, enabled));
    }

    private static final String PREFID_RETRY_INTERVAL = "RetryInterval";
    /**
     * Defaults of 60 for the interval and 3 for the attempts apply until values are stored or
     * applied.
     */
    private static final int DEFAULT_RETRY_INTERVAL = 60;
    private static final int DEFAULT_RETRY_MAX = 3;
    private static final String PREFID_MAX_RETRY_ATTEMPTS = "MaxRetryAttempts";

//PaperIQ Retry Policy
    public int getRetryInterval() {
        return prefs.getInt(PREFID_RETRY_INTERVAL, DEFAULT_RETRY_INTERVAL);
    }

    public void setRetryInterval(int retryInterval) {
        saveChanges(prefs.edit().putInt(PREFID_RETRY_INTERVAL, retryInterval));
    }

    public int getRetryIntervalMillis() {
        // Multiplying by 60 * 1000 treats the stored interval as minutes: the default 60 gives
        // 3600000, and stored values above 35791 overflow int.
        return getRetryInterval() * 60 * 1000;
    }

    public void setMaxRetryAttempts(int maxRetryAttempts) {
        saveChanges(prefs.edit().putInt(PREFID_MAX_RETRY_ATTEMPTS, maxRetryAttempts));
    }

    public int getMaxRetryAttempts() {
        return prefs.getInt(PREFID_MAX_RETRY_ATTEMPTS, DEFAULT_RETRY_MAX);
    }

    /**
     * Being synchronized only keeps two applySettings calls from running together; the plain
     * setters take no lock.
     */
    public synchronized void applySettings(PolicySettings policySettings)
    {
        Hashtable<String, String> serverList = policySettings.getSettings();

        // Hashtable enumeration order is unspecified, but each key feeds a separate setting, so
        // the order does not change what is stored.
        Enumeration<String> e = serverList.keys();
        while (e.hasMoreElements())
        {
            String key = e.nextElement();
            String value = serverList.get(key);

            // Null or empty values are skipped, leaving the stored setting unchanged.
            if (value != null && value.length() > 0)
            {
                // The licence key is not stored
                if (key.equals("PaperIQ Digital Pen Licence Key"))
                {
                    continue;
                }
                // Boolean entries are true for any case of "true" or for "1", so "TRUE" enables
                // and "yes" disables; Integer.parseInt throws NumberFormatException on a
                // non-numeric value, which is not caught, so later keys, the pen id and the
                // updated flag are then not written while settings already applied stay.
                if (key.equals("PaperIQ Enterprise Forms Server URL"))
                    setFormsUrl(value);
                else if (key.equals("PaperIQ Enterprise Server Retry Interval"))
                    setRetryInterval(Integer.parseInt(value));
                else if (key.equals("PaperIQ Enterprise Server Retries"))
                    setMaxRetryAttempts(Integer.parseInt(value));
                else if (key.equals("PaperIQ Enterprise Forms GPS Enabled"))
                    setFormsGpsEnabled(value.toLowerCase().equals("true") || value.equals("1"));
                else if (key.equals("PaperIQ Enterprise Server Location Cache"))
                    setLocationCachePolicy(Integer.parseInt(value));
                else if (key.equals("PaperIQ Enterprise Forms Signature Fields"))
                    setSignaturePolicy(value);
                else if (key.equals("PaperIQ BuzzBox Enabled"))
                    setBuzzBoxEnabled(value.toLowerCase().equals("true") || value.equals("1"));
            }
        }

        // Runs after the loop, so it is reached only if every numeric value parsed; the pen id
        // comes from PolicySettings, not from the table.
        setPenId(policySettings.getPenId());
        // Set last, and read back through isSettingsUpdated.
        setSettingsUpdated(true);
    }

}
