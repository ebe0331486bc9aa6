/*
 * Checks the start of MainActivity: on an empty database it creates the five tables and shows an
 * empty working list. After songs are saved as the working list, a new start shows them in the
 * saved order.
 */
package com.soldero.minhascifras;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void startOnEmptyDatabaseMakesTablesAndShowsEmptyList() {
        MainActivity activity = Apoio.inicia();

        SQLiteDatabase db = new Musica(activity).getReadableDatabase();
        // Only these five names are counted, so other tables in the database do not change the
        // expected 5.
        Cursor tabelas = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name IN ('musica', 'letra', 'cifra', 'load', 'configuracao')", null);
        assertEquals(5, tabelas.getCount());
        tabelas.close();
        assertEquals("", Apoio.linhas(activity, R.id.listCifras));
    }

    @Test
    public void startShowsSavedWorkingList() {
        MainActivity primeira = Apoio.inicia();
        Musica rosa = Apoio.salva(primeira, "ROSA", "CANTOR", "G", Apoio.LETRA);
        Musica lua = Apoio.salva(primeira, "LUA", "BANDA", "A", Apoio.LETRA);

        // The list is saved as LUA then ROSA and must come back in that order.
        MainActivity activity = Apoio.iniciaCom(primeira, lua, rosa);

        assertEquals("LUA - BANDA|ROSA - CANTOR", Apoio.linhas(activity, R.id.listCifras));
    }
}
