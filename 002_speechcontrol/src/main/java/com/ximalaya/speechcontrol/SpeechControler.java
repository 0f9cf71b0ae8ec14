/*
 * Bridges voice-control requests to the car audio app's remote player service and returns typed
 * results to the caller's callbacks. Each request registers its callback under a unique key in
 * mCallBackMap, tagged with a type code. It then calls mPlayer with that code and key. The reply
 * arrives on one of two binder stubs, chosen once by the installed car app's version. It is parsed
 * by type code in getSuccessInfo and delivered on mUiHandler, after which the entry is removed.
 * Collection helpers fetch an album through the same path and then read or write collection state
 * through ScContentProviderUtil, which exists only after init.
 */
package com.ximalaya.speechcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.speechcontrol.mediacontrol.MediaControler;
import com.ximalaya.speechcontrol.util.ScContentProviderUtil;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack;
import com.ximalaya.ting.android.opensdk.player.service.IXmMainDataSupportDataCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SpeechControler extends MediaControler implements IControler {
    /**
     * Created by getInstance and reset to null by destroy, so the next getInstance builds a fresh
     * instance and detects the SDK again.
     */
    private static SpeechControler mInstance;
    /**
     * Pending requests by key; every read and write synchronizes on this map, because binder
     * threads and the UI thread both touch it.
     */
    private Map<Long, IMainDataCallback<?>> mCallBackMap = new HashMap<>();
    private final static String TAG = "SpeechControler";
    private ScContentProviderUtil mScContentProviderUtil;
    /**
     * Decided once in the constructor, so the reply stub in use never changes for this instance.
     */
    private boolean isOldSDK = false;
    /**
     * Maps each type code to the key most recently registered for it; a newer request of the same
     * type overwrites the older key.
     */
    private Map<Integer, Long> callBackType = new HashMap<>();
    /**
     * Highest key handed out so far; putMapCallBack keeps every new key above it.
     */
    private long lastKey;
    private boolean isConnected = false;

    /**
     * Exactly one of this and getCustomDataCallBack returns a stub, depending on isOldSDK.
     */
    @Override
    protected IXmMainDataSupportDataCallback.Stub getMainDataCallBack() {
        return isOldSDK ? null : mMainDataCallBack;
    }

    @Override
    protected IXmCustomDataCallBack.Stub getCustomDataCallBack() {
        return isOldSDK ? mCustomCallBack : null;
    }

    /**
     * Newer protocol: every reply carries the key from putMapCallBack, so it goes straight to the
     * matching entry in mCallBackMap.
     */
    private IXmMainDataSupportDataCallback.Stub mMainDataCallBack = new IXmMainDataSupportDataCallback.Stub() {
        @Override
        public void onSuccess(String content, int type, long randomkey) throws RemoteException {
            loadSuccessBack(content, type, randomkey);
        }

        @Override
        public void onError(String err, long randomkey) throws RemoteException {
            Log.e("getHotContent", "getHotContent_onError_mMainDataCallBack");
            loadErrBack(err, randomkey);
        }
    };
    /**
     * Old protocol: replies carry only the type code, so the key has to be recovered from
     * callBackType.
     */
    @Deprecated
    private IXmCustomDataCallBack.Stub mCustomCallBack = new IXmCustomDataCallBack.Stub() {

        @Override
        public void onSuccess(String json, int type) throws RemoteException {
            // A reply whose type has no registered key is dropped.
            if (callBackType == null || callBackType.get(type) == null) {
                return;
            }
            // Only the latest key of this type is found, so with two pending requests of one type
            // the reply reaches the newer one.
            long randomkey = callBackType.get(type);
            loadSuccessBack(json, type, randomkey);
        }

        @Override
        public void onError(String err) throws RemoteException {
            // Old-protocol errors carry no key, so the -100 marker makes loadErrBack fail every
            // pending request.
            loadErrBack(err, -100);
        }

    };

    /**
     * If the service is not connected, this returns without calling l at all. A RemoteException is
     * reported to l at once, on the calling thread rather than through mUiHandler.
     */
    public void getTracksByIds(List<String> trackIds, IMainDataCallback l) {
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            int type = Constants.CodeGetTrackdByIds;
            long randomkey = putMapCallBack(l, type);
            mPlayer.getTracksByIds(trackIds, type, randomkey);
        } catch (RemoteException e) {
            if (l != null) {
                l.errCallBack(e.getMessage());
            }
        }
    }

    /**
     * Has no connection check. Any exception, including one from an unbound player, goes to l,
     * which must be non-null because it is not checked.
     */
    private void getAlbumById(long albumId, IMainDataCallback l) {
        try {
            int type = Constants.CodeGetAlbum;
            long randomkey = putMapCallBack(l, type);
            mPlayer.getAlbumById(albumId, type, randomkey);
        } catch (Exception e) {
            l.errCallBack(e.getMessage());
        }
    }

    /**
     * Runs on a binder thread. The content is parsed here, inside the lock, and only the parsed
     * object is posted to the UI thread.
     */
    private void loadSuccessBack(final String content, int type, final long randomkey) {
        synchronized (mCallBackMap) {
            // A key with no entry, such as one registered with a null callback, is ignored.
            final IMainDataCallback callback = mCallBackMap.get(randomkey);
            if (callback != null) {
                try {
                    final Object info = getSuccessInfo(type, content);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The debug callback sees the raw JSON before the real callback sees
                            // the parsed object.
                            if (mDebugCallBack != null) {
                                mDebugCallBack.successCallBack(content);
                            }
                            callback.successCallBack(info);
                            // The entry is removed only after the callback has run on the UI
                            // thread.
                            synchronized (mCallBackMap) {
                                mCallBackMap.remove(randomkey);
                            }
                        }
                    });
                } catch (JSONException | JsonParseException e) {
                    // On a parse failure the entry is removed at once, and the error is reported
                    // on this binder thread, not posted.
                    mCallBackMap.remove(randomkey);
                    callback.errCallBack("Json格式出错");
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * A keyed error is posted to the matching callback and then removed; the -100 marker instead
     * fails every pending request.
     */
    private void loadErrBack(final String err, final long randomkey) {
        synchronized (mCallBackMap) {
            // The fan-out removes every pending callback and tells each of the error on the UI
            // thread.
            if (randomkey == -100) {
                Iterator<Map.Entry<Long, IMainDataCallback<?>>> iterator = mCallBackMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Log.e("getHotContent", "getHotContent_onError_loadErrBack");
                    final IMainDataCallback<?> pending = iterator.next().getValue();
                    // Removing each entry before posting means no later reply can reach a callback
                    // that has already been failed.
                    iterator.remove();
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pending.errCallBack(err);
                        }
                    });
                }
                return;
            }
            // The debug callback is told only on this keyed path, not in the fan-out above.
            final IMainDataCallback callback = mCallBackMap.get(randomkey);

            if (callback != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDebugCallBack != null) {
                            mDebugCallBack.errCallBack(err);
                        }
                        Log.e("getHotContent", "getHotContent_onError_errCallBack");
                        callback.errCallBack(err);
                        synchronized (mCallBackMap) {
                            mCallBackMap.remove(randomkey);
                        }
                    }
                });

            }
        }
    }

    // type is the code the request was registered with in putMapCallBack
    private Object getSuccessInfo(int type, String json) throws JSONException {
        // The message is logged with the type code before any parsing.
        speechControlLog(type, "getSuccessInfo:" + json);
        // Empty or null content gives the callback a null result whatever the type.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // CodeModelName replies are passed through as raw strings; each other listed code picks
        // the Gson target type.
        if (type == Constants.CodeModelName) {
            return json;
        } else if (type == Constants.CodeSearchAlbumList) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, SearchAlbumList.class);
        } else if (type == Constants.CodeSearchTrackList) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, SearchTrackList.class);
        } else if (type == Constants.CodeCommonTrackList) {
            Type rType = new TypeToken<CommonTrackList<Track>>() {
            }.getType();
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, rType);
        } else if (type == Constants.CodeGetCategoryModel) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, new TypeToken<List<CategoryModel>>() {
            }.getType());
        } else if (type == Constants.CodeGetHotTrack) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, TrackHotList.class);
        } else if (type == Constants.CodeGetHotAlbum) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, AlbumList.class);
        } else if (type == Constants.CodeGetHisTrack) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, new TypeToken<List<Track>>() {
            }.getType());
        } else if (type == Constants.CodeGetListByHisTrack) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, LastPlayTrackList.class);
        } else if (type == Constants.CodeGetAlbumByCategoryId) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, AlbumList.class);
        } else if (type == Constants.CodeGetAlbum) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, Album.class);
        } else if (type == Constants.CodeGetTrackdByIds) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, BatchTrackList.class);
        } else if (type == Constants.CodeTrackListsList) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, new TypeToken<List<TrackList>>() {
            }.getType());
        } else if (type == Constants.GuessLikeAlbumList) {
            return new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(json, AlbumList.class);
        }
        // Codes without a branch, such as CodeSetCategoryId, yield null, so their callbacks
        // receive null on success.
        return null;
    }

    /**
     * Prefixes the type code and a dash separator, for example 7 and "x" give "7——————x".
     */
    private void speechControlLog(int type, String msg) {
        msg = type + "——————" + msg;
        speechControlLog(msg);
    }

    private void speechControlLog(String msg) {
        Log.i("speechControlLog:", "---" + msg);
    }

    /**
     * The key is the current time in milliseconds, or one above the last key when that is not
     * later, so no two registrations share a key. A null callback still gets a key but nothing is
     * stored, so its reply is dropped.
     */
    public <T> long putMapCallBack(IMainDataCallback<T> callback, int type) {
        long randomKey;
        synchronized (mCallBackMap) {
            // Keys rise strictly even within one millisecond: if now is 1000 and lastKey is 1000,
            // the key becomes 1001 and lastKey becomes 1001.
            randomKey = Math.max(System.currentTimeMillis(), lastKey + 1);
            // lastKey advances even for a null callback, so later keys still stay unique.
            lastKey = randomKey;
            if (callback != null) {
                mCallBackMap.put(randomKey, callback);
                // Overwrites any earlier key for this type; entries here are never removed.
                callBackType.put(type, randomKey);
            }
        }
        return randomKey;
    }

    /**
     * Holds only the application context, so an Activity passed in is not kept alive by the
     * singleton.
     */
    public static synchronized SpeechControler getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SpeechControler.class) {
                if (mInstance == null) {
                    mInstance = new SpeechControler(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private SpeechControler(Context context) {
        mContext = context;
        // Reads the installed car app's version now, so the protocol is chosen before any request
        // is sent.
        isOldSDK = isOldSDK(mContext);

    }

    /**
     * Must run before the collection methods, since it is the only place mScContentProviderUtil is
     * set.
     */
    @Override
    public void init(String appsecret, String appkey, String packid) {
        super.init(appsecret, appkey, packid);

        // Starts the car app's local service by explicit package, with a flag extra, right after
        // base initialization.
        Intent service = new Intent("com.ximalaya.ting.android.car.service.LocalMediaServiceByd");
        service.putExtra("startLocalService", true);
        service.setPackage("com.ximalaya.ting.android.car");
        mContext.startService(service);

        mScContentProviderUtil = ScContentProviderUtil.getInstance(mContext);
    }

    /**
     * Stops the player service by explicit package and clears the singleton, so getInstance
     * afterwards builds a new instance.
     */
    public synchronized void destroy() {
        super.destory();
        Intent service = new Intent("com.ximalaya.ting.android.opensdk.player.service.XmPlayerService");
        service.setPackage("com.ximalaya.ting.android.car");
        mContext.stopService(service);
        mInstance = null;
    }

    @Override
    public void setPlayModel(String playModel, final int categoryId, final IMainDataCallback<String> l) {
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            // Registered as CodeModelName, so the reply reaches l as the raw string.
            mPlayer.setPlayModel(playModel, categoryId, putMapCallBack(l, Constants.CodeModelName));
        } catch (RemoteException e) {
            e.printStackTrace();
            if (l != null) {
                l.errCallBack(e.getMessage());
            }
        }
    }

    @Override
    public void getSourseLists(String query, int categoryId, int page, int count, final int type, final IMainDataCallback l) {
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            speechControlLog("getSourseLists");
            // type 1 parses the reply as a SearchAlbumList; any other value parses it as a
            // SearchTrackList.
            mPlayer.getSourseLists(query, categoryId, page, count, type, putMapCallBack(l, type == 1 ? Constants.CodeSearchAlbumList : Constants.CodeSearchTrackList));
        } catch (RemoteException e) {
            e.printStackTrace();
            if (l != null) {
                l.errCallBack(e.getMessage());
            }
        }
    }

    @Override
    public void browseAlbums(long albumId, int pageIndex, final int pageSize, IMainDataCallback<CommonTrackList<Track>> l) {
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            speechControlLog("browseAlbums");
            mPlayer.browseAlbums(albumId, pageIndex, pageSize, putMapCallBack(l, Constants.CodeCommonTrackList));
        } catch (RemoteException e) {
            e.printStackTrace();
            if (l != null) {
                l.errCallBack(e.getMessage());
            }
        }
    }

    @Override
    public void browseAlbumsByIdList(List<String> albumId, int pageIndex, final int pageSize, IMainDataCallback<List<TrackList>> l) {
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            speechControlLog("browseAlbumsByIdList");
            // The reply is parsed as a list of TrackList, one per requested album id.
            mPlayer.browseAlbumsByIdList(albumId, pageIndex, pageSize, putMapCallBack(l, Constants.CodeTrackListsList));
        } catch (RemoteException e) {
            e.printStackTrace();
            if (l != null) {
                l.errCallBack(e.getMessage());
            }
        }
    }

    @Override
    public void setPlayByTrack(Track track, IMainDataCallback<String> l) {
        // Has no connection check of its own; playback goes through the base class playTrack.
        speechControlLog("setPlayByTrack");
        playTrack(track, l);
    }

    @Override
    public void setPlayByAlbumTracksLoop(CommonTrackList<Track> trackList, int position, IMainDataCallback<String> l, boolean isPlayLoop) {
        speechControlLog("setPlayByAlbumTracksLoop");
        // The playlist broadcast is sent only when nothing is currently loaded.
        if (getCurrentTrack() == null) {
            Intent intent = new Intent();
            intent.setAction("com.ximalaya.ali.PLAYANDADDPLAYLIST");
            mContext.sendBroadcast(intent);
        }
        playCommontTrackListLoop(trackList, position, l, isPlayLoop);

    }

    @Override
    public void setPlayByAlbumTracks(CommonTrackList<Track> trackList, int position, IMainDataCallback<String> l) {
        speechControlLog("setPlayByAlbumTracks");
        // Unlike the loop variant, this always broadcasts before playing.
        Intent intent = new Intent();
        intent.setAction("com.ximalaya.ali.PLAYANDADDPLAYLIST");
        mContext.sendBroadcast(intent);
        playCommontTrackList(trackList, position, l);
    }

    @Override
    public void getCategoryList(IMainDataCallback<List<CategoryModel>> l) {
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            speechControlLog("getCategoryList");
            // The reply is parsed as a List<CategoryModel>.
            mPlayer.getCategoryModelList(putMapCallBack(l, Constants.CodeGetCategoryModel));
        } catch (RemoteException e) {
            e.printStackTrace();
            if (l != null) {
                l.errCallBack(e.getMessage());
            }
        }
    }

    @Override
    public void setCategoryId(int categoryId, IMainDataCallback<String> l) {
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            speechControlLog("setCategoryId");
            // CodeSetCategoryId has no parse branch, so a successful reply reaches l as null.
            mPlayer.setCategoryId(categoryId, putMapCallBack(l, Constants.CodeSetCategoryId));
        } catch (RemoteException e) {
            e.printStackTrace();
            if (l != null) {
                l.errCallBack(e.getMessage());
            }
        }
    }

    @Override
    public void getHotContent(final boolean isTrack, int pageIndex, final int pageSize, IMainDataCallback l) {
        Log.e("getHotContent", "getHotContent");
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            speechControlLog("getHotContent");
            // isTrack chooses the parse target: TrackHotList for tracks, AlbumList for albums.
            mPlayer.getHotContent(isTrack, pageIndex, pageSize, putMapCallBack(l, isTrack ? Constants.CodeGetHotTrack : Constants.CodeGetHotAlbum));
            Log.e("getHotContent", "mPlayer_getHotContent");
        } catch (RemoteException e) {
            e.printStackTrace();
            if (l != null) {
                Log.e("getHotContent", "getHotContent_RemoteException");
                l.errCallBack(e.getMessage());
            }
        }
    }

    @Override
    public <T> void getGuessLikeAlbum(final int pageCount, IMainDataCallback<T> callback) {
        if (!checkConnectionStatus()) {
            return;
        }
        try {
            speechControlLog("getGuessLikeAlbum");
            // The reply is parsed as an AlbumList.
            mPlayer.getGuessLikeAlbum(pageCount, putMapCallBack(callback, Constants.GuessLikeAlbumList));
        } catch (RemoteException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.errCallBack(e.getMessage());
            }
        }
    }

    /**
     * Reads history from the shared content provider synchronously, with no connection check and
     * no remote call. Both result and error are delivered on the calling thread.
     */
    @Override
    public void getHisListTracks(IMainDataCallback<List<HistoryModel>> l) {
        speechControlLog("getHisListTracks");
        Cursor cursor = mResolver.query(SHARE_DATA_CONTENT_URI, null, null, null, null);
        List<HistoryModel> list = new ArrayList<>();
        try {
            // Only the first row's history_radio_track_data column is read; an empty cursor leaves
            // the list empty and still reports success.
            if (cursor != null && cursor.moveToFirst()) {

                String historyJson = cursor.getString(cursor.getColumnIndexOrThrow("history_radio_track_data"));
                //做gson转化换
                Type type = new TypeToken<List<HistoryModel>>() {
                }.getType();
                list = new Gson().fromJson(historyJson, type);

                if (mDebugCallBack != null) {
                    mDebugCallBack.successCallBack(historyJson);
                }
            }
            // l must be non-null here; a null l throws, and the catch block then only reaches the
            // debug callback.
            l.successCallBack(list);
        } catch (Exception e) {
            e.printStackTrace();
            if (l != null) {
                l.errCallBack(e.getMessage());
            }
            if (mDebugCallBack != null) {
                mDebugCallBack.errCallBack(e.getMessage());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the car app through its deep link. NEW_TASK lets a non-Activity context start it.
     * Failures, such as no handler, are only printed.
     */
    public void openAppAndContinuePlay(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse("tingcar://open?msg_type=continue_play"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getTrackListByLastTrackId(long albumId, final long trackId, int pageCount, final IMainDataCallback<LastPlayTrackList> l) {
        if (!checkConnectionStatus()) {
            return;
        }
        speechControlLog("getTrackListByLastTrackId");
        try {
            // The reply is parsed as a LastPlayTrackList.
            mPlayer.getTrackListByLastTrack(albumId, trackId, pageCount, putMapCallBack(l, Constants.CodeGetListByHisTrack));
        } catch (RemoteException e) {
            e.printStackTrace();
            if (l != null) {
                l.errCallBack(e.getMessage());
            }
        }
    }

    @Override
    public void getAlbumByCategoryId(long categoryId, int page, final int count, final IMainDataCallback<AlbumList> callback) {
        if (!checkConnectionStatus()) {
            return;
        }
        speechControlLog("getAlbumByCategoryId");
        try {
            // The reply is parsed as an AlbumList.
            mPlayer.getAlbumByCategoryId(categoryId, page, count, putMapCallBack(callback, Constants.CodeGetAlbumByCategoryId));
        } catch (RemoteException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.errCallBack(e.getMessage());
            }
        }
    }

    @Override
    public void stopAndExitApp() {
        // Playback is paused before the exit broadcast goes out.
        pause();
        Intent intent = new Intent();
        intent.setAction("com.ting.car.byd.exitApp");
        mContext.sendBroadcast(intent);
    }

    /**
     * @return true表示喜马旧版SDK，使用CustomCallBack<br/>
     * false表示喜马新版版SDK，使用IXmMainDataSupportDataCallback.Stub
     */

    private boolean isOldSDK(Context context) {
        // Only a version code above Constants.IS_OLD counts as new. A missing app (-1) is logged
        // and treated as old.
        int vCode = getVersionCode(context);
        if (vCode > Constants.IS_OLD) {
            return false;
        }
        if (vCode == -1) {
            Log.e(TAG, "没有安装车载应用");
        }
        return true;
    }

    private int getVersionCode(Context con) {
        PackageManager pm = con.getPackageManager();
        // Scans every installed package and returns the version of the first one whose name
        // matches.
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // System installs count too, so a preinstalled car app is matched by its version.
            if ("com.ximalaya.ting.android.car".equals(p.packageName)) {
                return p.versionCode;
            }
        }
        return -1;
    }

    @Override
    protected String getPlayServiceName() {
        return "com.ximalaya.ting.android.opensdk.player.service.XmPlayerService";
    }

    @Override
    protected String getPageName() {
        return "com.ximalaya.ting.android.car";
    }

    public void collectAlbum(Album album) {
        // Requires init to have run first.
        mScContentProviderUtil.collectAlbum(album);
    }

    public void collectAlbum(final long id, final ICollectCallback collectCallback) {

        // The album is fetched remotely first. On success this callback runs on the UI thread, and
        // a fetch or parse error reports defail.
        getAlbumById(id, new IMainDataCallback() {
            @Override
            public void successCallBack(Object object) {
                Album album = (Album) object;
                mScContentProviderUtil.collectAlbum(album);
                // Success is judged by reading the collection back after the write, not by the
                // write itself.
                if (isCollectedAlbum(id)) {
                    collectCallback.success();
                } else {
                    collectCallback.defail();
                }

            }

            @Override
            public void errCallBack(String errorMessage) {
                collectCallback.defail();
            }
        });


    }

    public void unCollectAlbum(Album album) {
        mScContentProviderUtil.unCollectAlbum(album);
    }

    public void unCollectAlbum(final long id, final ICollectCallback unCollectCallBack) {
        // Mirror of collectAlbum(id, ...): the album still counting as collected afterwards means
        // failure.
        getAlbumById(id, new IMainDataCallback() {
            @Override
            public void successCallBack(Object object) {
                Album album = (Album) object;
                mScContentProviderUtil.unCollectAlbum(album);
                if (isCollectedAlbum(id)) {
                    unCollectCallBack.defail();

                } else {
                    unCollectCallBack.success();
                }

            }

            @Override
            public void errCallBack(String errorMessage) {
                unCollectCallBack.defail();
            }
        });


    }

    public boolean isCollectedAlbum(long albumId) {
        // Only the id is set, so the provider lookup can depend on the id alone.
        Album album = new Album();
        album.setId(albumId);
        return mScContentProviderUtil.isCollectedAlbum(album);
    }

    public void setDebugBack(IMainDataCallback<String> debugcallback) {
        // Receives raw reply strings and errors ahead of the real callbacks, for debugging.
        mDebugCallBack = debugcallback;
    }

    private IMainDataCallback<String> mDebugCallBack;

    @Override
    public long getCallBackMap(IMainDataCallback<?> l, int code) {
        return putMapCallBack(l, code);
    }

    @Override
    protected IServiceBindSuccessCallBack getServiceBindSuccessCallBack() {
        return serviceBindSuccessCallBack;
    }


    @Override
    public void registerServiceBindSuccessCallBack(IServiceBindSuccessCallBack serviceBindSuccessCallBack) {
        this.serviceBindSuccessCallBack = serviceBindSuccessCallBack;
    }

    private IServiceBindSuccessCallBack serviceBindSuccessCallBack;

}
