/*
 * Checks the rules the app's jobs rest on, mostly without a screen. Conversor and Cifra are built
 * with a null context, and so is Musica when only text is parsed. Only the import case starts
 * MainActivity, because it stores songs and may show dialogs.
 */
package com.soldero.minhascifras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: key changes, chord spelling, song text parsing and the file tags. */
@RunWith(RobolectricTestRunner.class)
public class RegrasTest {

    /**
     * A key change keeps the key's suffix: F#m goes up to Gm and down to Fm, and C7 goes down to
     * B7.
     */
    @Test
    public void keysKeepTheirSuffixAndChordsAreSpelledForTheKey() {
        assertEquals("Gm", new Conversor("F#m").ProximoTom());
        assertEquals("Fm", new Conversor("F#m").TomAnterior());
        assertEquals("E", new Conversor("Eb").ProximoTom());
        assertEquals("B7", new Conversor("C7").TomAnterior());

        Cifra cifra = new Cifra(null);
        // The chord line is stored relative to key C and read in Db, one semitone up. C#m7 becomes
        // Dm7, Bb becomes B, and D becomes Eb.
        cifra.acorde = new Conversor("C").ColocaNotaEAcordePadraoPrograma("C#m7  Bb/D\n");
        assertEquals("Dm7  B/Eb\n", new Conversor("Db").GetCifra(Collections.singletonList(cifra)));

        // A song from the server holds one chord per column.
        List<Cifra> acordes = new ArrayList<>();
        // Chords stored in G at columns 0, 4, 8 and 13 are printed padded with spaces to those
        // columns. "Em" fills 0-1 and "C" starts at 4. Read in Ab, each moves up a semitone at the
        // same columns: Fm, Db, Gm, Eb.
        String[] nomes = {"Em", "C", "F#m", "D"};
        int[] colunas = {0, 4, 8, 13};
        for (int i = 0; i < nomes.length; i++) {
            Cifra acorde = new Cifra(null);
            acorde.posicao = colunas[i];
            acorde.acorde = new Conversor("G").ColocaNotaEAcordePadraoPrograma(nomes[i]);
            acordes.add(acorde);
        }
        assertEquals("Em  C   F#m  D", new Conversor("G").GetCifra(acordes));
        assertEquals("Fm  Db  Gm   Eb", new Conversor("Ab").GetCifra(acordes));
    }

    /**
     * In "(Intro)\n\nG  C\nla la\n---\nD", the parenthesis line, the blank line and the dash line
     * stand alone as lyrics without chords. "G  C" is the chord line over "la la". The final "D"
     * has no lyric line, so it gets an empty "\n". Read in B, that D stored in G moves up 4
     * semitones to F#.
     */
    @Test
    public void songTextAlternatesChordAndLyricLinesExceptBlankDashAndParenthesisLines() {
        Musica musica = new Musica(null);
        musica.tom = "G";
        musica.PreencheLetraCifra("(Intro)\n\nG  C\nla la\n---\nD");

        List<Letra> linhas = musica.lstLetra;
        assertEquals(5, linhas.size());
        assertEquals("(Intro)\n", linhas.get(0).letra);
        assertEquals(0, linhas.get(0).lstCifra.size() + linhas.get(1).lstCifra.size() + linhas.get(3).lstCifra.size());
        assertEquals("la la\n", linhas.get(2).letra);
        assertEquals("G  C\n", new Conversor("G").GetCifra(linhas.get(2).lstCifra));
        assertEquals("---\n", linhas.get(3).letra);
        assertEquals("\n", linhas.get(4).letra);
        assertEquals("F#\n", new Conversor("B").GetCifra(linhas.get(4).lstCifra));
    }

    /**
     * An empty list imports nothing, returns true and shows no dialog. Tags are found by name in
     * any order, and titles are stored upper-cased. "sim" is no number, so SUBIRMUSICA falls back
     * to 0, while VELOCIDADE 7 is kept. MUSICA is parsed as song text, so the first lyric is
     * "luar\n".
     */
    @Test
    public void importReadsEachTagByItsExactNameAndDefaultsBadNumbers() {
        MainActivity activity = Apoio.inicia();
        ArquivoCifra arquivo = new ArquivoCifra(activity);

        assertTrue(arquivo.ImportMusica(Collections.emptyList(), true));
        assertNull(Apoio.mensagem());
        assertTrue(arquivo.ImportMusica(Collections.singletonList("<TITULO2>Banda</TITULO2><TITULO>Lua</TITULO><TOM>A</TOM>"
                + "<SUBIRMUSICA>sim</SUBIRMUSICA><VELOCIDADE>7</VELOCIDADE><MUSICA>Am\nluar\n</MUSICA>"), true));

        Musica lua = new Musica(activity);
        lua.nomeMusica = "LUA";
        lua.nomeMusica2 = "BANDA";
        assertTrue(lua.ExisteMusicaComEssesNomes());
        lua.CarregaDados(lua.idMusica);
        assertEquals(Integer.valueOf(0), lua.subirMusica);
        assertEquals(Integer.valueOf(7), lua.velocidade);
        assertEquals("luar\n", lua.lstLetra.get(0).letra);
    }
}
