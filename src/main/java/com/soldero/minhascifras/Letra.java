/*
 * Holds one lyric text (letra) with its chords and stores them in the letra and cifra tables of
 * banco.db through SQLiteOpenHelper. SalvarLetra inserts or updates the letra row, then has each
 * chord saved under that row's id. CarregaCifra fills lstCifra from the cifra rows with that id,
 * so idLetra must be set before it is called.
 */
package com.soldero.minhascifras;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Letra extends SQLiteOpenHelper {

    Context objContext;

    /**
     * Zero marks a text not yet stored; SalvarLetra sets the id after inserting.
     */
    public int idLetra;
    public String letra;

    public List<Cifra> lstCifra = new ArrayList<Cifra>();

    private static final String NOME_BANCO = "banco.db";
    private static final int VERSAO = 1;

    public Letra(Context context) {
        super(context, NOME_BANCO, null, VERSAO);
        objContext = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS letra");
        onCreate(db);
    }

    public void SalvarLetra(int idMusica){
        SQLiteDatabase db = getWritableDatabase();
        String SQL = "";


        if (idLetra == 0) {
            SQL = "INSERT INTO letra ( id_musica, letra )" +
                    " VALUES (?, ?)";
            // String.valueOf stores a null letra as the text "null".
            db.execSQL(SQL, new Object[]{idMusica, String.valueOf(letra)});
        } else {
            SQL = "update letra set " +
                    " id_musica = ?," +
                    " letra = ?" +
                    " where id_letra = ?;";
            db.execSQL(SQL, new Object[]{idMusica, String.valueOf(letra), idLetra});
        }

        if (idLetra == 0) {
            // The new row's id is read back as the highest id_letra, which relies on the inserted
            // row having the largest id.
            String selectQuery = "SELECT Max(letra.id_letra) max_id_letra from letra;";
            Cursor cursor = db.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            if (cursor.isAfterLast() == false) {
                idLetra = Integer.valueOf(cursor.getString(0));
            }
            cursor.close();
        }

        db.close();

        // The database is closed before the chords are saved. Each Cifra receives idLetra, which
        // is the new id after an insert.
        for (int i = 0; i < lstCifra.size(); i++) {
            lstCifra.get(i).SalvarCifra(idLetra);
        }
    }

    public void CarregaCifra(){
        SQLiteDatabase db = getWritableDatabase();

        // Rows come in id_cifra order. Column 0 is read as the id, 2 as the chord and 3 as its
        // position, and column 1 is not read. Results are appended to lstCifra without clearing
        // it, so a second call lists each chord twice.
        String selectQuery = "SELECT * from cifra where id_letra = " + idLetra + " order by id_cifra;";

        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            Cifra objCifra = new Cifra(objContext);

            objCifra.idCifra = Integer.valueOf(cursor.getString(0));
            objCifra.acorde = cursor.getString(2);
            objCifra.posicao = Integer.valueOf(cursor.getString(3));

            lstCifra.add(objCifra);

            cursor.moveToNext();
        }

        cursor.close();
        db.close();

    }

}
