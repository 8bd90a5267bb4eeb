package com.oz.bluelightfilter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import java.io.FileOutputStream;
import com.oz.bluelightfilter.activitys.SettingsActivity;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class ShotTest {
    @Test
    public void start() throws Exception {
        TestSupport.reset();
        ShadowSettings.setCanDrawOverlays(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("power", true).putExtra("from", "main");
        Activity activity = Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
        final ViewGroup c = activity.findViewById(R.id.ad_container);
        final int n = c.getChildCount();
        try { TestSupport.until(() -> c.getChildCount() > n); } catch (Throwable t) { System.out.println("no ad"); }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2800);
        Bitmap bitmap = Bitmap.createBitmap(720, 2800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/settings.png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
