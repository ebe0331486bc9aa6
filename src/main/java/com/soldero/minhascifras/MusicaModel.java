/*
 * Copies a Musica's id, names, tom and selection flag into a plain object and wraps each of its
 * Letra lines, in order, in a LetraModel; subirMusica and velocidade are not carried over.
 */
package com.soldero.minhascifras;

import java.util.ArrayList;
import java.util.List;

public class MusicaModel {
	public int idMusica;
	public String nomeMusica;
	public String nomeMusica2;
	public String tom;
	public List<LetraModel> lstLetra;
	public int selecionado;
	
	public MusicaModel(Musica objMusica) {
		this.selecionado = objMusica.selecionado;
		this.idMusica = objMusica.idMusica;
		this.nomeMusica = objMusica.nomeMusica;
		this.nomeMusica2 = objMusica.nomeMusica2;
		this.tom = objMusica.tom;
		
		this.lstLetra = new ArrayList<LetraModel>();
		LetraModel objLetraModel;
		Letra objLetra;
		for (int i = 0; i < objMusica.lstLetra.size(); i++){
			objLetra = objMusica.lstLetra.get(i);
			objLetraModel = new LetraModel(objLetra); 
			this.lstLetra.add(objLetraModel);
		}
	}
	
	

}
