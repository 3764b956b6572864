/*
 * The native device check of NativeInfo (its native library is not in this tree): the device
 * profile and the emulator flag, from the device's build properties.
 */
package host;

import android.os.Build;

import com.eg.sdk.util.AppUtil;
import com.quaviro.androidlibs.NativeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeInfo.class)
public class ShadowNativeInfo {

    @Implementation
    protected static String nativeDeviceProfile() {
        Engine.record("nativeDeviceProfile");
        return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
    }

    @Implementation
    protected static boolean nativeProfileFlag() {
        Engine.record("nativeProfileFlag");
        return AppUtil.isEmulator();
    }
}
