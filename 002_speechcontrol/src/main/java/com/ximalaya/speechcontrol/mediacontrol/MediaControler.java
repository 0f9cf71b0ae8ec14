/*
 * Client that drives a media player service running in another app package over the IXmPlayer
 * Binder interface. init starts and binds the service; onServiceConnected stores the proxy,
 * registers the player and ad event stubs, and may load a saved history play list from a content
 * provider. Each command first calls checkConnectionStatus, which, when there is no connection,
 * starts and rebinds the service and returns false, so the command is dropped and a default result
 * is returned. Service events are packed into Messages and posted to UIHandler on the main looper,
 * which passes them to the registered listener lists. Subclasses supply the service action, its
 * package, the callback ids and the data callbacks.
 */
package com.ximalaya.speechcontrol.mediacontrol;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.speechcontrol.Constants;
import com.ximalaya.speechcontrol.IMainDataCallback;
import com.ximalaya.speechcontrol.IServiceBindSuccessCallBack;
import com.ximalaya.speechcontrol.IServiceDeathListener;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmAdsEventDispatcher;
import com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack;
import com.ximalaya.ting.android.opensdk.player.service.IXmMainDataSupportDataCallback;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayer;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEventDispatcher;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MediaControler implements IMediaControler {
	/**
	 * The three credentials are sent to the remote player's init in onServiceConnected, and only
	 * when mAppSecret is non-empty.
	 */
	private String mAppSecret;
	private String mAppKey;
	private String mPackId;

	/**
	 * Result of the last bindService call; it stops a second bind while one is pending and is
	 * cleared on unbind, disconnect and binder death.
	 */
	private boolean mBindRet = false;
	/**
	 * Set in onServiceConnected and cleared on disconnect or binder death; with mPlayer != null it
	 * decides whether commands may run.
	 */
	private boolean mConnected = false;

	/**
	 * Proxy to the remote player; null until the service connects and again after it disconnects
	 * or dies.
	 */
	protected IXmPlayer mPlayer;
	private static final String TAG = "MediaControler";
	/**
	 * Page size used by getPlayList and chunk size used by playTrackList.
	 */
	private static final int MaxNum = 30;
	private boolean isDeath = false;
	/**
	 * The copy-on-write lists let listeners be added or removed during dispatch; each loop
	 * iterates over a snapshot, so a listener removed mid-dispatch still gets the current event.
	 */
	private List<IXmPlayerStatusListener> mPlayerStatusListeners = new CopyOnWriteArrayList<IXmPlayerStatusListener>();
	private List<IXmAdsStatusListener> mAdsStatusListeners = new CopyOnWriteArrayList<IXmAdsStatusListener>();
	private List<IServiceDeathListener> mServiceDeathListeners = new CopyOnWriteArrayList<IServiceDeathListener>();

	public static final String SHARE_DATA_HOST = "com.ximalaya.ting.android.util.TingSharedDataContentProvider";
	public static final Uri SHARE_DATA_BASE_URI = Uri.parse("content://" + SHARE_DATA_HOST);
	public static final Uri SHARE_DATA_CONTENT_URI = Uri.withAppendedPath(SHARE_DATA_BASE_URI, "sharedpreferences");
	/**
	 * Not assigned in this class; it must be set before init, which dereferences it.
	 */
	protected Context mContext;
	protected ContentResolver mResolver;

	/**
	 * Must run before any command, because it creates mUiHandler, which the event stubs post
	 * through. Binding is asynchronous, so mPlayer stays null until onServiceConnected runs, and
	 * commands issued before then are dropped. Throws RuntimeException when getPlayServiceName is
	 * empty.
	 */
	@Override
	public void init(String appsecret, String appkey, String packid) {
		this.mAppSecret = appsecret;
		this.mAppKey = appkey;
		this.mPackId = packid;
		mResolver = mContext.getContentResolver();
		// Events are handled on the main looper whatever thread delivers them from the service.
		mUiHandler = new UIHandler(Looper.getMainLooper());
		if (TextUtils.isEmpty(getPlayServiceName())) {
			throw new RuntimeException("请传入 PlayServiceName");
		}
		Log.e(TAG, "init ---  PlayServiceName = " + getPlayServiceName() + "    | pageName = " + getPageName());
		Intent intent = new Intent(getPlayServiceName());
		// Restricts the action intent to the service's package; Android 5.0 and later reject
		// implicit intents in bindService.
		intent.setPackage(getPageName());
		// Starting as well as binding keeps the service alive after unbind, until destory calls
		// stopService.
		mContext.startService(intent);
		Log.d(TAG, "init---mBindRet = " + mBindRet);

		// Skips a second bind request while an earlier one is still recorded as accepted.
		if (!mBindRet) {
			mBindRet = mContext.bindService(intent, mServiceConnection, (Context.BIND_AUTO_CREATE));
			Log.d(TAG, "init2---" + "mBindRet = " + mBindRet);
		}
	}

	/**
	 * Selects an item without starting playback; dropped silently when there is no connection.
	 */
	public void setPlayIndex(int index) {
		if (!checkConnectionStatus()) {
			return;
		}
		try {
			mPlayer.setPlayIndex(index);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * pause runs first, over the live binding; if there is no connection, its check starts and
	 * binds the service, so mBindRet may be set here and then unbound.
	 */
	public void destory() {
		pause();
		if (mBindRet) {
			mContext.unbindService(mServiceConnection);
			mBindRet = false;
		}
		if (mContext != null) {
			Intent intent = new Intent(getPlayServiceName());
			intent.setPackage(getPageName());
			mContext.stopService(intent);
		}
	}

	/**
	 * Returns true only when connected with a non-null proxy. Otherwise it starts the service,
	 * binds if no bind is recorded, and returns false at once without waiting, so a later call may
	 * succeed after onServiceConnected.
	 */
	public boolean checkConnectionStatus() {
		Log.d("MediaControler", "checkConnectionStatus---mConnected---" + mConnected);

		if (!mConnected || mPlayer == null) {
			Intent intent = new Intent(getPlayServiceName());
			intent.setPackage(getPageName());
			mContext.startService(intent);
			if (!mBindRet) {
				mBindRet = mContext.bindService(intent, mServiceConnection, (Context.BIND_AUTO_CREATE));
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	public Track getCurrentTrack() {
		Log.e("getCurrentTrack","getCurrentTrack");
		if (!checkConnectionStatus()) {
			Log.e("getCurrentTrack","getCurrentTrack_checkConnectionStatus");
			return null;
		}
		try {
			int index = mPlayer.getCurrIndex();
			Log.e("getCurrentTrack","getCurrentTrack_getTrack"+index);
			Track track = mPlayer.getTrack(index);
			if (track == null) {
				Log.e("getCurrentTrack","getCurrentTrack_track_null");
				return null;
			}
			// Calling equals on the literal also handles a null kind, giving null.
			if ("track".equals(track.getKind())) {
				Log.e("getCurrentTrack","getCurrentTrack_equals");
				return track;
			}
			Log.e("getCurrentTrack","getCurrentTrack_return_null");
			return null;
		} catch (RemoteException e) {
			Log.e("getCurrentTrack","getCurrentTrack_RemoteException");
			e.printStackTrace();
		}
		return null;
	}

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
	 * Every query below returns a fixed default (false, 0 or -1) both when there is no connection
	 * and on RemoteException, so a caller cannot tell a real value from a failure.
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

	@Override
	public boolean isOnlineSource() {
		if (!checkConnectionStatus())
			return false;
		try {
			return mPlayer.isOnlineSource();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void play() {
		if (!checkConnectionStatus())
		{
			// Marks that play was requested while the service was unreachable; the request itself
			// is dropped.
			isDeath = true;
			Log.e("mediacontrol_play","mediacontrol_play_checkConnectionStatus");
			return;
		}
		try {
			Log.e("mediacontrol_play","mediacontrol_play_startPlay");
			mPlayer.startPlay();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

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
	 * -1 means the status could not be fetched.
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

	@Override
	public int getCurPosition() {
		if (!checkConnectionStatus())
			return 0;
		try {
			return mPlayer.getPlayCurrPosition();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int getPlayListSize() {
		if (!checkConnectionStatus())
			return 0;
		try {
			return mPlayer.getPlayListSize();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * -1 means either no current item or no connection; initAndSetHisPlayList treats a negative
	 * value as "nothing loaded".
	 */
	@Override
	public int getCurrIndex() {
		if (!checkConnectionStatus())
			return -1;
		try {
			return mPlayer.getCurrIndex();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public boolean seekTo(int ms) {
		if (!checkConnectionStatus())
			return false;
		try {
			return mPlayer.seekTo(ms);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int getDuration() {
		if (!checkConnectionStatus())
			return 0;
		try {
			return mPlayer.getDuration();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public boolean isAdsActive() {
		if (!checkConnectionStatus())
			return false;
		try {
			return mPlayer.isAdsActive();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The track goes to the service as Gson JSON, and the callback travels as the long that the
	 * subclass's getCallBackMap returns for CodeSetPlayByTrack. A null track is ignored without a
	 * callback.
	 */
	@Override
	public void playTrack(Track track, IMainDataCallback<String> callback) {
		if (!checkConnectionStatus()) {
			return;
		}
		if (track == null) {
			return;
		}
		try {
			mPlayer.setPlayByTrack(new Gson().toJson(track), getCallBackMap(callback, Constants.CodeSetPlayByTrack));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void playCommontTrackListLoop(CommonTrackList<Track> commonTrackList, int position, IMainDataCallback<String> callback, boolean isPlayLoop) {
		if (!checkConnectionStatus()) {
			return;
		}
		if (commonTrackList == null || position < 0) {
			return;
		}
		Log.e("cf_test", "jar_playCommontTrackListLoop" + Log.getStackTraceString(new Throwable()));

		try {
			mPlayer.setPlayByAlbumTracksLoop(new Gson().toJson(commonTrackList), position, getCallBackMap(callback, Constants.CodeSetPlayByAlbumTracks), isPlayLoop);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void playCommontTrackList(CommonTrackList<Track> commonTrackList, int position, IMainDataCallback<String> callback) {
		if (!checkConnectionStatus()) {
			return;
		}
		if (commonTrackList == null || position < 0) {
			return;
		}
		Log.e("cf_test", "jar_playCommontTrackList" + Log.getStackTraceString(new Throwable()));

		try {
			mPlayer.setPlayByAlbumTracks(new Gson().toJson(commonTrackList), position, getCallBackMap(callback, Constants.CodeSetPlayByAlbumTracks));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Subclass hook that turns a callback and a request code into the long id sent with a remote
	 * request.
	 */
	protected abstract long getCallBackMap(IMainDataCallback<?> callback, int code);

	@Override
	public List<Track> getPlayList() {
		if (!checkConnectionStatus()) {
			return null;
		}
		try {
			int i = 0;
			List<Track> tracks;
			List<Track> tempList = new ArrayList<>();
			// the service hands the list out in pages of MaxNum tracks
			while ((tracks = mPlayer.getPlayList(i)) != null) {
				tempList.addAll(tracks);
				if(tracks.size() < MaxNum){
					return tempList;
				}
				++i;
			}
			return tempList;
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the service's own result for starting the item at index.
	 */
	@Override
	public boolean play(int index) {
		if (!checkConnectionStatus()) {
			return false;
		}
		Log.e("cf_test", "jar_play(int index)" + Log.getStackTraceString(new Throwable()));

		try {
			return mPlayer.play(index);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same as the full overload with no extra parameters and willPlay true.
	 */
	@Override
	public void playTrackList(List<Track> tracks, int position, IMainDataCallback<String> callback) {
		playTrackList(null, tracks, position, callback);
	}

	public void playTrackList(Map param, List<Track> tracks, int position, IMainDataCallback<String> callback) {
		playTrackList(param, tracks, position, callback, true);
	}

	/**
	 * Sends the list in MaxNum chunks: the first chunk goes through setPlayList, replacing the
	 * service's list and carrying param, and later chunks are appended. For 75 tracks:
	 * setPlayList(0..30), addPlayList(30..60), then remainder 15 gives addPlayList(60..75). It
	 * then plays, or only selects, position. With no connection or a null list it returns without
	 * calling the callback.
	 */
	public void playTrackList(Map param, List<Track> tracks, int position, IMainDataCallback<String> callback, boolean willPlay) {
		if (!checkConnectionStatus()) {
			return;
		}
		try {
			if (tracks == null) {
				return;
			}
			int num = tracks.size();
			// the list is passed to the service in chunks of at most MaxNum tracks
			if (num < MaxNum) {
				// Fewer than 30 tracks, an empty list included, are sent in one setPlayList call.
				mPlayer.setPlayList(param, tracks);
			} else {
				for (int i = 0; i < num / MaxNum; i++) {
					if (i == 0) {
						mPlayer.setPlayList(param, tracks.subList(i * MaxNum, (i + 1) * MaxNum));
					} else {
						mPlayer.addPlayList(tracks.subList(i * MaxNum, (i + 1) * MaxNum));
					}
				}

				// When num is a multiple of MaxNum, such as exactly 30, the remainder is 0 and the
				// loop has already sent every track.
				int remainder = num % MaxNum;
				if (remainder != 0) {
					int lastNum = MaxNum * (num / MaxNum);
					mPlayer.addPlayList(tracks.subList(lastNum, lastNum + remainder));
				}
			}

			// willPlay false only moves the index, as the history restore does, so nothing starts
			// playing.
			if (willPlay) {
				Log.e("cf_test", "jar_playTrackList(Map param, List<Track>" + Log.getStackTraceString(new Throwable()));

				boolean flag = mPlayer.play(position);
				if(callback != null && !flag){
					callback.errCallBack("播放失败");
				}
			} else {
				boolean flag = mPlayer.setPlayIndex(position);
				if(callback != null && !flag){
					callback.errCallBack("设置列表失败");
				}
			}
		} catch (RemoteException e) {
			// A RemoteException in any chunk stops the upload, so the service may hold a partial
			// list when the callback reports the failure.
			if (callback != null) {
				callback.errCallBack("通信失败");
			}
			e.printStackTrace();
		}
	}

	/**
	 * 播放一个 Radio
	 */
	@Override
	public boolean playRadio(Radio radio) {
		if (!checkConnectionStatus())
			return false;

		try {
			if (radio != null) {
				CommonTrackList commonTrackList = new CommonTrackList();
				List<Track> trackList = new ArrayList<>();
				trackList.add(radioToTrack(radio, false));
				commonTrackList.setTracks(trackList);
				commonTrackList.setTotalCount(1);
				commonTrackList.setTotalPage(1);
				playCommontTrackList(commonTrackList, 0, null);
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Copies the radio fields into a Track of kind "radio", and stores isActivity through
	 * setExtra. That kind makes getCurrentTrack return null for such items. Returns null for a
	 * null radio.
	 */
	public static Track radioToTrack(Radio radio, boolean isActivity) {
		if (radio == null) {
			return null;
		}
		Track track = new Track();
		track.setDataId(radio.getDataId());
		track.setKind("radio");
		track.setTrackTitle(radio.getRadioName());
		track.setTrackIntro(radio.getRadioDesc());
		track.setScheduleId(radio.getScheduleID());
		track.setRadioRate24AacUrl(radio.getRate24AacUrl());
		track.setRadioRate24TsUrl(radio.getRate24TsUrl());
		track.setRadioRate64AacUrl(radio.getRate64AacUrl());
		track.setRadioRate64TsUrl(radio.getRate64TsUrl());
		track.setPlayCount(radio.getRadioPlayCount());
		track.setCoverUrlLarge(radio.getCoverUrlLarge());
		track.setCoverUrlSmall(radio.getCoverUrlSmall());
		track.setUpdatedAt(radio.getUpdateAt());
		track.setPlayCount(radio.getRadioPlayCount());
		track.setExtra(isActivity);
		return track;
	}

	/**
	 * 播放服务的 action 名称
	 */
	protected abstract String getPlayServiceName();

	/**
	 * 播放服务所在应用的包名
	 */
	protected abstract String getPageName();

	/**
	 * Runs from onServiceConnected and acts only when the service reports no current item. It
	 * reads the first provider row, parses history_play_list as JSON into CommonTrackList<Track>,
	 * and, if the list is non-empty and history_play_index is in range, loads it with willPlay
	 * false so it is selected but not played.
	 */
	private void initAndSetHisPlayList() {
		int index = getCurrIndex();
		if (index >= 0) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = mResolver.query(SHARE_DATA_CONTENT_URI, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the column is absent; the outer catch handles
				// that.
				String listStr = cursor.getString(cursor.getColumnIndexOrThrow("history_play_list"));
				if (!TextUtils.isEmpty(listStr)) {
					try {
						// The anonymous TypeToken subclass keeps the generic type, so Gson builds
						// Track elements rather than plain maps.
						Type objectType = new TypeToken<CommonTrackList<Track>>() {
						}.getType();
						CommonTrackList<Track> commonTrackList = new Gson().fromJson(listStr, objectType);
						if (commonTrackList != null) {
							List<Track> list = commonTrackList.getTracks();
							if (list != null && list.size() != 0) {
								int index2 = cursor.getInt(cursor.getColumnIndexOrThrow("history_play_index"));
								// For a 3-track list only indexes 0, 1 and 2 pass; any other
								// stored index skips the restore entirely.
								if (index2 < list.size() && index2 >= 0) {
									playTrackList(null, list, index2, null, false);
								}
							}
						}
					} catch (Exception e) {
						// an unreadable history list is ignored
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including failed queries and parse errors.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	@Override
	public void addPlayerStatusListener(IXmPlayerStatusListener l) {
		// The contains check keeps each listener at most once, so it is never notified twice;
		// removing an absent listener does nothing.
		if (!mPlayerStatusListeners.contains(l)) {
			mPlayerStatusListeners.add(l);
		}
	}

	@Override
	public void removePlayerStatusListener(IXmPlayerStatusListener l) {
		mPlayerStatusListeners.remove(l);
	}

	@Override
	public void addAdsStatusListener(IXmAdsStatusListener l) {
		if (!mAdsStatusListeners.contains(l)) {
			mAdsStatusListeners.add(l);
		}
	}

	@Override
	public void removeAdsStatusListener(IXmAdsStatusListener l) {
		mAdsStatusListeners.remove(l);
	}

	public void addServiceDeathListener(IServiceDeathListener serviceDeathListener) {
		if (!mServiceDeathListeners.contains(serviceDeathListener))
			mServiceDeathListeners.add(serviceDeathListener);
	}

	public void removerServiceDeathListener(IServiceDeathListener serviceDeathListener) {
		mServiceDeathListeners.remove(serviceDeathListener);
	}

	/**
	 * Registered with the service in onServiceConnected. Each callback only posts a Message
	 * (arguments in arg1, arg2 or obj), so the ad listeners run on the main looper rather than on
	 * the calling thread.
	 */
	private IXmAdsEventDispatcher.Stub mAdsListenerStub = new IXmAdsEventDispatcher.Stub() {

		@Override
		public void onStartPlayAds(Advertis ad, int position) throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_START_PLAY_ADS);
			msg.arg1 = position;
			msg.obj = ad;
			msg.sendToTarget();
		}

		@Override
		public void onStartGetAdsInfo() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_START_GET_ADS_INFO);
			msg.sendToTarget();
		}

		@Override
		public void onGetAdsInfo(AdvertisList ads) throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_GET_ADS_INFO);
			msg.obj = ads;
			msg.sendToTarget();
		}

		@Override
		public void onError(int what, int extra) throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_PLAY_ADS_ERROR);
			msg.arg1 = what;
			msg.arg2 = extra;
			msg.sendToTarget();
		}

		@Override
		public void onCompletePlayAds() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_COMPLETE_PLAY_ADS);
			msg.sendToTarget();
		}

		@Override
		public void onAdsStopBuffering() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_ADS_BUFFERING_STOP);
			msg.sendToTarget();
		}

		@Override
		public void onAdsStartBuffering() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_ADS_BUFFERING_START);
			msg.sendToTarget();
		}
	};

	/**
	 * Player event stub, registered the same way; it only forwards events to mUiHandler with their
	 * arguments.
	 */
	private IXmPlayerEventDispatcher.Stub mListenerStub = new IXmPlayerEventDispatcher.Stub() {

		@Override
		public void onSoundPrepared() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_SOUND_PREPARED);
			msg.sendToTarget();

		}

		@Override
		public void onPlayStop() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_PLAY_STOP);
			msg.sendToTarget();
		}

		@Override
		public void onPlayStart() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_PLAY_START);
			msg.sendToTarget();
		}

		@Override
		public void onPlayProgress(int currPos, int duration) throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_PROGRESS_CHANGE);
			msg.arg1 = currPos;
			msg.arg2 = duration;
			msg.sendToTarget();

		}

		@Override
		public void onPlayPause() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_PLAY_PAUSE);
			msg.sendToTarget();

		}

		@Override
		public void onSoundPlayComplete() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_PLAY_COMPLETE);
			msg.sendToTarget();

		}

		@Override
		public void onError(XmPlayerException exception) throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_PLAY_ERROR);
			msg.obj = exception;
			msg.sendToTarget();
		}

		@Override
		public void onBufferProgress(int position) throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_BUFFER_PROGRESS_CHANGE);
			msg.arg1 = position;
			msg.sendToTarget();

		}

		@Override
		public void onBufferingStart() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_BUFFER_STATUS_CHANGE);
			// Buffering start and stop share one message code, told apart by a Boolean in obj.
			msg.obj = true;
			msg.sendToTarget();

		}

		@Override
		public void onBufferingStop() throws RemoteException {
			Message msg = mUiHandler.obtainMessage(MSG_BUFFER_STATUS_CHANGE);
			msg.obj = false;
			msg.sendToTarget();

		}

		@Override
		public void onSoundSwitch(Track lastTrack, Track curTrack) throws RemoteException {

			Message msg = mUiHandler.obtainMessage(MSG_SOUND_CHANGE);
			// Both tracks go in one Object[] of [last, current], which handleMessage unpacks in
			// that order.
			msg.obj = new Object[] {lastTrack, curTrack};
			msg.sendToTarget();

		}
	};

	/**
	 * Each code matches exactly one case in UIHandler.handleMessage; the stubs and the switch must
	 * stay in step.
	 */
	private static final int MSG_PLAY_START = 1;
	private static final int MSG_PLAY_PAUSE = 2;
	private static final int MSG_PLAY_STOP = 3;
	private static final int MSG_PLAY_COMPLETE = 4;
	private static final int MSG_SOUND_PREPARED = 5;
	private static final int MSG_BUFFER_STATUS_CHANGE = 6;
	private static final int MSG_PROGRESS_CHANGE = 7;
	private static final int MSG_SOUND_CHANGE = 8;
	private static final int MSG_BUFFER_PROGRESS_CHANGE = 9;
	private static final int MSG_PLAY_ERROR = 10;
	private static final int MSG_START_GET_ADS_INFO = 12;
	private static final int MSG_GET_ADS_INFO = 13;
	private static final int MSG_ADS_BUFFERING_START = 14;
	private static final int MSG_ADS_BUFFERING_STOP = 15;
	private static final int MSG_START_PLAY_ADS = 16;
	private static final int MSG_COMPLETE_PLAY_ADS = 17;
	private static final int MSG_PLAY_ADS_ERROR = 18;
	/**
	 * Created in init; the stubs post through it, so init must run before the service can deliver
	 * events.
	 */
	protected UIHandler mUiHandler;

	/**
	 * Runs on the looper it is given (the main looper from init) and turns each message back into
	 * a listener call. Its casts depend on what the stubs put in obj, and unknown codes are
	 * ignored.
	 */
	protected class UIHandler extends Handler {

		public UIHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY_START:
				handlePlayStart();
				break;
			case MSG_PLAY_PAUSE:
				handlePlayPause();
				break;
			case MSG_PLAY_COMPLETE:
				handlePlayComplete();
				break;
			case MSG_PLAY_ERROR:
				handlePlayError((XmPlayerException) msg.obj);
				break;
			case MSG_PLAY_STOP:
				handlePlayStop();
				break;
			case MSG_SOUND_PREPARED:
				handleSoundPrepared();
				break;
			case MSG_PROGRESS_CHANGE:
				handlePlayProgressChange(msg.arg1, msg.arg2);
				break;
			case MSG_SOUND_CHANGE:
				// Unpacks the [last, current] pair from onSoundSwitch and passes both on as
				// PlayableModel.
				Object[] objs = (Object[]) msg.obj;
				handleSoundChange((PlayableModel) objs[0], (PlayableModel) objs[1]);
				break;
			case MSG_BUFFER_PROGRESS_CHANGE:
				handleBufferChange(msg.arg1);
				break;
			case MSG_BUFFER_STATUS_CHANGE:
				handleBufferStatusChange((Boolean) msg.obj);
				break;
			case MSG_START_GET_ADS_INFO:
				handleStartGetAdsInfo();
				break;
			case MSG_GET_ADS_INFO:
				handleGetAdsInfo((AdvertisList) msg.obj);
				break;
			case MSG_ADS_BUFFERING_START:
				handleAdsBufferingStart();
				break;
			case MSG_ADS_BUFFERING_STOP:
				handleAdsBufferingStop();
				break;
			case MSG_START_PLAY_ADS:
				handleStartPlayAds((Advertis) msg.obj, msg.arg1);
				break;
			case MSG_COMPLETE_PLAY_ADS:
				handleCompletePlayAds();
				break;
			case MSG_PLAY_ADS_ERROR:
				handlePlayAdsError(msg.arg1, msg.arg2);
				break;
			default:
				break;
			}
		}
	}

	private void handleSoundPrepared() {
		for (IXmPlayerStatusListener l : mPlayerStatusListeners) {
			l.onSoundPrepared();
		}
	}

	/**
	 * Current model from the latest sound-switch event; only handleSoundChange writes it.
	 */
	private PlayableModel mCurModel;

	/**
	 * Records the new current model before notifying, so a listener that reads it during the
	 * callback sees the new value.
	 */
	private void handleSoundChange(PlayableModel lastModel, PlayableModel curModel) {
		mCurModel = curModel;
		for (IXmPlayerStatusListener l : mPlayerStatusListeners) {
			l.onSoundSwitch(lastModel, curModel);
		}
	}

	private void handlePlayStop() {
		for (IXmPlayerStatusListener l : mPlayerStatusListeners) {
			l.onPlayStop();
		}

	}

	private void handlePlayStart() {
		for (IXmPlayerStatusListener l : mPlayerStatusListeners) {
			l.onPlayStart();
		}
	}

	private void handlePlayProgressChange(int currPos, int duration) {
		for (IXmPlayerStatusListener l : mPlayerStatusListeners) {
			l.onPlayProgress(currPos, duration);
		}
	}

	private void handlePlayPause() {
		for (IXmPlayerStatusListener l : mPlayerStatusListeners) {
			l.onPlayPause();
		}
	}

	private void handlePlayComplete() {
		for (IXmPlayerStatusListener l : mPlayerStatusListeners) {
			l.onSoundPlayComplete();
		}
	}

	private void handlePlayError(XmPlayerException exception) {
		for (IXmPlayerStatusListener l : mPlayerStatusListeners) {
			l.onError(exception);
		}
	}

	private void handleBufferChange(int position) {
		for (IXmPlayerStatusListener l : mPlayerStatusListeners) {
			l.onBufferProgress(position);
		}
	}

	/**
	 * A single message code covers both buffering events; the flag chooses which callback each
	 * listener gets.
	 */
	private void handleBufferStatusChange(boolean buffering) {
		for (IXmPlayerStatusListener l : mPlayerStatusListeners) {
			if (buffering) {
				l.onBufferingStart();
			} else {
				l.onBufferingStop();
			}
		}
	}

	private void handleStartGetAdsInfo() {
		for (IXmAdsStatusListener l : mAdsStatusListeners) {
			l.onStartGetAdsInfo();
		}
	}

	private void handleGetAdsInfo(AdvertisList ads) {
		for (IXmAdsStatusListener l : mAdsStatusListeners) {
			l.onGetAdsInfo(ads);
		}
	}

	private void handleAdsBufferingStart() {
		for (IXmAdsStatusListener l : mAdsStatusListeners) {
			l.onAdsStartBuffering();
		}
	}

	private void handleAdsBufferingStop() {
		for (IXmAdsStatusListener l : mAdsStatusListeners) {
			l.onAdsStopBuffering();
		}
	}

	private void handleStartPlayAds(Advertis ad, int position) {
		for (IXmAdsStatusListener l : mAdsStatusListeners) {
			l.onStartPlayAds(ad, position);
		}
	}

	private void handleCompletePlayAds() {
		for (IXmAdsStatusListener l : mAdsStatusListeners) {
			l.onCompletePlayAds();
		}
	}

	private void handlePlayAdsError(int what, int extra) {
		for (IXmAdsStatusListener l : mAdsStatusListeners) {
			l.onError(what, extra);
		}
	}

	/**
	 * May return null, and then no success notice is sent; it is called only after every
	 * registration has succeeded.
	 */
	protected abstract IServiceBindSuccessCallBack getServiceBindSuccessCallBack();

	/**
	 * May return null to skip registration; it is called twice, once to test and once to register.
	 */
	protected abstract IXmMainDataSupportDataCallback.Stub getMainDataCallBack();

	/**
	 * Same rule as the main-data hook: null skips registration, and the getter is called twice.
	 */
	protected abstract IXmCustomDataCallBack.Stub getCustomDataCallBack();

	/**
	 * The same instance must be passed to bindService and unbindService, so a single field is
	 * shared by init, checkConnectionStatus and destory.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		// Clearing mBindRet lets the next checkConnectionStatus bind again.
		public void onServiceDisconnected(ComponentName name) {
			mConnected = false;
			mPlayer = null;
			mBindRet = false;
			Log.d("MediaControler", "onServiceDisconnected");
		}

		// Order: store the proxy, watch for death, init with the credentials, register the data
		// callbacks and event stubs, signal success, then restore history. A RemoteException skips
		// the remaining registrations and the success notice, but the history restore still runs.
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("MediaControler","onServiceConnected");
			mConnected = true;
			mPlayer = IXmPlayer.Stub.asInterface(service);
			try {
				// binderDied runs on a Binder thread rather than the main looper, so death
				// listeners are called there, and before the connection state is cleared.
				mPlayer.asBinder().linkToDeath(new IBinder.DeathRecipient() {
					@Override
					public void binderDied() {
						for (IServiceDeathListener serviceDeathListener : mServiceDeathListeners) {
							serviceDeathListener.onServiceDeath();
						}
						mBindRet = false;
						mPlayer = null;
						mConnected = false;
					}
				}, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// mAppSecret was stored by init before binding, so it is normally present here.
				if (!TextUtils.isEmpty(mAppSecret)) {
					mPlayer.init(mAppSecret, mAppKey, mPackId);
				}
				if (getMainDataCallBack() != null) {
					mPlayer.registeMainDataSupportCallBack(getMainDataCallBack());
				}
				if (getCustomDataCallBack() != null) {
					mPlayer.registeCustomDataCallBack(getCustomDataCallBack());
				}
				mPlayer.registePlayerListener(mListenerStub);
				mPlayer.registeAdsListener(mAdsListenerStub);
				if (getServiceBindSuccessCallBack() != null) {
					getServiceBindSuccessCallBack().success();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// The history restore relies on mConnected and mPlayer already being set, because
			// getCurrIndex and playTrackList check the connection.
			initAndSetHisPlayList();
		}
	};

}
