/*
 * Renders the app's start screen in a test JVM. It resolves the launcher Activity from the
 * manifest, follows any hand-over to the next started Activity, lets the main looper run for two
 * seconds, then lays out the decor view at the configured screen size and writes it out as a PNG.
 */
package com.daldato.firebasechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.firebase.messaging.FcmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher would, with Robolectric as the host: the Activity the
 * manifest declares for MAIN/LAUNCHER (and any Activity it hands over to), with the FCM server
 * stand-in running, then draws the first screen into target/start-screen.png. Run it with
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Started first, so any message the start screen sends over FCM has a server to reach.
        FcmServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity finds the manifest's MAIN/LAUNCHER entry; the explicit class name set
        // next is what launch reads.
        ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(info.packageName, info.name);

        Activity activity = launch(intent);
        // An Activity that finishes at once and starts another hands the screen over to it.
        while (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
            activity = launch(shadowOf(activity).getNextStartedActivity());
        }
        // Time goes on for two seconds, so that frames are drawn and work done off the main
        // thread (image loads) shows.
        for (int i = 0; i < 20; i++) {
            // The real sleep gives background threads time, while idleFor moves the looper clock
            // and runs what they posted; 20 rounds of 100 ms make the two seconds.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        // w360dp-h640dp at xhdpi is 720 by 1280 pixels; the decor is measured and laid out at
        // exactly that size, since without a layout pass it could have no size and draw nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));

        File png = new File("target/start-screen.png");
        // Creates target when the build has not made it yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Only the component's class name is used; the class must be on the test classpath and
        // extend Activity, else asSubclass throws. setup() drives the Activity through create,
        // start, resume and visible.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
