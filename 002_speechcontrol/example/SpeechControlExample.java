import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.speechcontrol.IMainDataCallback;
import com.ximalaya.speechcontrol.IServiceBindSuccessCallBack;
import com.ximalaya.speechcontrol.SpeechControler;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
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

/**
 * A client app driving the car app's player through the second protocol, against the stand-in car
 * app. Run: mvn -q -pl 002_speechcontrol test -Dtest=SpeechControlExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechControlExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        CarApp car = CarApp.install(app, 5);
        car.sharedData.store.put("history_play_list", new Gson().toJson(trackList("Yesterday's news", "Old jazz")));
        car.sharedData.store.put("history_play_index", 1);

        SpeechControler controler = SpeechControler.getInstance(app);
        controler.registerServiceBindSuccessCallBack(new IServiceBindSuccessCallBack() {
            @Override
            public void success() {
                System.out.println("bound to the car app's player");
            }
        });
        controler.addPlayerStatusListener(new PrintingListener());
        controler.init("secret", "key", "pack");
        idle();
        System.out.println("restored play list " + titles(controler.getPlayList()) + ", current index " + controler.getCurrIndex());

        controler.setPlayByAlbumTracks(trackList("Morning news", "Jazz hour", "Weather"), 1, new IMainDataCallback<String>() {
            @Override
            public void successCallBack(String s) {
                System.out.println("setPlayByAlbumTracks accepted");
            }

            @Override
            public void errCallBack(String msg) {
                System.out.println("setPlayByAlbumTracks failed: " + msg);
            }
        });
        idle();
        System.out.println("current track " + controler.getCurrentTrack().getTrackTitle());
        controler.playNext();
        controler.pause();
        idle();
        System.out.println("after playNext and pause: " + controler.getCurrentTrack().getTrackTitle() + ", playing " + controler.isPlaying());
        System.out.println("play list " + titles(controler.getPlayList()));

        Radio radio = new Gson().fromJson("{dataId:42,radioName:'City FM'}", Radio.class);
        System.out.println("playRadio " + controler.playRadio(radio) + ", current track (tracks only) " + controler.getCurrentTrack());
        idle();

        controler.stopAndExitApp();
        System.out.println("stopAndExitApp -> playing " + controler.isPlaying() + ", broadcast "
                + shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        controler.destroy();
        System.out.println("destroy -> a new instance next time: " + (SpeechControler.getInstance(app) != controler));
    }

    private static CommonTrackList<Track> trackList(String... titles) {
        List<Track> tracks = new ArrayList<>();
        for (String title : titles) {
            Track track = new Track();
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
