package com.almevex.minerbox_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's part under Robolectric, for the start command and the tests: starts the server
 * stand-in with the app pointed at it, launches SplashActivity as a launcher does, brings up the
 * activities the app starts (finish() returns to the one below, results go back to the caller),
 * runs the main looper and the app's background work until idle, performs typed steps and prints
 * the screen.
 */
@org.robolectric.annotation.internal.DoNotInstrument
public class AppDriver {
    private static final String PACKAGE = "com.almevex.minerbox_android";

    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    private final PrintStream out;
    private final File shots;
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final Map<Integer, Class<? extends AppWidgetProvider>> widgets = new HashMap<>();
    private int toastsSeen;
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private int shotCount;
    private Bitmap frame;
    private final Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new HashMap<>();
    private int serviceStarts;
    /** The app's Volley requests whose answers are not yet on their way to the main looper. */
    private final Set<com.android.volley.Request<?>> asked = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The app's requests that carried the user's token, a pass code or a password over plain HTTP. */
    private final List<String> sentInClear = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final com.android.volley.RequestQueue.RequestEventListener asking = (request, event) -> {
        if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
            asked.add(request);
            if (request.getUrl().startsWith("http://") && carriesSecret(request)) {
                sentInClear.add(request.getUrl());
            }
        } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED
                || event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
            asked.remove(request);
        }
    };

    /** The app's AsyncTasks at work; each hands its result to the main looper before it ends. */
    private final java.util.concurrent.atomic.AtomicInteger backgroundTasks = new java.util.concurrent.atomic.AtomicInteger();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public AppDriver(PrintStream out, File shots) {
        this.out = out;
        this.shots = shots;
        this.server = startServer();
        // The phone's clock shows today's date, and the app reads that clock (robolectric.properties).
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        System.setProperty(api(), server.getBaseUrl());
        // A phone on a network: the active network has internet.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        allowPatch();
        retrofitOnMainThread();
        forgetSharedFilePaths();
        installPlayStore();
        fingerprintSensor();
        volley().addRequestEventListener(asking);
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            backgroundTasks.incrementAndGet();
            android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    backgroundTasks.decrementAndGet();
                }
            });
        });
    }

    /**
     * A phone has the Play store: the billing library finds its in-app billing service by the bind
     * action in the store's package, and binding it gets the store's stand-in (stubs/playstore).
     */
    private void installPlayStore() {
        ComponentName store = new ComponentName(playstore.PlayStore.PACKAGE, playstore.PlayStore.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new android.content.IntentFilter(playstore.PlayStore.BIND));
        Intent bind = new Intent(playstore.PlayStore.BIND).setPackage(store.getPackageName()).setComponent(store);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, new playstore.PlayStore(app));
    }

    /** The app's one Volley queue (MySingleton's), whose requests the host follows to their answers. */
    private com.android.volley.RequestQueue volley() {
        return org.robolectric.util.ReflectionHelpers.getField(com.almevex.minerbox_android.api.MySingleton.getInstance(app), "requestQueue");
    }

    /** A driver that also keeps what it prints (the intents that leave the app). */
    public static AppDriver recording(java.io.ByteArrayOutputStream kept) {
        PrintStream both = new PrintStream(System.out) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                kept.write(b, off, len);
            }
        };
        return new AppDriver(both, null);
    }

    /**
     * FileProvider keeps the paths it resolved in a static cache; a phone's process has one data
     * folder, but each test gets its own, so the cache starts empty as in a new process.
     */
    private static void forgetSharedFilePaths() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On a phone Retrofit sees the Dalvik VM and delivers its callbacks on the main thread; on
     * the JVM it calls back on OkHttp's thread. Its platform is chosen once, when the class loads:
     * it loads here while the VM name reads as a phone's, which is put back at once.
     */
    private static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppDriver.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The port of this JVM's earlier stand-ins; the app may keep clients built on its address. */
    private static int serverPort;

    /**
     * A fresh stand-in, on the port the earlier tests used: the app's static clients (a phone's
     * process would start anew) keep the address they were built with.
     */
    private static StubServer startServer() {
        try {
            if (serverPort != 0) {
                try {
                    return StubServer.start(serverPort);
                } catch (java.io.IOException taken) {
                    // another port then
                }
            }
            StubServer started = StubServer.start();
            serverPort = started.getPort();
            return started;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A phone's HttpURLConnection sends PATCH (the app's ad statistics use it); the JVM's refuses
     * it. Its list of methods takes PATCH in place of TRACE, which the app never sends.
     */
    private static void allowPatch() {
        try {
            java.lang.reflect.Field field = java.net.HttpURLConnection.class.getDeclaredField("methods");
            field.setAccessible(true);
            String[] methods = (String[]) field.get(null);
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].equals("TRACE")) {
                    methods[i] = "PATCH";
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String api() {
        return com.almevex.minerbox_android.api.ServerAddress.PROPERTY;
    }

    /**
     * Launches SplashActivity with the launcher's intent and waits until the app settles. As a
     * phone's cold start, it begins anew: the screens and pending work of the old process are gone.
     */
    public AppDriver launch() {
        waitForAnswers();
        startedSinceLastLook();
        while (!stack.isEmpty()) {
            end(stack.pop().controller);
        }
        dropAppCallbacks();
        // the old screens' fingerprint listening ends with them
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.shadows.ShadowFingerprintManager.class, "pendingCallback", null);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(app, PACKAGE + ".activities.SplashActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent, -1);
        settle(15000);
        return this;
    }

    public void stop() {
        while (!stack.isEmpty()) {
            end(stack.pop().controller);
        }
        for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> s : services.values()) {
            s.destroy();
        }
        server.stop();
        volley().removeRequestEventListener(asking);
        System.clearProperty(api());
        if (!sentInClear.isEmpty()) {
            throw new AssertionError("sent over plain HTTP with the user's token, pass code or password: " + sentInClear);
        }
    }

    private static boolean carriesSecret(com.android.volley.Request<?> request) {
        try {
            byte[] body = request.getBody();
            String sent = body == null ? "" : new String(body, java.nio.charset.StandardCharsets.UTF_8);
            return request.getHeaders().get("auth") != null || sent.contains("passCode") || sent.contains("assword");
        } catch (com.android.volley.AuthFailureError e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in with the seeded user from More and closes the one-time plans popup if it shows. */
    public void signIn() {
        step("click more_rl");
        step("click profile_layout");
        step("click login_tv");
        step("type email_et demo@example.com");
        step("type password_et demo1234");
        step("click login_btn");
        if (top() instanceof com.almevex.minerbox_android.activities.ManageSubscriptionPopupActivity) {
            step("wait 4000");
            step("click close_subpopup_btn");
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    // ---------------------------------------------------------------- the host's part

    private void start(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !PACKAGE.equals(info.activityInfo.packageName)) {
                out.println("  [leaves the app] " + intent.getAction() + " " + intent.getDataString());
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("  [no such activity] " + component.getClassName());
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                end(stack.pop().controller);
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Screen s : stack) {
                if (s.controller.get().getClass() == type) {
                    while (stack.peek() != s) {
                        end(stack.pop().controller);
                    }
                    end(stack.pop().controller);
                    break;
                }
            }
        }
        if (!stack.isEmpty() && !stack.peek().controller.get().isFinishing()) {
            stack.peek().controller.pause().stop();
        } else if (!stack.isEmpty() && stack.peek().requestCode < 0 && !stack.peek().controller.get().isDestroyed()) {
            // A phone pauses and ends an activity that finished as it started the next one.
            end(stack.pop().controller);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Screen(controller, requestCode));
        // On a phone the first frame (which builds the options menu) comes before any answer.
        holding(() -> {
            controller.setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        });
        waitForAnswers();
    }

    /**
     * Lets every answer the app has asked for arrive, as a quick network's would: the server
     * answers while the main looper stands still, then the looper takes the answers at once, and
     * again for the requests they made; a screen they finished is paused before it runs on. The
     * real-time limit only guards against a request that never ends.
     */
    private void waitForAnswers() {
        long end = System.currentTimeMillis() + 30000;
        do {
            while (answering() && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            holding(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                for (Screen s : stack) {
                    if (s.controller.get().isFinishing() && stateOf(s.controller.get()).isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                        s.controller.pause();
                    }
                }
            });
        } while (answering() && System.currentTimeMillis() < end);
    }

    /** Whether an answer the app asked for is still on its way (at the server, or not yet handed to the main looper). */
    private boolean answering() {
        return !asked.isEmpty() || server.busy() || retrofitCalls() > 0 || backgroundTasks.get() > 0;
    }

    /** Runs the app's work on the main looper while the server holds its answers: they land only when the host waits for them. */
    private void holding(Runnable work) {
        server.hold();
        try {
            work.run();
        } finally {
            server.release();
        }
    }

    /**
     * The calls running or queued on the app's Retrofit clients (Global's, and those its live screens
     * and their fragments keep); OkHttp counts a call until it has handed its answer to the main looper.
     */
    private int retrofitCalls() {
        List<Object> keepers = new ArrayList<>();
        keepers.add(com.almevex.minerbox_android.Global.class);
        for (Screen s : stack) {
            keepers.add(s.controller.get());
            if (s.controller.get() instanceof androidx.fragment.app.FragmentActivity) {
                keepers.addAll(((androidx.fragment.app.FragmentActivity) s.controller.get()).getSupportFragmentManager().getFragments());
            }
        }
        Set<okhttp3.Dispatcher> dispatchers = new java.util.HashSet<>();
        for (Object keeper : keepers) {
            Class<?> type = keeper instanceof Class ? (Class<?>) keeper : keeper.getClass();
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == com.almevex.minerbox_android.interfaces.RetrofitApi.class) {
                    field.setAccessible(true);
                    Object api;
                    try {
                        api = field.get(keeper instanceof Class ? null : keeper);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    if (api != null) {
                        retrofit2.Retrofit retrofit = org.robolectric.util.ReflectionHelpers.getField(java.lang.reflect.Proxy.getInvocationHandler(api), "this$0");
                        dispatchers.add(((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher());
                    }
                }
            }
        }
        int calls = 0;
        for (okhttp3.Dispatcher dispatcher : dispatchers) {
            calls += dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
        }
        return calls;
    }

    /** The old process's callbacks waiting on the main looper (the app's own runnables and handlers) end with it. */
    private static void dropAppCallbacks() {
        List<android.os.Message> waiting = new ArrayList<>();
        android.os.MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            android.os.Message m = org.robolectric.util.ReflectionHelpers.getField(queue, "mMessages");
            for (; m != null; m = org.robolectric.util.ReflectionHelpers.getField(m, "next")) {
                waiting.add(m);
            }
        }
        for (android.os.Message m : waiting) {
            if (m.getTarget() == null) {
                continue;
            }
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(PACKAGE)) {
                m.getTarget().removeCallbacks(m.getCallback());
            } else if (m.getTarget().getClass().getName().startsWith(PACKAGE)) {
                m.getTarget().removeCallbacksAndMessages(null);
            }
        }
    }

    /** Lets the answers land and brings up or ends the activities they started or finished; whether any did. */
    private boolean answered() {
        boolean changed = false;
        waitForAnswers();
        while (followActivities()) {
            changed = true;
            waitForAnswers();
        }
        return changed;
    }

    /** Moves the app's clock on by ms (the network's answers wait), draws a frame, then lets the answers land. */
    private boolean tick(long ms) {
        holding(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            deliverAlarms();
            drawFrame();
        });
        return answered();
    }

    private static androidx.lifecycle.Lifecycle.State stateOf(Activity a) {
        return a instanceof ComponentActivity
                ? ((ComponentActivity) a).getLifecycle().getCurrentState() : androidx.lifecycle.Lifecycle.State.RESUMED;
    }

    /** Destroys an activity, pausing and stopping it first only if it still runs (one below the top is stopped). */
    private static void end(ActivityController<? extends Activity> controller) {
        Activity a = controller.get();
        androidx.lifecycle.Lifecycle.State state = stateOf(a);
        if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            controller.pause();
        }
        if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            controller.stop();
        }
        if (!a.isDestroyed()) {
            controller.destroy();
        }
    }

    /** Runs a started service of the app as the system does: created once, then each start delivered. */
    private void runService(Intent intent) {
        if (intent.getComponent() == null || !PACKAGE.equals(intent.getComponent().getPackageName())) {
            return;
        }
        try {
            Class<? extends android.app.Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            controller.withIntent(intent).startCommand(0, ++serviceStarts);
        } catch (ClassNotFoundException e) {
            out.println("  [no such service] " + intent.getComponent().getClassName());
        }
    }

    /** Brings up started activities and drops finished ones, as the system would. */
    private boolean followActivities() {
        boolean changed = false;
        List<ShadowActivity.IntentForResult> started;
        while (!(started = startedSinceLastLook()).isEmpty()) {
            for (ShadowActivity.IntentForResult next : started) {
                start(next.intent, next.requestCode);
            }
            changed = true;
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            changed = true;
        }
        boolean topGone = false;
        for (Screen s : new ArrayList<>(stack)) {
            if (s.controller.get().isFinishing() || s.controller.get().isDestroyed()) {
                boolean wasTop = s == stack.peek();
                stack.remove(s);
                Activity finished = s.controller.get();
                if (!finished.isDestroyed()) {
                    end(s.controller);
                }
                if (wasTop && s.requestCode >= 0 && !stack.isEmpty()) {
                    ShadowActivity shadow = shadowOf(finished);
                    shadowOf(stack.peek().controller.get()).callOnActivityResult(
                            s.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                topGone |= wasTop;
                changed = true;
            }
        }
        if (topGone && !stack.isEmpty()) {
            stack.peek().controller.restart().resume();
        }
        return changed;
    }

    /**
     * The activities started since the last look, oldest first. Robolectric logs each start twice,
     * in two lists of the whole app (with and without its request code, a start from outside an
     * activity too), and hands them out newest first: each is taken once.
     */
    private List<ShadowActivity.IntentForResult> startedSinceLastLook() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        shadowOf(app).clearNextStartedActivities();
        return started;
    }

    /**
     * Runs the app's clock on in steps of 100 ms, each followed by the answers the app asked for,
     * until 8 steps in a row start, end or ask nothing, or maxMs of the app's time have passed.
     */
    public void settle(long maxMs) {
        answered();
        long requests = server.requestCount();
        int quiet = 0;
        for (long t = 0; t < maxMs && quiet < 8; t += 100) {
            boolean changed = tick(100);
            long now = server.requestCount();
            quiet = changed || now != requests || billingBusy() ? 0 : quiet + 1;
            requests = now;
        }
    }

    /** The billing library's own threads (PlayBillingLibrary-N) are at work: a call to the store is under way. */
    private static boolean billingBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("PlayBillingLibrary-")
                    && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** Draws the top window as the display would, which runs the animated drawables it shows. */
    private void drawFrame() {
        Activity activity = top();
        View root = activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // The frame's time, as the display gives it: the views' animations (list rows falling in) run on it.
        Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
        org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(frame));
    }

    // ---------------------------------------------------------------- steps

    /** Performs one step line; see the README for the forms. */
    public void step(String line) {
        List<String> words = split(line.trim());
        if (words.isEmpty() || words.get(0).startsWith("#")) {
            return;
        }
        String verb = words.get(0);
        String arg = words.size() > 1 ? words.get(1) : null;
        switch (verb) {
            case "click":
                View target = find(arg);
                if (!clickListItem(target)) {
                    clickable(target).performClick();
                }
                break;
            case "longclick":
                clickable(find(arg)).performLongClick();
                break;
            case "type":
                TextView field = (TextView) find(arg);
                field.requestFocus();
                field.setText(String.join(" ", words.subList(2, words.size())));
                break;
            case "menu":
                menu(id(arg));
                break;
            case "back":
                back();
                break;
            case "swipe":
                swipe(swipeRow(find(arg)), "left".equals(words.get(2)));
                break;
            case "permission":
                permission("allow".equals(arg));
                break;
            case "scan":
                // The camera's decoded text, handed to the scanner's result handler.
                ((ZXingScannerView.ResultHandler) top()).handleResult(
                        new Result(String.join(" ", words.subList(1, words.size())), null, null, BarcodeFormat.QR_CODE));
                break;
            case "drag":
                drag(find(arg), Integer.parseInt(words.get(2)));
                break;
            case "pull":
                pull(find(arg));
                break;
            case "date":
                date(Integer.parseInt(arg));
                break;
            case "tab":
                tab(arg);
                break;
            case "wait":
                // The user waits: the app's clock moves on by that much, then it settles.
                waitFor(Long.parseLong(arg));
                break;
            case "launch":
                launch();
                break;
            case "store":
                // The Play store publishes a version of the app (store version 1.5.0).
                server.setStoreVersion(words.get(2));
                break;
            case "market":
                // The market moves: a coin's price in USD at the server (market bitcoin 70000).
                server.setCoinPrice(arg, Double.parseDouble(words.get(2)));
                break;
            case "intent":
                start(intent(words), -1);
                break;
            case "widget":
                widgetStep(words);
                break;
            case "push":
                push(words.subList(1, words.size()));
                break;
            case "finger":
                finger("match".equals(arg));
                break;
            case "show":
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle(10000);
    }

    /** The phone's screen timeout (Android's default): a longer wait turns the screen off. */
    private static final long SCREEN_TIMEOUT = 60000;

    /**
     * The user waits ms: the app's clock moves on in steps of 100 ms, each followed by the answers.
     * A wait longer than the screen's timeout is the phone left alone. While nothing is under way
     * (no answer, store call or background task), a step goes straight to the next task due on the
     * main looper or the next alarm; after the timeout the screen goes off (the top activity is
     * paused and stopped) and the phone sleeps until the next wake-up alarm or the wait's end: the
     * tasks that fell due meanwhile run once as it wakes (a poll every few seconds runs once, not
     * for each turn it missed). At the end the user turns the screen on again.
     */
    private void waitFor(long ms) {
        ActivityController<? extends Activity> off = null;
        long step;
        for (long left = ms; left > 0; left -= step) {
            step = Math.min(left, 100);
            if (ms > SCREEN_TIMEOUT && !answering() && !billingBusy()) {
                boolean asleep = ms - left >= SCREEN_TIMEOUT;
                if (asleep && off == null && !stack.isEmpty() && stateOf(top()).isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                    off = stack.peek().controller.pause().stop();
                }
                long now = SystemClock.uptimeMillis();
                Duration task = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
                long next = asleep ? left : SCREEN_TIMEOUT - (ms - left);
                next = asleep || task.isZero() ? next : Math.min(next, task.toMillis() - now);
                // An alarm's time, by the wall clock or the time since boot: both are this clock here.
                // A sleeping phone wakes for a wake-up alarm; the others wait until it wakes.
                for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                        : shadowOf(app.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms()) {
                    boolean wakes = alarm.type == android.app.AlarmManager.RTC_WAKEUP || alarm.type == android.app.AlarmManager.ELAPSED_REALTIME_WAKEUP;
                    next = alarm.triggerAtTime > now && (wakes || !asleep) ? Math.min(next, alarm.triggerAtTime - now) : next;
                }
                step = Math.min(left, Math.max(step, next));
                if (asleep) {
                    SystemClock.setCurrentTimeMillis(now + step);
                    tick(0);
                    continue;
                }
            }
            tick(step);
        }
        if (off != null && !stack.isEmpty() && stack.peek().controller == off && !off.get().isFinishing()) {
            off.restart().resume();
        }
    }

    /** Taps a menu item: its button in the toolbar when it shows one, else the item as the overflow menu does. */
    private void menu(int id) {
        for (View root : windows()) {
            View button = findId(root, id);
            if (button != null) {
                button.performClick();
                return;
            }
        }
        // the toolbar's menu, which the overflow shows (greyed when disabled)
        androidx.appcompat.widget.Toolbar bar = findType(top().getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        android.view.MenuItem item = bar == null ? null : bar.getMenu().findItem(id);
        if (item != null && !item.isEnabled()) {
            out.println("  [disabled] " + item.getTitle());
            return;
        }
        shadowOf(top()).clickMenuItem(id);
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                // a "text" keeps its quotes; those of a key="value" go
                quoted = !quoted;
                if (word.length() == 0 || word.charAt(0) == '"') {
                    word.append(c);
                }
            } else if (c == ' ' && !quoted) {
                if (word.length() > 0) {
                    words.add(word.toString());
                    word.setLength(0);
                }
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", PACKAGE);
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        return id;
    }

    /** The windows that show now, the top one first: open dialogs, then the top activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * A view by id name, or by its "text", in the top window that has one; of the texts there, the
     * first that a finger reaches (a page laid over another hides the one below), else the first.
     */
    public View find(String target) {
        boolean byText = target.startsWith("\"");
        String text = byText ? target.substring(1, target.length() - 1) : null;
        int id = byText ? 0 : id(target);
        for (View root : windows()) {
            List<View> found = new ArrayList<>();
            collect(root, v -> byText ? showsText(v, text) : v.getId() == id, found);
            for (View v : found) {
                if (!byText || reachable(v)) {
                    return v;
                }
            }
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new IllegalStateException("nothing shows " + target);
    }

    private static View findId(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findId(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown views under view that match, top-down. */
    private static void collect(View view, java.util.function.Predicate<View> match, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), match, found);
            }
        }
    }

    private static boolean showsText(View view, String text) {
        // a view by its text in any case (a label may show it in capitals); a field by its text
        // as typed (a search for "kas" is no "KAS" row) or, when empty, by its hint
        EditText field = view instanceof EditText ? (EditText) view : null;
        return field != null ? text.equals(String.valueOf(field.length() == 0 ? field.getHint() : field.getText()).trim())
                : view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim());
    }

    /**
     * Whether a finger at the view's centre reaches it: no sibling drawn over it or over a parent
     * (later, or raised above it) covers that point with a background or takes the tap.
     */
    private static boolean reachable(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            ViewGroup parent = (ViewGroup) v.getParent();
            int index = parent.indexOfChild(v);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View over = parent.getChildAt(i);
                boolean above = over.getZ() > v.getZ() || over.getZ() == v.getZ() && i > index;
                if (above && over.getVisibility() == View.VISIBLE && (over.getBackground() != null || over.isClickable())) {
                    over.getLocationInWindow(at);
                    if (x >= at[0] && x < at[0] + over.getWidth() && y >= at[1] && y < at[1] + over.getHeight()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** A tap on a row of a list (ListView, Spinner popup) that has no click handler of its own. */
    private static boolean clickListItem(View view) {
        View v = view;
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                return position != android.widget.AdapterView.INVALID_POSITION
                        && list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            v = parent;
        }
        return false;
    }

    private static View clickable(View view) {
        View v = view;
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v != null && v.isClickable() ? v : view;
    }

    private void back() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                return;
            }
        }
        // As the system does: the activity's own onBackPressed, which hands on to the dispatcher.
        top().onBackPressed();
    }

    /** Opens the swipe row that holds the view, as a finished swipe leaves it. */
    public void openSwipeRow(String inside) {
        ((com.daimajia.swipe.SwipeLayout) swipeRow(find(inside))).open();
        settle(500);
    }

    /** The swipe row that holds the view, or the view itself if none does. */
    private static View swipeRow(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof com.daimajia.swipe.SwipeLayout) {
                return v;
            }
        }
        return view;
    }

    /** Answers the top activity's last runtime permission request as the user does in the system's dialog. */
    private void permission(boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        // The system's answer, which also ends the request the activity waits on.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, top(), "dispatchRequestPermissionsResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    /** Presses the list row that holds the view, holds it and drags it by rows (down if more than 0), as a finger does. */
    private static void drag(View inside, int rows) {
        View item = inside;
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        RecyclerView list = (RecyclerView) item.getParent();
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        float by = Math.signum(rows) * item.getHeight() / 8f;
        int moves = Math.abs(rows) * 8 + 4;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 0; i <= moves; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + by * i, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + by * moves, 0));
    }

    /** Pulls down the refresh layout that holds the view by 200dp from its top, as a finger does. */
    private static void pull(View inside) {
        View view = inside;
        while (!(view instanceof SwipeRefreshLayout)) {
            view = (View) view.getParent();
        }
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        float x = layout.getWidth() / 2f;
        float by = 200 * layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 1 + by * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 1 + by, 0));
        // The spinner moves to its place. Robolectric's animation runner ends that move without the
        // spinner's onAnimationEnd, which on a phone tells the layout's listener: it is called here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.isRefreshing() && layout.getChildAt(i) instanceof android.widget.ImageView) {
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(View.class, layout.getChildAt(i), "onAnimationEnd");
            }
        }
    }

    /** Picks the day that many days from today in the open date picker and taps its OK. */
    private static void date(int days) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void swipe(View view, boolean left) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = view.getHeight() / 2f;
        float from = left ? view.getWidth() * 0.9f : view.getWidth() * 0.1f;
        float to = left ? view.getWidth() * 0.1f : view.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = from + (to - from) * i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0));
    }

    private void tab(String which) {
        for (View root : windows()) {
            TabLayout tabs = findType(root, TabLayout.class);
            if (tabs != null) {
                if (which.startsWith("\"")) {
                    String text = which.substring(1, which.length() - 1);
                    for (int i = 0; i < tabs.getTabCount(); i++) {
                        CharSequence t = tabs.getTabAt(i).getText();
                        if (t != null && text.equalsIgnoreCase(t.toString())) {
                            tabs.getTabAt(i).select();
                            return;
                        }
                    }
                    throw new IllegalStateException("no tab " + which);
                }
                tabs.getTabAt(Integer.parseInt(which)).select();
                return;
            }
        }
        throw new IllegalStateException("no tabs show");
    }

    private static <T extends View> T findType(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Class<?> appClass(String name) {
        for (String prefix : new String[] {"", PACKAGE + ".", PACKAGE + ".activities.", PACKAGE + ".widget."}) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("no class " + name);
    }

    /** An explicit intent as a notification, a widget or a link delivers it: action=..., data=..., other key=value extras. */
    private Intent intent(List<String> words) {
        Intent intent = new Intent(app, appClass(words.get(1)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String pair : words.subList(2, words.size())) {
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if ("action".equals(key)) {
                intent.setAction(value);
            } else if ("data".equals(key)) {
                intent.setData(android.net.Uri.parse(value));
            } else if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /** The widget forms: place or update it, print it as it shows, or tap a view or list row of it. */
    private void widgetStep(List<String> words) {
        String provider = words.get(1);
        if (words.size() > 3 && "click".equals(words.get(2))) {
            widgetClick(provider, words.get(3));
        } else if (words.size() > 2 && "show".equals(words.get(2))) {
            printWidget(provider);
        } else {
            widget(provider);
        }
    }

    private Class<? extends AppWidgetProvider> provider(String name) {
        return appClass(name).asSubclass(AppWidgetProvider.class);
    }

    /** The id of the provider's placed widget, or null if none is placed. */
    private Integer placed(Class<? extends AppWidgetProvider> type) {
        Integer placed = null;
        for (Map.Entry<Integer, Class<? extends AppWidgetProvider>> e : widgets.entrySet()) {
            if (e.getValue() == type) {
                placed = e.getKey();
            }
        }
        return placed;
    }

    /** Places the widget (or updates it, if placed) as the home screen does, and prints its views. */
    private void widget(String provider) {
        Class<? extends AppWidgetProvider> type = provider(provider);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        Integer placed = placed(type);
        if (placed == null) {
            placed = shadowOf(manager).createWidget(type, app.getResources().getIdentifier("widget", "layout", PACKAGE));
            widgets.put(placed, type);
            widgetFrame(placed);
        } else {
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, type);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {placed});
            // An explicit broadcast: that provider's receiver alone gets it.
            try {
                type.getDeclaredConstructor().newInstance().onReceive(app, update);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        settle(10000);
        printWidget(provider);
    }

    /** Prints the placed widget as the home screen shows it: its frame, and in its list the rows its service gives. */
    private void printWidget(String provider) {
        int placed = widgetId(provider);
        widgetRows(placed);
        out.println("  [widget " + provider + " #" + placed + "]");
        dump(widgetFrame(placed), 2);
    }

    /**
     * The placed widget's views, held as a launcher holds them, in an AppWidgetHostView: the
     * widget's collection adapter (setRemoteAdapter) applies only there.
     */
    public View widgetFrame(int id) {
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        if (view.getParent() == null) {
            android.appwidget.AppWidgetHostView host = new android.appwidget.AppWidgetHostView(app);
            host.setAppWidget(id, AppWidgetManager.getInstance(app).getAppWidgetInfo(id));
            host.addView(view);
        }
        return view;
    }

    /** The id of the provider's placed widget. */
    public int widgetId(String provider) {
        Integer placed = placed(provider(provider));
        if (placed == null) {
            throw new IllegalStateException("no " + provider + " is placed");
        }
        return placed;
    }

    /**
     * Fills the placed widget's list as the home screen does, and returns its rows: the
     * RemoteViewsService that the list's adapter intent names is bound, and its factory gives each
     * row, on a thread of its own as the binder's. The frame is laid out on the screen.
     */
    public List<View> widgetRows(int id) {
        View frame = widgetFrame(id);
        android.widget.ListView list = frame.findViewById(id("widget_list"));
        Object adapter = list == null ? null : org.robolectric.util.ReflectionHelpers.getField(list, "mRemoteAdapter");
        List<View> rows = new ArrayList<>();
        if (adapter != null) {
            Intent intent = org.robolectric.util.ReflectionHelpers.getField(adapter, "mIntent");
            List<android.widget.RemoteViews> views = new ArrayList<>();
            org.robolectric.android.controller.ServiceController<? extends android.widget.RemoteViewsService> service;
            try {
                service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.widget.RemoteViewsService.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            com.android.internal.widget.IRemoteViewsFactory factory =
                    com.android.internal.widget.IRemoteViewsFactory.Stub.asInterface(service.get().onBind(intent));
            Thread binder = new Thread(() -> {
                try {
                    factory.onDataSetChanged();
                    for (int i = 0; i < factory.getCount(); i++) {
                        views.add(factory.getViewAt(i));
                    }
                    factory.onDestroy(intent);
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
            });
            binder.start();
            try {
                binder.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            service.destroy();
            for (android.widget.RemoteViews row : views) {
                if (row != null) {
                    rows.add(row.apply(app, list));
                }
            }
            list.setAdapter(new android.widget.BaseAdapter() {
                @Override
                public int getCount() {
                    return rows.size();
                }

                @Override
                public Object getItem(int position) {
                    return rows.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return rows.get(position);
                }
            });
        }
        View host = (View) frame.getParent();
        android.util.DisplayMetrics screen = app.getResources().getDisplayMetrics();
        host.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return rows;
    }

    /**
     * Taps a view of the placed widget (by id or "text"), or the row of its list that shows the
     * text, as the home screen does: the view's click intent, or the list's template completed
     * by the row's fill-in intent, is sent.
     */
    private void widgetClick(String provider, String target) {
        int placed = widgetId(provider);
        widgetRows(placed);
        View frame = widgetFrame(placed);
        View view = target.startsWith("\"") ? widgetText(frame, target.substring(1, target.length() - 1)) : frame.findViewById(id(target));
        if (view == null || view.getVisibility() != View.VISIBLE) {
            throw new IllegalStateException("the widget shows no " + target);
        }
        if (!clickListItem(view)) {
            clickable(view).performClick();
        }
    }

    /** The widget's view that shows the text (the widget's views are in no window, so not "shown"). */
    private static View widgetText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (showsText(view, text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = widgetText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Delivers the app's alarms whose time the clock has passed, as the system's alarm manager
     * does: its pending intent is sent once, and a repeating alarm is set again for its first
     * time after now (one that the clock passed by several intervals goes off once).
     */
    private void deliverAlarms() {
        android.app.AlarmManager manager = app.getSystemService(android.app.AlarmManager.class);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            // The app's wall clock and its time since boot are both the host's clock (see waitFor).
            long now = SystemClock.elapsedRealtime();
            if (alarm.operation == null || !PACKAGE.equals(alarm.operation.getCreatorPackage()) || alarm.triggerAtTime > now) {
                continue;
            }
            if (alarm.interval > 0) {
                long next = alarm.triggerAtTime + ((now - alarm.triggerAtTime) / alarm.interval + 1) * alarm.interval;
                manager.setRepeating(alarm.type, next, alarm.interval, alarm.operation);
            } else {
                manager.cancel(alarm.operation);
            }
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            StringBuilder line = new StringBuilder("  [alarm] ").append(sent.getComponent() == null ? sent.getAction()
                    : sent.getComponent().getClassName().substring(sent.getComponent().getClassName().lastIndexOf('.') + 1));
            for (String key : sent.getExtras() == null ? Collections.<String>emptySet() : new java.util.TreeSet<>(sent.getExtras().keySet())) {
                line.append(' ').append(key).append('=').append(sent.getExtras().get(key));
            }
            out.println(line);
            try {
                alarm.operation.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                // cancelled by the app since: the system drops it
            }
        }
    }

    /** Delivers a push message to the app's messaging service, as the messaging library does. */
    private void push(List<String> pairs) {
        try {
            Class<?> type = appClass("firebase.MyFirebaseMessagingService");
            Object service = Robolectric.buildService(type.asSubclass(android.app.Service.class)).create().get();
            com.google.firebase.messaging.RemoteMessage.Builder message =
                    new com.google.firebase.messaging.RemoteMessage.Builder("minerbox@fcm");
            for (String pair : pairs) {
                message.addData(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            type.getMethod("onMessageReceived", com.google.firebase.messaging.RemoteMessage.class)
                    .invoke(service, message.build());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The phone's fingerprint sensor, with one enrolled finger (Robolectric's fingerprint shadow is
     * the device's stand-in); the app's normal permission to use it is granted at install.
     */
    private void fingerprintSensor() {
        sensor().setIsHardwareDetected(true);
        sensor().setHasEnrolledFingerprints(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
    }

    /** Touches the sensor with the enrolled finger or another one; the app hears it if it listens, and a match ends its listening. */
    private void finger(boolean enrolled) {
        Class<?> shadow = org.robolectric.shadows.ShadowFingerprintManager.class;
        if (org.robolectric.util.ReflectionHelpers.getStaticField(shadow, "pendingCallback") == null) {
            out.println("  [no app listens for a finger]");
            return;
        }
        if (enrolled) {
            sensor().authenticationSucceeds();
            org.robolectric.util.ReflectionHelpers.setStaticField(shadow, "pendingCallback", null);
            // the screen as the touch leaves it, shown until the next one comes up
            show();
        } else {
            sensor().authenticationFails();
        }
    }

    private org.robolectric.shadows.ShadowFingerprintManager sensor() {
        return org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
    }

    // ---------------------------------------------------------------- the screen

    /** Prints the top activity, its visible views top-down, open dialogs, new toasts and notifications. */
    public void show() {
        Activity top = top();
        out.println("== " + (top == null ? "(no activity)" : top.getClass().getSimpleName()));
        if (top != null) {
            dump(top.getWindow().getDecorView(), 1);
            shot(top.getWindow().getDecorView(), "");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.println("  [dialog]");
                dump(dialog.getWindow().getDecorView(), 2);
                shot(dialog.getWindow().getDecorView(), "-dialog");
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            View view = toasts.get(i).getView();
            String text = view instanceof TextView ? ((TextView) view).getText().toString()
                    : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            out.println("  [toast] " + text);
        }
        toastsSeen = toasts.size();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification posted since (a repost under the same id too) once; a group's summary is no entry of its own.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (notificationsSeen.add(n) && (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                out.println("  [notification " + n.getChannelId() + "] "
                        + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private void dump(View view, int depth) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = describe(view);
        if (line != null) {
            out.println("  ".repeat(depth) + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), line == null ? depth : depth + 1);
            }
        }
    }

    private String describe(View view) {
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id the framework generated
            }
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                s.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            } else if (view instanceof EditText && tv.getHint() != null) {
                s.append(" hint \"").append(tv.getHint()).append('"');
            }
            if (tv.getError() != null) {
                s.append(" error \"").append(tv.getError()).append('"');
            }
        }
        if (view instanceof Checkable) {
            s.append(((Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        if (name == null && s.length() == 0) {
            return null;
        }
        return (name == null ? "" : name + " ") + view.getClass().getSimpleName() + s;
    }

    /** With -Dshots, a picture of the window (the screen, or a dialog: suffix "-dialog"). */
    private void shot(View root, String suffix) {
        if (shots == null || root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shots.mkdirs();
        File file = new File(shots, String.format("%03d-%s%s.png", ++shotCount, top().getClass().getSimpleName(), suffix));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (java.io.IOException e) {
            out.println("  [no picture] " + e);
        }
    }
}
