/*
 * Copies each animation's video from the app assets into the app's external "animations" files
 * directory, once per file, and returns a map from animation id to a PictureVideo built on the
 * copied path. Several ids share one file, so a file copied for an earlier id is found on disk and
 * reused by the next. An id whose copy throws IOException is left out of the map, which a caller
 * can detect by its size.
 */
package com.jalbevan.lollytalkingzebra.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalbevan.lollytalkingzebra.Constants;
import com.jalbevan.lollytalkingzebra.PicturePlayer.PictureVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {

    /**
     * Copies in 1 KB chunks until read returns 0 or -1, then flushes and closes the output before
     * the input.
     */
    private static void writeExtractedFileToDisk(InputStream in, OutputStream outs) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            outs.write(buffer, 0, length);
        }

        outs.flush();
        outs.close();
        in.close();
    }

    //返回的map中存放每个视频的路径等数据
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, PictureVideo> buildVideoData(Context context, Integer[] animations) {
        // Keyed by id, so two ids that share a file get two entries holding the same path.
        Map<Integer, PictureVideo> videos = new HashMap<Integer, PictureVideo>();

        // Null when external storage is unavailable, and the method then returns null rather than
        // an empty map.
        File storageDirectory = context.getExternalFilesDir("animations");
        if(null == storageDirectory) return null;
        String filePath = storageDirectory.getAbsolutePath();

        for(Integer id : animations){
            // An id with no case in the switch gets the empty name from the default branch.
            String fileName = fetchFileNameByAnimationId(id);
            try {
                String fullPath = filePath + File.separator + fileName; //build absolute path

                //如果在Sd卡里面不存在就去Asset里面找
                // The copy gets its name only when complete, so a failed one is made again next
                // time; the streams are closed either way.
                if(!new File(fullPath).exists()) {
                    try (InputStream is = context.getAssets().open(fileName);
                         OutputStream os = new FileOutputStream(fullPath + ".part")) {
                        FileUtils.writeExtractedFileToDisk(is, os);
                    }
                    new File(fullPath + ".part").renameTo(new File(fullPath));
                }
                // Reached only when the file already existed or the copy finished without
                // IOException; a failing id skips this put and the loop moves on.
                videos.put(id, new PictureVideo(fullPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return videos;
    }

    /**
     * The three sleep ids share one file, as do the three talk ids, so the mapping is many-to-one.
     */
    private static String fetchFileNameByAnimationId(Integer id) {
        String fileName = "";

        switch (id){
            //id to file name 多对一映射
            case Constants.ANIMATION_DANCE: fileName = Constants.ANIMATION_DANCE_FILE; break;
            case Constants.ANIMATION_HAPPY: fileName = Constants.ANIMATION_HAPPY_FILE; break;
            case Constants.ANIMATION_EAT: fileName = Constants.ANIMATION_EAT_FILE; break;
            case Constants.ANIMATION_SLEEPING:
            case Constants.ANIMATION_GO_SLEEP:
            case Constants.ANIMATION_WAKE_UP: fileName = Constants.ANIMATION_SLEEP_FILE; break;
            case Constants.ANIMATION_TALK:
            case Constants.ANIMATION_LISTEN:
            case Constants.ANIMATION_STOP_LISTEN: fileName = Constants.ANIMATION_TALK_FILE; break;
            case Constants.ANIMATION_EXERCISE: fileName = Constants.ANIMATION_EXERCISE_FILE; break;
            case Constants.ANIMATION_WAIT: fileName = Constants.ANIMATION_WAIT_FILE; break;
            default: break;
        }

        return fileName;
    }

}
