/*
 * Robolectric tests of how SpeechControler drives the car player. Each test installs the car app
 * with a version code, binds to it (mostly through connect), and then checks the player's fields
 * or the events the test records. Binding, replies and listener events are posted to Robolectric's
 * paused main looper, so a test calls idle before it looks at anything that arrives later.
 * tearDown destroys the singleton after each test, and the next getInstance then returns a new
 * controler, as the last test checks.
 */
package com.ximalaya.speechcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CarApp;
import standin.CarPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaControlerTest {

    /**
     * The same Application is passed to getInstance in the tests and in tearDown, so both reach
     * the controler a test used until destroy runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CarApp car;
    private SpeechControler controler;

    @After
    public void tearDown() {
        // Destroying here lets the next test start from a new controler. openExitAndDestroy shows
        // that getInstance hands out a different object once destroy has run.
        SpeechControler.getInstance(app).destroy();
    }

    /**
     * init only starts and binds the service. The bind result is posted to the main looper, and
     * idle runs it, so after this call the player holds the credentials, callbacks and listeners.
     */
    private void connect() {
        controler = SpeechControler.getInstance(app);
        controler.init("secret", "key", "pack");
        idle();
    }

    /**
     * Runs every task queued on the main looper. Until it is called, controler callbacks and
     * listener events stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Track track(long id) {
        // Gson accepts the unquoted keys and single quotes here. For example, id 3 gives dataId 3,
        // title t3 and duration 3000.
        return new Gson().fromJson("{dataId:" + id + ",kind:'track',trackTitle:'t" + id + "',duration:" + id * 1000 + "}", Track.class);
    }

    /**
     * Gives tracks with ids 1 to count, in order. A count of 0 or less gives an empty list.
     */
    static List<Track> tracks(int count) {
        List<Track> tracks = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            tracks.add(track(i));
        }
        return tracks;
    }

    private static List<Long> ids(List<Track> tracks) {
        List<Long> ids = new ArrayList<>();
        for (Track t : tracks) {
            ids.add(t.getDataId());
        }
        return ids;
    }

    /**
     * Wraps tracks(count) in the list type used both for the stored history and for the album-list
     * calls.
     */
    private static CommonTrackList<Track> trackList(int count) {
        CommonTrackList<Track> list = new CommonTrackList<>();
        list.setTracks(tracks(count));
        return list;
    }

    @Test
    public void connectHandsOverCredentialsCallbacksAndListeners() {
        car = CarApp.install(app, 5);
        controler = SpeechControler.getInstance(app);
        final List<String> bound = new ArrayList<>();
        controler.registerServiceBindSuccessCallBack(new IServiceBindSuccessCallBack() {
            @Override
            public void success() {
                bound.add("bound");
            }
        });
        controler.init("secret", "key", "pack");
        // init itself starts the player service by action and package. The success callback stays
        // empty until idle delivers the bind.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CarApp.PLAYER_SERVICE, started.getAction());
        assertEquals(CarApp.PACKAGE, started.getPackage());
        assertTrue(bound.isEmpty());
        idle();
        assertEquals(Arrays.asList("bound"), bound);
        // At version 5 the newer protocol is chosen: mainDataCallback is set and
        // customDataCallback stays null.
        assertEquals(Arrays.asList("secret", "key", "pack"), Arrays.asList(car.player.appSecret, car.player.appKey, car.player.packId));
        assertNotNull(car.player.mainDataCallback);
        assertNull(car.player.customDataCallback);
        assertNotNull(car.player.playerListener);
        assertNotNull(car.player.adsListener);
    }

    @Test
    public void onlyAnOlderOrMissingCarAppGetsTheOldProtocol() throws Exception {
        car = CarApp.install(app, 4);
        connect();
        assertNotNull(car.player.customDataCallback);
        assertNull(car.player.mainDataCallback);
        controler.destroy();

        car = CarApp.install(app, 9);
        PackageInfo preinstalled = app.getPackageManager().getPackageInfo(CarApp.PACKAGE, 0);
        // Re-registers the same package with FLAG_SYSTEM set, so a preinstalled copy with a high
        // version code is checked too.
        preinstalled.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(preinstalled);
        connect();
        assertNotNull(car.player.mainDataCallback);
        assertNull(car.player.customDataCallback);
        controler.destroy();

        car = CarApp.install(app, 9);
        shadowOf(app.getPackageManager()).deletePackage(CarApp.PACKAGE);
        connect();
        assertNotNull(car.player.customDataCallback);
        assertNull(car.player.mainDataCallback);
    }

    @Test
    public void historyIsLoadedWithoutPlayingOnlyWhenNothingIsCurrentAndTheIndexFits() {
        car = CarApp.install(app, 5);
        car.sharedData.store.put("history_play_list", new Gson().toJson(trackList(3)));
        // Index 3 lies past the end of a three-track list (valid indexes are 0 to 2), so nothing
        // is loaded.
        car.sharedData.store.put("history_play_index", 3);
        connect();
        assertEquals(0, car.player.playList.size());
        controler.destroy();

        car.sharedData.store.put("history_play_index", 1);
        // The player already has a current track at index 0, so the stored list must not replace
        // it.
        car.player.playList.add(track(9));
        car.player.index = 0;
        connect();
        assertEquals(Arrays.asList(9L), ids(car.player.playList));
        controler.destroy();

        // An index of -1 means nothing is current. Now the stored list loads at stored index 1,
        // and the player stays idle instead of starting playback.
        car.player.index = -1;
        connect();
        assertEquals(Arrays.asList(1L, 2L, 3L), ids(car.player.playList));
        assertEquals(1, car.player.index);
        assertEquals(CarPlayer.STATUS_IDLE, car.player.status);
    }

    @Test
    public void transportCallsReachThePlayer() {
        car = CarApp.install(app, 5);
        car.player.playList.addAll(tracks(3));
        connect();
        // play starts at index 0. Two playNext calls and one playPre then land on 1.
        controler.play();
        assertEquals(0, car.player.index);
        controler.playNext();
        controler.playNext();
        controler.playPre();
        assertEquals(1, car.player.index);
        assertTrue(controler.play(2));
        // Three tracks allow indexes 0 to 2, so play(3) is refused.
        assertFalse(controler.play(3));
        assertTrue(controler.seekTo(1500));
        // After play(2) the current track is track 3, with duration 3000. seekTo(3001) is past
        // that and refused, so the position stays at 1500.
        assertFalse(controler.seekTo(3001));
        assertEquals(1500, car.player.position);
        controler.setPlayIndex(0);
        assertEquals(0, car.player.index);
        controler.pause();
        assertEquals(CarPlayer.STATUS_PAUSED, car.player.status);
        controler.stop();
        assertEquals(CarPlayer.STATUS_STOPPED, car.player.status);
    }

    @Test
    public void stateReadsThePlayerAndDefaultsBeforeTheConnection() throws Exception {
        car = CarApp.install(app, 5);
        car.player.playList.addAll(tracks(3));
        car.player.index = 1;
        controler = SpeechControler.getInstance(app);
        controler.init("secret", "key", "pack");
        controler.setPlayIndex(0);
        controler.playTrackList(tracks(2), 0, null);
        controler.getTracksByIds(Arrays.asList("1"), null);
        controler.getGuessLikeAlbum(5, null);
        assertNull(controler.getCurrentTrack());
        assertFalse(controler.isPlaying() || controler.isOnlineSource() || controler.hasNext() || controler.hasPre() || controler.isAdsActive());
        assertEquals(Arrays.asList(-1, 0, 0, -1, 0), Arrays.asList(controler.getPlayerStatus(), controler.getCurPosition(),
                controler.getPlayListSize(), controler.getCurrIndex(), controler.getDuration()));
        // The bind completes only here. The earlier setPlayIndex(0) and playTrackList calls had no
        // effect, so the player still has three tracks at index 1.
        idle();

        controler.play();
        controler.seekTo(700);
        car.player.startAd(new Advertis(1, "ad"));
        // Track 2, at index 1 of 3, has duration 2000, and it has tracks on both sides, so hasNext
        // and hasPre both hold.
        assertEquals(2L, controler.getCurrentTrack().getDataId());
        assertTrue(controler.isPlaying() && controler.isOnlineSource() && controler.hasNext() && controler.hasPre() && controler.isAdsActive());
        assertEquals(Arrays.asList(CarPlayer.STATUS_PLAYING, 700, 3, 1, 2000), Arrays.asList(controler.getPlayerStatus(),
                controler.getCurPosition(), controler.getPlayListSize(), controler.getCurrIndex(), controler.getDuration()));

        // Once the current item's kind is radio, getCurrentTrack returns null, although the item
        // is still current.
        car.player.playList.get(1).setKind("radio");
        assertNull(controler.getCurrentTrack());
    }

    @Test
    public void getPlayListReadsEveryPage() {
        car = CarApp.install(app, 5);
        connect();
        car.player.playList.addAll(tracks(65));
        assertEquals(ids(tracks(65)), ids(controler.getPlayList()));
        car.player.playList.subList(60, 65).clear();
        assertEquals(60, controler.getPlayList().size());
    }

    @Test
    public void playTrackListSendsChunksAndReportsARefusal() {
        car = CarApp.install(app, 5);
        connect();
        Recorder<String> callback = new Recorder<>();
        // Sending 65 tracks and starting at index 64 checks that the list arrives whole and in
        // order. On success nothing reaches the callback.
        controler.playTrackList(tracks(65), 64, callback);
        assertEquals(ids(tracks(65)), ids(car.player.playList));
        assertEquals(64, car.player.index);
        assertTrue(car.player.isPlaying());
        assertTrue(callback.got.isEmpty());

        // Index 3 in a three-track list is refused and reported through errCallBack.
        controler.playTrackList(tracks(3), 3, callback);
        assertEquals(Arrays.asList("error: 播放失败"), callback.got);

        controler.pause();
        // With the last argument false, the list and index are set while the paused player stays
        // paused. Index 2 of two tracks is then refused with a different message.
        controler.playTrackList(null, tracks(30), 29, callback, false);
        assertEquals(30, car.player.playList.size());
        assertEquals(29, car.player.index);
        assertFalse(car.player.isPlaying());
        controler.playTrackList(null, tracks(2), 2, callback, false);
        assertEquals("error: 设置列表失败", callback.last());
    }

    @Test
    public void playTrackAlbumListsAndRadio() {
        car = CarApp.install(app, 5);
        connect();
        Recorder<String> callback = new Recorder<>();
        controler.setPlayByTrack(track(7), callback);
        assertEquals(7L, car.player.current().getDataId());

        controler.setPlayByAlbumTracks(trackList(3), 1, callback);
        assertEquals(2L, car.player.current().getDataId());
        // setPlayByAlbumTracks plays index 1, which is track 2, and also sends a broadcast.
        assertEquals("com.ximalaya.ali.PLAYANDADDPLAYLIST", shadowOf(app).getBroadcastIntents().get(0).getAction());
        controler.setPlayByAlbumTracks(trackList(3), 3, callback);
        idle();
        // The two successes report null. The out-of-range index 3 is reported only after idle, as
        // the third entry.
        assertEquals(Arrays.asList(null, null, "error: no track at 3"), callback.got);

        controler.setPlayByAlbumTracksLoop(trackList(2), 0, callback, true);
        // The loop variants copy their boolean into the player's loop flag.
        assertTrue(car.player.loop);
        controler.playCommontTrackListLoop(trackList(2), 0, callback, false);
        assertFalse(car.player.loop);
        // Subtracting the first broadcast shows that the two loop calls together send exactly one
        // more.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size() - 1);

        // The radio becomes a playable item of kind radio, taking its title and 64 AAC URL from
        // the radio. Because of that kind, getCurrentTrack then returns null.
        Radio radio = new Gson().fromJson("{dataId:5,radioName:'City FM',rate64AacUrl:'http://radio/64.aac'}", Radio.class);
        assertTrue(controler.playRadio(radio));
        assertEquals("radio", car.player.current().getKind());
        assertEquals("City FM", car.player.current().getTrackTitle());
        assertEquals("http://radio/64.aac", car.player.current().getRadioRate64AacUrl());
        assertNull(controler.getCurrentTrack());
    }

    @Test
    public void listenersHearTheServiceOnTheMainThread() throws Exception {
        car = CarApp.install(app, 5);
        car.player.playList.addAll(tracks(2));
        connect();
        final List<String> events = new ArrayList<>();
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IXmPlayerStatusListener.class, IXmAdsStatusListener.class}, (proxy, method, args) -> {
                    // Equality is answered by identity so that removing this listener matches this
                    // proxy. For a boolean method, returning null from the handler would throw.
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    events.add(method.getName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
                    return null;
                });
        controler.addPlayerStatusListener((IXmPlayerStatusListener) listener);
        controler.addAdsStatusListener((IXmAdsStatusListener) listener);
        final List<String> deaths = new ArrayList<>();
        controler.addServiceDeathListener(new IServiceDeathListener() {
            @Override
            public void onServiceDeath() {
                deaths.add("death");
            }
        });

        controler.play();
        controler.pause();
        car.player.startAd(new Advertis(1, "ad"));
        car.player.completeAd();
        assertTrue(events.isEmpty());
        idle();
        // The play call reports onSoundSwitch before onPlayStart. The ad events follow in the
        // order the player raised them.
        assertEquals(Arrays.asList("onSoundSwitch", "onPlayStart", "onPlayPause", "onStartGetAdsInfo", "onGetAdsInfo",
                "onStartPlayAds", "onCompletePlayAds"), events);

        controler.removePlayerStatusListener((IXmPlayerStatusListener) listener);
        controler.play();
        idle();
        // After removal, a further play adds no player event, so the count stays at the seven
        // above.
        assertEquals(7, events.size());

        // Death reaches the death listener without idle, and afterwards isPlaying falls back to
        // false.
        car.player.die();
        assertEquals(Arrays.asList("death"), deaths);
        assertFalse(controler.isPlaying());
    }

    @Test
    public void openExitAndDestroy() {
        car = CarApp.install(app, 5);
        car.player.playList.addAll(tracks(2));
        connect();
        // openAppAndContinuePlay starts an activity through a deep link carrying a continue-play
        // message.
        controler.openAppAndContinuePlay(app);
        assertEquals("tingcar://open?msg_type=continue_play", shadowOf(app).getNextStartedActivity().getDataString());

        controler.play();
        // stopAndExitApp leaves the player paused, not stopped, and sends an exit broadcast.
        controler.stopAndExitApp();
        assertEquals(CarPlayer.STATUS_PAUSED, car.player.status);
        assertEquals("com.ting.car.byd.exitApp", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // destroy unbinds and stops the player service, and the next getInstance returns a new
        // object.
        controler.destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(CarApp.PLAYER_SERVICE, shadowOf(app).getNextStoppedService().getAction());
        assertNotSame(controler, SpeechControler.getInstance(app));
    }
}
