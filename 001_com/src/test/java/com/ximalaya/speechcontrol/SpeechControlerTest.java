/*
 * Checks each SpeechControler call against a freshly installed CarPlayer holding tracks "a", "b"
 * and "c". Every test binds through init followed by idle(), because the connection only arrives
 * on the main looper. tearDown destroys the shared controler so the next test's getInstance starts
 * from scratch. Handler messages are collected as "what:obj" strings in handled, and player fields
 * are read directly to see each call's effect.
 */
package com.ximalaya.speechcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CarApp;
import standin.CarPlayer;

@RunWith(RobolectricTestRunner.class)
public class SpeechControlerTest {

    private Application app;
    private CarPlayer player;
    private SpeechControler controler;
    /**
     * Each message the controler posts to handler becomes one "what:obj" string here, so
     * assertions compare plain lists.
     */
    private final List<Object> handled = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handled.add(msg.what + ":" + msg.obj);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        player = CarApp.install(app);
        player.playList.addAll(Arrays.asList("a", "b", "c"));
        controler = SpeechControler.getInstance(app);
    }

    /**
     * getInstance returns the controler that setUp and the test used. Destroying it keeps a bound
     * instance from carrying over into the next test.
     */
    @After
    public void tearDown() {
        SpeechControler.getInstance(app).destroy();
    }

    private void connect() {
        controler.init("secret", "key", "pack", handler);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initStartsAndBindsAndHandsOverCredentialsAndCallbacks() {
        // The service start is recorded at once, yet this play and the credentials do nothing
        // until idle() delivers the connection: appSecret is still null and the status ends up
        // idle.
        controler.init("secret", "key", "pack", handler);
        assertEquals(CarApp.PLAYER_SERVICE, shadowOf(app).getNextStartedService().getAction());
        controler.play();
        assertNull(player.appSecret);
        idle();
        assertEquals(CarPlayer.STATUS_IDLE, player.status);
        assertEquals(Arrays.asList("secret", "key", "pack"), Arrays.asList(player.appSecret, player.appKey, player.packId));
        assertTrue(player.playerCallback != null && player.categoryCallback != null);
        assertTrue(controler.checkConnectionStatus());
    }

    @Test
    public void transportCallsReachTheService() {
        connect();
        controler.play();
        assertEquals("a", player.current());
        controler.playNext();
        // Two playNext calls from index 0 of three land on the last track, "c". playPre then steps
        // back to "b".
        controler.playNext();
        assertEquals("c", player.current());
        controler.playPre();
        assertEquals("b", player.current());
        controler.pause();
        assertEquals(CarPlayer.STATUS_PAUSED, player.status);
        controler.stop();
        assertEquals(CarPlayer.STATUS_STOPPED, player.status);
    }

    @Test
    public void statusCallsReadTheServiceAndDefaultWhileUnbound() {
        // While unbound, every status query falls back to a default: false for the three flags and
        // -1 for the status.
        assertFalse(controler.isPlaying());
        assertFalse(controler.hasNext());
        assertFalse(controler.hasPre());
        assertEquals(-1, controler.getPlayerStatus());
        connect();
        controler.play();
        assertTrue(controler.isPlaying());
        assertTrue(controler.hasNext());
        assertFalse(controler.hasPre());
        assertEquals(CarPlayer.STATUS_PLAYING, controler.getPlayerStatus());
    }

    @Test
    public void setPlayModelReportsTheModelNameToTheHandler() {
        connect();
        // The model name becomes message 100's obj, so the handler sees "100:hot" after idle().
        // The number goes to the player as its category id.
        controler.setPlayModel("hot", 7);
        idle();
        assertEquals(Arrays.asList("100:hot"), handled);
        assertEquals(7, player.categoryId);
    }

    @Test
    public void categoriesReachTheListenerOrTheErrorDoes() {
        connect();
        final List<Object> got = new ArrayList<>();
        ICategoryDataListener listener = new ICategoryDataListener() {
            @Override
            public void onSuccess(List<CategoryModel> categoryList) {
                for (CategoryModel c : categoryList) {
                    got.add(c.getId() + "=" + c.getName());
                }
            }

            @Override
            public void onError(String reason) {
                got.add("error " + reason);
            }
        };
        controler.setICategoryDataListener(listener);
        // With no categories yet, this call reports onError("no categories"). The call after the
        // two adds reports them in insertion order. No idle() is needed because delivery is
        // synchronous.
        controler.getCategoryList();
        player.categories.add(new CategoryModel(1, "news"));
        player.categories.add(new CategoryModel(2, "music"));
        controler.getCategoryList();
        assertEquals(Arrays.asList("error no categories", "1=news", "2=music"), got);

        // With the listener cleared, getCategoryList delivers to no one, so the count stays at 3.
        controler.setICategoryDataListener(null);
        controler.getCategoryList();
        assertEquals(3, got.size());
    }

    @Test
    public void setCategoryIdReachesTheService() {
        // Before connecting, the call has no effect and categoryId keeps its initial -1.
        controler.setCategoryId(3);
        assertEquals(-1, player.categoryId);
        connect();
        controler.setCategoryId(3);
        assertEquals(3, player.categoryId);
    }

    @Test
    public void exitDestroyAndDisconnect() {
        connect();
        controler.play();
        controler.stopAndExitApp();
        // stopAndExitApp leaves the player paused, not stopped.
        assertEquals(CarPlayer.STATUS_PAUSED, player.status);
        assertEquals("com.ting.car.byd.exitApp", shadowOf(app).getBroadcastIntents().get(0).getAction());

        ServiceConnection conn = shadowOf(app).getBoundServiceConnections().get(0);
        // Simulating a lost connection must clear both callbacks held by the player and make
        // checkConnectionStatus false.
        conn.onServiceDisconnected(null);
        assertNull(player.playerCallback);
        assertNull(player.categoryCallback);
        assertFalse(controler.checkConnectionStatus());

        // Handing the player back as the binder reconnects without another init. The play that
        // follows checks that it is usable again.
        conn.onServiceConnected(null, player);
        controler.play();
        controler.destroy();
        assertEquals(CarPlayer.STATUS_PAUSED, player.status);
        // destroy must unbind the very connection bound by init, stop the player service and drop
        // the shared instance.
        assertSame(conn, shadowOf(app).getUnboundServiceConnections().get(0));
        shadowOf(app).getNextStartedService();
        assertEquals(CarApp.PLAYER_SERVICE, shadowOf(app).getNextStoppedService().getAction());
        assertNotSame(controler, SpeechControler.getInstance(app));
    }
}
