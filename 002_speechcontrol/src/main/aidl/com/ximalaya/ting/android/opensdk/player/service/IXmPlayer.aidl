package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmAdsEventDispatcher;
import com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack;
import com.ximalaya.ting.android.opensdk.player.service.IXmMainDataSupportDataCallback;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEventDispatcher;

/**
 * The car app's player service, as MediaControler and SpeechControler call it. Data requests end
 * in the key their reply carries back (randomkey).
 */
interface IXmPlayer {
    void init(String appSecret, String appKey, String packId);
    void registePlayerListener(IXmPlayerEventDispatcher listener);
    void registeAdsListener(IXmAdsEventDispatcher listener);
    void registeMainDataSupportCallBack(IXmMainDataSupportDataCallback callback);
    void registeCustomDataCallBack(IXmCustomDataCallBack callback);

    void startPlay();
    void pausePlay();
    void stopPlay();
    void playNext();
    void playPre();
    boolean play(int index);
    boolean setPlayIndex(int index);
    boolean seekTo(int ms);
    boolean isPlaying();
    boolean isOnlineSource();
    boolean hasNextSound();
    boolean hasPreSound();
    int getPlayerStatus();
    int getPlayCurrPosition();
    int getDuration();
    int getPlayListSize();
    int getCurrIndex();
    Track getTrack(int index);
    boolean isAdsActive();

    List<Track> getPlayList(int page);
    void setPlayList(in Map param, in List<Track> tracks);
    void addPlayList(in List<Track> tracks);
    void setPlayByTrack(String trackJson, long randomkey);
    void setPlayByAlbumTracks(String trackListJson, int position, long randomkey);
    void setPlayByAlbumTracksLoop(String trackListJson, int position, long randomkey, boolean isPlayLoop);

    void setPlayModel(String playModel, int categoryId, long randomkey);
    void getSourseLists(String query, int categoryId, int page, int count, int type, long randomkey);
    void browseAlbums(long albumId, int page, int pageSize, long randomkey);
    void browseAlbumsByIdList(in List<String> albumIds, int page, int pageSize, long randomkey);
    void getCategoryModelList(long randomkey);
    void setCategoryId(int categoryId, long randomkey);
    void getHotContent(boolean isTrack, int page, int pageSize, long randomkey);
    void getGuessLikeAlbum(int pageCount, long randomkey);
    void getTrackListByLastTrack(long lastTrackId, long albumId, int needCount, long randomkey);
    void getAlbumByCategoryId(long categoryId, int page, int count, long randomkey);
    void getAlbumById(long albumId, int type, long randomkey);
    void getTracksByIds(in List<String> trackIds, int type, long randomkey);
}
