package com.soldero.minhascifras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: starting the app, saving songs through its classes, reading the screen. */
class Apoio {

    static final String LETRA = "G  D/F#  Em\nAmazing grace\n\nC   G\nhow sweet\n";

    static MainActivity inicia() {
        return controla(new Intent(Intent.ACTION_MAIN)).get();
    }

    /** The controller follows the activity when the app recreates it. */
    static ActivityController<MainActivity> controla(Intent intent) {
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // FileProvider keeps the roots it read in a static cache, which would still name the
        // folders of an earlier test.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Builds a song as the editor does: text of chord lines, each above its lyric line. */
    static Musica monta(Context context, String titulo, String titulo2, String tom, String texto) {
        Musica musica = new Musica(context);
        musica.nomeMusica = titulo;
        musica.nomeMusica2 = titulo2;
        musica.tom = tom;
        musica.PreencheLetraCifra(texto);
        return musica;
    }

    static Musica salva(Context context, String titulo, String titulo2, String tom, String texto) {
        Musica musica = monta(context, titulo, titulo2, tom, texto);
        musica.SalvarMusica();
        return musica;
    }

    /** Saves the songs as the working list and starts the app again, which loads it. */
    static MainActivity iniciaCom(Context context, Musica... musicas) {
        new Load(context).SalvarListaMusica(Arrays.asList(musicas));
        return inicia();
    }

    static void espera(BooleanSupplier condicao) throws InterruptedException {
        long fim = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static AlertDialog dialogo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the dialog shown last: AlertDialog.BUTTON_POSITIVE and the like. */
    static void responde(int botao) {
        dialogo().getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String mensagem() {
        AlertDialog dialogo = dialogo();
        return dialogo == null ? null : shadowOf(dialogo).getMessage().toString();
    }

    static String texto(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The names shown by the rows of a list, in order. */
    static String linhas(MainActivity activity, int id) {
        ListView lista = activity.findViewById(id);
        StringBuilder nomes = new StringBuilder();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            TextView nome = lista.getAdapter().getView(i, null, lista).findViewById(R.id.nomeMusica);
            nomes.append(i == 0 ? "" : "|").append(nome.getText());
        }
        return nomes.toString();
    }

    /** Clicks the shown control that carries the word, as text or as its description. */
    static void clica(MainActivity activity, String palavra) {
        View controle = procura(activity.getWindow().getDecorView(), palavra);
        if (controle == null) {
            fail("no control " + palavra);
        }
        controle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View procura(View view, String palavra) {
        if (!view.isShown()) {
            return null;
        }
        if (palavra.equals(String.valueOf(view.getContentDescription()))
                || (view instanceof Button && palavra.equals(((Button) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View achado = procura(((ViewGroup) view).getChildAt(i), palavra);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    static void menu(MainActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toca(MainActivity activity, int id, int posicao) {
        shadowOf((ListView) activity.findViewById(id)).performItemClick(posicao);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
