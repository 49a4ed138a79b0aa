/*
 * Builds random two-point paths that run from one horizontal edge to the other. A coin flip picks
 * the direction, and each point's height is drawn from a fixed list. The butterfly and spider
 * builders differ only in which height list they use.
 */
package com.jalbevan.lollytalkingzebra.utils;

import android.graphics.PointF;
import android.util.Log;

import java.util.Random;

public class UnitUtils {

    private final static int PATH_LENGTH = 2;
    private static String TAG = UnitUtils.class.getSimpleName();
    /**
     * Read once, when the class is initialised, so this keeps whatever SCREEN_WIDTH held at that
     * moment.
     */
    private static Float[] X_POSITION = {0f, (float) ScreenParams.SCREEN_WIDTH};
    private static Float[] Y_POSITION = {100f, 200f, 300f, 400f, 500f};
    private static Float[] SPIDER_Y_POSITION = {880f, 900f, 920f};

    public static PointF[] buildRandomPath() {
        PointF[] pointFs = new PointF[PATH_LENGTH];
        boolean positive = new Random().nextBoolean();
        for (int i = 0; i < PATH_LENGTH; i++) {
            // With positive true the index runs 0 then 1, giving x 0 then the width (left to
            // right). Otherwise it runs 1 then 0 (right to left). This needs X_POSITION to hold
            // exactly PATH_LENGTH entries.
            float positionX = X_POSITION[positive ? i : PATH_LENGTH - i - 1];
            // Each point's height is drawn on its own, so the two ends may differ.
            float positionY = Y_POSITION[new Random().nextInt(Y_POSITION.length)];
            Log.d(TAG, "butterfly positionX = " + positionX + " positionY = " + positionY);
            pointFs[i] = new PointF(positionX, positionY);
        }
        return pointFs;
    }

    public static PointF[] buildSpiderRandomPath() {
        PointF[] pointFs = new PointF[PATH_LENGTH];
        boolean positive = new Random().nextBoolean();
        for (int i = 0; i < PATH_LENGTH; i++) {
            float positionX = X_POSITION[positive ? i : PATH_LENGTH - i - 1];
            float positionY = SPIDER_Y_POSITION[new Random().nextInt(SPIDER_Y_POSITION.length)];
            Log.d(TAG, "spider positionX = " + positionX + " positionY = " + positionY);
            pointFs[i] = new PointF(positionX, positionY);
        }
        return pointFs;
    }
}
