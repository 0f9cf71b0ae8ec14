/*
 * Gathers shared constants: the fully qualified class names of two services, an app package name,
 * a broadcast action string for telling the app to exit, and integer request codes with one error
 * code.
 */
package com.ximalaya.speechcontrol;

public class Constants {

  public static final String PLAY_SERVICE_NAME = "com.ximalaya.ting.android.opensdk.player.service.XmPlayerService";

  public static final String LOCAL_SERVICE_NAME = "com.ximalaya.ting.android.car.service.LocalMediaServiceByd";

  /**
   * 包名
   */
  public static final String PAGE_NAME = "com.ximalaya.ting.android.car";

  //notice App to exit
  public static final String EXIT_APP_BRO = "com.ting.car.byd.exitApp";

  /**
   * Request codes run from 0 to 16 with no gaps or repeats, so the next new code would be 17.
   * CodeErr, at 404, stays outside that range.
   */
  public static final int CodeModelName = 0;

  public static final int CodeSearchAlbumList = 1;

  public static final int CodeSearchTrackList = 2;

  public static final int CodeCommonTrackList = 3;

  public static final int CodeGetCategoryModel = 4;

  public static final int CodeGetHotTrack = 5;

  public static final int CodeGetHotAlbum = 6;

  public static final int CodeGetHisTrack = 7;

  public static final int CodeGetListByHisTrack = 8;

  public static final int CodeGetAlbumByCategoryId = 9;

  public static final int CodeSetPlayByTrack = 10;

  public static final int CodeSetPlayByAlbumTracks = 11;

  public static final int CodeSetCategoryId = 12;

  public static final int CodeGetAlbum = 13;

  public static final int CodeGetTrackdByIds = 14;

  public static final int CodeTrackListsList = 15;

  public static final int GuessLikeAlbumList = 16;
  /**
   * 错误
   */
  public static final int CodeErr = 404;

  /**
   * IS_OLD holds 4, the same value as CodeGetCategoryModel, so the two cannot be told apart by
   * value alone.
   */
  public static final int IS_OLD = 4;

}
