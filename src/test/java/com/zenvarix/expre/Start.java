package com.zenvarix.expre;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.lobby.LobbyCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start (see README): backend stand-in up (one user's consignment and vacancy published), MainActivity launched through MyApplication, its texts printed and a PNG saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends LobbyCase {
    @Test
    public void start() throws Exception {
        // Another user's consignment (Beijing to Shanghai, 2 cars) and vacancy, published through the stand-in's API, so the home
        // tab has something of the stand-in's to show.
        U other = user();
        publishCarry(other, "110101", "310101", 2);
        publishFree(other, "110101", "310101", 5, "800");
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
