package com.soldero.minhascifras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: starting the app, saving songs through its classes, reading the screen. */
class Apoio {

    static final String LETRA = "G  D/F#  Em\nAmazing grace\n\nC   G\nhow sweet\n";

    static MainActivity inicia() {
        return inicia(new Intent(Intent.ACTION_MAIN));
    }

    static MainActivity inicia(Intent intent) {
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Saves a song as the editor does: text of chord lines, each above its lyric line. */
    static Musica salva(Context context, String titulo, String titulo2, String tom, String texto) {
        Musica musica = new Musica(context);
        musica.nomeMusica = titulo;
        musica.nomeMusica2 = titulo2;
        musica.tom = tom;
        musica.PreencheLetraCifra(texto);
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

    static void toca(MainActivity activity, int id, int posicao) {
        shadowOf((ListView) activity.findViewById(id)).performItemClick(posicao);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
