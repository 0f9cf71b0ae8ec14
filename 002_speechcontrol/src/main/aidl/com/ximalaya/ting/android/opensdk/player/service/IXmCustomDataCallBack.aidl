package com.ximalaya.ting.android.opensdk.player.service;

/**
 * Data replies of the older protocol: they carry the request's type but no key.
 */
interface IXmCustomDataCallBack {
    void onSuccess(String json, int type);
    void onError(String err);
}
