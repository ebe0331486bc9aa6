package com.soldero.minhascifras;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.FileOutputStream;

import songserver.SongServer;

/**
 * The start: Robolectric plays the Android host and launches MainActivity, with the song server
 * replacement of stubs/ on this machine. It writes target/main_screen.png and prints the texts
 * the screen shows. Not a test of the suite; run it with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        SongServer.start();
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View tela = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main_screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/main_screen.png");
        imprime(tela, "");
    }

    private static void imprime(View view, String recuo) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String nome = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        CharSequence texto = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (!nome.isEmpty() || texto != null) {
            System.out.println(recuo + view.getClass().getSimpleName() + " " + nome + (texto == null ? "" : ": " + texto));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprime(((ViewGroup) view).getChildAt(i), recuo + "  ");
            }
        }
    }
}
