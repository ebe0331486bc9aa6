/*
 * Robolectric tests drive MainActivity through Apoio helpers: taps on list rows, clicks on buttons
 * found by their label, and menu item selections. They then assert on view text, text spans,
 * visibility, enabled state and stored Configuracao values. Most tests build their starting list
 * with comMusicas, which saves one song per given key and hands the saved songs to
 * Apoio.iniciaCom. Several tests call Apoio.inicia again midway and assert on the new activity, so
 * changes made before that call must be kept across it. The scroll test also advances the main
 * looper and waits on a condition, since scrolling finishes apart from the click that starts it.
 */
package com.soldero.minhascifras;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TelaPrincipalTest {

    /**
     * Each argument is one song's key, in list order. Songs are named "MUSICA 0", "MUSICA 1" and
     * so on, all by "BANDA" with the same lyrics, so comMusicas("A", "C") gives a two-song list
     * whose row 1 is "MUSICA 1 - BANDA" in C.
     */
    private MainActivity comMusicas(String... tons) {
        MainActivity activity = Apoio.inicia();
        Musica[] musicas = new Musica[tons.length];
        for (int i = 0; i < tons.length; i++) {
            musicas[i] = Apoio.salva(activity, "MUSICA " + i, "BANDA", tons[i], Apoio.LETRA);
        }
        // Tests go on with the activity returned here; the one from inicia is used above only to
        // save the songs.
        return Apoio.iniciaCom(activity, musicas);
    }

    @Test
    public void tapRendersSongWithRedBoldChordsInItsKey() {
        MainActivity activity = comMusicas("G");

        Apoio.toca(activity, R.id.listCifras, 0);

        assertEquals(Apoio.LETRA, Apoio.texto(activity, R.id.txtCifra));
        assertEquals(Apoio.LETRA, Apoio.texto(activity, R.id.txtCifra_expandido));
        assertEquals("G", Apoio.texto(activity, R.id.lblTom));
        Spanned texto = ((EditText) activity.findViewById(R.id.txtCifra)).getText();
        List<String> vermelhos = new ArrayList<>();
        // Collects the trimmed text under each red foreground span, in the order getSpans gives
        // them. For LETRA in G the expected list is G, D/F#, Em, C, G, so a missed chord or an
        // extra red span fails the test.
        for (ForegroundColorSpan cor : texto.getSpans(0, texto.length(), ForegroundColorSpan.class)) {
            if (cor.getForegroundColor() == Color.RED) {
                vermelhos.add(texto.subSequence(texto.getSpanStart(cor), texto.getSpanEnd(cor)).toString().trim());
            }
        }
        assertEquals(List.of("G", "D/F#", "Em", "C", "G"), vermelhos);
        List<String> negritos = new ArrayList<>();
        for (StyleSpan estilo : texto.getSpans(0, texto.length(), StyleSpan.class)) {
            if (estilo.getStyle() == Typeface.BOLD) {
                negritos.add(texto.subSequence(texto.getSpanStart(estilo), texto.getSpanEnd(estilo)).toString().trim());
            }
        }
        // Comparing the two lists requires the bold spans to cover exactly the same chords as the
        // red ones, one for one.
        assertEquals(vermelhos, negritos);
    }

    @Test
    public void keyUpAndDownRespellChordsAndKeepTheKey() {
        MainActivity activity = comMusicas("G");
        Apoio.toca(activity, R.id.listCifras, 0);

        // One step up from G gives Ab and respells the chords: D/F# becomes Eb/G and Em becomes
        // Fm, giving the first line "Ab  Eb/G  Fm".
        Apoio.clica(activity, "Tom +");
        assertEquals("Ab", Apoio.texto(activity, R.id.lblTom));
        assertTrue(Apoio.texto(activity, R.id.txtCifra).startsWith("Ab  Eb/G  Fm\nAmazing grace"));
        // Both the menu item and the button raise the key, so two more steps from Ab end at Bb,
        // the key the restart below must bring back.
        Apoio.menu(activity, R.id.action_aumentar_tom);
        Apoio.clica(activity, "Tom +");
        assertEquals("Bb", Apoio.texto(activity, R.id.lblTom));

        // A new activity still shows Bb, so the raised key was stored with the song, not only
        // shown.
        activity = Apoio.inicia();
        Apoio.toca(activity, R.id.listCifras, 0);
        assertEquals("Bb", Apoio.texto(activity, R.id.lblTom));
        Apoio.menu(activity, R.id.action_diminuir_tom);
        Apoio.clica(activity, "Tom -");
        assertEquals("Ab", Apoio.texto(activity, R.id.lblTom));
        // The third step down from Bb lands on G, and the text then equals LETRA exactly, so
        // respelling returns to the stored spelling.
        Apoio.clica(activity, "Tom -");
        assertEquals(Apoio.LETRA, Apoio.texto(activity, R.id.txtCifra));
    }

    @Test
    public void nextAndPreviousStopAtBothEnds() {
        MainActivity activity = comMusicas("A", "C");

        // The first "next" opens row 0 (key A). Two more "next" in a two-song list stop at row 1
        // (C) rather than wrapping.
        Apoio.menu(activity, R.id.proxima_musica);
        assertEquals("A", Apoio.texto(activity, R.id.lblTom));
        Apoio.menu(activity, R.id.proxima_musica);
        Apoio.menu(activity, R.id.proxima_musica);
        assertEquals("C", Apoio.texto(activity, R.id.lblTom));
        assertEquals("MUSICA 1 - BANDA", Apoio.texto(activity, R.id.lblNomeMusica_expandido));
        // Two "previous" from row 1 stop at row 0, key A.
        Apoio.menu(activity, R.id.anterior_musica);
        Apoio.menu(activity, R.id.anterior_musica);
        assertEquals("A", Apoio.texto(activity, R.id.lblTom));
    }

    @Test
    public void removeAndMoveChangeTheListThatIsKept() {
        MainActivity activity = comMusicas("A", "B", "C");

        // Trace: row 1 moved up twice ends at the top, and the second Subir does nothing. Three
        // Descer then take it from 0 to 2, and the last one does nothing at the bottom.
        Apoio.toca(activity, R.id.listCifras, 1);
        Apoio.clica(activity, "Subir");
        Apoio.clica(activity, "Subir");
        assertEquals("MUSICA 1 - BANDA|MUSICA 0 - BANDA|MUSICA 2 - BANDA", Apoio.linhas(activity, R.id.listCifras));
        Apoio.clica(activity, "Descer");
        Apoio.clica(activity, "Descer");
        Apoio.clica(activity, "Descer");
        assertEquals("MUSICA 0 - BANDA|MUSICA 2 - BANDA|MUSICA 1 - BANDA", Apoio.linhas(activity, R.id.listCifras));
        Apoio.toca(activity, R.id.listCifras, 0);
        // Removing the open song clears the viewer. The restart then lists only MUSICA 2 and
        // MUSICA 1 in their moved order, so both the move and the removal were stored.
        Apoio.clica(activity, "Remover");
        assertEquals("", Apoio.texto(activity, R.id.txtCifra));

        activity = Apoio.inicia();
        assertEquals("MUSICA 2 - BANDA|MUSICA 1 - BANDA", Apoio.linhas(activity, R.id.listCifras));
    }

    @Test
    public void fontButtonsChangeBothViewersByOneStep() {
        MainActivity activity = comMusicas("G");
        Apoio.toca(activity, R.id.listCifras, 0);
        EditText normal = activity.findViewById(R.id.txtCifra);
        EditText expandido = activity.findViewById(R.id.txtCifra_expandido);
        // The baseline is read after the song is open. One Fonte + then two Fonte - must leave
        // both viewers one unit below it.
        float tamanho = normal.getTextSize();

        Apoio.clica(activity, "Fonte +");
        assertEquals(tamanho + 1, normal.getTextSize(), 0.01);
        assertEquals(tamanho + 1, expandido.getTextSize(), 0.01);
        Apoio.clica(activity, "Fonte -");
        Apoio.clica(activity, "Fonte -");
        assertEquals(tamanho - 1, expandido.getTextSize(), 0.01);
    }

    /** A song saved with scroll on at the top speed, so its scroll thread ends soon after Stop. */
    private Musica salvaRolando(MainActivity activity) {
        // LETRA repeated 20 times makes the text long enough to leave room to scroll.
        Musica rolando = Apoio.monta(activity, "ROLA", "BANDA", "G", Apoio.LETRA.repeat(20));
        rolando.subirMusica = 1;
        rolando.velocidade = 50;
        // Saving after setting both fields is what stores scrolling on and the speed with the
        // song.
        rolando.SalvarMusica();
        return rolando;
    }

    @Test
    public void expandedViewerPlaysOnlySongsWithScrollAndBackCollapsesIt() throws Exception {
        MainActivity activity = Apoio.inicia();
        Musica rolando = salvaRolando(activity);
        Musica parada = Apoio.salva(activity, "PARADA", "BANDA", "G", Apoio.LETRA);
        activity = Apoio.iniciaCom(activity, rolando, parada);
        View normal = activity.findViewById(R.id.tela_normal);
        View expandida = activity.findViewById(R.id.tela_expandida);
        ImageButton play = activity.findViewById(R.id.btnPlay);
        ImageButton stop = activity.findViewById(R.id.btnStop);

        // Row 1 is PARADA, saved without scroll settings, so in the expanded view Play stays
        // disabled; Reduzir must bring the normal view back.
        Apoio.toca(activity, R.id.listCifras, 1);
        Apoio.clica(activity, "Expandir");
        assertFalse(play.isEnabled());
        Apoio.clica(activity, "Reduzir");
        assertEquals(View.VISIBLE, normal.getVisibility());

        Apoio.toca(activity, R.id.listCifras, 0);
        Apoio.clica(activity, "Expandir");
        assertEquals(View.VISIBLE, expandida.getVisibility());
        assertEquals(View.INVISIBLE, normal.getVisibility());
        assertTrue(play.isEnabled());
        assertFalse(stop.isEnabled());
        // Play and Stop are asserted to be exclusive: exactly one is enabled after each click.
        Apoio.clica(activity, "Play");
        assertFalse(play.isEnabled());
        assertTrue(stop.isEnabled());
        Apoio.clica(activity, "Stop");
        assertTrue(play.isEnabled());
        assertFalse(stop.isEnabled());

        ScrollView rolagem = activity.findViewById(R.id.scrolTxtCifra_expandido);
        // Runs main-looper tasks due within one second before the second Play.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Apoio.clica(activity, "Play");
        // Play turning enabled again marks the end of scrolling. The view must have moved and be
        // unable to scroll further down.
        Apoio.espera(play::isEnabled);
        assertTrue(rolagem.getScrollY() > 0);
        assertFalse(rolagem.canScrollVertically(1));

        // Back in the expanded viewer collapses it to the normal view instead of finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertEquals(View.INVISIBLE, expandida.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void textButtonLayoutsRunTheViewerAndTheSearch() throws Exception {
        MainActivity activity = Apoio.inicia();
        // PADRAO_BOTAO = OLD is stored before iniciaCom so the play and stop views come up as
        // Button, which the casts below depend on.
        Configuracao botoes = new Configuracao(activity);
        botoes.Nome = "PADRAO_BOTAO";
        botoes.Valor = "OLD";
        botoes.SalvarConfiguracao();
        activity = Apoio.iniciaCom(activity, salvaRolando(activity));
        Button play = activity.findViewById(R.id.btnPlay);
        Button stop = activity.findViewById(R.id.btnStop);

        Apoio.toca(activity, R.id.listCifras, 0);
        Apoio.clica(activity, "Expandir");
        assertTrue(play.isEnabled());
        Apoio.clica(activity, "Play");
        assertTrue(!play.isEnabled() && stop.isEnabled());
        Apoio.clica(activity, "Stop");
        assertTrue(play.isEnabled() && !stop.isEnabled());
        Apoio.clica(activity, "Reduzir");

        // The search result arrives later, so the test waits for the results list to get an
        // adapter before reading its single row, ROLA.
        Apoio.clica(activity, "Adicionar");
        ListView resultados = activity.findViewById(R.id.listView1);
        Apoio.clica(activity, "Pesquisar");
        Apoio.espera(() -> resultados.getAdapter() != null);
        assertEquals("ROLA", Apoio.linhas(activity, R.id.listView1));
        assertTrue(activity.findViewById(R.id.btnIncluir) instanceof Button);
        assertTrue(activity.findViewById(R.id.btnIncluir).isEnabled());
    }

    @Test
    public void settingsStoreThemeButtonsAndOrientation() {
        // The activity is re-read from the controller after the theme and button choices, so
        // assertions run on the current instance.
        ActivityController<MainActivity> controle = Apoio.controla(new android.content.Intent());
        Apoio.menu(controle.get(), R.id.action_config);

        ((RadioButton) controle.get().findViewById(R.id.tema_dark)).performClick();
        MainActivity activity = controle.get();
        assertTrue(((RadioButton) activity.findViewById(R.id.tema_dark)).isChecked());
        TypedValue claro = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, claro, true);
        // isLightTheme resolving to 0 shows the dark theme is in effect.
        assertEquals(0, claro.data);

        ((RadioButton) activity.findViewById(R.id.botao_texto)).performClick();
        activity = controle.get();
        assertTrue(((RadioButton) activity.findViewById(R.id.botao_texto)).isChecked());

        ((RadioButton) activity.findViewById(R.id.orientacao_paisagem)).performClick();
        // Each orientation choice sets the requested orientation at once, before OK. The last
        // choice, free, is UNSPECIFIED.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        ((RadioButton) activity.findViewById(R.id.orientacao_retrato)).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        ((RadioButton) activity.findViewById(R.id.orientacao_livre)).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // After OK the stored values are the last choices made: DARK, OLD for the text button
        // style, and FREE.
        Apoio.clica(activity, "OK");
        assertTrue(activity.findViewById(R.id.btnPlay) instanceof Button);
        Configuracao configuracao = new Configuracao(activity);
        configuracao.CarregaConfiguracao("TEMA");
        assertEquals("DARK", configuracao.Valor);
        configuracao.CarregaConfiguracao("PADRAO_BOTAO");
        assertEquals("OLD", configuracao.Valor);
        configuracao.CarregaConfiguracao("ORIENTACAO_TELA");
        assertEquals("FREE", configuracao.Valor);

        // configuracao was last loaded with ORIENTACAO_TELA. Saving a new Valor is expected to
        // change that setting, which the restart below asserts is applied at start.
        configuracao.Valor = "LANDSCAPE";
        configuracao.SalvarConfiguracao();
        activity = Apoio.inicia();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertNotNull(activity.findViewById(R.id.listCifras));
    }

    @Test
    public void backOnSearchEditorAndSettingsReturnsToTheList() {
        MainActivity activity = comMusicas("G");

        // Back from search, the song editor (Nova) and settings each returns to the list without
        // finishing, and the list still shows the one song.
        Apoio.clica(activity, "Adicionar");
        activity.onBackPressed();
        assertNotNull(activity.findViewById(R.id.listCifras));
        Apoio.clica(activity, "Nova");
        activity.onBackPressed();
        assertNotNull(activity.findViewById(R.id.listCifras));
        Apoio.menu(activity, R.id.action_config);
        activity.onBackPressed();
        assertEquals("MUSICA 0 - BANDA", Apoio.linhas(activity, R.id.listCifras));
        assertFalse(activity.isFinishing());
    }
}
