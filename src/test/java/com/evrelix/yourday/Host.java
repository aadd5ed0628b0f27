/*
 * Drives the app's activities and services under Robolectric as the device would, keeping its own
 * stack of screens and a map of running services. Tests call launch, then pump, run or runUntil.
 * Each pump idles the main looper, then starts requested services and activities and tears down
 * finished activities, handing results back to callers. It repeats these passes until one finds
 * nothing to do. Wi-Fi state goes through the shadowed connectivity and Wi-Fi managers. close ends
 * a run so that screens, services and the app's static singletons do not carry over into the next
 * test.
 */
package com.evrelix.yourday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bz.kakaduapps.yourday.core.threads.MessageDispatcher;

import com.evrelix.yourday.core.db.DataBaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Plays the Android host's part for the app under Robolectric, and no more: the device's Wi-Fi,
 * launching the activities and running the services the app asks for, handing activity results
 * back, and letting time pass on the main looper. It can also write what a screen shows.
 */
public class Host {

    /** The device's Wi-Fi address, a setting; only loopback addresses are meant. */
    public static final String WIFI_IP = System.getProperty("yourday.wifi.ip", "127.0.0.2");

    /**
     * Simulated time advances in steps of this many milliseconds, so run(25) takes three steps, at
     * t = 0, 10 and 20, and lets 30 ms pass.
     */
    private static final long STEP_MS = 10;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Back stack, bottom first; the last entry is the screen on top.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Running services keyed by class name, so a second start of the same service reuses its
     * controller.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Last start id handed out; each startCommand gets the next one, 1, 2, 3 and so on, across all
     * services.
     */
    private int startId;
    private int shots;

