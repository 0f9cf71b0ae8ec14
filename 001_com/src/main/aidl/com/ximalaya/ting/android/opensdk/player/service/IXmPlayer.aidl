package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.player.service.IXmCategoryDataCallback;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent;

/**
 * The car app's player service, as SpeechControler calls it.
 */
interface IXmPlayer {
    void init(String appSecret, String appKey, String packId);
    void registePlayerCallBack(IXmPlayerEvent callback);
    void unregistePlayerCallBack(IXmPlayerEvent callback);
    void registerCategoryCallBack(IXmCategoryDataCallback callback);
    void unregisterCategoryCallBack(IXmCategoryDataCallback callback);
    void playNext();
    void playPre();
    void pausePlay();
    void stopPlay();
    void startPlay();
    boolean isPlaying();
    void setPlayModel(String modelName, int categoryId);
    void setCategoryId(int categoryId);
    boolean hasNextSound();
    boolean hasPreSound();
    int getPlayerStatus();
    void getCategoryModelList();
}
