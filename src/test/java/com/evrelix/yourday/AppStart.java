package com.evrelix.yourday;

import android.content.Intent;

import com.evrelix.yourday.ui.activity.SplashActivity;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.KaraokePlayer;

/**
 * The start: runs the app from its launcher activity under Robolectric against the player
 * stand-in, with Host playing the device. Each time the screen changes, its picture goes to
 * target/screens and its texts to the console. Settings: yourday.wifi.ip (the device's Wi-Fi
 * address, default 127.0.0.2) and yourday.seconds (how long the app runs, default 10).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        KaraokePlayer player = new KaraokePlayer(KaraokePlayer.DEFAULT_NAME, KaraokePlayer.DEFAULT_PASSWORD,
                Paths.get(KaraokePlayer.DEFAULT_DATA));
        try {
            player.start();
        } catch (BindException e) {
            System.out.println("The ports are taken: the app talks to the player that runs already");
        }
        Host host = new Host();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        host.launch(SplashActivity.class, launcher);
        String shown = "";
        long end = Long.getLong("yourday.seconds", 10) * 1000;
        for (long t = 0; t < end && host.top() != null; t += 100) {
            String now = host.top().getClass().getSimpleName() + host.texts();
            if (!now.equals(shown)) {
                host.screenshot(host.top().getClass().getSimpleName());
                shown = now;
            }
            host.run(100);
        }
        host.close();
        player.close();
    }
}
