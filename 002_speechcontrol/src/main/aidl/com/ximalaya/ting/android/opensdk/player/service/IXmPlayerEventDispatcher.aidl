package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

/**
 * Player events the service sends to MediaControler.
 */
interface IXmPlayerEventDispatcher {
    void onPlayStart();
    void onPlayPause();
    void onPlayStop();
    void onSoundPlayComplete();
    void onSoundPrepared();
    void onSoundSwitch(in Track lastTrack, in Track curTrack);
    void onBufferingStart();
    void onBufferingStop();
    void onBufferProgress(int position);
    void onPlayProgress(int currPos, int duration);
    void onError(in XmPlayerException exception);
}
