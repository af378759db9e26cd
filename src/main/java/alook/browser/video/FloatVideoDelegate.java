package alook.browser.video;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Map;

public interface FloatVideoDelegate {

    Activity getActivity();

    void play();
    void stop();

    // 全屏
    void toggleFullscreen();

    /**
     * Same arguments as updateRequestHeaders: url, referer and a header map.
     */
    void addRequestHeaders(String url, String referer, Map<String, String> headers);

    /**
     * 更新请求信息
     * @param url 视频URL
     * @param referer Referer
     * @param headers 请求头
     */
    void updateRequestHeaders(String url, String referer, Map<String, String> headers);

    // 显示视频标题
    void showVideoInfo(String title, String source);

    // 显示封面
    void showCover(Bitmap cover);

    // 隐藏控制面板
    void hideControls();

    // 恢复视频状态
    void restorePlayback();

    // 捕获当前帧
    boolean captureFrame(Bitmap frame);

    void minimize();

    void maximize();

    /**
     * Declared separately from play and stop above.
     */
    void pauseVideo();

    void playNextVideo();

    void dismiss();

    /** Saves a snapshot to Pictures; true when the preview may close. */
    boolean handleSnapshotAction(Bitmap snapshot);

    /** Shares a snapshot. */
    void handleSnapshotClick(Bitmap snapshot);

    /** The player entered or left fullscreen: the host lays out around it again. */
    void updateLayout();

    void onSwitchToSmall();

    /** The settings panel's gestures entry. */
    void lockScreen();

    void pausePlayback();

}
