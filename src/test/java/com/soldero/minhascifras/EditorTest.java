/*
 * Drives MainActivity's song editor under Robolectric, using Apoio to start the app, click
 * controls by their label and read the lists on screen. Each test starts the activity, sometimes
 * after saving songs and setting them as the working list. It then fills the editor with preenche
 * and checks both the shown list and the database through id. Together the tests cover adding,
 * overwriting, renaming and copying a song, the scroll speed controls, importing files picked
 * through a chooser, and files or text shared into the app by intents. exporta writes files with
 * the app's own export, so each import reads a format the app itself produces.
 */
package com.soldero.minhascifras;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private MainActivity activity;

    /**
     * Writes straight into the four editor fields, so it only works while the editor layout is
     * shown; otherwise findViewById returns null and setText throws.
     */
    private void preenche(String titulo, String titulo2, String tom, String texto) {
        ((EditText) activity.findViewById(R.id.txtTitulo)).setText(titulo);
        ((EditText) activity.findViewById(R.id.txtTitulo2)).setText(titulo2);
        ((EditText) activity.findViewById(R.id.txtTom)).setText(tom);
        ((EditText) activity.findViewById(R.id.txtMusica)).setText(texto);
    }

    /**
     * Returns the idMusica a fresh Musica holds after a successful check by both titles. It
     * returns 0 when no stored song has that pair, which the asserts use as "not found".
     */
    private int id(String titulo, String titulo2) {
        Musica musica = new Musica(activity);
        musica.nomeMusica = titulo;
        musica.nomeMusica2 = titulo2;
        return musica.ExisteMusicaComEssesNomes() ? musica.idMusica : 0;
    }

    /**
     * The song is typed as "Lua"/"banda" but is listed and found as "LUA - BANDA", so saving
     * stores both titles upper-cased. It is appended after ROSA in the working list.
     */
    @Test
    public void newSongIsStoredAndAppendedToTheWorkingList() {
        activity = Apoio.inicia();
        Musica rosa = Apoio.salva(activity, "ROSA", "CANTOR", "G", Apoio.LETRA);
        // Restarting with iniciaCom puts ROSA in the working list before the editor opens.
        activity = Apoio.iniciaCom(activity, rosa);

        Apoio.clica(activity, "Nova");
        preenche("Lua", "banda", "A", "Am  E\nluar do sertao\n");
        Apoio.clica(activity, "Salvar");

        assertEquals("ROSA - CANTOR|LUA - BANDA", Apoio.linhas(activity, R.id.listCifras));
        assertNotEquals(0, id("LUA", "BANDA"));
        // Row 1 is the new song, and touching it shows its text unchanged in txtCifra.
        Apoio.toca(activity, R.id.listCifras, 1);
        assertEquals("Am  E\nluar do sertao\n", Apoio.texto(activity, R.id.txtCifra));
    }

    /**
     * Edits the same active song three times. Titles that match except for case overwrite it in
     * place and keep its id. New titles raise the replace question: neutral returns to the editor,
     * positive renames the stored song under the same id, and negative stores a copy under a new
     * id.
     */
    @Test
    public void editingOverwritesRenamesOrCopiesTheActiveSong() {
        activity = Apoio.inicia();
        Musica rosa = Apoio.salva(activity, "ROSA", "CANTOR", "G", Apoio.LETRA);
        activity = Apoio.iniciaCom(activity, rosa);
        // Touching row 0 makes ROSA the active song that Editar opens.
        Apoio.toca(activity, R.id.listCifras, 0);

        Apoio.clica(activity, "Editar");
        assertEquals(Apoio.LETRA, ((EditText) activity.findViewById(R.id.txtMusica)).getText().toString());
        preenche("rosa", "cantor", "G", "G\nnova letra\n");
        Apoio.clica(activity, "Salvar");
        Apoio.toca(activity, R.id.listCifras, 0);
        assertEquals("G\nnova letra\n", Apoio.texto(activity, R.id.txtCifra));
        // "rosa"/"cantor" match the stored upper-case titles, so no question is asked and the id
        // is unchanged.
        assertEquals(rosa.idMusica, id("ROSA", "CANTOR"));

        Apoio.clica(activity, "Editar");
        preenche("ROSA NOVA", "CANTOR", "G", "G\nnova letra\n");
        Apoio.clica(activity, "Salvar");
        assertEquals(activity.getString(R.string.s_deseja_substituir), Apoio.mensagem());
        // The neutral answer leaves the editor open (txtTitulo still exists) and saves nothing, so
        // Salvar has to be pressed again.
        Apoio.responde(AlertDialog.BUTTON_NEUTRAL);
        assertNotNull(activity.findViewById(R.id.txtTitulo));
        Apoio.clica(activity, "Salvar");
        Apoio.responde(AlertDialog.BUTTON_POSITIVE);
        assertEquals(rosa.idMusica, id("ROSA NOVA", "CANTOR"));
        // The old titles are gone and the id moved to the new ones, which shows a rename, not a
        // copy.
        assertEquals(0, id("ROSA", "CANTOR"));

        Apoio.toca(activity, R.id.listCifras, 0);
        Apoio.clica(activity, "Editar");
        preenche("ROSA COPIA", "CANTOR", "G", "G\nnova letra\n");
        Apoio.clica(activity, "Salvar");
        Apoio.responde(AlertDialog.BUTTON_NEGATIVE);
        // The working list now shows only the copy in that row, while the renamed song keeps its
        // id in the database.
        assertEquals("ROSA COPIA - CANTOR", Apoio.linhas(activity, R.id.listCifras));
        assertEquals(rosa.idMusica, id("ROSA NOVA", "CANTOR"));
        assertNotEquals(0, id("ROSA COPIA", "CANTOR"));
    }

    /**
     * The seek bar and the +/- buttons stay disabled until rolagem_sim is chosen. Presses are
     * bounded: "-" at 0 stays 0, and 52 presses of "+" stop at 50. One more "-" gives 49, which
     * survives switching to rolagem_nao and back, and is saved with subirMusica 1.
     */
    @Test
    public void scrollChoiceDrivesTheSpeedControlsThatStayWithinBounds() {
        activity = Apoio.inicia();
        Apoio.clica(activity, "Nova");
        SeekBar velocidade = activity.findViewById(R.id.seekBarVelociade);
        assertFalse(velocidade.isEnabled());

        ((RadioButton) activity.findViewById(R.id.rolagem_sim)).performClick();
        assertTrue(velocidade.isEnabled() && activity.findViewById(R.id.btnMais).isEnabled());
        // Lower bound: "-" at progress 0 leaves it at 0.
        Apoio.clica(activity, "-");
        assertEquals(0, velocidade.getProgress());
        // 52 presses, two more than needed, show that progress is capped at 50.
        for (int i = 0; i < 52; i++) {
            Apoio.clica(activity, "+");
        }
        assertEquals(50, velocidade.getProgress());
        // 50 - 1 = 49, the value the saved song must hold.
        Apoio.clica(activity, "-");
        ((RadioButton) activity.findViewById(R.id.rolagem_nao)).performClick();
        assertFalse(activity.findViewById(R.id.btnMenos).isEnabled());
        ((RadioButton) activity.findViewById(R.id.rolagem_sim)).performClick();
        preenche("LUA", "BANDA", "A", "Am\nluar\n");
        Apoio.clica(activity, "Salvar");

        // Reloading from the database checks what was stored, not what is on screen.
        Musica salva = new Musica(activity);
        salva.CarregaDados(id("LUA", "BANDA"));
        assertEquals(Integer.valueOf(1), salva.subirMusica);
        assertEquals(Integer.valueOf(49), salva.velocidade);
    }

    /**
     * Saves a song with the given title, band "BANDA" and key A, and writes its ExportMusica text
     * to title.txt in the external documents folder. It then deletes the song and returns the
     * file.
     */
    private File exporta(String titulo, String texto) throws Exception {
        ArquivoCifra arquivo = new ArquivoCifra(activity);
        arquivo.objMusica = Apoio.salva(activity, titulo, "BANDA", "A", texto);
        File destino = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), titulo + ".txt");
        Files.write(destino.toPath(), arquivo.ExportMusica().getBytes());
        // After the deletion, any id found for these titles later can only come from an import.
        arquivo.objMusica.ExcluirMusica();
        return destino;
    }

    /**
     * Takes the activity the app started for a result, checks that it is a chooser, and answers it
     * with RESULT_OK and the given Intent. Idling the main looper lets the result handling finish
     * before the asserts run.
     */
    private void escolhe(Intent resposta) {
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pedido.getAction());
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, resposta);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * In the editor one picked file is imported, and exporting the stored song again gives the
     * file's exact bytes. From the menu two files arrive at once. SOL is stored, but sem.txt has
     * no TITULO tag, so the message is the one for errors.
     */
    @Test
    public void importsPickedFilesFromTheEditorAndTheMenu() throws Exception {
        activity = Apoio.inicia();
        File lua = exporta("LUA", "Am  E7\nluar do sertao\n");
        File sol = exporta("SOL", "D\nsol\n");
        File semTitulo = new File(lua.getParent(), "sem.txt");
        // sem.txt holds TITULO2 and MUSICA but no TITULO, so its import fails.
        Files.write(semTitulo.toPath(), "<TITULO2>X</TITULO2><MUSICA>A\nla\n</MUSICA>".getBytes());

        Apoio.clica(activity, "Nova");
        Apoio.clica(activity, "Importar");
        escolhe(new Intent().setData(Uri.fromFile(lua)));
        assertEquals(activity.getString(R.string.s_import_concluido), Apoio.mensagem());
        Musica importada = new Musica(activity);
        importada.CarregaDados(id("LUA", "BANDA"));
        ArquivoCifra arquivo = new ArquivoCifra(activity);
        arquivo.objMusica = importada;
        // Round trip: the export of the imported song must equal the file it came from.
        assertEquals(new String(Files.readAllBytes(lua.toPath())), arquivo.ExportMusica());

        Apoio.menu(activity, R.id.action_importar_cifra);
        Intent varios = new Intent();
        // Files picked together arrive as ClipData items instead of through setData.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(sol));
        clip.addItem(new ClipData.Item(Uri.fromFile(semTitulo)));
        varios.setClipData(clip);
        escolhe(varios);
        assertNotEquals(0, id("SOL", "BANDA"));
        // One failing file of two is enough for the with-errors message, and the good file is
        // still stored.
        assertEquals(activity.getString(R.string.s_import_concluido_com_erros), Apoio.mensagem());
    }

    /**
     * Each intent starts the activity anew through Apoio.controla. ACTION_SEND with EXTRA_STREAM
     * imports one file, and ACTION_SEND_MULTIPLE imports each Uri in the list. ACTION_SEND with
     * only EXTRA_TEXT opens the editor holding that text and an empty title.
     */
    @Test
    public void sharedFilesAreImportedAndSharedTextOpensTheEditor() throws Exception {
        activity = Apoio.inicia();
        File lua = exporta("LUA", "Am\nluar\n");
        File sol = exporta("SOL", "D\nsol\n");
        File mar = exporta("MAR", "E\nmar\n");

        // The single file is passed as a content Uri from the app's FileProvider authority, while
        // the multiple case below passes plain file Uris.
        Intent um = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.soldero.minhascifras.provider", lua));
        activity = Apoio.controla(um).get();
        assertNotEquals(0, id("LUA", "BANDA"));

        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(sol));
        uris.add(Uri.fromFile(mar));
        activity = Apoio.controla(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)).get();
        assertTrue(id("SOL", "BANDA") != 0 && id("MAR", "BANDA") != 0);

        activity = Apoio.controla(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Am\nla la\n")).get();
        assertEquals("Am\nla la\n", ((EditText) activity.findViewById(R.id.txtMusica)).getText().toString());
        // The shared text is put into the editor whole, and no title is taken from it.
        assertEquals("", ((EditText) activity.findViewById(R.id.txtTitulo)).getText().toString());
    }
}
