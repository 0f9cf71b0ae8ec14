/*
 * Declares the playback controls a client drives on a remote player, plus state queries and a
 * category request; init supplies credentials and the Handler that later receives player events.
 */
package com.ximalaya.speechcontrol;

import android.os.Handler;

public interface IControler
{
	
	 void playNext();
	 void playPre();
	 void pause();
	 void stop();
	 void play();
	 boolean isPlaying();
	 void setPlayModel(String modelName,int categoryId);
	 void init(String app_secret,String app_key,String packid,Handler handler);
	 void setCategoryId(int categoryId);
	 boolean hasNext();
	 boolean hasPre();
	 int getPlayerStatus();
	 void getCategoryList();
	 void stopAndExitApp();
}
