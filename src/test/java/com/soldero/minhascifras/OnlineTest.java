/*
 * Runs the app against a SongServer started with the activity in @Before and stopped in @After, so
 * every test begins with an empty server. publica seeds songs by posting the Gson JSON of
 * MusicaModel, the body the app sends. The tests then drive online search, include, share, publish
 * and the refresh at start, and inspect server.songs. Results arrive asynchronously, so they are
 * awaited with Apoio.espera, which idles the main looper until a condition holds.
 */
package com.soldero.minhascifras;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import songserver.SongServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    private SongServer server;
    private MainActivity activity;

    @Before
    public void iniciaServidor() throws Exception {
        server = SongServer.start();
        activity = Apoio.inicia();
    }

    @After
    public void paraServidor() {
        server.stop();
    }

    /** Stores a song on the server as the app sends it. */
    private void publica(String titulo, String titulo2, String tom, String texto) throws Exception {
        Musica musica = Apoio.monta(activity, titulo, titulo2, tom, texto);
        // A POST to /api/musicacompleta/ stores the song, and the 201 answer confirms it before
        // the test goes on.
        HttpURLConnection conexao = (HttpURLConnection) new URL("http://server.example/api/musicacompleta/").openConnection();
        conexao.setRequestMethod("POST");
        conexao.setDoOutput(true);
        try (OutputStream saida = conexao.getOutputStream()) {
            saida.write(new Gson().toJson(new MusicaModel(musica)).getBytes("UTF-8"));
        }
        assertEquals(201, conexao.getResponseCode());
    }

    /**
     * Polls until the latest dialog shows the given string resource, or fails after espera's time
     * limit.
     */
    private void esperaMensagem(int mensagem) throws InterruptedException {
        Apoio.espera(() -> activity.getString(mensagem).equals(Apoio.mensagem()));
    }

    private void pesquisaNaInternet(String texto) {
        ((EditText) activity.findViewById(R.id.txtNomeMusica)).setText(texto);
        Apoio.clica(activity, "Internet");
    }

    /**
     * Three songs are on the server. A search for "100%" lists only "100% AMOR", so the % is
     * matched as a plain character. A search for "rosa" finds "ROSA" regardless of case, and the
     * marked row is included into the working list with its full text.
     */
    @Test
    public void onlineSearchListsServerSongsThatCanBeIncluded() throws Exception {
        publica("ROSA", "CANTOR", "G", Apoio.LETRA);
        publica("LUA", "BANDA", "A", "Am\nluar\n");
        publica("100% AMOR", "BANDA", "C", "C\nla\n");
        Apoio.clica(activity, "Adicionar");
        ListView lista = activity.findViewById(R.id.listView1);

        pesquisaNaInternet("100%");
        Apoio.espera(() -> lista.getAdapter() != null);
        assertEquals("100% AMOR", Apoio.linhas(activity, R.id.listView1));
        // Each search replaces the adapter, so waiting for a different adapter instance marks the
        // second result.
        ListAdapter antes = lista.getAdapter();
        pesquisaNaInternet("rosa");
        Apoio.espera(() -> lista.getAdapter() != antes);
        assertEquals("ROSA", Apoio.linhas(activity, R.id.listView1));
        TextView id = lista.getAdapter().getView(0, null, lista).findViewById(R.id.idMusica);
        // Online rows show the server id negated: server id n appears as "-n".
        assertEquals("-" + server.songs.get(0).idMusica, id.getText().toString());

        lista.getAdapter().getView(0, null, lista).findViewById(R.id.checkBox1).performClick();
        Apoio.clica(activity, "Incluir");
        Apoio.toca(activity, R.id.listCifras, 0);
        assertEquals("ROSA - CANTOR", Apoio.linhas(activity, R.id.listCifras));
        assertEquals(Apoio.LETRA, Apoio.texto(activity, R.id.txtCifra));
    }

    /**
     * Blank text is rejected at once with s_erro_campo_branco, with no waiting. With the server
     * stopped, a real search ends with s_erro_conexao.
     */
    @Test
    public void onlineSearchTellsBlankTextAndMissingServer() throws Exception {
        Apoio.clica(activity, "Adicionar");

        pesquisaNaInternet("  ");
        assertEquals(activity.getString(R.string.s_erro_campo_branco), Apoio.mensagem());

        server.stop();
        pesquisaNaInternet("rosa");
        esperaMensagem(R.string.s_erro_conexao);
    }

    /**
     * Shares an unsaved song from the editor twice. The first time it is stored on the server with
     * its title upper-cased; the second time the app reports s_musica_ja_existe and the server
     * still holds one song.
     */
    @Test
    public void shareFromTheEditorStoresTheSongOnce() throws Exception {
        Apoio.clica(activity, "Nova");
        ((EditText) activity.findViewById(R.id.txtTitulo)).setText("Lua");
        ((EditText) activity.findViewById(R.id.txtTitulo2)).setText("Banda");
        ((EditText) activity.findViewById(R.id.txtTom)).setText("A");
        ((EditText) activity.findViewById(R.id.txtMusica)).setText("Am\nluar\n");

        Apoio.clica(activity, "Compartilhar");
        Apoio.responde(AlertDialog.BUTTON_POSITIVE);
        esperaMensagem(R.string.s_import_concluido);
        assertEquals("LUA", server.songs.get(0).nomeMusica);
        // The chord is stored in the app's own encoded form and is compared as sent.
        assertEquals("$1$m\n", server.songs.get(0).lstLetra.get(0).lstCifra.get(0).acorde);

        Apoio.clica(activity, "Compartilhar");
        Apoio.responde(AlertDialog.BUTTON_POSITIVE);
        esperaMensagem(R.string.s_musica_ja_existe);
        assertEquals(1, server.songs.size());
    }

    /**
     * After "Tom +" the active song in G is published in Ab. Chords rebuilt with Conversor on the
     * published key read "Ab  Eb/G  Fm" for "G  D/F#  Em", at the same columns.
     */
    @Test
    public void publishSendsTheActiveSongInItsCurrentKey() throws Exception {
        Musica rosa = Apoio.salva(activity, "ROSA", "CANTOR", "G", Apoio.LETRA);
        activity = Apoio.iniciaCom(activity, rosa);
        Apoio.toca(activity, R.id.listCifras, 0);
        Apoio.clica(activity, "Tom +");

        Apoio.menu(activity, R.id.action_publicar_servidor);
        Apoio.responde(AlertDialog.BUTTON_POSITIVE);
        esperaMensagem(R.string.s_import_concluido);

        SongServer.Song publicada = server.songs.get(0);
        assertEquals("Ab", publicada.tom);
        List<Cifra> acordes = new ArrayList<>();
        for (SongServer.Chord chord : publicada.lstLetra.get(0).lstCifra) {
            Cifra cifra = new Cifra(activity);
            cifra.acorde = chord.acorde;
            cifra.posicao = chord.posicao;
            acordes.add(cifra);
        }
        assertEquals("Ab  Eb/G  Fm\n", new Conversor(publicada.tom).GetCifra(acordes));

        // "Tom -" brings the song back to G, and after a restart the shown text equals LETRA
        // again.
        Apoio.clica(activity, "Tom -");
        activity = Apoio.inicia();
        Apoio.toca(activity, R.id.listCifras, 0);
        assertEquals(Apoio.LETRA, Apoio.texto(activity, R.id.txtCifra));
    }

    /**
     * The working list holds an online song only by its negated server id and key. At start the
     * app fetches it and shows ROSA in that slot, between ANTES and DEPOIS, with its full text.
     */
    @Test
    public void startRefreshesOnlineSongsOfTheWorkingListInPlace() throws Exception {
        publica("ROSA", "CANTOR", "G", Apoio.LETRA);
        Musica online = new Musica(activity);
        // The negative id marks the entry as online, matching the "-n" form shown in search rows.
        online.idMusica = -server.songs.get(0).idMusica;
        online.tom = "G";
        Musica antes = Apoio.salva(activity, "ANTES", "BANDA", "A", Apoio.LETRA);
        Musica depois = Apoio.salva(activity, "DEPOIS", "BANDA", "A", Apoio.LETRA);

        activity = Apoio.iniciaCom(activity, antes, online, depois);
        Apoio.espera(() -> Apoio.linhas(activity, R.id.listCifras).equals("ANTES - BANDA|ROSA - CANTOR|DEPOIS - BANDA"));
        Apoio.toca(activity, R.id.listCifras, 1);
        assertEquals(Apoio.LETRA, Apoio.texto(activity, R.id.txtCifra));
    }
}
