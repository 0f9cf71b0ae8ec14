package com.ximalaya.ting.android.opensdk.player.service;

/**
 * Data replies of the newer protocol: each carries the key of the request it answers.
 */
interface IXmMainDataSupportDataCallback {
    void onSuccess(String content, int type, long randomkey);
    void onError(String err, long randomkey);
}
