/*
 * Runs the client side of the second protocol end to end. It seeds the car app's shared data with
 * a history, fills the catalogue with categories, albums and tracks, and binds a SpeechControler.
 * It then plays tracks and a radio, browses, searches, collects an album and exits. Replies come
 * back through IMainDataCallback objects made by print(), and player events come through
 * PrintingListener. idle() runs the main looper wherever a connection, a reply or an event has to
 * arrive before the next line reads it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.speechcontrol.ICollectCallback;
import com.ximalaya.speechcontrol.IMainDataCallback;
import com.ximalaya.speechcontrol.IServiceBindSuccessCallBack;
import com.ximalaya.speechcontrol.SpeechControler;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.CarApp;
import standin.Catalogue;

/**
 * A client app driving the car app's player through the second protocol, against the stand-in car
 * app. Run: mvn -q -pl 002_speechcontrol test -Dtest=SpeechControlExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechControlExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // The returned car exposes the shared-data store and the player's catalogue that the lines
        // below fill.
        CarApp car = CarApp.install(app, 5);
        car.sharedData.store.put("history_play_list", new Gson().toJson(trackList("Yesterday's news", "Old jazz")));
        car.sharedData.store.put("history_play_index", 1);
        car.sharedData.store.put("history_radio_track_data", "[{track:{dataId:7,trackTitle:'Old jazz'},updateAt:1700000000}]");
        Catalogue catalogue = car.player.catalogue;
        // Categories come first because each album names its category id, and each track then
        // names its album id.
        catalogue.addCategory(1, "News");
        catalogue.addCategory(2, "Music");
        catalogue.addAlbum(1, 10, "Daily News");
        catalogue.addAlbum(2, 20, "Jazz Classics");
        catalogue.addTrack(10, 101, "News at six", 50, 600000);
        catalogue.addTrack(20, 201, "Blue jazz", 100, 300000);
        catalogue.addTrack(20, 202, "Jazz night", 1, 300000);

        SpeechControler controler = SpeechControler.getInstance(app);
        // Registered before init so the callback is already in place when the binding arrives
        // during idle().
        controler.registerServiceBindSuccessCallBack(new IServiceBindSuccessCallBack() {
            @Override
            public void success() {
                System.out.println("bound to the car app's player");
            }
        });
        // Added before init, so every player event from the calls below prints as an indented
        // "event" line.
        controler.addPlayerStatusListener(new PrintingListener());
        controler.init("secret", "key", "pack");
        idle();
        System.out.println("restored play list " + titles(controler.getPlayList()) + ", current index " + controler.getCurrIndex());

        // Plays the three-track list starting from position 1. The reply reaches the print()
        // callback only after idle().
        controler.setPlayByAlbumTracks(trackList("Morning news", "Jazz hour", "Weather"), 1, print("setPlayByAlbumTracks"));
        idle();
        System.out.println("current track " + controler.getCurrentTrack().getTrackTitle());
        controler.playNext();
        controler.pause();
        idle();
        System.out.println("after playNext and pause: " + controler.getCurrentTrack().getTrackTitle() + ", playing " + controler.isPlaying());
        System.out.println("play list " + titles(controler.getPlayList()));

        // Radio has no setters, so Gson fills its private fields, including dataId, which it
        // inherits from PlayableModel. kind stays null.
        Radio radio = new Gson().fromJson("{dataId:42,radioName:'City FM'}", Radio.class);
        System.out.println("playRadio " + controler.playRadio(radio) + ", current track (tracks only) " + controler.getCurrentTrack());
        idle();

        // The five requests are issued together, and their replies are printed by their print()
        // callbacks once the following idle() runs.
        controler.getCategoryList(print("getCategoryList"));
        controler.getAlbumByCategoryId(2, 1, 10, print("getAlbumByCategoryId(2)"));
        controler.getSourseLists("jazz", 0, 1, 10, 2, print("search tracks 'jazz'"));
        controler.browseAlbums(20, 1, 10, print("browseAlbums(20)"));
        controler.getHotContent(true, 1, 2, print("getHotContent(tracks)"));
        idle();
        // The history reply is a list of HistoryModel, which describe() unwraps to its tracks.
        controler.getHisListTracks(print("getHisListTracks"));
        controler.collectAlbum(20, new ICollectCallback() {
            @Override
            public void success() {
                System.out.println("collectAlbum(20) succeeded");
            }

            @Override
            public void defail() {
                System.out.println("collectAlbum(20) failed");
            }
        });
        // Lets the collect callback arrive before isCollectedAlbum reads the collection back.
        idle();
        System.out.println("isCollectedAlbum(20) " + controler.isCollectedAlbum(20));

        controler.stopAndExitApp();
        System.out.println("stopAndExitApp -> playing " + controler.isPlaying() + ", broadcast "
                + shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        controler.destroy();
        // destroy discards the shared controler, so getInstance builds a different object and the
        // comparison prints true.
        System.out.println("destroy -> a new instance next time: " + (SpeechControler.getInstance(app) != controler));
    }

    /**
     * One generic factory serves every request: T is inferred from each call site, and the request
     * label tags both the success line and the failure line.
     */
    private static <T> IMainDataCallback<T> print(final String request) {
        return new IMainDataCallback<T>() {
            @Override
            public void successCallBack(T result) {
                System.out.println(request + " -> " + describe(result));
            }

            @Override
            public void errCallBack(String msg) {
                System.out.println(request + " failed: " + msg);
            }
        };
    }

    /** Names what a reply holds: the titles of albums and tracks, the names of categories. */
    private static Object describe(Object result) {
        // Page objects are first replaced by their lists. For example, a CommonTrackList holding
        // "Blue jazz" and "Jazz night" becomes those two titles.
        if (result instanceof AlbumList) {
            result = ((AlbumList) result).getAlbums();
        } else if (result instanceof CommonTrackList) {
            result = ((CommonTrackList<?>) result).getTracks();
        }
        // Anything that is not a list, such as a plain String reply, is printed as it stands.
        if (!(result instanceof List)) {
            return result;
        }
        List<String> names = new ArrayList<>();
        for (Object item : (List<?>) result) {
            // A history entry is named by the track it holds.
            if (item instanceof HistoryModel) {
                item = ((HistoryModel) item).getTrack();
            }
            // Elements must be Album, Track or CategoryModel. Anything else reaches the
            // CategoryModel cast and throws ClassCastException.
            names.add(item instanceof Album ? ((Album) item).getTitle() : item instanceof Track ? ((Track) item).getTrackTitle()
                    : ((CategoryModel) item).getName());
        }
        return names;
    }

    private static CommonTrackList<Track> trackList(String... titles) {
        List<Track> tracks = new ArrayList<>();
        for (String title : titles) {
            Track track = new Track();
            // Ids come from the list size before each add, so three titles get ids 1, 2 and 3.
            // Total count and total page stay 0.
            track.setDataId(tracks.size() + 1);
            track.setKind("track");
            track.setTrackTitle(title);
            tracks.add(track);
        }
        CommonTrackList<Track> list = new CommonTrackList<>();
        list.setTracks(tracks);
        return list;
    }

    private static List<String> titles(List<Track> tracks) {
        List<String> titles = new ArrayList<>();
        for (Track track : tracks) {
            titles.add(track.getTrackTitle());
        }
        return titles;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only start, pause, stop, switch and error events print. onSoundSwitch casts curModel to
     * Track, so it relies on the player switching only to Track items.
     */
    private static class PrintingListener implements IXmPlayerStatusListener {
        @Override
        public void onPlayStart() {
            System.out.println("  event: play start");
        }

        @Override
        public void onPlayPause() {
            System.out.println("  event: play pause");
        }

        @Override
        public void onPlayStop() {
            System.out.println("  event: play stop");
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            System.out.println("  event: switched to " + ((Track) curModel).getTrackTitle());
        }

        @Override
        public void onSoundPlayComplete() {
        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int percent) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }

        @Override
        public void onError(XmPlayerException exception) {
            System.out.println("  event: error " + exception.getMessage());
        }
    }
}
