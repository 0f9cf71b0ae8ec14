/*
 * Binds to a player service in another package and exposes its playback controls through one
 * shared instance. init starts and binds the service. When onServiceConnected fires, the remote
 * player is initialised with the stored credentials and both callback stubs are registered. Until
 * then each control method sees mConnected false and returns early, with false or -1 where a value
 * is expected. Category lists arrive asynchronously through the category stub, and player success
 * events are posted to the init Handler; destroy tears this down and clears the shared instance.
 */
package com.ximalaya.speechcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;
import com.ximalaya.ting.android.opensdk.player.service.IXmCategoryDataCallback;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayer;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent;

import java.util.List;

public class SpeechControler implements IControler {

    /**
     * Application context from getInstance, so the long-lived instance holds no activity; used to
     * start, bind and stop the service and to send the exit broadcast.
     */
    private Context mContext;

    /**
     * Cleared by destroy, so the next getInstance builds a fresh instance.
     */
    private static SpeechControler mInstance;

    private static final String TAG = "SpeechControler";
    /**
     * Remote player proxy, set in onServiceConnected and nulled in onServiceDisconnected.
     */
    private IXmPlayer mPlayer;

    /**
     * Set by init before binding, so it is in place by the time the service can call mCallback.
     */
    private Handler mHandler;

    /**
     * The three credentials are kept only until onServiceConnected passes them to the remote
     * player's init.
     */
    private String mAppSecret;
    private String mAppKey;
    private String mPackId;

    /**
     * Result of bindService; stops repeated init calls from binding twice and tells destroy
     * whether to unbind.
     */
    private boolean mBindRet = false;
    /**
     * Read by checkConnectionStatus to gate every remote call.
     */
    private boolean mConnected = false;