    /**
     * One activity on the stack. caller is the screen that started it for a result, or null when
     * it was launched. requestCode is -1 when launched, which keeps a result from being delivered.
     * stopped records that stop() was already called, so finishing or closing does not pause and
     * stop it twice.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    public Host() {
        setWifi(WIFI_IP);
    }

    /** Connects the device's Wi-Fi with this address, or disconnects it with null. */
    public void setWifi(String ip) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The state is CONNECTED or DISCONNECTED, and the detailed state is the constant of the
        // same name.
        NetworkInfo.State state = ip != null ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ip != null) {
            try {
                // For a literal address getByName only parses it; a malformed one fails with
                // UnknownHostException, rethrown with the address as its message.
                shadowOf(info).setInetAddress(InetAddress.getByName(ip));
            } catch (IOException e) {
                throw new IllegalArgumentException(ip, e);
            }
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Launches an activity as the launcher does. */
    public <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume; as a launched screen it has
        // no caller and request code -1.
        Screen screen = new Screen(Robolectric.buildActivity(activity, intent).setup(), null, -1);
        stack.add(screen);
        // Lets whatever the new screen asked for on creation happen before returning, whether
        // services or further activities.
        pump();
        return activity.cast(screen.controller.get());
    }

    /**
     * Null once every screen has finished, which is how a test sees the app closed.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> service) {
        ServiceController<? extends Service> controller = services.get(service.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** Lets time pass in small steps, on the main looper and for the sockets' threads alike. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += STEP_MS) {
            step();
        }
    }

    /** Lets time pass until the condition holds; false when it did not within the time. */
    public boolean runUntil(BooleanSupplier condition, long maxMillis) {
        // The condition is checked before each step and once more after the last, so maxMillis
        // 3000 allows up to 300 steps and 301 checks.
        for (long t = 0; t < maxMillis; t += STEP_MS) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    private void step() {
        try {
            // The real sleep gives threads outside the looper wall-clock time to work; the
            // looper's clock is then moved by the same 10 ms.
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        pump();
    }

    /** Runs what is due on the main looper and carries out what the app asked of the host. */
    public void pump() {
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            // The non-short-circuit | runs all three on every pass. The loop ends only after a
            // pass in which none had anything to do, since each action can queue more work.
            busy = runServices() | startActivities() | finishActivities();
        }
    }

    private boolean runServices() {
        boolean busy = false;
        Intent intent;
        // Drains every start request. The first request for a class creates its service, and each
        // request calls onStartCommand with a fresh start id.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            busy = true;
        }
        // Walks a copy of the keys, since removing from the map while iterating its own key set
        // would fail; services that stopped themselves are destroyed and dropped.
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                busy = true;
            }
        }
        return busy;
    }

    private boolean startActivities() {
        // Only the top screen's queue is read, and only one entry per call; pump's loop picks up
        // the rest.
        if (stack.isEmpty()) {
            return false;
        }
        ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        if (next == null) {
            return false;
        }
        Screen caller = stack.get(stack.size() - 1);
        // Keeps the platform's order: the caller pauses, the new screen is created and resumed,
        // and only then is the caller stopped.
        caller.controller.pause();
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(next.intent.getComponent().getClassName()), next.intent).setup();
        stack.add(new Screen(controller, caller, next.requestCode));
        caller.controller.stop();
        caller.stopped = true;
        return true;
    }

    private boolean finishActivities() {
        // Removes the highest finishing screen and returns at once so that pump calls again for
        // any other; returns false when none is finishing.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (!screen.stopped) {
                screen.controller.pause();
            }
            // Only when the top screen goes does the one below come back: restart, then the result
            // if it asked for one, then resume.
            if (wasTop && !stack.isEmpty()) {
                Screen below = stack.get(stack.size() - 1);
                below.controller.restart();
                below.stopped = false;
                // The result goes only to the screen that started this one for a result; a
                // launched screen has request code -1 and returns nothing.
                if (screen.caller == below && screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(screen.controller.get());
                    shadowOf(below.controller.get()).callOnActivityResult(
                            screen.requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                below.controller.resume();
            }
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
            return true;
        }
        return false;
    }

    /** Ends the run: closes what is left and clears the app's process-wide singletons. */
    public void close() {
        // Top down, each screen not yet stopped is paused and stopped, and every screen is
        // destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.stopped) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
        }
        stack.clear();
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        clearSingletons();
    }

    /** The app's process-wide singletons outlive a test under Robolectric: this drops them. */
    public static void clearSingletons() {
        // These calls reach the objects through the singletons, so they come before the static
        // fields holding them are set to null.
        MessageDispatcher.getInstance().stop(true);
        if (DataBaseHelper.getInstance().getmDB() != null) {
            DataBaseHelper.getInstance().getmDB().close();
        }
        // The field names are used as the classes declare them; a field that is not found makes
        // clearStatic throw.
        clearStatic(MessageDispatcher.class, "instanse");
        clearStatic(DataBaseHelper.class, "db");
        clearStatic(DataBaseHelper.class, "mDBHelper");
        clearStatic(DataBaseHelper.class, "mDB");
    }

    /** The dialogs on screen now. */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // Keeps only dialogs for which isShowing is true, leaving out ones shown earlier and since
        // dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** The texts a user sees on the top screen and its dialogs, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), texts);
        }
        for (Dialog dialog : dialogs()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty TextView, such as an EditText not yet filled in, contributes its hint
            // instead; a null or empty hint adds nothing.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Writes the top screen with its dialogs over it to target/screens as a PNG (real pictures need
     * NATIVE graphics), and prints its texts.
     */
    public File screenshot(String label) throws IOException {
        View root = top().getWindow().getDecorView();
        // The size is at least 1 by 1, because createBitmap rejects a zero size, which a root not
        // yet laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View decor = dialog.getWindow().getDecorView();
            // Each dialog is measured to exactly 90% of the width and at most the full height,
            // then centred. On a 1080-pixel-wide picture it is 972 wide, with its left edge at 54.
            decor.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            // A translucent black wash dims everything drawn so far, once per dialog; save and
            // restore keep the translation from reaching the next dialog.
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - decor.getWidth()) / 2f, (bitmap.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter numbers files in the order taken: 01-label.png, 02-label.png and so on.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, label));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + label + " (" + top().getClass().getSimpleName() + ", " + file + ")");
        for (String text : texts()) {
            System.out.println("   " + text);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets a static field to null whatever its access; a missing field, or one that cannot be set,
     * ends in IllegalStateException.
     */
    private static void clearStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
