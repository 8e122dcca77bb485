package com.milador.blckink.pdf.engine.model;

import static org.junit.Assert.assertEquals;

import com.milador.blckink.pdf.MiladorAndroidBlckInkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void storedServerIsReadBackByAFreshInstance() throws Exception {
        assertEquals(MiladorAndroidBlckInkApplication.class, MiladorAndroidBlckInkApplication.getInstance().getClass());
        AppSettings.getInstance().setLivePDFServer("http://127.0.0.1:1234");

        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        assertEquals("http://127.0.0.1:1234", AppSettings.getInstance().getLivePDFServer());
    }
}
