/*
 * Fills a user profile from an XML server response. parseResponse is the only step that reads the
 * stream. It takes status code and message from a status element and account fields from a data
 * element. When asked, it stores the decoded avatar bytes as an internal file and in a
 * session-keyed cache file. Callers then read the public fields or the status getters, and use
 * isParsed to tell whether a full parse finished.
 */
package com.milador.blckink.pdf.engine.model;

import android.util.Base64;

import com.remote.client.session.SessionManager;
import com.remote.client.cache.FileCache;
import com.milador.blckink.router.log.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserProfile {

    /**
     * Stays -1 unless a status/code element or setStatusCode supplies a value.
     */
    private int statusCode = -1;
    private String statusMessage;
    public String userId;
    public String password;
    public String userGuid;
    public String firstName;
    public String lastName;
    public String company;
    public String liveAddress;
    public String email;
    public String accountType;
    public String accountStatus;
    public byte[] avatarData;
    public String avatarFileName;
    /**
     * Set only when parseResponse reaches the end of the document without throwing.
     */
    private boolean parsed;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * With ringUserInfo true, the avatar is decoded into avatarData but written nowhere. With
     * saveInternal false, only the cache copy is written.
     */
    public void parseResponse(InputStream contentStream, boolean ringUserInfo, boolean saveInternal) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(contentStream, "UTF-8");

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // The status loop ends on the status END_TAG. The data check below then fails on
                // that same pass, and the outer loop's next() moves past the tag.
                if (xpp.getName().equals("status")) {
                    while (true) {
                        eventType = xpp.next();
                        if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("status")) {
                            break;
                        }
                        if (eventType == XmlPullParser.START_TAG) {
                            if (xpp.getName().equals("code")) {
                                // A code element with non-numeric text throws
                                // NumberFormatException out of parseResponse, and parsed stays
                                // false.
                                statusCode = Integer.parseInt(xpp.nextText());
                            } else if (xpp.getName().equals("message")) {
                                statusMessage = xpp.nextText();
                            }
                        }
                    }
                }
            }

            // Only direct children of data are named fields. Elements with other names are
            // skipped, but their children are still seen by this loop.
            if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("data")) {
                while (true) {
                    eventType = xpp.next();
                    if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("data")) {
                        break;
                    }
                    if (eventType == XmlPullParser.START_TAG) {
                        if (xpp.getName().equals("Id")) {
                            userId = xpp.nextText();
                        }
                        else if (xpp.getName().equals("UserGuid")) {
                            userGuid = xpp.nextText();
                        }
                        else if (xpp.getName().equals("FirstName")) {
                            firstName = xpp.nextText();
                        }
                        else if (xpp.getName().equals("LastName")) {
                            lastName = xpp.nextText();
                        }
                        else if (xpp.getName().equals("Company")) {
                            company = xpp.nextText();
                        }
                        else if (xpp.getName().equals("LiveAddress")) {
                            liveAddress = xpp.nextText();
                        }
                        else if (xpp.getName().equals("EmailAddress")) {
                            email = xpp.nextText();
                        }
                        else if (xpp.getName().equals("AccountType")) {
                            accountType = xpp.nextText();
                        }
                        else if (xpp.getName().equals("AccountStatus")) {
                            accountStatus = xpp.nextText();
                        }
                        else if (xpp.getName().equals("AvatarData")) {
                            // Decoded as standard Base64. A later AvatarData element replaces the
                            // earlier bytes.
                            avatarData = Base64.decode(xpp.nextText(), Base64.DEFAULT);
                            if (!ringUserInfo) {
                                if (saveInternal) {
                                    // liveAddress must already be set by an earlier LiveAddress
                                    // element in the data block. Its first character is dropped,
                                    // so "xabc" gives "abc.png".
                                    String candidateName = liveAddress.substring(1) + ".png";
                                    // A name that contains a separator or NUL is not used, so
                                    // avatarFileName stays unset and no internal file is written.
                                    if (isPlainFileName(candidateName)) {
                                        avatarFileName = candidateName;
                                        StorageHelper.writeInternalFile(avatarFileName, avatarData);
                                    }
                                }
                                // The cache file is looked up by the user-info URL for this live
                                // address together with the current session key. A null result
                                // skips the write.
                                File f = FileCache.getFile(AppSettings.getInstance().getLivePDFServer() + "/app/user/info/" + liveAddress, SessionManager.getInstance().getSessionKey());
                                if (f != null) {
                                    // FileOutputStream truncates the file, so earlier contents are
                                    // replaced by the new avatar bytes.
                                    try (FileOutputStream out = new FileOutputStream(f)) {
                                        out.write(avatarData);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Advances past whatever event the checks above stopped on, including the closing tag
            // of status or data.
            eventType = xpp.next();
        }
        parsed = true;
    }

    /**
     * Accepts only a bare file name. It must contain no slash, backslash or NUL, and File.getName
     * must return it unchanged. For example, "abc.png" passes and "a/b.png" fails.
     */
    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0
                && new File(name).getName().equals(name);
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean isParsed() {
        return parsed;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * userId is set only by an Id element inside data, so this shows whether the response carried
     * that element.
     */
    public boolean hasUserId() {
        return userId != null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

}
