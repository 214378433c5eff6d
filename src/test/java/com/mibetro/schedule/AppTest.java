package com.mibetro.schedule;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.rest.RestClient;
import com.mibetro.schedule.sync.SyncAdapter;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.observers.CObserver;
import com.support.database.SQLBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Base of the tests. Robolectric gives each test a new Application but keeps static fields, so
 * the app's singletons are set back to what a new process has, the device gets an ANDROID_ID, and
 * the app's start runs again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppTest {

    @Before
    public void newProcess() throws Exception {
        set(SQLBase.class, null, "mDb", null);
        set(SQLUtils.class, null, "mInstance", null);
        set(RestClient.class, null, "instance", null);
        set(SyncAdapter.class, null, "instance", null);
        set(CObserver.class, CObserver.getInstance(), "_observers", new java.util.ArrayList<>());
        set(CSettings.class, CSettings.getInstance(), "m_prefs",
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The app's start ran before this reset: run it again against the new process state.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void closeDatabase() {
        SQLUtils.getInstance().close();
    }

    /** Starts an activity as the system does and lets its posted work run. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Clicks the view with the given id inside root (the first one found). */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
