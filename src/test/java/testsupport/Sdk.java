/*
 * Helpers around the SDK's process-wide state: context and instance lookup, waiting on the task
 * handler and main looper, HTTP access to the local back end, and a reset between tests. instance
 * assumes at least one registered instance and returns whichever the registry map yields first.
 * reset works by reflection over a fixed list of class names, emptying static maps and collections
 * in place; state held anywhere else survives it.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.SdkInstance;

import org.robolectric.RuntimeEnvironment;

import sdk.core.InstanceRegistry;

/** The SDK instance the app's start registered, its task handler, the stand-in back end, and a reset between tests. */
public final class Sdk {
    private Sdk() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SdkInstance instance() {
        // Throws NoSuchElementException when nothing is registered; with several instances the
        // map's order decides which comes back.
        return InstanceRegistry.INSTANCE.getInstances().values().iterator().next();
    }

    /** Waits until the instance's task handler has run what is queued, three rounds, idling the main looper between. */
    public static void drain(SdkInstance sdkInstance) throws InterruptedException {
        // Three rounds also wait for jobs queued by earlier jobs or by main-thread callbacks run
        // during idling.
        for (int round = 0; round < 3; round++) {
            CountDownLatch latch = new CountDownLatch(1);
            sdkInstance.getTaskHandler().submit(latch::countDown);
            // The await result is ignored, so after ten seconds a round moves on without failing.
            latch.await(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until the condition holds (or fails after 10 seconds). */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any idling, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Puts a body on the stand-in back end, or reads what was last put or posted there (null when nothing). */
    public static String backend(String method, String path, String body) throws Exception {
        // The base URL is read on every call, so a test that changes the property must restore it
        // before calling this.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("sdk.base.url") + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 gives null, which callers treat as no report.
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** Forgets the SDK's process-wide state, so the next test's app start begins from nothing, as a new process would. */
    public static void reset() throws Exception {
        // Drains over a copy of the registry's values, so the map can change during draining
        // without breaking the loop.
        for (SdkInstance sdkInstance : new java.util.ArrayList<>(InstanceRegistry.INSTANCE.getInstances().values())) {
            drain(sdkInstance);
        }
        for (String name : new String[] {"sdk.core.InstanceRegistry", "sdk.core.InstanceComponentCache", "app.inapp.triggered.InAppInstanceCache",
                "core.logger.RemoteLogManager", "local.SdkDatabaseHelper", "trigger.TriggerEvaluator", "global.GlobalCache", "lifecycle.LifecycleManager"}) {
            // Class.forName throws when a listed class is absent, failing the reset.
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Each static field keeps its object; only its contents are emptied.
                Object value = field.get(null);
                clear(value);
                if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (field.getType() == type) {
                    for (Field member : type.getDeclaredFields()) {
                        member.setAccessible(true);
                        if (!Modifier.isStatic(member.getModifiers())) {
                            clear(member.get(value));
                        }
                    }
                }
            }
        }
        // Keeps only console adapters on the logger's global dispatcher, so adapters added by
        // earlier starts stop receiving log lines.
        Field dispatcher = core.logger.Logger.class.getDeclaredField("globalDispatcher");
        dispatcher.setAccessible(true);
        Field adapters = core.logger.LogDispatcher.class.getDeclaredField("adapters");
        adapters.setAccessible(true);
        Set<Object> globalAdapters = (Set<Object>) adapters.get(dispatcher.get(null));
        globalAdapters.removeIf(adapter -> !(adapter instanceof core.logger.ConsoleLogAdapter));
    }

    /**
     * Values that are neither a Map nor a Collection are left as they are.
     */
    private static void clear(Object value) {
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        }
    }
}
