package com.ximalaya.speechcontrol;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.List;

/**
 * Every result arrives through a callback rather than a return value, so callers must not assume
 * it has run when the method returns.
 */
public interface IControler {

  /**
   * playModel and categoryId are passed to the service along with the callback.
   */
  void setPlayModel(String playModel,int categoryId,IMainDataCallback<String> callback);

  /**
   * 获取搜索列表
   * @param keyWord          具体参数
   * @param key              查询参数key
   * @param page             页数
   * @param count            每页条数
   * @param queryCode        请求code
   * @param callback         回调
   * @param <T>  返回对象
   *
   */
  <T> void  getSourseLists(String keyWord ,int key,int page,int count,int queryCode,IMainDataCallback<T> callback);

  /**
   * Pages through one album's tracks; pageId and pageSize select the slice.
   */
  void browseAlbums(long albumId, int pageId, int pageSize, IMainDataCallback<CommonTrackList<Track>> callback);

  /**
   * Album ids are passed as strings, and the callback gets one TrackList per result.
   */
  void browseAlbumsByIdList(List<String> albumsByIdList, int pageId, int pageSize, IMainDataCallback<List<TrackList>> callback);

  /**
   * 播放Track
   */
  void setPlayByTrack(Track track, IMainDataCallback<String> callback);

  /**
   * 播放专辑
   */
  void setPlayByAlbumTracks(CommonTrackList<Track> tracks, int trackPosition,IMainDataCallback<String> callback);
  /**
   * 播放专辑
   */
  void setPlayByAlbumTracksLoop(CommonTrackList<Track> tracks, int trackPosition,IMainDataCallback<String> callback,boolean isPlayLoop);

  /**
   * 获取category列表
   * @param callback e.g : CategoryModel
   */
  void getCategoryList(IMainDataCallback<List<CategoryModel>> callback);

  /**
   * 设置某个分类专辑列表
   * @param serverCategoryId 分类ID
   */
  void setCategoryId(int serverCategoryId,IMainDataCallback<String> callback);

  /**
   ** 获取热门数据
   * @param callback  e.g: List<Track>|List<Album>
   */
  <T> void getHotContent(boolean isTrackOrAlbum,int queryCode, int pageNo,IMainDataCallback<T> callback);

  /**
   * 获取猜你喜欢
   * @param queryCode 请求code
   * @param callback  返回对象  e.g : List<Album>
   */
  <T> void getGuessLikeAlbum(int queryCode,IMainDataCallback<T> callback);

  //停止并退出app
  void stopAndExitApp();

  void getHisListTracks(IMainDataCallback<List<HistoryModel>> callback);

  /**
   * needCount limits how many tracks the result holds near lastTrackId in albumId.
   */
  void getTrackListByLastTrackId(long lastTrackId, long albumId, int needCount, IMainDataCallback<LastPlayTrackList> dataCallback);

  void getAlbumByCategoryId(long categoryId, int pageId, int pageSize, IMainDataCallback<AlbumList> callback);

  /**
   * Registers the callback for the service bind success signal.
   */
  void registerServiceBindSuccessCallBack(IServiceBindSuccessCallBack callBack);
}
