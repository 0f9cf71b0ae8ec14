// Part of the stand-in set-up for the car audio app: not the project's code. The first protocol
// starts and binds its service with an action-only Intent, which Android 4.x accepted; Robolectric
// at SDK 35 refuses it. This shadow, named in robolectric.properties, accepts it as 4.x did.
package standin;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowActionOnlyServiceIntents extends ShadowContextImpl {

    @Implementation
    @Override
    protected void validateServiceIntent(Intent service) {
    }
}
