/*
 * Holds process-wide mutable state in static fields: the screen and butterfly sizes, which are
 * zero until assigned, and shared lists of Butterfly and Spider objects.
 */
package com.jalbevan.lollytalkingzebra.utils;

import com.jalbevan.lollytalkingzebra.object.Butterfly;
import com.jalbevan.lollytalkingzebra.object.Spider;

import java.util.ArrayList;
import java.util.List;

public class ScreenParams {
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static List<Butterfly> BUTTERFLIES = new ArrayList<>();
    public static int BUTTERFLY_WIDTH = 0;
    public static int BUTTERFLY_HEIGHT = 0;
    public static List<Spider> SPIDERS = new ArrayList<>();
}
