/*
 * Lists the player operations the controler offers over the car app's player service. They fall
 * into groups: set-up with credentials, transport, status and position queries, play-list loading,
 * radio play, and registration of player and ad listeners. The play-list loaders report their
 * outcome through an IMainDataCallback of String, while play(int) and playRadio return a boolean.
 */
package com.ximalaya.speechcontrol.mediacontrol;

import com.ximalaya.speechcontrol.IMainDataCallback;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.List;

/**
 * Player control over the car app's player service, as MediaControler implements it.
 */
public interface IMediaControler {

    void init(String appsecret, String appkey, String packid);

    Track getCurrentTrack();

    void playNext();

    void playPre();

    void pause();

    void stop();

    boolean isPlaying();

    boolean isOnlineSource();

    void play();

    boolean hasNext();

    boolean hasPre();

    int getPlayerStatus();

    int getCurPosition();

    int getPlayListSize();

    int getCurrIndex();

    /**
     * The target position is given in milliseconds, and the boolean carries the outcome.
     */
    boolean seekTo(int ms);

    int getDuration();

    boolean isAdsActive();

    void playTrack(Track track, IMainDataCallback<String> callback);

    /**
     * Takes the same inputs as playCommontTrackList, plus the isPlayLoop flag.
     */
    void playCommontTrackListLoop(CommonTrackList<Track> commonTrackList, int position, IMainDataCallback<String> callback, boolean isPlayLoop);

    void playCommontTrackList(CommonTrackList<Track> commonTrackList, int position, IMainDataCallback<String> callback);

    List<Track> getPlayList();

    /**
     * Takes an index into the current play list, unlike the no-argument play().
     */
    boolean play(int index);

    void playTrackList(List<Track> tracks, int position, IMainDataCallback<String> callback);

    boolean playRadio(Radio radio);

    void addPlayerStatusListener(IXmPlayerStatusListener l);

    void removePlayerStatusListener(IXmPlayerStatusListener l);

    void addAdsStatusListener(IXmAdsStatusListener l);

    void removeAdsStatusListener(IXmAdsStatusListener l);
}
