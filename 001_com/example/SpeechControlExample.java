/*
 * Runs the client side of the first protocol end to end. It fills a CarPlayer with three tracks
 * and two categories, binds a SpeechControler to it, and then drives transport, play-model,
 * category and exit calls. After each call it prints both what the controler reports and what the
 * player itself holds. The binding and the handler messages travel through the main looper, so
 * each step that waits on them is followed by idle().
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ximalaya.speechcontrol.ICategoryDataListener;
import com.ximalaya.speechcontrol.SpeechControler;
import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.CarApp;
import standin.CarPlayer;

/**
 * A client app driving the car app's player through the first protocol, against the stand-in car
 * app. Run: mvn -q -pl 001_com test -Dtest=SpeechControlExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechControlExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // The returned player is the object the controler's calls end up acting on, and the run
        // reads its fields directly to show what each call changed.
        CarPlayer player = CarApp.install(app);
        player.playList.addAll(Arrays.asList("Morning news", "Jazz hour", "Weather"));
        player.categories.add(new CategoryModel(1, "News"));
        player.categories.add(new CategoryModel(2, "Music"));

        // Receives the messages the controler posts to it, such as what 100 with the model name
        // after setPlayModel. They print only once the main looper is idled.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("handler got message " + msg.what + ": " + msg.obj);
            }
        };
        SpeechControler controler = SpeechControler.getInstance(app);
        controler.init("secret", "key", "pack", handler);
        // init starts and binds the player service, but the connection and the hand-over of the
        // credentials arrive on the main looper. Per the tests, a play issued before this idle()
        // leaves the player idle.
        idle();
        System.out.println("connected: " + controler.checkConnectionStatus());

        controler.play();
        System.out.println("play -> playing " + controler.isPlaying() + ", track " + player.current());
        // play starts at the first entry, so this playNext moves to the second one, "Jazz hour".
        controler.playNext();
        System.out.println("playNext -> track " + player.current() + ", hasNext " + controler.hasNext()
                + ", hasPre " + controler.hasPre());

        // Hands 2 to the player as its category id and posts "hot" to the handler; the idle()
        // below lets that message print.
        controler.setPlayModel("hot", 2);
        idle();

        // Replies are delivered synchronously inside getCategoryList, and only to the listener set
        // at that moment. An empty category list would arrive as onError instead.
        controler.setICategoryDataListener(new ICategoryDataListener() {
            @Override
            public void onSuccess(List<CategoryModel> categoryList) {
                for (CategoryModel c : categoryList) {
                    System.out.println("category " + c.getId() + ": " + c.getName());
                }
            }

            @Override
            public void onError(String reason) {
                System.out.println("categories failed: " + reason);
            }
        });
        controler.getCategoryList();

        controler.setCategoryId(1);
        System.out.println("setCategoryId -> service category " + player.categoryId);
        System.out.println("player status " + controler.getPlayerStatus());

        // Per the tests, this pauses the player rather than stopping it. get(0) is read as the
        // exit broadcast because it is the first one recorded in the run.
        controler.stopAndExitApp();
        System.out.println("stopAndExitApp -> playing " + controler.isPlaying() + ", broadcast "
                + shadowOf(app).getBroadcastIntents().get(0).getAction());
        // After destroy, getInstance builds a fresh controler, so the final status belongs to an
        // instance that was never given init.
        controler.destroy();
        System.out.println("destroy -> connected " + SpeechControler.getInstance(app).checkConnectionStatus());
    }

    /**
     * Runs every message queued on the main looper. This is how service connections and handler
     * messages get delivered here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
