// Stand-in for the car audio app (the host): not the project's code. install(...) does the host's
// part for the example and the tests: it installs the car app package with a versionCode, hands its
// player service's binder to bindService and registers its shared-data provider.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ximalaya.speechcontrol.mediacontrol.MediaControler;

import org.robolectric.Robolectric;

public final class CarApp {

    public static final String PACKAGE = "com.ximalaya.ting.android.car";
    public static final String PLAYER_SERVICE = "com.ximalaya.ting.android.opensdk.player.service.XmPlayerService";

    public final CarPlayer player = new CarPlayer();
    public final CarSharedData sharedData;

    private CarApp(Application app, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(PACKAGE, PLAYER_SERVICE), player);
        sharedData = Robolectric.setupContentProvider(CarSharedData.class, MediaControler.SHARE_DATA_HOST);
    }

    /** Installs the car app with versionCode for app: above 4 it speaks the newer protocol. */
    public static CarApp install(Application app, int versionCode) {
        return new CarApp(app, versionCode);
    }
}
