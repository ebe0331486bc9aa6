package com.soldero.minhascifras;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Reads and writes songs as a tagged text format, where each field is wrapped in <TAG>value</TAG>,
 * and imports lists of such texts into the database.
 */
public class ArquivoCifra extends Activity {

    private AlertDialog alerta;

    public Musica objMusica;
    Context context;

    public ArquivoCifra(Context context) {
        objMusica = new Musica(context);
        this.context = context;
    }

    public String ExportMusica() {

        // Field values are appended without escaping, so a title that contains a closing tag would
        // be cut short when it is read back by GetValorTag.
        String retorno = "<TITULO>" + objMusica.nomeMusica + "</TITULO>";

        retorno += "<TITULO2>" + objMusica.nomeMusica2 + "</TITULO2>";

        retorno += "<TOM>" + objMusica.tom + "</TOM>";

        //subir música
        retorno += "<SUBIRMUSICA>" + objMusica.subirMusica.toString() + "</SUBIRMUSICA>";
        retorno += "<VELOCIDADE>" + objMusica.velocidade.toString() + "</VELOCIDADE>";

        retorno += "<MUSICA>";

        // The converter is built from the song key and turns each line's chord list into text that
        // comes before the lyric line.
        Conversor conversor = new Conversor(objMusica.tom);

        for (int i = 0; i < objMusica.lstLetra.size(); i++) {

            //verifica se existem cifras para a linha atual
            if (objMusica.lstLetra.get(i).lstCifra.size() > 0) {
                retorno += conversor.GetCifra(objMusica.lstLetra.get(i).lstCifra);
            }

            retorno += objMusica.lstLetra.get(i).letra;

        }
        retorno += "</MUSICA>";


        return retorno;
    }

    /**
     * Each entry is one exported song. An entry with an empty or missing TITULO counts as a
     * failure and is not saved. Returns false if any entry failed or an exception stopped the
     * loop. Nothing is shown and true is returned for an empty list.
     */
    public boolean ImportMusica(List<String> lstCifra, boolean exibirErros) {

        String cifra;
        boolean sucesso = true;

        if (lstCifra.size() > 0) {
            try {
                for (int i = 0; i < lstCifra.size(); i++) {

                    try {
                        cifra = lstCifra.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cifra = "";
                    }

                    // A fresh Musica per entry keeps fields from the previous song from leaking
                    // into this one.
                    objMusica = new Musica(context);

                    objMusica.nomeMusica = GetValorTag(cifra, "TITULO");

                    //Exibirá msg de falha somente para inclusão de musicas.
                    if (!objMusica.nomeMusica.trim().isEmpty()) {

                        objMusica.nomeMusica2 = GetValorTag(cifra, "TITULO2");
                        objMusica.tom = GetValorTag(cifra, "TOM");
                        objMusica.subirMusica = GetValorTagInt(cifra, "SUBIRMUSICA");
                        objMusica.velocidade = GetValorTagInt(cifra, "VELOCIDADE");

                        objMusica.PreencheLetraCifra(GetValorTag(cifra, "MUSICA"));
                        objMusica.SalvarMusica();
                    } else {
                        sucesso = false;
                    }
                }
            } catch (Exception e) {
                // An exception here stops all remaining entries; the import then counts as failed.
                sucesso = false;
            }

            // Success is shown only when every entry was saved. Failures are shown only when
            // exibirErros is set.
            if (sucesso) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
                builder.setTitle("Cifra");
                builder.setMessage(R.string.s_import_concluido);
                builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alerta = builder.create();
                alerta.show();
            } else if (exibirErros) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
                builder.setTitle(R.string.s_cifra);
                builder.setMessage(R.string.s_import_concluido_com_erros);
                builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alerta = builder.create();
                alerta.show();
            }
        }

        return sucesso;
    }

    /**
     * Returns the text between the first <tag> and the first </tag>, or "" if either tag is
     * missing. For "<TOM>C</TOM>" with tag "TOM", the start is -1 or the index, plus 3 + 2, which
     * gives "C".
     */
    private String GetValorTag(String cifra, String tag) {

        String retorno = "";

        try {

            // The search includes the closing ">", so "<TITULO>" and "<TITULO2>" stay distinct.
            int posInicio = cifra.indexOf("<" + tag + ">") + tag.length() + 2;
            int posFim = cifra.indexOf("</" + tag + ">");

            retorno = cifra.substring(posInicio, posFim);

            return retorno;

        } catch (Exception e) {
            return retorno;
        }
    }

    /**
     * Same extraction as GetValorTag, but it yields 0 when a tag is missing or the text is not an
     * integer.
     */
    private Integer GetValorTagInt(String cifra, String tag) {

        Integer retorno = 0;

        try {

            int posInicio = cifra.indexOf("<" + tag + ">") + tag.length() + 2;
            int posFim = cifra.indexOf("</" + tag + ">");

            retorno = Integer.parseInt(cifra.substring(posInicio, posFim));

            return retorno;

        } catch (Exception e) {
            return retorno;
        }
    }

}
