// Stand-in for the car audio app (the host): not the project's code. It does the host's part for
// the example and the tests: it hands its player service's binder to bindService.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

public final class CarApp {

    public static final String PACKAGE = "com.ximalaya.ting.android.car";
    public static final String PLAYER_SERVICE = "com.ximalaya.ting.android.opensdk.player.service.XmPlayerService";

    private CarApp() {
    }

    /** Makes the car app's player service bindable from app; returns the player behind it. */
    public static CarPlayer install(Application app) {
        CarPlayer player = new CarPlayer();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(PACKAGE, PLAYER_SERVICE), player);
        return player;
    }
}
