/*
 * Copies a Letra's id, text and chords into plain fields, wrapping each Cifra in a CifraModel in
 * the same order, without keeping the database helper.
 */
package com.soldero.minhascifras;

import java.util.ArrayList;
import java.util.List;

public class LetraModel {

    public int idLetra;
    public String letra;
    public List<CifraModel> lstCifra = new ArrayList<CifraModel>();

    public LetraModel(Letra objLetra){
        idLetra = objLetra.idLetra;
        letra = objLetra.letra;

        for (int i = 0; i < objLetra.lstCifra.size(); i++) {
            CifraModel obj = new CifraModel(objLetra.lstCifra.get(i));
            lstCifra.add(obj);
        }
    }
}
