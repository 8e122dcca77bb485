/*
 * Builds an unconnected GET HttpURLConnection for a URL. The credentials are read from AppSettings
 * at call time, so an edit to the settings takes effect on the next connection.
 */
package com.milador.blckink.pdf.net;

import android.util.Base64;

import com.milador.blckink.pdf.engine.model.AppSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a GET on the Live PDF server with the same Authorization header the engine's connections
 * send: "@"-prefixed user and password, standard Base64.
 */
public class HttpConnectionFactory {

    public static HttpURLConnection openConnection(String url) throws IOException {
        String user = AppSettings.getInstance().getLivePDFUser();
        // A user that already starts with "@" is not prefixed again, so "user" and "@user" both
        // send "@user".
        if (!user.startsWith("@")) {
            user = "@" + user;
        }
        String source = user + ":" + AppSettings.getInstance().getLivePDFPwd();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        // Caching is turned off so that each request reaches the server.
        connection.setUseCaches(false);
        connection.setRequestProperty("Authorization", "basic " + Base64.encodeToString(source.getBytes("UTF-8"), Base64.NO_WRAP));
        return connection;
    }
}
