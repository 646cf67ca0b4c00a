/*
 * Tests two framework pieces: PreferenceProvider, which serves SharedPreferences files through
 * ContentResolver.call, and LifecycleRunnable, which posts delayed work tied to a lifecycle event.
 * The call helper sends every request to the settings file as a method name plus a bundle carrying
 * the key and value, and writes notify a content URI built from the authority, file name and key.
 * The scheduler test checks that a runnable whose target event arrives first is dropped while the
 * other runs, and it counts the observers left on the owner.
 */
package com.tormerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tormerio.commons.preference.PreferenceProvider;
import com.tormerio.commons.scheduler.LifecycleRunnable;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceAndSchedulerTest {

    /**
     * Adds the file name and key to the caller's bundle so one helper serves every method; the arg
     * parameter is null because everything travels in extras.
     */
    private static Bundle call(String method, String key, Bundle values) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        values.putString(PreferenceProvider.EXTRA_FILE_NAME, "settings");
        values.putString(PreferenceProvider.EXTRA_KEY, key);
        // The URI comes from PreferenceProvider.getAuthorityUri, so the test follows whatever
        // authority the provider reports.
        return resolver.call(PreferenceProvider.getAuthorityUri(RuntimeEnvironment.getApplication()), method, null, values);
    }

    @Test
    public void providerReadsAndWritesTheNamedFileAcrossProcesses() {
        Bundle put = new Bundle();
        put.putString(PreferenceProvider.EXTRA_VALUE, "abc");
        call(PreferenceProvider.METHOD_PUT_STRING, "name", put);
        Bundle putInt = new Bundle();
        putInt.putInt(PreferenceProvider.EXTRA_VALUE, 7);
        call(PreferenceProvider.METHOD_PUT_INT, "count", putInt);
        Bundle putFlag = new Bundle();
        putFlag.putBoolean(PreferenceProvider.EXTRA_VALUE, true);
        call(PreferenceProvider.METHOD_PUT_BOOLEAN, "flag", putFlag);

        assertEquals("abc", call(PreferenceProvider.METHOD_GET_STRING, "name", new Bundle()).getString(PreferenceProvider.EXTRA_VALUE));
        assertEquals(7, call(PreferenceProvider.METHOD_GET_INT, "count", new Bundle()).getInt(PreferenceProvider.EXTRA_VALUE));
        assertTrue(call(PreferenceProvider.METHOD_GET_BOOLEAN, "flag", new Bundle()).getBoolean(PreferenceProvider.EXTRA_VALUE));
        Bundle defaultLong = new Bundle();
        defaultLong.putLong(PreferenceProvider.EXTRA_DEFAULT_VALUE, 9L);
        // An absent key answers with the default passed in EXTRA_DEFAULT_VALUE, which is 9 here.
        assertEquals(9L, call(PreferenceProvider.METHOD_GET_LONG, "absent", defaultLong).getLong(PreferenceProvider.EXTRA_VALUE));
        // contains answers under the key itself
        assertTrue(call(PreferenceProvider.METHOD_CONTAINS, "name", new Bundle()).getBoolean("name"));

        // The expected URI is the authority followed by the file name and key as path segments,
        // matching the write of count to settings.
        Uri changed = Uri.parse("content://com.prinono.coin.cn.framework_preference/settings/count");
        // getNotifiedUris keeps every notification, so a single match among them is enough.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getNotifiedUris().stream()
                .anyMatch(notified -> notified.uri.equals(changed)));

        call(PreferenceProvider.METHOD_REMOVE, "name", new Bundle());
        assertFalse(call(PreferenceProvider.METHOD_CONTAINS, "name", new Bundle()).getBoolean("name"));
        // CLEAR takes no key, hence null, and empties the whole file; the later GET_STRING gives
        // null because no default was supplied.
        call(PreferenceProvider.METHOD_CLEAR, null, new Bundle());
        assertFalse(call(PreferenceProvider.METHOD_CONTAINS, "count", new Bundle()).getBoolean("count"));
        assertNull(call(PreferenceProvider.METHOD_GET_STRING, "name", new Bundle()).getString(PreferenceProvider.EXTRA_VALUE));
    }

    /**
     * A bare LifecycleOwner whose state the test moves by hand through its registry.
     */
    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void aPendingRunnableIsDroppedWhenTheOwnerReachesTheTargetEvent() {
        Handler handler = new Handler(Looper.getMainLooper());
        Owner owner = new Owner();
        // Moving to RESUMED first makes the later ON_PAUSE a real transition that observers can
        // see.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // dropped starts true, and only the first runnable can set it to false.
        AtomicBoolean dropped = new AtomicBoolean(true);
        AtomicBoolean ran = new AtomicBoolean();
        // The first runnable's target event arrives before its delay expires, while the second's
        // never does, so only the second may run.
        new LifecycleRunnable() {
            @Override
            public void run() {
                dropped.set(false);
            }
        }.postDelayed(handler, 1000, owner, Lifecycle.Event.ON_PAUSE);
        new LifecycleRunnable() {
            @Override
            public void run() {
                ran.set(true);
            }
        }.postDelayed(handler, 1000, owner, Lifecycle.Event.ON_DESTROY);

        // The pause happens before the looper is idled, so the first runnable is still pending
        // when its event arrives.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(dropped.get());
        assertTrue(ran.get());
        // The observer count is fixed at one after both runnables have either run or been dropped.
        assertEquals(1, owner.registry.getObserverCount());
    }
}
