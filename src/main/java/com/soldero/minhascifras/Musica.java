/*
 * Holds one song's fields and its lyric lines, and reads and writes them in the musica, letra and
 * cifra tables through SQLiteOpenHelper. PreencheLetraCifra turns raw text into Letra objects in
 * lstLetra, each chord line attached to the line after it. SalvarMusica inserts or updates the
 * musica row, then hands each Letra the song id to save itself. CarregaDados reads the row and
 * then CarregaListLetra rebuilds lstLetra from the letra table. lstLetra is only ever appended to
 * here, so parsing or loading twice on one instance accumulates lines.
 */
package com.soldero.minhascifras;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Musica extends SQLiteOpenHelper {

	private static final String NOME_BANCO = "banco.db";
	Context objContext;
	private static final int VERSAO = 1;
	
	/**
	 * Lyric lines in text order; filled by PreencheLetraCifra or CarregaListLetra and written by
	 * SalvarMusica.
	 */
	public List<Letra> lstLetra = new ArrayList<Letra>();

	public int idMusica;
	public String tom;
	public Integer subirMusica;
	public Integer velocidade;
	public String nomeMusica;
	public String nomeMusica2;
	/**
	 * 0 or 1 flag toggled by PesquisaAdapter's checkbox and used by PrincipalAdapter to highlight
	 * the row.
	 */
	public int selecionado;

	// Dessa forma, sempre que eu instanciar a musica essas propriedades
	// estarao inicializadas
	public Musica(Context ctx) {
		super(ctx, NOME_BANCO, null, VERSAO);
		objContext = ctx;

		// Both are concatenated into SalvarMusica's SQL, so starting at 0 keeps the text numeric
		// instead of null.
		velocidade = subirMusica = 0;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS musica");
		onCreate(db);
	}

	// Processar a letra e preparar as letras e cifras
	public void PreencheLetraCifra(String msg) {
		// Primeiro separar a letra
		String[] strLetraCifra = msg.split("\n");
		List<Cifra> lstCifra = new ArrayList<Cifra>(); // lista de objetos da
														// classe cifra contendo
														// os acordes e suas
														// posicoes
		boolean bLetraOuCifra = false; // false = letra / true = cifra
		Cifra objCifra;
		Letra objLetra;
		String str;
		Conversor conversor = new Conversor(tom);

		for (int i = 0; i < strLetraCifra.length; i++) {
			if (!bLetraOuCifra) {
				if ((!"".equals(strLetraCifra[i].replace("-", "").trim())) && (!strLetraCifra[i].trim().startsWith("("))) {
					str = strLetraCifra[i];
					str = str + "\n";

					objCifra = new Cifra(objContext);
					objCifra.posicao = 0;
					// The chord line, newline included, is rewritten by Conversor using the song's
					// tom; the whole line is stored as one Cifra at position 0.
					objCifra.acorde = conversor.ColocaNotaEAcordePadraoPrograma(str);
					lstCifra.add(objCifra);
					bLetraOuCifra = true;
				} else {
					// Tratar a letra
					objLetra = new Letra(objContext);
					objLetra.letra = strLetraCifra[i] + "\n";
					lstLetra.add(objLetra);

				}
			} else {

				// Tratar a letra
				objLetra = new Letra(objContext);
				objLetra.letra = strLetraCifra[i] + "\n";
				objLetra.lstCifra = lstCifra; // Pega as cifras colocadas
												// anterioemnte e pendura nesta
												// letra
				lstLetra.add(objLetra);
				lstCifra = new ArrayList<Cifra>(); // instanciar uma nova lista de objetos do tipo cifra

				bLetraOuCifra = false;
			}

		}

		// Text ending on a chord line still keeps those chords, on an empty lyric line.
		if (bLetraOuCifra) {
			// Tratar a letra
			objLetra = new Letra(objContext);
			objLetra.letra = "\n";
			objLetra.lstCifra = lstCifra; // Pega as cifras colocadas anterioemnte e pendura nesta letra

			lstLetra.add(objLetra);
			lstCifra = new ArrayList<Cifra>(); // instanciar uma nova lista de objetos do tipo cifra
		}

	}

	public void SalvarMusica() {
		int i;
		Letra objLetra;
		Cursor c;
		String sql;
		SQLiteDatabase db = this.getWritableDatabase();
			// Any negative id is treated as a new song.
			if (this.idMusica < 0){	
				this.idMusica = 0;
			}
			
			if (this.idMusica  == 0){
				sql = "INSERT INTO musica ( " +
						" nome_musica, " +
						" nome_musica_2, " +
						" tom, " +
						" subir_musica, " +
						" velocidade " +
						" ) " +
					  " VALUES ( " +						
						"?, " +
						"?, " +
						"?, " +
						this.subirMusica  + ", " +
						this.velocidade  + " )";				
			}else{
				sql = "update musica set " +
						" nome_musica = ?, "  +
						" nome_musica_2 = ?, "  +
						" tom = ?, "  +
						" subir_musica = " + this.subirMusica + ", "  +
						" velocidade = " + this.velocidade  +
						" where id_musica = " + this.idMusica + ";" ;				
			}

			// Names are stored uppercased, which ExisteMusicaComEssesNomes relies on when it
			// searches by name.
			db.execSQL(sql, new Object[] { this.nomeMusica.toUpperCase(), this.nomeMusica2.toUpperCase(), String.valueOf(this.tom) });
			
			if (this.idMusica == 0){
				// Recuperar qual é o id dessa musica cadastrado
				sql = "SELECT Max(musica.id_musica) from musica;";
				
				c = db.rawQuery(sql ,null);
				
				c.moveToFirst();
				if (!c.isAfterLast()){
					this.idMusica = Integer.valueOf(c.getString(0));
				}				
				c.close();
			}else{
				// On update the old lines and chords are removed, so the lines below replace them
				// rather than adding to them.
				LimparLetrasECifras(this.idMusica);			
			}

		db.close();
	
		// The database is closed before this loop; each Letra saves itself under idMusica.
		for (i = 0; i < lstLetra.size(); i++){
			objLetra = lstLetra.get(i);
			objLetra.SalvarLetra(this.idMusica);
		}
			
	}
	
	

	public void CarregaDados(int idMusica){
		String sql;
		Cursor c;
		
		// Zero or a negative id sets up a new, unsaved song with the placeholder name "..." that
		// PrincipalAdapter shows alone.
		if (idMusica > 0){		
			SQLiteDatabase db = this.getWritableDatabase();
			sql = "SELECT * from musica where id_musica = " + idMusica + ";";
			c = db.rawQuery(sql ,null);
			
			c.moveToFirst();
			
			if (!c.isAfterLast()){
				// Relies on the column order of musica: id, name, second name, tom, subir_musica,
				// velocidade.
				this.idMusica = Integer.valueOf(c.getString(0));
				this.nomeMusica = c.getString(1);
				this.nomeMusica2 = c.getString(2);
				this.tom = c.getString(3);
				this.subirMusica = c.getInt(4);
				this.velocidade = c.getInt(5);
				
				CarregaListLetra();
			}			
			c.close();
			db.close();
		}else{
			this.idMusica = idMusica;
			this.nomeMusica = "...";
			
		}
	}

	public void CarregaListLetra(){
		Letra objLetra;
		String sql;
		Cursor c;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Ordering by id_letra restores the lines in the order they were saved; column 0 is the
		// line id and column 2 its text.
		sql = "SELECT * from letra where id_musica = " + this.idMusica + " order by id_letra;" ;

		c = db.rawQuery(sql ,null);
		
		c.moveToFirst();

		while (!c.isAfterLast()){
			objLetra = new Letra(objContext);
			objLetra.idLetra = Integer.valueOf(c.getString(0));
			objLetra.letra = c.getString(2);
			objLetra.CarregaCifra();
			
			this.lstLetra.add(objLetra);
			
			c.moveToNext();

		}

		c.close();
		db.close();		
	}
	
	private void LimparLetrasECifras(int idMusica){
		String sql;
			
		SQLiteDatabase db = this.getWritableDatabase();

		// Chords go first because their selection goes through the letra rows deleted next.
		sql = "delete from cifra where cifra.id_letra in " +
				"(select letra.id_letra from letra where letra.id_musica = " + idMusica + ");";
		
		db.execSQL(sql);

		sql = "delete from letra where letra.id_musica = " + idMusica + ";";
		
		db.execSQL(sql);

		db.close();			
	}
	
	
	/**
	 * Deletes chords, then lines, then the song, in that order; any exception returns false.
	 */
	public boolean ExcluirMusica(){
		boolean retorno = false;
		String sql;
		
		try{
			SQLiteDatabase db = this.getWritableDatabase();

			sql = "delete from cifra where cifra.id_letra in " +
					"(select letra.id_letra from letra where letra.id_musica = " + this.idMusica + ");";
			
			db.execSQL(sql);

			sql = "delete from letra where letra.id_musica = " + this.idMusica + ";";
			
			db.execSQL(sql);

			sql = "delete from musica where musica.id_musica = " + this.idMusica + ";";
			
			db.execSQL(sql);

			db.close();			
			
			retorno = true;
		}catch (Exception ex){
			retorno = false;
		}

		return retorno;
	}
	
	/**
	 * Matches on both uppercased names; on a match idMusica takes the found row's id, so a
	 * following SalvarMusica updates that row instead of inserting. Exceptions give false.
	 */
	public boolean ExisteMusicaComEssesNomes() {
		boolean retorno = false;

		try{
			SQLiteDatabase db = this.getWritableDatabase();

			String sql = "SELECT * from musica where nome_musica = ? and nome_musica_2 = ?;";

			Cursor c = db.rawQuery(sql, new String[] { nomeMusica.toUpperCase(), nomeMusica2.toUpperCase() });
		
			c.moveToFirst();
		
			if (!c.isAfterLast()) {
				retorno = true;
				this.idMusica = Integer.valueOf(c.getString(0));
			}
			c.close();
			db.close();
		}catch(Exception ex){
			ex.getMessage();
		}

		return retorno;
	}

}
