package com.evrelix.yourday;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Базовый класс приложения
 */
public class AppYourDay extends Application {

    //todo название шрифтов нужно сделать более логичным, светлый, жирный толстый. а то я не помню где какой
    public static Typeface fontLight, fontRegular, fontMedium;

    /**
     * Fonts are loaded once per process. If an asset fails to load, that field and the ones after
     * it stay null, so readers must handle null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            fontLight = Typeface.createFromAsset(getAssets(), "rthernblockacromlight.ttf");
            fontRegular = Typeface.createFromAsset(getAssets(), "thenorthernblockacrom.ttf");
            fontMedium = Typeface.createFromAsset(getAssets(), "thernblockacrommedium.ttf");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
