package com.cyvatix;

import android.app.Activity;

import com.cyvatix.mergeSdk.merge.absImpl;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: a game that records its callbacks, waiting for worker threads, and
 * resetting the singletons that outlive a test.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** The game's callbacks, recorded as "name:args". */
    public static class RecordingGame extends absImpl {
        public final List<String> calls = new ArrayList<>();

        @Override public void onInit() { calls.add("onInit"); }
        @Override public void onLoginResult(String result) { calls.add("onLoginResult:" + result); }
        @Override public void onPayResult(String result, int code) { calls.add("onPayResult:" + result + ":" + code); }
        @Override public void onResult(int code, String msg) { calls.add("onResult:" + code + ":" + msg); }
        @Override public void onLogout() { calls.add("onLogout"); }
        @Override public void onIDVerification() { calls.add("onIDVerification"); }

        public String last() {
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Clears the static field of each class, so the next getInstance builds anew. */
    public static void reset(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
