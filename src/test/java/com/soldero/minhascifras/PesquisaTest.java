/*
 * Exercises the search screen reached through "Adicionar" on local songs. It covers title and
 * lyric-word search, the message for no results, marking all, deleting, including into the working
 * list, and exporting marked or active songs as files shared through a chooser. comDuasMusicas
 * stores ROSA and LUA. pesquisa waits for the list's adapter to be replaced, and marca reads a
 * row's checkbox from a freshly built row view.
 */
package com.soldero.minhascifras;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PesquisaTest {

    private MainActivity activity;

    private MainActivity comDuasMusicas() {
        activity = Apoio.inicia();
        Apoio.salva(activity, "ROSA", "CANTOR", "G", Apoio.LETRA);
        Apoio.salva(activity, "LUA", "BANDA", "A", "Am\nluar do sertao\n");
        return activity;
    }

    /**
     * The adapter seen before the click is kept, and the wait ends when a different one is set. A
     * search that kept the old adapter would fail in espera after 15 seconds.
     */
    private void pesquisa(String texto, String botao) throws InterruptedException {
        ListView lista = activity.findViewById(R.id.listView1);
        ListAdapter antes = lista.getAdapter();
        ((EditText) activity.findViewById(R.id.txtNomeMusica)).setText(texto);
        Apoio.clica(activity, botao);
        Apoio.espera(() -> lista.getAdapter() != antes);
    }

    /**
     * getView with a null convertView builds a new row, so isChecked here reflects the marks kept
     * by the adapter, not by an earlier view.
     */
    private CheckBox marca(int posicao) {
        ListView lista = activity.findViewById(R.id.listView1);
        return lista.getAdapter().getView(posicao, null, lista).findViewById(R.id.checkBox1);
    }

    @Test
    public void searchesTitlesAndLyricWordsAndTellsWhenNothingIsFound() throws Exception {
        comDuasMusicas();
        Apoio.clica(activity, "Adicionar");

        // "ros" matches part of a title and lists only ROSA.
        pesquisa("ros", "Pesquisar");
        assertEquals("ROSA", Apoio.linhas(activity, R.id.listView1));
        // In lyric mode "sertao grace" lists both songs, since each word is found in a different
        // song's text. LUA comes before ROSA, not in the order they were saved.
        pesquisa("sertao grace", "Na letra");
        assertEquals("LUA|ROSA", Apoio.linhas(activity, R.id.listView1));
        // No dialog appears while there are results.
        assertNull(Apoio.mensagem());

        // "xyz" matches nothing, and the dialog shows s_nenhuma_cifra_localizada.
        pesquisa("xyz", "Pesquisar");
        Apoio.espera(() -> Apoio.mensagem() != null);
        assertEquals(activity.getString(R.string.s_nenhuma_cifra_localizada), Apoio.mensagem());
    }

    @Test
    public void selectsAllIncludesAndDeletes() throws Exception {
        comDuasMusicas();
        Musica viola = Apoio.salva(activity, "VIOLA", "BANDA", "D", Apoio.LETRA);
        activity = Apoio.iniciaCom(activity, viola);
        Apoio.clica(activity, "Adicionar");
        pesquisa("", "Pesquisar");

        Apoio.clica(activity, "Todos");
        assertTrue(marca(0).isChecked() && marca(1).isChecked() && marca(2).isChecked());
        Apoio.clica(activity, "Todos");
        assertFalse(marca(0).isChecked() || marca(1).isChecked() || marca(2).isChecked());

        // Row 2 is VIOLA, after LUA and ROSA. The confirmed deletion removes it from the results
        // and from the database.
        marca(2).performClick();
        Apoio.clica(activity, "Excluir");
        Apoio.responde(AlertDialog.BUTTON_POSITIVE);
        assertEquals("LUA|ROSA", Apoio.linhas(activity, R.id.listView1));
        Musica apagada = new Musica(activity);
        apagada.nomeMusica = "VIOLA";
        apagada.nomeMusica2 = "BANDA";
        assertFalse(apagada.ExisteMusicaComEssesNomes());

        // Marking LUA and ROSA and pressing Incluir appends them after VIOLA. After a restart
        // VIOLA, deleted from the database, is no longer listed.
        marca(0).performClick();
        marca(1).performClick();
        Apoio.clica(activity, "Incluir");
        assertEquals("VIOLA - BANDA|LUA - BANDA|ROSA - CANTOR", Apoio.linhas(activity, R.id.listCifras));
        activity = Apoio.inicia();
        assertEquals("LUA - BANDA|ROSA - CANTOR", Apoio.linhas(activity, R.id.listCifras));
    }

    /**
     * Reads the next activity the app started: a chooser wrapping ACTION_SEND_MULTIPLE. It returns
     * the Uris in EXTRA_STREAM and asserts that each is a content Uri of the app's FileProvider.
     */
    private List<Uri> compartilhados() {
        Intent escolha = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, envio.getAction());
        List<Uri> uris = new ArrayList<>(envio.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            assertEquals("com.soldero.minhascifras.provider", uri.getAuthority());
        }
        return uris;
    }

    /**
     * Reads an exported file by name from the external documents folder.
     */
    private String arquivo(String nome) throws Exception {
        return new String(Files.readAllBytes(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), nome).toPath()));
    }

    /**
     * Exporting both marked songs shares two files named TITULO_TITULO2.txt, with tags in the
     * order TITULO, TITULO2, TOM, SUBIRMUSICA, VELOCIDADE, MUSICA, and 0 for both numbers.
     * Exporting from the menu shares only the active song, written in its current key after "Tom
     * +".
     */
    @Test
    public void exportsMarkedSongsAndTheActiveSongAsSharedFiles() throws Exception {
        comDuasMusicas();
        Apoio.clica(activity, "Adicionar");
        pesquisa("", "Pesquisar");
        Apoio.clica(activity, "Todos");

        Apoio.clica(activity, "Exportar");
        assertEquals(2, compartilhados().size());
        assertEquals("<TITULO>LUA</TITULO><TITULO2>BANDA</TITULO2><TOM>A</TOM><SUBIRMUSICA>0</SUBIRMUSICA>"
                + "<VELOCIDADE>0</VELOCIDADE><MUSICA>Am\nluar do sertao\n</MUSICA>", arquivo("LUA_BANDA.txt"));

        Apoio.clica(activity, "Incluir");
        Apoio.toca(activity, R.id.listCifras, 1);
        Apoio.clica(activity, "Tom +");
        // The file is deleted first, so its contents must come from this export.
        new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "ROSA_CANTOR.txt").delete();
        Apoio.menu(activity, R.id.action_exportar_cifra);
        List<Uri> uris = compartilhados();
        assertEquals(1, uris.size());
        assertTrue(uris.get(0).getPath().endsWith("ROSA_CANTOR.txt"));
        assertTrue(arquivo("ROSA_CANTOR.txt").contains("<TOM>Ab</TOM>"));
        // G to Ab moves each chord up a semitone: G, D/F# and Em become Ab, Eb/G and Fm.
        assertTrue(arquivo("ROSA_CANTOR.txt").contains("<MUSICA>Ab  Eb/G  Fm\nAmazing grace\n"));

        // A folder in the file's place: nothing can be written, so nothing is shared.
        File bloqueado = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "ROSA_CANTOR.txt");
        bloqueado.delete();
        bloqueado.mkdir();
        Apoio.menu(activity, R.id.action_exportar_cifra);
        // No chooser is started when the file cannot be written.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
