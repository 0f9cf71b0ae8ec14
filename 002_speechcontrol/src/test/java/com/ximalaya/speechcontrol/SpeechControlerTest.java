/*
 * Robolectric tests of SpeechControler's data requests. connect builds a small catalogue in the
 * car player (two categories, three albums, five tracks) and then binds at a chosen version code.
 * Each request is given a Recorder, and delivered idles the main looper and returns the last thing
 * the Recorder received. The tests cover the model each request parses, how replies are routed
 * back by callback key, the version-4 protocol, history and album collecting.
 */
package com.ximalaya.speechcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CarApp;
import standin.Catalogue;

@RunWith(RobolectricTestRunner.class)
public class SpeechControlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CarApp car;
    private SpeechControler controler;

    @After
    public void tearDown() {
        SpeechControler.getInstance(app).destroy();
    }

    private void connect(int versionCode) {
        // addAlbum takes a category, an album id and a title. addTrack takes an album, a track id
        // and a title, and its fourth value sets the order that getHotContent returns: 100 before
        // 50.
        car = CarApp.install(app, versionCode);
        Catalogue catalogue = car.player.catalogue;
        catalogue.addCategory(1, "News");
        catalogue.addCategory(2, "Music");
        catalogue.addAlbum(1, 10, "Daily News");
        catalogue.addAlbum(1, 11, "World Report");
        catalogue.addAlbum(2, 20, "Jazz Classics");
        catalogue.addTrack(10, 101, "News at six", 50, 1000);
        catalogue.addTrack(10, 102, "News at nine", 10, 1000);
        catalogue.addTrack(11, 111, "World today", 5, 1000);
        catalogue.addTrack(20, 201, "Blue jazz", 100, 1000);
        catalogue.addTrack(20, 202, "Jazz night", 1, 1000);
        controler = SpeechControler.getInstance(app);
        controler.init("secret", "key", "pack");
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replies are posted to the main looper, so the looper must be idled before the recorder holds
     * them.
     */
    private static <T> T delivered(Recorder<?> callback) {
        idle();
        return callback.last();
    }

    /**
     * Reduces every result shape these tests receive to a list of names: album lists, batch and
     * common track lists, or plain lists of albums, tracks or categories.
     */
    private static List<String> titles(Object result) {
        List<String> titles = new ArrayList<>();
        List<?> items = result instanceof AlbumList ? ((AlbumList) result).getAlbums()
                : result instanceof BatchTrackList ? ((BatchTrackList) result).getTracks()
                : result instanceof CommonTrackList ? ((CommonTrackList<?>) result).getTracks() : (List<?>) result;
        for (Object item : items) {
            titles.add(item instanceof Album ? ((Album) item).getTitle()
                    : item instanceof Track ? ((Track) item).getTrackTitle() : ((CategoryModel) item).getName());
        }
        return titles;
    }

    @Test
    public void eachRequestDeliversItsParsedModel() {
        connect(5);
        Recorder<Object> cb = new Recorder<>();
        // Matching ignores case, since JAZZ and jazz both find entries. A last argument of 1 gives
        // albums and 2 gives tracks.
        controler.getSourseLists("JAZZ", 0, 1, 10, 1, cb);
        assertEquals(Arrays.asList("Jazz Classics"), titles(delivered(cb)));
        controler.getSourseLists("jazz", 0, 1, 10, 2, cb);
        assertEquals(Arrays.asList("Blue jazz", "Jazz night"), titles(delivered(cb)));
        // With true, the call returns tracks, and a page size of 2 keeps the two with the highest
        // fourth value (100, then 50). With false, it returns all three albums instead.
        controler.getHotContent(true, 1, 2, cb);
        assertEquals(Arrays.asList("Blue jazz", "News at six"), titles(delivered(cb)));
        controler.getHotContent(false, 1, 10, cb);
        assertEquals(Arrays.asList("Jazz Classics", "Daily News", "World Report"), titles(delivered(cb)));
        // Results follow the order of the requested ids, not the catalogue's order.
        controler.getTracksByIds(Arrays.asList("201", "101"), cb);
        assertEquals(Arrays.asList("Blue jazz", "News at six"), titles(delivered(cb)));

        Recorder<CommonTrackList<Track>> album = new Recorder<>();
        // Album 10, page 2 with a page size of 1, gives its second track. Two tracks at one per
        // page give a total count of 2 and 2 pages.
        controler.browseAlbums(10, 2, 1, album);
        CommonTrackList<Track> page = delivered(album);
        assertEquals(Arrays.asList("News at nine"), titles(page));
        assertEquals(Arrays.asList(2, 2), Arrays.asList(page.getTotalCount(), page.getTotalPage()));
        Recorder<List<TrackList>> albums = new Recorder<>();
        // The call returns one TrackList per requested album, in request order, each carrying its
        // album id.
        controler.browseAlbumsByIdList(Arrays.asList("20", "11"), 1, 10, albums);
        List<TrackList> lists = delivered(albums);
        assertEquals(Arrays.asList(20L, 11L), Arrays.asList(lists.get(0).getAlbumId(), lists.get(1).getAlbumId()));
        assertEquals(Arrays.asList("World today"), titles(lists.get(1)));

        Recorder<List<CategoryModel>> categories = new Recorder<>();
        controler.getCategoryList(categories);
        assertEquals(Arrays.asList("News", "Music"), titles(delivered(categories)));
        Recorder<AlbumList> byCategory = new Recorder<>();
        controler.getAlbumByCategoryId(1, 1, 10, byCategory);
        assertEquals(Arrays.asList("Daily News", "World Report"), titles(delivered(byCategory)));
        Recorder<LastPlayTrackList> lastPlayed = new Recorder<>();
        // Starting from track 101, the result holds both tracks of its album 10.
        controler.getTrackListByLastTrackId(101, 10, 5, lastPlayed);
        assertEquals(Arrays.asList("News at six", "News at nine"), titles(delivered(lastPlayed)));

        // With track 101 current, the only guess is World Report, the other album in the current
        // album's category.
        car.player.playList.add(MediaControlerTest.track(101));
        car.player.index = 0;
        controler.getGuessLikeAlbum(5, cb);
        assertEquals(Arrays.asList("World Report"), titles(delivered(cb)));
        Recorder<String> set = new Recorder<>();
        // setPlayModel reports the model string back. setCategoryId reports null and stores 2 on
        // the player.
        controler.setPlayModel("hot", 2, set);
        assertEquals("hot", delivered(set));
        controler.setCategoryId(2, set);
        assertNull(delivered(set));
        assertEquals(2, car.player.categoryId);
    }

    @Test
    public void repliesReachTheCallbackThatAskedAndTheDebugCallback() throws Exception {
        connect(5);
        Recorder<String> debug = new Recorder<>();
        controler.setDebugBack(debug);
        Recorder<CommonTrackList<Track>> first = new Recorder<>();
        Recorder<CommonTrackList<Track>> second = new Recorder<>();
        Recorder<CommonTrackList<Track>> unknown = new Recorder<>();
        // Three requests go out before a single idle. Each reply reaches the recorder that asked
        // for it, and the unknown album's error reaches only its own recorder.
        controler.browseAlbums(10, 1, 10, first);
        controler.browseAlbums(20, 1, 10, second);
        controler.browseAlbums(99, 1, 10, unknown);
        idle();
        assertEquals(Arrays.asList("News at six", "News at nine"), titles(first.last()));
        assertEquals(Arrays.asList("Blue jazz", "Jazz night"), titles(second.last()));
        assertEquals(Arrays.asList("error: unknown album 99"), unknown.got);
        // The debug callback sees all three replies, with the successes as JSON text.
        assertEquals(3, debug.got.size());
        assertTrue(((String) debug.got.get(1)).contains("\"trackTitle\":\"Blue jazz\""));
        assertEquals("error: unknown album 99", debug.last());

        Recorder<String> a = new Recorder<>();
        Recorder<String> b = new Recorder<>();
        // Each callback gets its own key. A reply sent with that key reaches that callback alone,
        // even when both callbacks share type 0.
        long keyA = controler.putMapCallBack(a, 0);
        long keyB = controler.putMapCallBack(b, 0);
        car.player.mainDataCallback.onSuccess("to a", 0, keyA);
        car.player.mainDataCallback.onSuccess("to b", 0, keyB);
        idle();
        assertEquals(Arrays.asList("to a"), a.got);
        assertEquals(Arrays.asList("to b"), b.got);
    }

    @Test
    public void oldProtocolDeliversByTypeAndAnErrorReachesEveryPendingCallbackOnce() throws Exception {
        // At version 4, replies carry a type but no key.
        connect(4);
        Recorder<List<CategoryModel>> categories = new Recorder<>();
        controler.getCategoryList(categories);
        assertEquals(Arrays.asList("News", "Music"), titles(delivered(categories)));

        Recorder<AlbumList> pending = new Recorder<>();
        Recorder<CommonTrackList<Track>> unknown = new Recorder<>();
        controler.getAlbumByCategoryId(2, 1, 10, pending);
        controler.browseAlbums(99, 1, 10, unknown);
        assertTrue(pending.got.isEmpty() && unknown.got.isEmpty());
        controler.browseAlbums(98, 1, 10, new Recorder<CommonTrackList<Track>>());
        // A hand-sent type-3 reply plus the error for album 99 follow. pending ends with two
        // entries, the error last, while unknown gets its error once and the already answered
        // categories callback gets nothing more.
        car.player.customDataCallback.onSuccess("{}", 3);
        idle();
        assertEquals("error: unknown album 99", pending.last());
        assertEquals(2, pending.got.size());
        assertEquals(Arrays.asList("error: unknown album 99"), unknown.got);
        assertEquals(1, categories.got.size());
    }

    @Test
    public void historyListComesFromTheProvider() {
        connect(5);
        Recorder<List<HistoryModel>> history = new Recorder<>();
        // With no stored history, the callback gets an empty list, not an error.
        controler.getHisListTracks(history);
        assertEquals(new ArrayList<>(), history.last());
        // Stored history is parsed in its stored order, and updateAt is kept.
        car.sharedData.store.put("history_radio_track_data",
                "[{track:{dataId:101,trackTitle:'News at six'},updateAt:5},{track:{dataId:201,trackTitle:'Blue jazz'},updateAt:3}]");
        controler.getHisListTracks(history);
        List<HistoryModel> list = history.last();
        assertEquals(Arrays.asList("News at six", "Blue jazz"), Arrays.asList(list.get(0).getTrack().getTrackTitle(), list.get(1).getTrack().getTrackTitle()));
        assertEquals(5L, list.get(0).getUpdateAt());
    }

    @Test
    public void collectAndUncollectAlbums() {
        connect(5);
        final List<String> results = new ArrayList<>();
        ICollectCallback callback = new ICollectCallback() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void defail() {
                results.add("defail");
            }
        };
        // Collecting by id stores the album, so its title shows up in the shared store under the
        // collect key. An unknown id is reported through defail.
        controler.collectAlbum(10, callback);
        idle();
        assertTrue(controler.isCollectedAlbum(10));
        assertTrue(((String) car.sharedData.store.get(MainConstants.COLLECT_ALLBUM)).contains("Daily News"));
        controler.unCollectAlbum(10, callback);
        idle();
        assertFalse(controler.isCollectedAlbum(10));
        controler.collectAlbum(99, callback);
        idle();
        assertEquals(Arrays.asList("success", "success", "defail"), results);

        Album album = new Album();
        album.setId(20);
        // Collecting twice and then passing null still leaves one unCollectAlbum enough to clear
        // the album, so a second collect does not count twice.
        controler.collectAlbum(album);
        controler.collectAlbum(album);
        controler.collectAlbum((Album) null);
        assertTrue(controler.isCollectedAlbum(20));
        controler.unCollectAlbum(album);
        assertFalse(controler.isCollectedAlbum(20));
    }
}
