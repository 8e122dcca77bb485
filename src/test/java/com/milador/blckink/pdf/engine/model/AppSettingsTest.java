/*
 * Checks that AppSettings stores its server URL, not just keeps it in the instance: after forget
 * clears the singleton, a new getInstance must read the value back. The first assertion confirms
 * that Robolectric used the test application subclass.
 */
package com.milador.blckink.pdf.engine.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milador.blckink.pdf.MiladorAndroidBlckInkApplication;
import com.milador.blckink.pdf.TestMiladorAndroidBlckInkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void storedServerIsReadBackByAFreshInstance() throws Exception {
        assertTrue(MiladorAndroidBlckInkApplication.getInstance() instanceof TestMiladorAndroidBlckInkApplication);
        AppSettings.getInstance().setLivePDFServer("http://127.0.0.1:1234");

        TestMiladorAndroidBlckInkApplication.forget(AppSettings.class, "instance");

        assertEquals("http://127.0.0.1:1234", AppSettings.getInstance().getLivePDFServer());
    }
}
