package com.qy.viso;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.qy.viso.welcome.WelcomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the manifest's launcher activity with the backend
 * stand-in serving, follows every screen of the app that it opens by itself, then prints the screen that
 * shows and saves it as a PNG (target/start.png, or -Dstart.png=path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.qy.viso", WelcomeActivity.class.getName());
        Activity screen = Host.launch(launcher);
        System.out.println("Screen: " + screen.getClass().getName());
        for (Activity next = Host.followApp(screen); next != null; next = Host.followApp(screen)) {
            screen = next;
            System.out.println("Screen: " + screen.getClass().getName());
        }
        Host.settle(1000);
        System.out.println("Shows: " + screen.getClass().getName());
        for (String text : Host.visibleTexts(screen)) System.out.println("  " + text);

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + path);
    }
}
