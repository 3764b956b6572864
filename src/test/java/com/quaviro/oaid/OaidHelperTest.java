/*
 * With consent given and no OAID available under Robolectric, the helper uses the Android ID as
 * both the client id and the Android ID. It reports an empty OAID and no support, and it answers
 * an asynchronous OAID request with an error.
 */
package com.quaviro.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.provider.Settings;

import com.github.gzuliyujiang.oaid.IGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    @Test
    public void registersAfterConsentAndFallsBackToTheAndroidIdWithoutAnOaid() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets a known ANDROID_ID in the shadow settings so that the fallback value can be
        // compared.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The helper is a singleton, so its state persists for the rest of the test JVM.
        OaidHelper helper = OaidHelper.getInstance();
        helper.initContent(null, app);

        helper.checkRegister(true);

        assertEquals("a1b2c3d4", helper.getClientId());
        assertEquals("a1b2c3d4", helper.getAndroidID());
        assertEquals("", helper.getOaid());
        assertFalse(helper.getIsSupported());
        List<String> answers = new ArrayList<>();
        helper.getOaidAsync(new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                answers.add("oaid " + result);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                answers.add("error");
            }
        });
        // The error answer is already present when getOaidAsync returns, with no looper run in
        // between.
        assertEquals(List.of("error"), answers);
    }
}
