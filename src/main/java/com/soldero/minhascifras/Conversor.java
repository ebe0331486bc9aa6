/*
 * Stores chord names as positions relative to a key, so that chords can be written out again in
 * the same key or in another one. The key string is split into its note and a suffix, and the
 * twelve notes from A to G# are numbered 1 to 12 starting at the key's note.
 * ColocaNotaEAcordePadraoPrograma turns note names into "$n$" placeholders holding those numbers.
 * GetCifra lays the chords out at their columns and writes each placeholder back as a note spelled
 * for the key. lstNota and lstNotaSubstituir are one shared list, so each sort by position in
 * GetCifra, ProximoTom or TomAnterior also changes the order in which
 * ColocaNotaEAcordePadraoPrograma replaces names.
 */
package com.soldero.minhascifras;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversor {
    /**
     * The twelve notes A to G#. After construction it is in the priority order, and each later
     * sort by position reorders it in place.
     */
    public List<Nota> lstNota = new ArrayList<Nota>();
    private List <Nota> lstNotaSubstituir;

    /**
     * Holds only the key's note once the constructor has stripped the suffix, e.g. "Am" becomes
     * "A".
     */
    public String tom;
    /**
     * The part of the key string that is not a note name, e.g. "m" for "Am". ProximoTom and
     * TomAnterior append it to the note they return.
     */
    public String ComplementoTom;

    /**
     * The steps depend on each other. The suffix is taken out before DefinePosicaoNotas matches
     * tom against note names. Positions are assigned before the priority sort, and they stay on
     * the Nota objects. PreencheTomBase runs last because it reads lstNotaSubstituir, which is
     * null until PreencheListDeOrdemSubstituir sets it.
     */
    public Conversor(String tom) {
        PreencheNotas();

        this.tom = tom;
        PreencheComplementoTom(); // separa o complemento (ex.: "m") antes de mexer no tom
        this.tom = this.tom.replace(ComplementoTom,""); // deixa em tom apenas a nota

        DefinePosicaoNotas();
        PreencheListDeOrdemSubstituir();
        PreencheTomBase();

    }
    /**
     * Naturals get priority 2; sharps get priority 1 and their flat as nomeAlternativo. F is the
     * one natural given an alternative, and it equals its own name.
     */
    private void PreencheNotas(){
        Nota objNota = new Nota();
        objNota.nome ="A";
        objNota.prioridadeNaSubstituicaoInclusao=2;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="A#";
        objNota.nomeAlternativo ="Bb";
        objNota.prioridadeNaSubstituicaoInclusao=1;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="B";
        objNota.prioridadeNaSubstituicaoInclusao=2;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="C";
        objNota.prioridadeNaSubstituicaoInclusao=2;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="C#";
        objNota.nomeAlternativo ="Db";
        objNota.prioridadeNaSubstituicaoInclusao=1;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="D";
        objNota.prioridadeNaSubstituicaoInclusao=2;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="D#";
        objNota.nomeAlternativo ="Eb";
        objNota.prioridadeNaSubstituicaoInclusao=1;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="E";
        objNota.prioridadeNaSubstituicaoInclusao=2;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="F";
        objNota.nomeAlternativo ="F";
        objNota.prioridadeNaSubstituicaoInclusao=2;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="F#";
        objNota.nomeAlternativo ="Gb";
        objNota.prioridadeNaSubstituicaoInclusao=1;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="G";
        objNota.prioridadeNaSubstituicaoInclusao=2;
        lstNota.add(objNota);

        objNota = new Nota();
        objNota.nome ="G#";
        objNota.nomeAlternativo ="Ab";
        objNota.prioridadeNaSubstituicaoInclusao=1;
        lstNota.add(objNota);


    }

    /**
     * Sets nomeBaseTom, the spelling used when placeholders are written back, on every note for
     * the current tom.
     */
    private void PreencheTomBase(){

        for (int i = 0; i < lstNota.size(); i++) {
            lstNota.get(i).nomeBaseTom = GetNotaTom(lstNota.get(i).nome,lstNota.get(i).nomeAlternativo ,tom);
            lstNotaSubstituir.get(i).nomeBaseTom = GetNotaTom(lstNotaSubstituir.get(i).nome,lstNotaSubstituir.get(i).nomeAlternativo ,tom);
        }
    }

    private void PreencheComplementoTom() {
        // Works on a copy so that this sort does not reorder lstNota before DefinePosicaoNotas
        // numbers it by list index.
        List<Nota> NotaSubstituir = new ArrayList<Nota>(lstNota);
        Collections.sort(NotaSubstituir, new PrioridadeNaSubstituicaoComp());

        ComplementoTom = tom;

        // Strips every note name and flat name from the key in the comparator's order. The order
        // matters: removing "A" before "A#" would leave "#m" from "A#m". The replace is
        // case-sensitive and removes every occurrence.
        for (int i = 0; i < NotaSubstituir.size(); i++) {
            ComplementoTom = ComplementoTom.replace(NotaSubstituir.get(i).nome, "");
            if (NotaSubstituir.get(i).nomeAlternativo != null) {
                ComplementoTom = ComplementoTom.replace(NotaSubstituir.get(i).nomeAlternativo, "");
            }
        }
    }



    // conforme o tom, algumas notas são escritas com o nome alternativo
    private String GetNotaTom(String nota, String notaAlternativa, String tom){
        // The key is trimmed and upper-cased, so "Eb" and " eb" both match case "EB". A note not
        // listed under its key, or any key not listed, reaches the final return of the note
        // itself. For example, key "Eb" gives "Ab" for "G#" but keeps "C#".
        switch (tom.trim().toUpperCase()){
            case "DB":
            case "C#":
                switch (nota.toUpperCase()){
                    case "C#":
                    case "D#":
                    case "F#":
                    case "G#":
                    case "A#":
                        return notaAlternativa;
                }
            break;
            case "D#":
            case "EB":
                switch (nota.toUpperCase()){
                    case "D#":
                    case "G#":
                    case "A#":
                        return notaAlternativa;
                }
            break;
            case "F":
            case "E#":
                switch (nota.toUpperCase()){
                    case "A#":
                        return notaAlternativa;
                }
            break;
            case "F#":
            case "GB":
                switch (nota.toUpperCase()){
                    // F's alternative is also "F", so keys F# and Gb keep every spelling as it is.
                    case "F":
                        return notaAlternativa;
                }
            break;
            case "G#":
            case "AB":
                switch (nota.toUpperCase()){
                    case "G#":
                    case "A#":
                    case "C#":
                    case "D#":
                        return notaAlternativa;
                }
            break;
            case "A#":
            case "BB":
                switch (nota.toUpperCase()){
                    case "A#":
                    case "D#":
                        return notaAlternativa;
                }
            break;

        }
        return nota;
    }

    private void DefinePosicaoNotas() {
        // acha o índice do tom na lista e numera as posições a partir dele até o final,
        // depois continua a numeração do início da lista até o tom
        int i = 0;

        // If tom matches no note, i ends at 12, the first loop below does nothing, and positions
        // run 1 to 12 from A. Example: key "C" is at index 3, so C=1, C#=2 and so on up to G#=9,
        // then A=10, A#=11 and B=12.
        for (i = 0; i < lstNota.size(); i++) {
            if (tom.equalsIgnoreCase(lstNota.get(i).nome) || tom.equalsIgnoreCase(lstNota.get(i).nomeAlternativo))
                break;
        }
        int ContaPosicao = 1;

        for (int a = i; a < lstNota.size(); a++) {
            lstNota.get(a).posicao = ContaPosicao;
            ContaPosicao++;
        }

        for (int b = 0; b < i ; b++) {
            lstNota.get(b).posicao = ContaPosicao;
            ContaPosicao++;
        }

    }

    private void PreencheListDeOrdemSubstituir(){

        // Assigns the same list rather than a copy, so this sort reorders lstNota too, and later
        // sorts of lstNota reorder this one.
        lstNotaSubstituir =  lstNota;
        Collections.sort(lstNotaSubstituir, new PrioridadeNaSubstituicaoComp());

    }

    /**
     * Turns every note name in the chord text into "$position$"; with key C, for example, "Am"
     * becomes "$10$m". Earlier placeholders hold only digits and "$", so later passes leave them
     * alone. Which names go first follows the list's current order.
     */
    public String ColocaNotaEAcordePadraoPrograma(String cifra) {

        for (int i = 0; i < lstNotaSubstituir.size(); i++) {

            cifra = cifra.replace(lstNotaSubstituir.get(i).nome,"$" + lstNotaSubstituir.get(i).posicao + "$");

            if (lstNotaSubstituir.get(i).nomeAlternativo != null){

                cifra = cifra.replace(lstNotaSubstituir.get(i).nomeAlternativo,"$" + lstNotaSubstituir.get(i).posicao + "$");

            }

        }

        return cifra;

    }

    public String GetCifra(List<Cifra> lstCifra) {
        String cifra = "";

        // Respells the notes for whatever the public tom field holds at this point.
        PreencheTomBase();

        for (int i = 0; i < lstCifra.size(); i++) {

            // A placeholder such as "$12$" takes the columns of the note that replaces it, so the
            // line is measured with the notes in place before padding it out to the chord's column.
            for (int b = LarguraNaTela(cifra); b < lstCifra.get(i).posicao ; b++) {
                cifra += " ";
            }

            cifra += lstCifra.get(i).acorde;

        }

        Collections.sort(lstNota, new PosicaoComp());
        // Writes each placeholder back as its note's nomeBaseTom, going from the highest position
        // down. Because positions are relative to the key, placeholders made with key C come out a
        // tone higher from a converter built for key D. For example, "$10$m" gives "Bm", since B
        // is position 10 from D.
        for (int k = lstNota.size()-1 ; k >= 0 ; k--) {
            cifra = cifra.replace("$"+lstNota.get(k).posicao+"$",lstNota.get(k).nomeBaseTom);
        }

        return cifra;
    }

    /**
     * Returns the length the text will have once its placeholders are replaced by note names. The
     * caller's string is not changed.
     */
    private int LarguraNaTela(String texto){
        for (Nota nota : lstNota) {
            texto = texto.replace("$" + nota.posicao + "$", nota.nomeBaseTom);
        }
        return texto.length();
    }

    public String ProximoTom(){
        Collections.sort(lstNota, new PosicaoComp());

        // Takes index 1 after sorting by position and spells that note with itself as the key. For
        // example, C# under key "C#" returns "Db", giving "Dbm" with suffix "m", while F# stays
        // "F#".
        return GetNotaTom(lstNota.get(1).nome,lstNota.get(1).nomeAlternativo,lstNota.get(1).nome) + ComplementoTom;
    }

    public String TomAnterior(){
        Collections.sort(lstNota, new PosicaoComp());

        // Takes the last note after the same sort and spells it the same way.
        return GetNotaTom(lstNota.get(lstNota.size()-1).nome,lstNota.get(lstNota.size()-1).nomeAlternativo,lstNota.get(lstNota.size()-1).nome) + ComplementoTom;
    }



}