    /**
     * Links the service's lifetime to this object's state: connecting sets up mPlayer and the
     * callbacks, disconnecting undoes both.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mConnected = true;
            mPlayer = IXmPlayer.Stub.asInterface(service);
            try {
                // The player is initialised first, then both stubs are registered so events and
                // category results come back here; a RemoteException skips the remaining steps
                // while mConnected stays true.
                mPlayer.init(mAppSecret, mAppKey, mPackId);
                mPlayer.registePlayerCallBack(mCallback);
                mPlayer.registerCategoryCallBack(mCategoryDataCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared first so control methods stop reaching the player at once.
            mConnected = false;
            try {
                // destroy calls this directly, possibly before any connection or after a real
                // disconnect, so mPlayer may already be null.
                if (mPlayer != null) {
                    mPlayer.unregistePlayerCallBack(mCallback);
                    mPlayer.unregisterCategoryCallBack(mCategoryDataCallback);
                }
                mPlayer = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    };
    private ICategoryDataListener mCategoryDataListener;

    /**
     * Creates the instance on first use and returns the same one until destroy clears it.
     */
    public static synchronized SpeechControler getInstance(Context context) {

        if (mInstance == null) {
            synchronized (SpeechControler.class) {
                if (mInstance == null) {
                    mInstance = new SpeechControler(context
                            .getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * The listener may be null or replaced at any time; results arriving while it is null are
     * dropped.
     */
    public void setICategoryDataListener(ICategoryDataListener
                                                 categoryDataListener) {
        mCategoryDataListener = categoryDataListener;
    }

    /**
     * Binder stub the service calls with category results; calls from another process run on a
     * binder thread, so the listener is invoked off the main thread.
     */
    private IXmCategoryDataCallback.Stub mCategoryDataCallback = new IXmCategoryDataCallback.Stub() {

        @Override
        public void onSuccess(List<CategoryModel> categoryList) throws RemoteException {
            if (mCategoryDataListener != null) {
                mCategoryDataListener.onSuccess(categoryList);
            }
        }

        @Override
        public void onError(String errorMessage) throws RemoteException {
            if (mCategoryDataListener != null) {
                mCategoryDataListener.onError(errorMessage);
            }
        }
    };

    /**
     * Player event stub; posting to the Handler moves handling onto the Handler's thread.
     */
    private IXmPlayerEvent.Stub mCallback = new IXmPlayerEvent.Stub() {

        @Override
        public void onSuccess(String modelName) throws RemoteException {
            // Forward the model name to the handler given in init (message 100)
            mHandler.obtainMessage(100,
                    modelName).sendToTarget();
        }

        @Override
        public void onError(int codeId, String errorMessage) throws RemoteException {

        }
    };

    /**
     * Private so instances come only from getInstance.
     */
    private SpeechControler(Context context) {
        this.mContext = context;
    }

    /**
     * Pauses while still connected, unregisters the callbacks, then unbinds and stops the service;
     * the next getInstance builds a new instance.
     */
    public void destroy() {
        pause();
        // Unbinding does not call onServiceDisconnected, which unregisters the callbacks.
        conn.onServiceDisconnected(null);

        // Unbinds only if the bind in init succeeded.
        if (mBindRet) {
            mContext.unbindService(conn);
            mBindRet = false;
        }
        // A service started with startService keeps running after unbinding, so it is stopped
        // explicitly to balance init.
        Intent ie = new Intent(
                "com.ximalaya.ting.android.opensdk.player.service.XmPlayerService");
        ie.setPackage("com.ximalaya.ting.android.car");
        mContext.stopService(ie);
        mInstance = null;
    }

    /**
     * Like each control method below, does nothing when not connected and logs and swallows any
     * RemoteException.
     */
    @Override
    public void playNext() {
        if (!checkConnectionStatus())
            return;

        try {
            mPlayer.playNext();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playPre() {
        if (!checkConnectionStatus())
            return;

        try {
            mPlayer.playPre();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        if (!checkConnectionStatus())
            return;

        try {
            mPlayer.pausePlay();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        if (!checkConnectionStatus())
            return;

        try {
            mPlayer.stopPlay();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when disconnected and when the remote call fails, so false does not tell
     * these cases apart.
     */
    @Override
    public boolean isPlaying() {
        if (!checkConnectionStatus())
            return false;

        try {
            return mPlayer.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes the model name and category id to the player unchanged.
     */
    @Override
    public void setPlayModel(String modelName, int categoryId) {
        if (!checkConnectionStatus())
            return;

        try {
            mPlayer.setPlayModel(modelName, categoryId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        if (!checkConnectionStatus())
            return;

        try {
            mPlayer.startPlay();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the service explicitly so it outlives the binding, then binds with BIND_AUTO_CREATE;
     * a second call rebinds only if the first bind failed but still replaces the Handler and
     * credentials.
     */
    @Override
    public void init(String secret, String key, String id, Handler handler) {
        this.mHandler = handler;
        Intent ie = new Intent(
                "com.ximalaya.ting.android.opensdk.player.service.XmPlayerService");
        ie.setPackage("com.ximalaya.ting.android.car");
        mContext.startService(ie);
        Log.d(TAG, "init---mBindRet = " + mBindRet);
        if (!mBindRet) {
            mBindRet = mContext.bindService(ie, conn, Context.BIND_AUTO_CREATE);
        }

        // onServiceConnected reads these fields, so they must be set before the connection is
        // delivered.
        this.mAppSecret = secret;
        this.mAppKey = key;
        this.mPackId = id;

    }

    @Override
    public void setCategoryId(int categoryId) {
        if (!checkConnectionStatus())
            return;

        try {
            mPlayer.setCategoryId(categoryId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether a connection is live, logging each check.
     */
    public boolean checkConnectionStatus() {
        Log.d(TAG, "checkConnectionStatus---mConnected---" + mConnected);
        if (!mConnected) {
            return false;
        }
        return true;
    }

    /**
     * False when disconnected or when the remote call fails.
     */
    @Override
    public boolean hasNext() {
        if (!checkConnectionStatus())
            return false;

        try {
            return mPlayer.hasNextSound();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean hasPre() {
        if (!checkConnectionStatus())
            return false;

        try {
            return mPlayer.hasPreSound();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns -1 when disconnected or on remote failure; any other value comes from the player
     * unchanged.
     */
    @Override
    public int getPlayerStatus() {
        if (!checkConnectionStatus())
            return -1;

        try {
            return mPlayer.getPlayerStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Only sends the request; the list arrives later through mCategoryDataCallback and reaches the
     * listener only if one is set.
     */
    @Override
    public void getCategoryList() {
        if (!checkConnectionStatus())
            return;

        try {
            mPlayer.getCategoryModelList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses, which does nothing when disconnected, then always sends the exit broadcast; unlike
     * destroy it neither unbinds nor clears the instance.
     */
    @Override
    public void stopAndExitApp() {
        pause();
        Intent intent = new Intent();
        intent.setAction("com.ting.car.byd.exitApp");
        mContext.sendBroadcast(intent);
    }

}
