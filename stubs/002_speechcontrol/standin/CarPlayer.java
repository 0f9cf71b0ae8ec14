// Stand-in for the car audio app's player service (second protocol): not the project's code. It
// keeps a play list, a current index (-1 for none), a status and a position; the calls change that
// state and fire the registered player dispatcher's events. Replies to requests go to the
// registered main-data callback with the request's key, else to the custom callback; data
// requests are answered from its catalogue.
package standin;

import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmAdsEventDispatcher;
import com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack;
import com.ximalaya.ting.android.opensdk.player.service.IXmMainDataSupportDataCallback;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayer;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CarPlayer extends IXmPlayer.Stub {

    public static final int PAGE_SIZE = 30;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STOPPED = 3;

    public final Catalogue catalogue = new Catalogue();
    public final List<Track> playList = new ArrayList<>();
    public int index = -1;
    public int status = STATUS_IDLE;
    public int position;
    public boolean loop;
    public boolean adsActive;
    public String playModel;
    public int categoryId = -1;
    public String appSecret;
    public String appKey;
    public String packId;
    public IXmPlayerEventDispatcher playerListener;
    public IXmAdsEventDispatcher adsListener;
    public IXmMainDataSupportDataCallback mainDataCallback;
    public IXmCustomDataCallBack customDataCallback;
    private DeathRecipient deathRecipient;
    protected final Gson gson = new Gson();

    @Override
    public void init(String appSecret, String appKey, String packId) {
        this.appSecret = appSecret;
        this.appKey = appKey;
        this.packId = packId;
    }

    @Override
    public void registePlayerListener(IXmPlayerEventDispatcher listener) {
        playerListener = listener;
    }

    @Override
    public void registeAdsListener(IXmAdsEventDispatcher listener) {
        adsListener = listener;
    }

    @Override
    public void registeMainDataSupportCallBack(IXmMainDataSupportDataCallback callback) {
        mainDataCallback = callback;
    }

    @Override
    public void registeCustomDataCallBack(IXmCustomDataCallBack callback) {
        customDataCallback = callback;
    }

    /**
     * Keeps a single recipient and ignores flags, so a second call replaces the first and die()
     * can fire it; android.os.Binder's own linkToDeath does nothing for a local object, and a
     * proxy to a remote binder keeps every recipient linked to it.
     */
    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        deathRecipient = recipient;
    }

    /** The car app's process dies: the linked recipient hears of it. */
    public void die() {
        // binderDied runs at once on the caller's thread, not on a binder thread as Android
        // delivers it, and the stub stays fully usable afterwards, where calls on a binder whose
        // process has died throw DeadObjectException.
        if (deathRecipient != null) {
            deathRecipient.binderDied();
        }
    }

    public Track current() {
        return index < 0 || index >= playList.size() ? null : playList.get(index);
    }

    private void switchTo(int newIndex) throws RemoteException {
        Track last = current();
        index = newIndex;
        position = 0;
        if (playerListener != null) {
            playerListener.onSoundSwitch(last, current());
        }
    }

    private void start() throws RemoteException {
        status = STATUS_PLAYING;
        if (playerListener != null) {
            playerListener.onPlayStart();
        }
    }

    @Override
    public void startPlay() throws RemoteException {
        if (playList.isEmpty()) {
            return;
        }
        if (index < 0) {
            switchTo(0);
        }
        start();
    }

    @Override
    public void pausePlay() throws RemoteException {
        if (status == STATUS_PLAYING) {
            status = STATUS_PAUSED;
            if (playerListener != null) {
                playerListener.onPlayPause();
            }
        }
    }

    @Override
    public void stopPlay() throws RemoteException {
        if (status == STATUS_PLAYING || status == STATUS_PAUSED) {
            status = STATUS_STOPPED;
            if (playerListener != null) {
                playerListener.onPlayStop();
            }
        }
    }

    /** At the end of the list a looping list starts again from its first track. */
    @Override
    public void playNext() throws RemoteException {
        if (hasNextSound()) {
            play(index + 1);
        } else if (loop) {
            play(0);
        }
    }

    @Override
    public void playPre() throws RemoteException {
        if (hasPreSound()) {
            play(index - 1);
        }
    }

    @Override
    public boolean play(int newIndex) throws RemoteException {
        if (newIndex < 0 || newIndex >= playList.size()) {
            return false;
        }
        switchTo(newIndex);
        start();
        return true;
    }

    @Override
    public boolean setPlayIndex(int newIndex) throws RemoteException {
        if (newIndex < 0 || newIndex >= playList.size()) {
            return false;
        }
        switchTo(newIndex);
        return true;
    }

    @Override
    public boolean seekTo(int ms) throws RemoteException {
        if (current() == null || ms < 0 || ms > getDuration()) {
            return false;
        }
        position = ms;
        if (playerListener != null) {
            playerListener.onPlayProgress(ms, getDuration());
        }
        return true;
    }

    @Override
    public boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    /** Everything this stand-in plays comes from its online catalogue. */
    @Override
    public boolean isOnlineSource() {
        return current() != null;
    }

    @Override
    public boolean hasNextSound() {
        return index >= 0 && index < playList.size() - 1;
    }

    @Override
    public boolean hasPreSound() {
        return index > 0;
    }

    @Override
    public int getPlayerStatus() {
        return status;
    }

    @Override
    public int getPlayCurrPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        return current() == null ? 0 : current().getDuration();
    }

    @Override
    public int getPlayListSize() {
        return playList.size();
    }

    @Override
    public int getCurrIndex() {
        return index;
    }

    @Override
    public Track getTrack(int i) {
        return i < 0 || i >= playList.size() ? null : playList.get(i);
    }

    @Override
    public boolean isAdsActive() {
        return adsActive;
    }

    /** An ad starts: its info is fetched and it plays until completeAd. */
    public void startAd(Advertis ad) throws RemoteException {
        adsActive = true;
        if (adsListener != null) {
            adsListener.onStartGetAdsInfo();
            adsListener.onGetAdsInfo(new AdvertisList(Collections.singletonList(ad)));
            adsListener.onStartPlayAds(ad, 0);
        }
    }

    public void completeAd() throws RemoteException {
        adsActive = false;
        if (adsListener != null) {
            adsListener.onCompletePlayAds();
        }
    }

    /** Pages of PAGE_SIZE tracks; null past the end. */
    @Override
    public List<Track> getPlayList(int page) {
        int from = page * PAGE_SIZE;
        if (page < 0 || from >= playList.size()) {
            return null;
        }
        return new ArrayList<>(playList.subList(from, Math.min(playList.size(), from + PAGE_SIZE)));
    }

    /** Replaces the list; nothing is current until play or setPlayIndex. */
    @Override
    public void setPlayList(Map param, List<Track> tracks) {
        playList.clear();
        playList.addAll(tracks);
        index = -1;
    }

    @Override
    public void addPlayList(List<Track> tracks) {
        playList.addAll(tracks);
    }

    @Override
    public void setPlayByTrack(String trackJson, long randomkey) throws RemoteException {
        loadAndPlay(Collections.singletonList(gson.fromJson(trackJson, Track.class)), 0, 10, randomkey);
    }

    @Override
    public void setPlayByAlbumTracks(String trackListJson, int position, long randomkey) throws RemoteException {
        CommonTrackList<Track> list = gson.fromJson(trackListJson, new TypeToken<CommonTrackList<Track>>() {
        }.getType());
        loadAndPlay(list.getTracks(), position, 11, randomkey);
    }

    @Override
    public void setPlayByAlbumTracksLoop(String trackListJson, int position, long randomkey, boolean isPlayLoop) throws RemoteException {
        loop = isPlayLoop;
        setPlayByAlbumTracks(trackListJson, position, randomkey);
    }

    private void loadAndPlay(List<Track> tracks, int position, int type, long randomkey) throws RemoteException {
        if (tracks == null || position < 0 || position >= tracks.size()) {
            error("no track at " + position, randomkey);
            return;
        }
        setPlayList(null, tracks);
        play(position);
        reply(gson.toJson(current()), type, randomkey);
    }

    protected void reply(String content, int type, long randomkey) throws RemoteException {
        if (mainDataCallback != null) {
            mainDataCallback.onSuccess(content, type, randomkey);
        } else if (customDataCallback != null) {
            customDataCallback.onSuccess(content, type);
        }
    }

    protected void error(String err, long randomkey) throws RemoteException {
        if (mainDataCallback != null) {
            mainDataCallback.onError(err, randomkey);
        } else if (customDataCallback != null) {
            customDataCallback.onError(err);
        }
    }

    /** Replies with what the catalogue computes, or with the error it refuses with. */
    private void answer(int type, long randomkey, Callable<Object> request) throws RemoteException {
        Object result;
        try {
            result = request.call();
        } catch (Exception e) {
            error(e.getMessage(), randomkey);
            return;
        }
        reply(result instanceof String ? (String) result : gson.toJson(result), type, randomkey);
    }

    @Override
    public void setPlayModel(final String playModel, int categoryId, long randomkey) throws RemoteException {
        this.playModel = playModel;
        this.categoryId = categoryId;
        answer(0, randomkey, () -> playModel);
    }

    @Override
    public void getSourseLists(String query, int categoryId, int page, int count, int type, long randomkey) throws RemoteException {
        answer(type == 1 ? 1 : 2, randomkey, () -> catalogue.search(query, type == 1, page, count));
    }

    @Override
    public void browseAlbums(long albumId, int page, int pageSize, long randomkey) throws RemoteException {
        answer(3, randomkey, () -> catalogue.albumTracks(albumId, page, pageSize));
    }

    @Override
    public void browseAlbumsByIdList(List<String> albumIds, int page, int pageSize, long randomkey) throws RemoteException {
        answer(15, randomkey, () -> {
            List<Object> lists = new ArrayList<>();
            for (String id : albumIds) {
                lists.add(catalogue.albumTracks(Long.parseLong(id), page, pageSize));
            }
            return lists;
        });
    }

    @Override
    public void getCategoryModelList(long randomkey) throws RemoteException {
        answer(4, randomkey, () -> catalogue.categories());
    }

    @Override
    public void setCategoryId(int categoryId, long randomkey) throws RemoteException {
        answer(12, randomkey, () -> {
            Object category = catalogue.category(categoryId);
            this.categoryId = categoryId;
            return category;
        });
    }

    @Override
    public void getHotContent(boolean isTrack, int page, int pageSize, long randomkey) throws RemoteException {
        answer(isTrack ? 5 : 6, randomkey, () -> isTrack ? catalogue.hotTracks(page, pageSize) : catalogue.hotAlbums(page, pageSize));
    }

    @Override
    public void getGuessLikeAlbum(int pageCount, long randomkey) throws RemoteException {
        Long current = current() == null ? null : current().getDataId();
        answer(16, randomkey, () -> catalogue.guessLike(current, pageCount));
    }

    @Override
    public void getTrackListByLastTrack(long lastTrackId, long albumId, int needCount, long randomkey) throws RemoteException {
        answer(8, randomkey, () -> catalogue.fromLastTrack(lastTrackId, albumId, needCount));
    }

    @Override
    public void getAlbumByCategoryId(long categoryId, int page, int count, long randomkey) throws RemoteException {
        answer(9, randomkey, () -> catalogue.albumsOfCategory(categoryId, page, count));
    }

    @Override
    public void getAlbumById(long albumId, int type, long randomkey) throws RemoteException {
        answer(type, randomkey, () -> catalogue.album(albumId));
    }

    @Override
    public void getTracksByIds(List<String> trackIds, int type, long randomkey) throws RemoteException {
        answer(type, randomkey, () -> catalogue.tracksByIds(trackIds));
    }
}
