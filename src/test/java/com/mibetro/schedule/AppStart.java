/*
 * Robolectric test that launches the app from its manifest launcher twice, prints the visible
 * texts of the screen reached and saves a PNG of it on each run. launch resolves the launcher
 * activity, lets the main looper run for three seconds, then builds whatever activity the launcher
 * asked for. printTexts walks the view tree of that screen.
 */
package com.mibetro.schedule;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts the app as Android does, from the manifest's launcher, lets the
 * launcher's timer run, and shows the screen it reaches (its texts printed, a PNG saved to
 * target/). It then starts the app a second time, as a later start. Run: see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // There is no reset between the two passes, so the second start runs on whatever state the
        // first one left.
        for (int run = 1; run <= 2; run++) {
            Activity screen = launch();
            System.out.println("== start " + run + ": " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView());
            View root = screen.getWindow().getDecorView();
            // Native graphics mode lets draw put real pixels into this bitmap; the PNG is
            // lossless, so the quality of 100 passed to compress has no effect.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-" + run + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== saved target/start-" + run + ".png");
        }
    }

    /** Launcher → (its timer) → the activity it starts. */
    static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The MAIN action, the LAUNCHER category and the app's own package find the manifest's
        // launcher entry; its class name is then set on the intent so that activityClass can load
        // it.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(activityClass(main), main).setup().visible().get();
        // Three seconds of main-looper time let the launcher's delayed start fire; if the launcher
        // started nothing, the launcher itself is returned.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return activity;
        }
        Activity reached = Robolectric.buildActivity(activityClass(next), next).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return reached;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree, so only what is on screen gets printed.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
