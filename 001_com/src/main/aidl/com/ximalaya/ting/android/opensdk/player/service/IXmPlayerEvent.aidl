package com.ximalaya.ting.android.opensdk.player.service;

/**
 * Player events the service reports back to SpeechControler.
 */
interface IXmPlayerEvent {
    void onSuccess(String modelName);
    void onError(int codeId, String errorMessage);
}
