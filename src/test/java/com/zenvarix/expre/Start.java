package com.zenvarix.expre;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvarix.expre.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start (see README): backend stand-in up, MainActivity launched through MyApplication, its texts printed and a PNG saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View root = a.getWindow().getDecorView();
        System.out.println("SCREEN: " + screen(a));
        Bitmap bm = Bitmap.createBitmap(root.getWidth() > 0 ? root.getWidth() : 480, root.getHeight() > 0 ? root.getHeight() : 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream o = new FileOutputStream("target/start.png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("PNG: target/start.png");
    }
}
