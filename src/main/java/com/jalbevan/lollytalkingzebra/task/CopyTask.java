/*
 * Runs the copy of animation videos off the main thread and reports the result back on it. The
 * progress bar is shown before the work starts. doInBackground asks FileUtils.buildVideoData for a
 * path for each animation id. On the main thread the bar is then hidden and the listener gets
 * either onSuccess with the map or onFailed.
 */
package com.jalbevan.lollytalkingzebra.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.jalbevan.lollytalkingzebra.PicturePlayer.PictureVideo;
import com.jalbevan.lollytalkingzebra.activity.MainActivity;
import com.jalbevan.lollytalkingzebra.utils.FileUtils;

import java.util.Map;

public class CopyTask extends AsyncTask<String, String, Boolean> {

    private final MainActivity mActivity;
    /**
     * Set in doInBackground and read only in onPostExecute, which runs after it.
     */
    private Map<Integer, PictureVideo> mVideos;
    private CopyListener copyListener;
    private Integer[] animations;
    private ProgressBar progressBar;

    public CopyTask(MainActivity mainActivity, Integer[] animations, ProgressBar progressBar, CopyListener listener) {
        mActivity = mainActivity;
        copyListener = listener;
        this.animations = animations;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // Ids are map keys, so an animations array with a repeated id gives a smaller map and
        // reports failure. Any exception is swallowed and also ends in failure.
        try {
            //返回的map中存放每个视频的路径等数据
            mVideos = FileUtils.buildVideoData(mActivity, animations);

            // A null map (no external storage) and a map that lacks any animation count as failure.
            return !(mVideos == null || mVideos.size() < animations.length);
        } catch (Exception ignored) {
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        progressBar.setVisibility(View.GONE);
        if (result) {
            copyListener.onSuccess(mVideos);
        } else {
            copyListener.onFailed();
        }
    }

    public interface CopyListener {

        void onSuccess(Map<Integer, PictureVideo> videos);

        void onFailed();
    }
}
