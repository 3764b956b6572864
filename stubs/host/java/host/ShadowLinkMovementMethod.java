/*
 * The device's LinkMovementMethod.getInstance(): one shared instance, as on Android. Robolectric's
 * own shadow makes a new one on each call, so a TextView that sets it in setText calls itself
 * without end. Registered with shadows= in robolectric.properties.
 */
package host;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LinkMovementMethod.class)
public class ShadowLinkMovementMethod {

    private static LinkMovementMethod sInstance;

    @Implementation
    protected static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementMethod();
        }
        return sInstance;
    }
}
