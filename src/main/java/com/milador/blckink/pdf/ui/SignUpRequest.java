/*
 * Volley POST that sends the sign-up form read from SignUpActivity's inputs, parses the reply into
 * a UserProfile and hands it to the success listener. Any failure while parsing becomes a
 * ParseError, which Volley sends to the error listener instead. The request carries the sign-up
 * tag, so cancelling that tag drops it.
 */
package com.milador.blckink.pdf.ui;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.milador.blckink.pdf.engine.model.UserProfile;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

class SignUpRequest extends com.android.volley.Request
{

    public SignUpRequest(SignUpActivity signupactivity, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorlistener)
    {
        // The base Request keeps only the error listener, so the success listener is held here.
        super(Method.POST, url, errorlistener);
        activity = signupactivity;
        this.listener = listener;
        // cancelAll("SignUpActivity") drops only requests that carry this tag.
        setTag(SignUpActivity.VOLLEY_TAG);
    }

    protected void deliverSignUp(UserProfile userprofile)
    {
        listener.onResponse(userprofile);
    }

    /**
     * Volley calls this with the result of parseNetworkResponse, which on success is always a
     * UserProfile.
     */
    protected void deliverResponse(Object response)
    {
        deliverSignUp((UserProfile)response);
    }

    /**
     * The fields are read from the activity's inputs when Volley builds the body, not when the
     * request is made; brand is always "BLCKINK".
     */
    protected Map getParams()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("name", activity.nameInput.getText().toString());
        hashmap.put("liveAddress", activity.usernameInput.getText().toString());
        hashmap.put("password", activity.passwordInput.getText().toString());
        hashmap.put("emailAddress", activity.emailInput.getText().toString());
        hashmap.put("brand", "BLCKINK");
        return hashmap;
    }

    protected Response parseNetworkResponse(NetworkResponse networkresponse)
    {
        Response response;
        try
        {
            UserProfile userprofile = new UserProfile();
            userprofile.parseResponse(new ByteArrayInputStream(networkresponse.data), false, true);
            // The password comes from the input field, not from the response.
            userprofile.setPassword(activity.passwordInput.getText().toString());
            response = Response.success(userprofile, HttpHeaderParser.parseCacheHeaders(networkresponse));
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            response = Response.error(new ParseError(unsupportedencodingexception));
        }
        catch(JsonSyntaxException jsonsyntaxexception)
        {
            response = Response.error(new ParseError(jsonsyntaxexception));
        }
        catch(Exception exception)
        {
            // Catches everything else, so no parse failure escapes as an exception.
            response = Response.error(new ParseError(exception));
        }
        return response;
    }

    final SignUpActivity activity;
    private final com.android.volley.Response.Listener listener;
}
