package com.prinotix.smalltalk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as the host, the way the launcher does: the manifest's launcher
 * intent, the main looper run, the texts on screen printed and a PNG of each tab saved under
 * target/. Not part of the test run; start it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity comes from the manifest, so renaming the main screen needs no
        // change here.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        show(activity, "feed");
        ((TabLayout) activity.findViewById(R.id.tl_main)).getTabAt(1).select();
        show(activity, "film");
    }

    private static void show(Activity activity, String tab) throws Exception {
        // Glide loads the pictures on its own threads and hands them to the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("---- " + activity.getClass().getSimpleName() + " / " + tab);
        print(decor);
        // The decor view has its size from setup(); a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // basedir, when set, places the file under the project; otherwise it goes under the
        // working directory.
        File out = new File(System.getProperty("basedir", "."), "target/smalltalk-" + tab + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("saved " + out);
    }

    private static void print(View v) {
        // Hidden views are skipped together with all their children.
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
