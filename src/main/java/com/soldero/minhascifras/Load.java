/*
 * Keeps a saved list of songs, each stored as an id_musica and tom pair in the load table of
 * banco.db. CarregaLista rebuilds Musica objects from those rows, and SalvarListaMusica replaces
 * the whole table with the given list.
 */
package com.soldero.minhascifras;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Load extends SQLiteOpenHelper {

    private static final String NOME_BANCO = "banco.db";
    private static final int VERSAO = 1;

    Context objContext;

    public Load(Context context) {
        super(context, NOME_BANCO, null, VERSAO);
        objContext = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS load");
        onCreate(db);
    }

    public List<Musica> CarregaLista(){
        List<Musica> lstMusica = new ArrayList<Musica>();

        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "SELECT * from load;";
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            Musica objMusica = new Musica(objContext);

            int IdMusica = Integer.valueOf(cursor.getString(0));
            objMusica.CarregaDados(IdMusica);
            // Set after CarregaDados, so the key saved in this table is the one the song keeps.
            objMusica.tom = cursor.getString(1);

            // Songs whose data loaded with an empty name, or that are no longer stored, are left
            // out of the list.
            if (objMusica.nomeMusica != null && !objMusica.nomeMusica.equals("")) {
                lstMusica.add(objMusica);
            }
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return lstMusica;
    }

    public void SalvarListaMusica(List<Musica> lstMusica){
        SQLiteDatabase db = getWritableDatabase();

        // Every row is deleted first, so the table ends up holding only the given list, inserted
        // in list order. A null tom is stored as the text "null".
        String sql ="delete from load;";
        db.execSQL(sql);

        for (int i = 0; i < lstMusica.size(); i++) {
            sql = "INSERT INTO load ( id_musica, tom )" +
            " VALUES (?, ?);";

            db.execSQL(sql, new Object[]{lstMusica.get(i).idMusica, String.valueOf(lstMusica.get(i).tom)});
        }

        db.close();



    }


}
