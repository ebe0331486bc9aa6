/*
 * Copies a Cifra's id, chord and position into a plain object with no database access.
 */
package com.soldero.minhascifras;

public class CifraModel  {

    public int idCifra;
    public int posicao;
    public String acorde;

    public CifraModel(Cifra cifra)
    {
        this.idCifra = cifra.idCifra;
        this.acorde = cifra.acorde;
        this.posicao = cifra.posicao;
    }
}
