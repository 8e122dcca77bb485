/*
 * Commands the hosting service uses: start and stop, attaching a listener, manual downloads and
 * clearing the password.
 */
package com.milador.blckink.pdf.engine;

import android.content.ContentResolver;

public interface LivePdfEngine {
    public void start();

    public void attachListener(EngineListener engineListener, ContentResolver contentResolver);

    public void stop();

    public void downloadLivePdf();

    public void clearPassword();
}
