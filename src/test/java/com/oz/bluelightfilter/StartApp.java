/*
 * Runs the real app under Robolectric and saves a picture of its first screen. It reads the
 * launcher intent from the package manager, builds that activity through its full lifecycle and
 * lets the main looper run pending work. It then prints each app-defined view in the tree with its
 * text and visibility. Finally it lays the decor view out at 720 by 1280 pixels, draws it into a
 * bitmap and writes a PNG.
 */
package com.oz.bluelightfilter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its user does, under Robolectric (the host here): the manifest's launcher
 * activity with the App class created first. Prints the home screen's views and writes it to
 * target/home.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so the test follows whichever
        // activity is marked as launcher.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, as a real launch does.
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // Idling runs tasks posted to the main looper during startup, so views they set up appear
        // in the output.
        shadowOf(activity.getMainLooper()).idle();
        // ReporterApp has an instance only after Reporter.init has run.
        System.out.println("App: " + app.getClass().getName() + ", analytics started: "
                + (com.oz.reporter.core.ReporterApp.getInstance() != null) + ", screen: " + screen.getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // 720 by 1280 pixels is the config's 360 by 640 dp at xhdpi's density of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist; PNG is lossless, so the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/home.png");
    }

    private static void print(View view, String indent) {
        // App resource ids lie above 0x7f000000, so framework views and views without ids are
        // skipped.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")" + text
                    + (view.getVisibility() == View.VISIBLE ? "" : " [hidden]"));
        }
        if (view instanceof ViewGroup) {
            // Recurses depth-first, adding two spaces of indent per level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
