// Stand-in for the car audio app's player service (first protocol): not the project's code. It
// keeps a play list, a current index, a status and a category list that its caller fills, and
// answers every call from that state.
package standin;

import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;
import com.ximalaya.ting.android.opensdk.player.service.IXmCategoryDataCallback;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayer;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class CarPlayer extends IXmPlayer.Stub {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STOPPED = 3;

    public final List<String> playList = new ArrayList<>();
    public final List<CategoryModel> categories = new ArrayList<>();
    public int index = -1;
    public int status = STATUS_IDLE;
    public String appSecret;
    public String appKey;
    public String packId;
    public String playModel;
    public int categoryId = -1;
    public IXmPlayerEvent playerCallback;
    public IXmCategoryDataCallback categoryCallback;

    @Override
    public void init(String appSecret, String appKey, String packId) {
        this.appSecret = appSecret;
        this.appKey = appKey;
        this.packId = packId;
    }

    @Override
    public void registePlayerCallBack(IXmPlayerEvent callback) {
        playerCallback = callback;
    }

    @Override
    public void unregistePlayerCallBack(IXmPlayerEvent callback) {
        if (playerCallback != null && callback != null && playerCallback.asBinder() == callback.asBinder()) {
            playerCallback = null;
        }
    }

    @Override
    public void registerCategoryCallBack(IXmCategoryDataCallback callback) {
        categoryCallback = callback;
    }

    @Override
    public void unregisterCategoryCallBack(IXmCategoryDataCallback callback) {
        if (categoryCallback != null && callback != null && categoryCallback.asBinder() == callback.asBinder()) {
            categoryCallback = null;
        }
    }

    @Override
    public void playNext() {
        if (hasNextSound()) {
            index++;
            status = STATUS_PLAYING;
        }
    }

    @Override
    public void playPre() {
        if (hasPreSound()) {
            index--;
            status = STATUS_PLAYING;
        }
    }

    @Override
    public void pausePlay() {
        if (status == STATUS_PLAYING) {
            status = STATUS_PAUSED;
        }
    }

    @Override
    public void stopPlay() {
        if (status != STATUS_IDLE) {
            status = STATUS_STOPPED;
        }
    }

    @Override
    public void startPlay() {
        if (playList.isEmpty()) {
            return;
        }
        if (index < 0) {
            index = 0;
        }
        status = STATUS_PLAYING;
    }

    @Override
    public boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    /** The model name is handed back through the player callback, as the app reports a switch. */
    @Override
    public void setPlayModel(String modelName, int categoryId) throws RemoteException {
        this.playModel = modelName;
        this.categoryId = categoryId;
        if (playerCallback != null) {
            playerCallback.onSuccess(modelName);
        }
    }

    @Override
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public boolean hasNextSound() {
        return index >= 0 && index < playList.size() - 1;
    }

    @Override
    public boolean hasPreSound() {
        return index > 0;
    }

    @Override
    public int getPlayerStatus() {
        return status;
    }

    @Override
    public void getCategoryModelList() throws RemoteException {
        if (categoryCallback == null) {
            return;
        }
        if (categories.isEmpty()) {
            categoryCallback.onError("no categories");
        } else {
            categoryCallback.onSuccess(new ArrayList<>(categories));
        }
    }

    /** The track at the current index, or null when none is current. */
    public String current() {
        return index < 0 ? null : playList.get(index);
    }
}
