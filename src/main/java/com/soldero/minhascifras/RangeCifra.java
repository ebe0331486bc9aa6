/*
 * Records the start and end columns of each non-space run in a chord line, shifted right by the
 * prefix length. Example: prefix "[" and "C  Am" give posIni 1, 4 and posFim 2, 6; each end is one
 * past the run's last character.
 */
package com.soldero.minhascifras;

import java.util.ArrayList;
import java.util.List;

public class RangeCifra {
	public List<Integer> posIni;
	public List<Integer> posFim;
	
	public RangeCifra(){
		this.posIni = new ArrayList<Integer>();
		this.posFim = new ArrayList<Integer>();
	}
	
	public void adicionaRange(String strIniIdentificadorBloco, String str){
		int i;
		
		for (i = 0; i < str.length(); i++){
			// Não é espaco
			if (str.charAt(i) != ' '){
				posIni.add(i + strIniIdentificadorBloco.length());

				while((i < str.length()) && (str.charAt(i) != ' ')){
					i++;
				}
				
				posFim.add(i + strIniIdentificadorBloco.length());
			}
		}
	}
}
