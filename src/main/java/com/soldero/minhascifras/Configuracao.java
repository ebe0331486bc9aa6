/*
 * Keeps named settings as nome/valor rows of the configuracao table in the same banco.db file that
 * Cifra uses. CarregaConfiguracao fills idConfig, Nome and Valor from the row with that name, and
 * SalvarConfiguracao then updates that row, or inserts one when idConfig is still 0. Saving
 * uppercases both name and value, while the lookup compares the name exactly, so a setting saved
 * as "tema" is stored as "TEMA" and must be loaded with "TEMA".
 */
package com.soldero.minhascifras;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Configuracao extends SQLiteOpenHelper {

    private static final String NOME_BANCO = "banco.db";
    private static final int VERSAO = 1;

    public int idConfig;
    /**
     * Empty defaults let SalvarConfiguracao call toUpperCase on a fresh object without a null.
     */
    public String Nome = "";
    public String Valor = "";

    public Configuracao(Context context) {
        super(context, NOME_BANCO, null, VERSAO);
    }

    public void SalvarConfiguracao() {

        SQLiteDatabase db = getWritableDatabase();

        String sql = "";
        Object[] args;
        boolean incluir = false;

        if (this.idConfig == 0) {
            incluir = true;
            sql = "INSERT INTO configuracao ( nome, valor) VALUES (?, ?)";
            args = new Object[]{this.Nome.toUpperCase(), this.Valor.toUpperCase()};
        } else {
            sql = "update configuracao set " +
                    " nome = ?" +
                    ", valor = ?" +
                    " where id_config = ?;";
            args = new Object[]{this.Nome.toUpperCase(), this.Valor.toUpperCase(), this.idConfig};
        }

        db.execSQL(sql, args);

        if (incluir) {

            // After an insert, the largest id_config is taken as the new row's id.
            sql = "SELECT Max(configuracao.id_config) from configuracao;";

            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                this.idConfig = Integer.valueOf(c.getString(0));
            }
            c.close();
        }


        db.close();
    }

    public void CarregaConfiguracao(String Nome) {

        SQLiteDatabase db = getWritableDatabase();

        String sql = "SELECT * from configuracao where nome = ?;";

        // SELECT * is read by position: column 0 is the id, 1 the name, 2 the value.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(Nome)});
        c.moveToFirst();

        if (!c.isAfterLast()) {
            this.idConfig = Integer.valueOf(c.getString(0));
            this.Nome = c.getString(1);
            this.Valor = c.getString(2);
        } else {
            // With no match, idConfig and Valor keep their current values, which on a fresh object
            // are 0 and "", so the next save inserts.
            this.Nome = Nome;
        }

        c.close();
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Drops only the configuracao table and, with onCreate empty, creates nothing in its
        // place.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS configuracao");
        onCreate(sqLiteDatabase);
    }

}
