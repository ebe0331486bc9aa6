/*
 * Saves one chord (acorde at a position in a line) as a row of the cifra table in banco.db, tied
 * to a letra row by idLetra. SalvarCifra inserts a new row when idCifra is 0 and then reads the
 * new id back into idCifra, or updates the existing row otherwise. onCreate creates nothing, so
 * the cifra table has to exist before SalvarCifra runs.
 */
package com.soldero.minhascifras;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Cifra extends SQLiteOpenHelper {

    private static final String NOME_BANCO = "banco.db";
    private static final int VERSAO = 1;

    public int idCifra;
    public int posicao;
    public String acorde;

    public Cifra(Context context) {
        super(context, NOME_BANCO, null, VERSAO);
    }

    public void SalvarCifra(int idLetra) {

        SQLiteDatabase db = getWritableDatabase();

        String sql = "";
        Object[] args;
        boolean incluir = false;

        // An int field starts at 0, so a fresh object counts as not yet stored.
        if (this.idCifra == 0) {
            incluir = true;
            sql = "INSERT INTO cifra ( id_letra, acorde, posicao ) VALUES (?, ?, ?)";
            // String.valueOf stores a null acorde as the text "null".
            args = new Object[]{idLetra, String.valueOf(this.acorde), this.posicao};
        } else {
            sql = "update cifra set " +
                    " id_letra = ?" +
                    ", acorde = ?" +
                    ", posicao = ?" +
                    " where id_cifra = ?;";
            args = new Object[]{idLetra, String.valueOf(this.acorde), this.posicao, this.idCifra};
        }

        db.execSQL(sql, args);

        if (incluir) {

            // The largest id_cifra is taken as the inserted row's id, which holds while ids grow
            // and no other insert ran in between.
            sql = "SELECT Max(cifra.id_cifra) as max_id_cifra from cifra;";

            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                this.idCifra = Integer.valueOf(c.getString(0));
            }
            c.close();
        }


        // Each save opens and closes its own connection.
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Drops only this table, and because onCreate is empty nothing is rebuilt; this runs only
        // if VERSAO is raised.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS cifra");
        onCreate(sqLiteDatabase);
    }

}
