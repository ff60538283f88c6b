/*
 * Boots the app the way a launcher would and records what appears. `launch` asks the package
 * manager for this package's MAIN/LAUNCHER activity and builds that class with the same intent
 * under Robolectric. It lets the main looper run for about a second, then draws the window's decor
 * view into `target/launcher.png` and prints the visible texts. `printTexts` walks the view tree
 * for that last step. `AppServer` is started before any activity exists.
 */
package com.gartatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test of a job: boots the app as Android would (the manifest's
 * Application, then the MAIN/LAUNCHER activity), writes target/launcher.png and prints the texts
 * on screen. Plain `mvn test` skips it; run it with `mvn -B test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        AppServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // `get(0)` takes the first match; with no launcher activity declared the list is empty and
        // this throws `IndexOutOfBoundsException`.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        // Makes the intent explicit, so the built activity receives exactly the intent a launcher
        // would send.
        intent.setClassName(context, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // `setup()` drives the activity through create, start, resume and making it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // A single `idle()` runs only what is already queued. Twenty rounds with 50 ms sleeps give
        // background work about one second to post its results back to the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View decor = activity.getWindow().getDecorView();
        // The size follows the `w360dp-h640dp-xhdpi` qualifiers; at xhdpi's scale of 2 that is
        // 720x1280 pixels. A zero width or height would make `createBitmap` throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory (the module root under Maven); the
        // `target` folder must already exist.
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher: " + info.activityInfo.name + " (Application "
                + activity.getApplication().getClass().getName() + ")");
        System.out.println("Screen " + decor.getWidth() + "x" + decor.getHeight() + " written to " + png.getAbsolutePath());
        System.out.println("Texts on screen:");
        printTexts(decor);
    }

    /**
     * Depth-first, parent before children. A view that is not VISIBLE stops the walk, so nothing
     * below an INVISIBLE or GONE container is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped, so blank labels and inputs print nothing.
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
