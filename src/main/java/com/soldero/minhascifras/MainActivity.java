/*
 * Implements a chord-sheet app in one activity that swaps layouts in place of separate screens: a
 * main list of chosen songs with a chord viewer, a search screen, a song editor and a settings
 * screen. Songs, lyric lines and chords live in local SQLite tables reached through Musica, Letra,
 * Cifra, Load and Configuracao. Online songs come from an HTTP API through Volley and are told
 * apart from local ones by a negative idMusica. Changes to the main list go through RecarregaList,
 * which redraws the list and persists it. CarregaMusica renders the active song, with chords
 * highlighted, into two text views: a normal one and an expanded full-screen one.
 */
package com.soldero.minhascifras;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one activity instance exists at a time; each abreTela method calls setContentView and then
 * re-binds the fields for that layout, so any field bound on an earlier screen points at views
 * that are no longer shown.
 */
public class MainActivity extends AppCompatActivity {

        /**
         * Results of the current search (local or online). They are kept apart from listMusicas
         * until btnIncluir copies the selected ones across.
         */
        List<Musica> modelItems;
        ListView lv;
        /**
         * Working list shown on the main screen. It is filled by Load.CarregaLista at startup and
         * saved back by RecarregaList and the key-change buttons. Entries with a negative idMusica
         * came from the online API.
         */
        List<Musica> listMusicas;
        ImageView imageView;
        private ProgressBar pgsBar;
        ImageView imageView_musica;
        private ProgressBar pgsBar_musica;
        EditText objTxtTitulo;
        EditText objTxtTitulo2;
        EditText objTxtTom;
        EditText objTxtMusica;
        EditText objTxtNomeMusica;
        EditText objTxtCifra;
        EditText objTxtCifraExpandido;
        SeekBar objSeekBarVelociade;
        private AlertDialog alerta;
        RequestQueue requestQueue;
        RadioGroup objRadioGroup;
        RadioGroup objRadioOrientacao;
        RadioGroup objRadioTema;
        RadioGroup objRadioPadraoBotao;
        /**
         * Index into listMusicas of the song shown in the viewer; -1 means none. abreTelaInicial
         * and btnRemover_Click reset it to -1.
         */
        int posMusicaAtiva;
        ListView objlistCifras;
        TextView objlblTom;
        TextView objlblTomExpandido;
        TextView objlblNomeMusicaExpandido;
        /**
         * Chord text size in sp, shared by both viewers. It starts at 15 and changes by one per
         * font button press in CarregaMusica.
         */
        int newSize = 15;
        /**
         * True while the expanded full-screen viewer is visible; onBackPressed reads it to
         * collapse that view before leaving the screen.
         */
        boolean expandido = false;
        /**
         * Shared with the auto-scroll thread started by btnPlay_Click, which checks it on every
         * step; setting it to false makes that loop end after its current sleep.
         */
        volatile boolean subindoCifra = false;
        /**
         * Toggle state for btn_selecionartodo_Click: true means the next press marks every result,
         * false means it clears them. It is a field, so it carries over from one search to the
         * next.
         */
        boolean selecionarTodos = true;
        boolean pesquisaInternet = false;
        Button objBtnMenosVelocidade;
        Button objBtnMaisVelocidade;
        /**
         * Name of the current layout, set by each abreTela method; it is saved across recreation
         * and used by onBackPressed.
         */
        String tela;
        private AdView mAdView;
        private AdView mAdView_expandido;
        private AdView mAdViewMain;
        private AdRequest adRequest;
        /**
         * Chooses the *_old layouts, where the action buttons are plain Buttons, over the new ones
         * that use ImageButtons under the same ids. The view type taken for those ids depends
         * on this flag.
         */
        private boolean padraoBotaoAntigo;
        /**
         * Request code passed to startActivityForResult for the text-file picker. onActivityResult
         * does not check it.
         */
        final int ACTIVITY_CHOOSE_FILE = 1;
        final int ACTIVITY_CHOOSE_FOLDER = 2;

        /**
         * Set by the two abreTelaMusica overloads: true for a blank editor and false when editing
         * the active song. btn_Salvar_Click uses it to choose between add and overwrite.
         */
        boolean bCifraNova;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity is in front, so the screen does not dim during
        // auto-scroll.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Starts the analytics agent with uncaught-exception capture, background sessions and
        // verbose logging before any other setup.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, "FLURRY_API_KEY");

        String telaSalva = "";

        // After a recreation, for example a theme change made on the settings screen, the saved
        // screen name is read back; only form_config is reopened further down.
        if (savedInstanceState != null){
            tela = savedInstanceState.getString("TELA_ATUAL");
            telaSalva = savedInstanceState.getString("TELA_ATUAL");
        }

        // Makes sure each table exists before any helper reads it. The musica table gets
        // subir_musica and velocidade added when the columns are missing, so older databases gain
        // them with a default of 0.
        Musica objMusica = new Musica(this);
        SQLiteDatabase db  = objMusica.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS musica (id_musica INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, nome_musica TEXT, nome_musica_2 TEXT, tom VARCHAR(4))");
        // The query exists only to read the column names. getColumnIndex returns -1 for a missing
        // column, which triggers the matching ALTER TABLE.
        Cursor cursor = db.rawQuery("SELECT * FROM musica", null);
        if(cursor.getColumnIndex("subir_musica") < 0){
            db.execSQL("ALTER TABLE musica add column subir_musica BOOLEAN NOT NULL default 0");
        }
        if(cursor.getColumnIndex("velocidade") < 0){
            db.execSQL("ALTER TABLE musica add column velocidade INTEGER NOT NULL default 0");
        }
        cursor.close();
        db.close();

        Letra objLetra = new Letra(this);
        db  = objLetra.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS letra (id_letra INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, id_musica INTEGER, letra TEXT)");
        db.close();

        Cifra objcifra = new Cifra(this);
        db  = objcifra.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS cifra (id_cifra INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, id_letra INTEGER, acorde TEXT, posicao INTEGER)");
        db.close();

        // The load table holds song ids and keys; Load.CarregaLista and SalvarListaMusica use it
        // to persist the main list between sessions.
        Load objLoad = new Load(this);
        db  = objLoad.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS load (id_musica INTEGER, tom VARCHAR(3))");
        db.close();

        Configuracao objConfiguracao = new Configuracao(this);
        db  = objConfiguracao.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS configuracao (id_config INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, nome VARCHAR(50), valor VARCHAR(30))");
        db.close();

        // Orientation is fixed before the layout is set. Below API 9 the plain landscape or
        // portrait constants are used, since the sensor variants, which also allow the upside-down
        // rotation, only exist from API 9 on. Any other stored value leaves orientation free.
        objConfiguracao.CarregaConfiguracao("ORIENTACAO_TELA");
        if(objConfiguracao.Valor.equals("LANDSCAPE"))
            setRequestedOrientation(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


        if(objConfiguracao.Valor.equals("PORTRAIT"))
            setRequestedOrientation(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);


        // The theme has to be applied before the first setContentView, which happens in
        // abreTelaInicial below, or the views would inflate with the default theme.
        objConfiguracao.CarregaConfiguracao("TEMA");
        if(objConfiguracao.Valor.equals("DARK"))
            setTheme(R.style.AppThemeDark);
        else
            setTheme(R.style.AppTheme);

        // Read once here; the settings screen changes the flag and recreates the activity, so this
        // line runs again with the new value.
        objConfiguracao.CarregaConfiguracao("PADRAO_BOTAO");
        if(objConfiguracao.Valor.equals("OLD"))
            padraoBotaoAntigo = true;
        else
            padraoBotaoAntigo = false;



        MobileAds.initialize(this, "ADMOB_APP_ID");

        // One ad request object is built and reused for every banner load in
        // CarregaPropagandaBannerTelaPrincipal.
        adRequest = new AdRequest.Builder().build();


        // Loads the saved main list and then requests the full data of every online entry in it.
        // Any exception here is ignored, so the app still opens with whatever list was built.
        try {
            listMusicas = new ArrayList<Musica>();
            listMusicas = objLoad.CarregaLista();

            CarregaCifrasOnline();
        }
        catch (Exception ex){

        }

        // abreTelaInicial needs listMusicas to fill the list view, and ajustaTela only acts once
        // the chord views are bound, so the order matters.
        abreTelaInicial();
        ajustaTela();


        //Abrir aplicativo chamado através de compartilhar arquivo
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // When the app is opened through a share action with a MIME type, the shared file or text
        // is imported; the single and multiple forms go through the same handler.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            handleSendMultipleText(intent); // Handle text being sent

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            handleSendMultipleText(intent); // Handle text being sent
        }


        // Reopens the settings screen when that was the screen saved before recreation, so
        // changing the theme or button style keeps the user on it.
        if(telaSalva != null){
            if(telaSalva.equals("form_config")){
                abreTelaConfiguracao();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stores the current layout name under the key onCreate reads back after recreation.
        outState.putString("TELA_ATUAL", tela);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.action_config:
                abreTelaConfiguracao();
                break;
            case R.id.action_importar_cifra:
                // Opens a text-file picker that allows several files; the result is handled in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                Intent chooser = Intent.createChooser(intent, getString(R.string.s_escolha_arquivo));
                chooser.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                startActivityForResult(chooser,
                        ACTIVITY_CHOOSE_FILE);
                break;

            case R.id.action_exportar_cifra: {
                // Export needs an active song. It writes that song as a text file in the app's
                // external Documents folder and offers it through a share chooser.
                if(posMusicaAtiva > -1) {
                    ArrayList<Uri> shareFiles = new ArrayList<>();
                    ArquivoCifra objArquivoCifra = new ArquivoCifra(this);


                    objArquivoCifra.objMusica = listMusicas.get(posMusicaAtiva);

                    // The file name is title_subtitle.txt; for example nomeMusica "ROSA" and
                    // nomeMusica2 "CANTOR" give "ROSA_CANTOR.txt". An existing file with that name
                    // is overwritten.
                    String file = objArquivoCifra.objMusica.nomeMusica + "_" + objArquivoCifra.objMusica.nomeMusica2 + ".txt";

                    //crio o arquivo via caminho e nome do arquivo
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), file));
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                        outputStreamWriter.write(objArquivoCifra.ExportMusica());
                        outputStreamWriter.close();
                        fileOutputStream.close();

                        //adiciono em um indice do contador de objeto, o path do FILE
                        shareFiles.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), file)));
                    } catch (IOException e) {
                        // Without the file there is nothing to share.
                        e.printStackTrace();
                        break;
                    }

                    //declaro a intenção de compartilhar
                    Intent share = new Intent();
                    //informa o tipo de ação
                    share.setAction(Intent.ACTION_SEND_MULTIPLE);
                    //intent terá o indice preenchico com varios Uri
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareFiles);
                    //informa o tipo de contéudo
                    share.setType("text/plain");
                    //abro a intent
                    startActivity(Intent.createChooser(share, getString(R.string.s_compartilhar)));
                }
            }
            break;
            case R.id.action_aumentar_tom:
                btnAumentarTom_Click(null);
                break;
            case R.id.action_diminuir_tom:
                btnDiminuirTom_Click(null);
                break;
            case R.id.proxima_musica:
                MudaMusica(1);
                break;
            case R.id.anterior_musica:
                MudaMusica(-1);
                break;
            case R.id.action_publicar_servidor: {
                int pos = posMusicaAtiva;

                if (pos > -1) {
                    // objMusicaComp is the list entry itself, not a copy, so the changes made in
                    // the dialog's yes handler also change the song held in listMusicas; only its
                    // id is given back once the upload body is built.
                    final Musica objMusicaComp = listMusicas.get(posMusicaAtiva);
                    final int idMusicaLista = objMusicaComp.idMusica;

                    if (requestQueue == null) requestQueue = Volley.newRequestQueue(MainActivity.this);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                    builder.setTitle(R.string.s_cifra);
                    builder.setMessage(R.string.s_compartilhar_certeza);

                    builder.setPositiveButton(R.string.s_compartilhar_sim, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Id 0 and uppercased titles with apostrophes turned into spaces
                            // prepare the song for upload. The lines are rebuilt from the text
                            // shown in the viewer, which has the chords already in the current
                            // key.
                            objMusicaComp.idMusica = 0;
                            objMusicaComp.nomeMusica = String.valueOf(objMusicaComp.nomeMusica).replace("'", " ").toUpperCase();
                            objMusicaComp.nomeMusica2 = String.valueOf(objMusicaComp.nomeMusica2).replace("'", " ").toUpperCase();
                            objMusicaComp.tom = String.valueOf(objMusicaComp.tom).replace("'", " ");
                            objMusicaComp.lstLetra.clear();
                            objMusicaComp.PreencheLetraCifra(String.valueOf(objTxtCifra.getText()).replace("'", " "));

                            // SendMusicaTelaPrincipal shows its progress views on the main
                            // layout, unlike SendMusica, which uses the editor's views.
                            SendMusicaTelaPrincipal(objMusicaComp);
                            objMusicaComp.idMusica = idMusicaLista;
                        }
                    });
                    builder.setNegativeButton(R.string.s_cancelar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    alerta = builder.create();
                    alerta.show();
                }
            }
            break;
            default:
                break;
        }


        // Every item falls through to the base class result once its action has run.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Creates a fresh request queue and fetches the full data of every online entry, that is every
     * entry with a negative idMusica. Local entries are left as they are.
     */
    private void CarregaCifrasOnline(){
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(MainActivity.this);

        for(int i = 0; i < listMusicas.size(); i++){
            if(listMusicas.get(i).idMusica < 0){
                // The id is negated back to the server's positive id, so entry -42 requests song
                // 42.
                getCifraOnline(listMusicas.get(i).idMusica * -1 + "");
            }
        }
    }

    private void getCifraOnline(String idMusica) {
        String urlBase = "http://server.example/api/musicacompleta/";

        String url = urlBase + idMusica;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Rebuilds the song from the response JSON: idMusica, titles, key, optional scroll
                // settings, then each lyric line with its chord list. The whole update is skipped
                // on an empty body or any JSON error.
                if(response.length() > 0) {
                    JSONObject objMusica = null;

                    try {
                        objMusica = new JSONObject(response);
                        Musica nMusicaItem = new Musica(MainActivity.this);
                        // The server id is stored negated, so 42 becomes -42 and matches the list
                        // entry that asked for it.
                        nMusicaItem.idMusica = Integer.valueOf(objMusica.get("idMusica").toString()) * -1;
                        nMusicaItem.nomeMusica = objMusica.get("nomeMusica").toString();
                        nMusicaItem.nomeMusica2 = objMusica.get("nomeMusica2").toString();
                        nMusicaItem.tom = objMusica.get("tom").toString();

                        // subirMusica and velocidade may be missing or not numeric; in that case
                        // the Musica defaults are kept, and velocidade is skipped as well when
                        // subirMusica fails.
                        try{
                            nMusicaItem.subirMusica = Integer.parseInt(objMusica.get("subirMusica").toString());
                            nMusicaItem.velocidade = Integer.parseInt(objMusica.get("velocidade").toString());
                        }
                        catch (Exception ex){

                        }

                        nMusicaItem.lstLetra = new ArrayList<Letra>();
                        JSONArray objLstLetra = (JSONArray) objMusica.get("lstLetra");
                        for(int j = 0; j < objLstLetra.length(); j++){
                            JSONObject objLetra = objLstLetra.getJSONObject(j);

                            Letra nLetraItem = new Letra(MainActivity.this);
                            nLetraItem.idLetra = Integer.valueOf(objLetra.get("idLetra").toString());
                            // Every CR and LF is removed and exactly one newline is added, so each
                            // lyric line ends with a single "\n" however the server broke it.
                            nLetraItem.letra = objLetra.get("letra").toString().replace("\r","").replace("\n", "");
                            nLetraItem.letra = nLetraItem.letra + "\n";

                            nLetraItem.lstCifra = new ArrayList<Cifra>();
                            JSONArray objLstCifra = (JSONArray) objLetra.get("lstCifra");

                            for(int k = 0; k < objLstCifra.length(); k++){
                                JSONObject objCifra = objLstCifra.getJSONObject(k);

                                Cifra nCifraItem = new Cifra(MainActivity.this);
                                nCifraItem.idCifra = Integer.valueOf(objCifra.get("idCifra").toString());

                                // Only the last chord of a line is trimmed of line breaks and
                                // given a single "\n", which closes the chord row before the lyric
                                // text that follows it when rendered.
                                if(k+1 < objLstCifra.length())
                                    nCifraItem.acorde = objCifra.get("acorde").toString();
                                else
                                    nCifraItem.acorde = objCifra.get("acorde").toString().replace("\r","").replace("\n", "") + "\n";

                                nCifraItem.posicao = Integer.valueOf(objCifra.get("posicao").toString());

                                nLetraItem.lstCifra.add(nCifraItem);
                            }

                            nMusicaItem.lstLetra.add(nLetraItem);
                        }

                        // Every entry with the same negative id is replaced in place, so the song
                        // keeps its position in the list and duplicates are all refreshed.
                        for(int k = 0; k < listMusicas.size(); k++) {
                            if (nMusicaItem.idMusica == listMusicas.get(k).idMusica){
                                listMusicas.remove(k);
                                listMusicas.add(k, nMusicaItem);
                            }
                        }

                        // Redraws the list and saves it, so the fetched data persists through
                        // Load.
                        RecarregaList();

                    } catch (JSONException e) {
                    }
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        // 25-second timeout with no retries; a failure is dropped silently by the empty error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    void handleSendMultipleText(Intent intent) {


        // ACTION_SEND_MULTIPLE carries a list of Uris in EXTRA_STREAM. When the extra holds a
        // single Uri, this typed read gives null and the single-file branch runs instead.
        ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (fileUris != null) {
            List<String> listArquivos = new ArrayList<String>();

            // Each shared file is read as text; a file that cannot be read adds an empty string,
            // so the list stays the same length as the Uris.
            for(int i = 0; i < fileUris.size(); i++){
                Uri fileUri = fileUris.get(i);

                String texto = "";
                try {
                    texto = readTextFromUri(fileUri);
                } catch (Exception e) {
                    texto = "";
                }

                listArquivos.add(texto);
            }

            ArquivoCifra objArquivoCifra = new ArquivoCifra(this);

            objArquivoCifra.ImportMusica(listArquivos, true);
        }
        else{
            Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            String texto = "";
            try {
                texto = readTextFromUri(fileUri);
            } catch (Exception e) {
                texto = "";
            }

            List<String> listArquivos = new ArrayList<String>();
            listArquivos.add(texto);

            ArquivoCifra objArquivoCifra = new ArquivoCifra(this);

            // A single shared item is imported with false as the second argument, while the
            // multi-file and picker paths pass true.
            boolean retorno = objArquivoCifra.ImportMusica(listArquivos, false);

            // When the shared content was not imported as a song file, any plain shared text is
            // opened in a blank editor so the user can save it by hand.
            if(!retorno){
                String sharedText = intent.getStringExtra(android.content.Intent.EXTRA_TEXT);
                if (sharedText != null) {
                    abreTelaMusica();
                    ajustaTela();
                    objTxtMusica.setText(sharedText);
                }
            }
        }

    }

    /**
     * Divides by screen density and rounds; at density 2.0, 31 px gives 15.5, which rounds to 16
     * dp.
     */
    private int dpFromPx(float px) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(px/density);
    }

    /**
     * Multiplies by density and rounds; at density 1.5, 15 dp gives 22.5, which rounds to 23 px.
     */
    private int pxFromDp(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }


    /**
     * Makes both chord views non-editable display areas after a screen change. CarregaMusica
     * enables them again when it loads a song. The null check covers calls made before the main
     * layout has bound them.
     */
    protected  void ajustaTela(){
        if(objTxtCifra != null){
            objTxtCifra.setEnabled(false);
            objTxtCifra.setFocusable(false);
            objTxtCifra.requestLayout();

            objTxtCifraExpandido.setEnabled(false);
            objTxtCifraExpandido.setFocusable(false);
            objTxtCifraExpandido.requestLayout();
        }
    }

    /**
     * Builds the main screen: picks the layout by button style, binds the viewer and list, applies
     * the theme backgrounds, clears any selection and loads the banners. It is also the return
     * path from every other screen.
     */
    protected void abreTelaInicial(){
        if(!padraoBotaoAntigo)
            setContentView(R.layout.activity_main);
        else
            setContentView(R.layout.activity_main_old);

        tela = "activity_main";

        objlistCifras = findViewById(R.id.listCifras);
        objTxtCifra = findViewById(R.id.txtCifra);
        objTxtCifraExpandido = findViewById(R.id.txtCifra_expandido);

        ScrollView scrl = findViewById(R.id.scrolTxtCifra_expandido);

        Configuracao objConfiguracao = new Configuracao(this);
        objConfiguracao.CarregaConfiguracao("TEMA");
        if(objConfiguracao.Valor.equals("DARK")) {
            objTxtCifra.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
            scrl.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
        }
        else {
            objTxtCifra.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
            scrl.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
        }

        objlblTom = findViewById(R.id.lblTom);
        objlblTomExpandido = findViewById(R.id.lblTom_expandido);
        objlblNomeMusicaExpandido = findViewById(R.id.lblNomeMusica_expandido);

        // Coming back to the main screen always starts with no active song and no highlighted row.
        posMusicaAtiva = -1;
        for(int i = 0 ; i < listMusicas.size(); i++){
            listMusicas.get(i).selecionado = 0;
        }
        // This adapter is replaced straight away by RecarregaList, which also saves the list.
        PrincipalAdapter adapter = new PrincipalAdapter(this, listMusicas);
        objlistCifras.setAdapter(adapter);

        RecarregaList();

        // A tap makes that row the only selected one, makes it the active song, renders it and
        // redraws the list, which keeps the scroll position.
        objlistCifras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int indice;
                Musica item = (Musica) parent.getItemAtPosition(position);

                if(item.nomeMusica == "..."){
                    CarregaCifrasOnline();
                }

                // Clearing every other row first keeps at most one entry with selecionado = 1,
                // which the adapter uses for the highlight.
                for(indice = 0 ; indice < listMusicas.size(); indice++) {
                    if(indice != position)
                        listMusicas.get(indice).selecionado = 0;
                }
                item.selecionado = 1;

                posMusicaAtiva = position;

                CarregaMusica(0);
                RecarregaList();
            }
        });

        CarregaPropagandaBannerTelaPrincipal();
    }

    /**
     * Replaces the adapter with a fresh one over listMusicas, restores the scroll position and
     * then persists the list through Load. Every change to the list order or contents passes
     * through here.
     */
    protected void RecarregaList(){
        int ultimoindice = objlistCifras.getFirstVisiblePosition();
        View v = objlistCifras.getChildAt(0);
        // The offset is the first child's top minus the list's top padding; with child top 12 and
        // padding 4, row 7 is restored with setSelectionFromTop(7, 8).
        int scrollTop = (v == null) ? 0 : v.getTop() - objlistCifras.getPaddingTop();

        PrincipalAdapter adapter = new PrincipalAdapter(MainActivity.this, listMusicas);
        objlistCifras.setAdapter(adapter);

        objlistCifras.setSelectionFromTop(ultimoindice, scrollTop);

        Load objLoad = new Load(this);
        objLoad.SalvarListaMusica(listMusicas);
    }

    /**
     * Moves the active song by dir (+1 or -1) and renders it. Moves that would leave the list are
     * ignored.
     */
    public void MudaMusica(int dir){
        int indice;

        if(objlistCifras != null){
            // With 5 songs and position 4, dir +1 gives 5, which equals the size, so nothing
            // happens. From -1 (nothing selected), +1 gives 0 and selects the first song.
            if(posMusicaAtiva + dir > -1 && posMusicaAtiva + dir != listMusicas.size()) {

                posMusicaAtiva = posMusicaAtiva + dir;
                objlistCifras.setItemChecked(posMusicaAtiva, true);

                Musica item = (Musica) objlistCifras.getItemAtPosition(posMusicaAtiva);

                if (item.nomeMusica == "...") {
                    CarregaCifrasOnline();
                }

                for (indice = 0; indice < listMusicas.size(); indice++) {
                    if (indice != posMusicaAtiva)
                        listMusicas.get(indice).selecionado = 0;
                }
                item.selecionado = 1;

                CarregaMusica(0);

                RecarregaList();
            }
        }
    }

    public void btnAddMusica_Click(View view) {
        LimpaAds();

        abreTelaPesquisa();
        ajustaTela();
    }

    public void btn_nova_cifra_Click(View view) {
        LimpaAds();

        abreTelaMusica();
        ajustaTela();
    }

    public void btn_editar_cifra_Click(View view) {
        if(posMusicaAtiva > -1) {
            LimpaAds();

            abreTelaMusica(listMusicas.get(posMusicaAtiva));
            ajustaTela();
        }
    }

    /**
     * Conversor computes the next key from the stored one; CarregaMusica redraws the chords in
     * that key and the list is saved at once, without rebuilding the list view.
     */
    public void btnAumentarTom_Click(View view) {
        if(posMusicaAtiva > -1){
            Conversor objConversor = new Conversor(listMusicas.get(posMusicaAtiva).tom);

            listMusicas.get(posMusicaAtiva).tom = objConversor.ProximoTom();

            CarregaMusica(0);
            Load objLoad = new Load(this);
            objLoad.SalvarListaMusica(listMusicas);
        }
    }

    /**
     * Mirror of btnAumentarTom_Click using the previous key.
     */
    public void btnDiminuirTom_Click(View view) {
        if(posMusicaAtiva > -1){
            Conversor objConversor = new Conversor(listMusicas.get(posMusicaAtiva).tom);

            listMusicas.get(posMusicaAtiva).tom = objConversor.TomAnterior();

            CarregaMusica(0);

            Load objLoad = new Load(this);
            objLoad.SalvarListaMusica(listMusicas);
        }
    }

    /**
     * Only drops the song from the working list; the song's own tables are untouched.
     * CarregaMusica with -1 active clears both viewers, and RecarregaList saves the shorter list.
     */
    public void btnRemover_Click(View view) {
        if(posMusicaAtiva > -1){
            listMusicas.remove(posMusicaAtiva);
            posMusicaAtiva = -1;

            CarregaMusica(0);
            RecarregaList();
        }
    }

    /**
     * Moves the active song one place up by removing it and inserting it at the index before; from
     * 3 it ends at 2 and stays active. Index 0 cannot move up.
     */
    public void btnSubir_Click(View view) {
        Musica objAux;
        int pos;

        if(posMusicaAtiva > 0){
            pos = posMusicaAtiva - 1;
            objAux = listMusicas.get(posMusicaAtiva);
            listMusicas.remove(posMusicaAtiva);

            listMusicas.add(pos, objAux);
            posMusicaAtiva = pos;

            CarregaMusica(0);
            RecarregaList();
        }
    }

    public void btnDescer_Click(View view) {
        Musica objAux;
        int pos;

        // Moves the active song one place down; the last song (index size - 1) and no selection
        // are ignored.
        if(posMusicaAtiva > -1 && posMusicaAtiva != listMusicas.size() - 1){
            pos = posMusicaAtiva + 1;
            objAux = listMusicas.get(posMusicaAtiva);
            listMusicas.remove(posMusicaAtiva);

            listMusicas.add(pos, objAux);
            posMusicaAtiva = pos;

            CarregaMusica(0);
            RecarregaList();
        }
    }

    /**
     * Font buttons reuse CarregaMusica, whose argument only changes newSize by one step before
     * redrawing.
     */
    public void btn_aumentar_fonte_Click(View view) {
        CarregaMusica(1);
    }

    public void btn_diminuir_fonte_Click(View view) {
        CarregaMusica(-1);
    }

    /**
     * Starts auto-scroll of the expanded viewer on a background thread. Play is disabled and Stop
     * enabled at once, and the pair is switched back on the UI thread when the loop ends for any
     * reason.
     */
    public void btnPlay_Click(View view) {
        Button btnPlay;
        Button btnStop;

        ImageButton imbtnPlay;
        ImageButton imbtnStop;

        if(!padraoBotaoAntigo){
            imbtnPlay = findViewById(R.id.btnPlay);
            imbtnStop = findViewById(R.id.btnStop);

            imbtnPlay.setEnabled(false);
            imbtnPlay.setImageAlpha(75);

            imbtnStop.setEnabled(true);
            imbtnStop.setImageAlpha(255);
        }
        else{
            btnPlay = findViewById(R.id.btnPlay);
            btnStop = findViewById(R.id.btnStop);

            btnPlay.setEnabled(false);
            btnStop.setEnabled(true);
        }

        // Must be true before the thread starts, since the scroll loop only runs while this flag
        // holds.
        subindoCifra = true;

        new Thread(new Runnable() {
            public void run() {
                final ScrollView sc = findViewById(R.id.scrolTxtCifra_expandido);
                // The step delay falls as speed rises: velocidade 0 gives 5000 - 0 + 10 = 5010 ms,
                // velocidade 50, the seek bar's cap, gives 5000 - 5000 + 10 = 10 ms.
                int delay = 5000 - listMusicas.get(posMusicaAtiva).velocidade * 100 + 10;

                try {
                    // Two full delays pass before the first step, giving the reader a pause at the
                    // top of the song.
                    Thread.sleep(delay);
                    Thread.sleep(delay);
                    // A positive direction asks whether the view can still scroll down; the loop
                    // ends at the bottom or when Stop clears subindoCifra.
                    while (sc.canScrollVertically(130) && subindoCifra){
                        Thread.sleep(delay);
                        // Each step moves the text 10 pixels, so speed depends only on the delay; the
                        // view is moved on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sc.setScrollY(sc.getScrollY() + 10);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Button state must be changed on the UI thread, so the reset is posted there once
                // the loop has ended; by then another screen, without these buttons, may be shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (findViewById(R.id.btnPlay) == null) return;
                        Button btnPlay;
                        Button btnStop;

                        ImageButton imbtnPlay;
                        ImageButton imbtnStop;

                        if(!padraoBotaoAntigo){
                            imbtnPlay = findViewById(R.id.btnPlay);
                            imbtnStop = findViewById(R.id.btnStop);

                            imbtnPlay.setEnabled(true);
                            imbtnPlay.setImageAlpha(255);

                            imbtnStop.setEnabled(false);
                            imbtnStop.setImageAlpha(75);
                        }
                        else{
                            btnPlay = findViewById(R.id.btnPlay);
                            btnStop = findViewById(R.id.btnStop);

                            btnPlay.setEnabled(true);
                            btnStop.setEnabled(false);
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * Resets the buttons and clears subindoCifra; the scroll thread notices after its current
     * sleep, so up to one more step can still happen.
     */
    public void btnStop_Click(View view) {
        Button btnPlay;
        Button btnStop;

        ImageButton imbtnPlay;
        ImageButton imbtnStop;

        if(!padraoBotaoAntigo){
            imbtnPlay = findViewById(R.id.btnPlay);
            imbtnStop = findViewById(R.id.btnStop);

            imbtnPlay.setEnabled(true);
            imbtnPlay.setImageAlpha(255);

            imbtnStop.setEnabled(false);
            imbtnStop.setImageAlpha(75);
        }
        else{
            btnPlay = findViewById(R.id.btnPlay);
            btnStop = findViewById(R.id.btnStop);

            btnPlay.setEnabled(true);
            btnStop.setEnabled(false);
        }

        subindoCifra = false;
    }

    /**
     * Switches between the normal and the expanded viewer for the active song. Any running
     * auto-scroll is stopped first, and nothing happens without an active song.
     */
    public void btn_resize_Click(View view) {
        ConstraintLayout ll = findViewById(R.id.tela_normal);
        ConstraintLayout rl = findViewById(R.id.tela_expandida);

        ImageButton imbtnPlay;
        ImageButton imbtnStop;
        Button btnPlay;
        Button btnStop;

        subindoCifra = false;

        if(posMusicaAtiva > -1) {
            if (!expandido) {

                if(!padraoBotaoAntigo){
                    expandido = true;
                    ll.setVisibility(View.INVISIBLE);
                    rl.setVisibility(View.VISIBLE);

                    imbtnPlay = findViewById(R.id.btnPlay);
                    imbtnStop = findViewById(R.id.btnStop);
                    objSeekBarVelociade = findViewById(R.id.seekBarVelociade);

                    objRadioGroup = findViewById(R.id.rolagem);
                    // Play is only enabled for songs saved with scrolling on (subirMusica == 1);
                    // Stop always starts disabled.
                    if(listMusicas.get(posMusicaAtiva).subirMusica == 1){
                        imbtnPlay.setEnabled(true);
                        imbtnPlay.setImageAlpha(255);
                    }
                    else{
                        imbtnPlay.setEnabled(false);
                        imbtnPlay.setImageAlpha(75);
                    }
                    imbtnStop.setEnabled(false);
                    imbtnStop.setImageAlpha(75);

                }
                else {
                    expandido = true;
                    ll.setVisibility(View.INVISIBLE);
                    rl.setVisibility(View.VISIBLE);

                    btnPlay = findViewById(R.id.btnPlay);
                    btnStop = findViewById(R.id.btnStop);
                    objSeekBarVelociade = findViewById(R.id.seekBarVelociade);

                    objRadioGroup = findViewById(R.id.rolagem);
                    if(listMusicas.get(posMusicaAtiva).subirMusica == 1)
                        btnPlay.setEnabled(true);
                    else
                        btnPlay.setEnabled(false);
                    btnStop.setEnabled(false);
                }
            } else {
                // Collapsing only swaps visibility; both viewers already hold the same rendered
                // text.
                expandido = false;
                ll.setVisibility(View.VISIBLE);
                rl.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Renders the active song into both viewers. For each lyric line, the chord text from
     * Conversor in the current key comes first and the lyric after it; the chord parts are then
     * painted red and bold. rSize > 0 or < 0 changes the font by one step.
     */
    private void CarregaMusica(int rSize){
        // Enabling the views undoes ajustaTela, so the span text can be set and scrolled.
        objTxtCifra.setEnabled(true);
        objTxtCifra.setFocusable(true);
        objTxtCifraExpandido.setEnabled(true);
        objTxtCifraExpandido.setFocusable(true);

        objlblTom.setText("");
        objlblTomExpandido.setText("");
        objlblNomeMusicaExpandido.setText("");

        // rng collects start and end offsets of every chord block, which later become the spans.
        RangeCifra rng = new RangeCifra();
        if(posMusicaAtiva > -1){
            Configuracao objConfiguracao = new Configuracao(this);
            objConfiguracao.CarregaConfiguracao("TEMA");

            Musica nMusicaItem = listMusicas.get(posMusicaAtiva);
            objlblTom.setText(nMusicaItem.tom);
            objlblTomExpandido.setText(nMusicaItem.tom);
            if(nMusicaItem.nomeMusica != "...")
                objlblNomeMusicaExpandido.setText(nMusicaItem.nomeMusica + " - " + nMusicaItem.nomeMusica2);
            else
                objlblNomeMusicaExpandido.setText(nMusicaItem.nomeMusica);

            Conversor objConversor = new Conversor(nMusicaItem.tom);
            String letra = "";

            // Lines with no chords add only their lyric text, so they get no highlight range.
            for(int j = 0; j< nMusicaItem.lstLetra.size(); j++){

                if(nMusicaItem.lstLetra.get(j).lstCifra.size() > 0){
                    // The range is registered before the chord text is appended, with the text
                    // built so far, so its offsets describe where that chord text will sit.
                    rng.adicionaRange(letra, objConversor.GetCifra(nMusicaItem.lstLetra.get(j).lstCifra));
                    letra = letra + objConversor.GetCifra(nMusicaItem.lstLetra.get(j).lstCifra);
                }

                letra = letra + nMusicaItem.lstLetra.get(j).letra;
            }

            // A base colour spans the whole text, white on the dark theme and black otherwise, and
            // the chord spans added after it show on top in red.
            SpannableString text = new SpannableString(letra);
            if(objConfiguracao.Valor.equals("DARK"))
                text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), 0);
            else
                text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), 0);
            for(int k = 0; k < rng.posIni.size(); k++){
                text.setSpan(new ForegroundColorSpan(Color.RED), rng.posIni.get(k), rng.posFim.get(k), 0);
                text.setSpan(new StyleSpan(Typeface.BOLD), rng.posIni.get(k), rng.posFim.get(k), 0);
            }


            // The size only changes when a song is active; three decreases from 15 give 12.
            if(rSize > 0)
                newSize = newSize + 1;
            else if(rSize < 0)
                newSize = newSize - 1;

            // Negative sizes are not applied, so once newSize drops below 0 the views keep the
            // last size they were given.
            if(newSize >= 0) {
                objTxtCifra.setTextSize(newSize);
                objTxtCifraExpandido.setTextSize(newSize);
            }

            objTxtCifra.setMovementMethod(LinkMovementMethod.getInstance());
            objTxtCifraExpandido.setMovementMethod(LinkMovementMethod.getInstance());

            objTxtCifra.setText(text, TextView.BufferType.SPANNABLE);
            objTxtCifraExpandido.setText(text, TextView.BufferType.SPANNABLE);
        }
        else {
            objTxtCifra.setText("");
            objTxtCifraExpandido.setText("");
        }

        objTxtCifra.setVerticalScrollBarEnabled(true);
        objTxtCifraExpandido.setVerticalScrollBarEnabled(true);

        // The scrolling movement method set last replaces the link method set above, so the views
        // scroll by touch.
        objTxtCifra.setMovementMethod(new ScrollingMovementMethod());
        objTxtCifraExpandido.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Enables or disables every control of the search screen while a search runs. The ids are the
     * same in both layouts, but the include, export, back and delete controls are ImageButtons in
     * the new layout and Buttons in the old one, hence the two branches.
     */
    protected void habilitaTela(boolean habilita){
        Button btnPesquisar;
        Button btnPesquisarNaMusica;
        Button btnPesquisarNaInternet;
        Button btn_selecionartodo;
        Button btnIncluir;
        Button btnExportar;
        Button btnVoltar;
        Button btnExcluir;
        ImageButton imbtnIncluir;
        ImageButton imbtnExportar;
        ImageButton imbtnVoltar;
        ImageButton imbtnExcluir;

        if (!padraoBotaoAntigo){
            btnPesquisar = findViewById(R.id.btnPesquisar);
            btnPesquisarNaMusica = findViewById(R.id.btnPesquisarNaMusica);
            btnPesquisarNaInternet = findViewById(R.id.btnPesquisarNaInternet);
            btn_selecionartodo = findViewById(R.id.btn_selecionartodo);
            imbtnIncluir = findViewById(R.id.btnIncluir);
            imbtnExportar = findViewById(R.id.btnExportar);
            imbtnVoltar = findViewById(R.id.btnVoltar);
            imbtnExcluir = findViewById(R.id.btnExcluir);

            objTxtNomeMusica.setEnabled(habilita);
            btnPesquisar.setEnabled(habilita);
            btnPesquisarNaMusica.setEnabled(habilita);
            btnPesquisarNaInternet.setEnabled(habilita);
            btn_selecionartodo.setEnabled(habilita);
            imbtnIncluir.setEnabled(habilita);
            imbtnExportar.setEnabled(habilita);
            imbtnVoltar.setEnabled(habilita);
            imbtnExcluir.setEnabled(habilita);

            objTxtNomeMusica.setClickable(habilita);
            btnPesquisar.setClickable(habilita);
            btnPesquisarNaMusica.setClickable(habilita);
            btnPesquisarNaInternet.setClickable(habilita);
            btn_selecionartodo.setClickable(habilita);
            imbtnIncluir.setClickable(habilita);
            imbtnExportar.setClickable(habilita);
            imbtnVoltar.setClickable(habilita);
            imbtnExcluir.setClickable(habilita);
        }
        else{
            btnPesquisar = findViewById(R.id.btnPesquisar);
            btnPesquisarNaMusica = findViewById(R.id.btnPesquisarNaMusica);
            btnPesquisarNaInternet = findViewById(R.id.btnPesquisarNaInternet);
            btn_selecionartodo = findViewById(R.id.btn_selecionartodo);
            btnIncluir = findViewById(R.id.btnIncluir);
            btnExportar = findViewById(R.id.btnExportar);
            btnVoltar = findViewById(R.id.btnVoltar);
            btnExcluir = findViewById(R.id.btnExcluir);

            objTxtNomeMusica.setEnabled(habilita);
            btnPesquisar.setEnabled(habilita);
            btnPesquisarNaMusica.setEnabled(habilita);
            btnPesquisarNaInternet.setEnabled(habilita);
            btn_selecionartodo.setEnabled(habilita);
            btnIncluir.setEnabled(habilita);
            btnExportar.setEnabled(habilita);
            btnVoltar.setEnabled(habilita);
            btnExcluir.setEnabled(habilita);

            objTxtNomeMusica.setClickable(habilita);
            btnPesquisar.setClickable(habilita);
            btnPesquisarNaMusica.setClickable(habilita);
            btnPesquisarNaInternet.setClickable(habilita);
            btn_selecionartodo.setClickable(habilita);
            btnIncluir.setClickable(habilita);
            btnExportar.setClickable(habilita);
            btnVoltar.setClickable(habilita);
            btnExcluir.setClickable(habilita);
        }
    }

    /**
     * Builds the search screen, starts with an empty result list, hides the keyboard when the
     * search box loses focus and creates the request queue used by the online search.
     */
    protected void abreTelaPesquisa(){
        if(!padraoBotaoAntigo)
            setContentView(R.layout.form_pop_up_pesquisa);
        else
            setContentView(R.layout.form_pop_up_pesquisa_old);

        tela = "form_pop_up_pesquisa";

        lv = findViewById(R.id.listView1);
        objTxtNomeMusica = findViewById(R.id.txtNomeMusica);
        modelItems = new ArrayList<Musica>();

        objTxtNomeMusica.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(objTxtNomeMusica.getWindowToken(), 0);
                }
            }
        });

        // getRepoList adds to this queue, so online search only works once this screen has been
        // opened.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        Configuracao objConfiguracao = new Configuracao(this);
        objConfiguracao.CarregaConfiguracao("TEMA");
        if(objConfiguracao.Valor.equals("DARK")) {
            objTxtNomeMusica.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
            lv.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
        }
        else {
            objTxtNomeMusica.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
            lv.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
        }
    }

    /**
     * Searches the local database by title or subtitle on a background thread, then shows results
     * and re-enables the screen on the UI thread. Any failure restores the screen and shows the
     * "no song found" message.
     */
    public void btnPesquisar_Click(View view) {
        objTxtNomeMusica.clearFocus();

        imageView = findViewById(R.id.imageLoading);
        pgsBar = findViewById(R.id.pBar);

        imageView.setVisibility(View.VISIBLE);
        pgsBar.setVisibility(View.VISIBLE);

        // Controls stay disabled until one of the posted UI tasks calls habilitaTela(true).
        habilitaTela(false);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    boolean retorno = false;

                    pesquisaInternet = false;
                    modelItems = new ArrayList<Musica>();

                    Musica objMusica = new Musica(MainActivity.this);
                    SQLiteDatabase db  = objMusica.getWritableDatabase();

                    // the search text is passed as a bound argument of the LIKE filters
                    String filtro = "%" + String.valueOf(objTxtNomeMusica.getText()).toUpperCase() + "%";
                    // The search text is uppercased and wrapped in %, so "rosa" becomes "%ROSA%"
                    // and matches it anywhere in either title; id 0 rows are left out.
                    Cursor cursor = db.rawQuery("SELECT * from musica where id_musica <> 0  and (UPPER(musica.nome_musica) like ? or UPPER(musica.nome_musica_2) like ?) ORDER BY musica.nome_musica, musica.nome_musica_2;", new String[]{filtro, filtro});
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        retorno = true;
                        objMusica = new Musica(MainActivity.this);
                        // Column indexes follow the table layout: the four created columns, then
                        // subir_musica at 4 and velocidade at 5, which the ALTER TABLE steps
                        // append.
                        objMusica.idMusica = Integer.valueOf(cursor.getString(0));
                        objMusica.nomeMusica = cursor.getString(1);
                        objMusica.nomeMusica2 = cursor.getString(2);
                        objMusica.tom = cursor.getString(3);
                        objMusica.subirMusica = cursor.getInt(4);
                        objMusica.velocidade = cursor.getInt(5);

                        // Lyric lines and chords are loaded per song here, so results are complete
                        // songs ready to include or export.
                        objMusica.CarregaListLetra();

                        modelItems.add(objMusica);

                        cursor.moveToNext();
                    }
                    cursor.close();
                    db.close();

                    // Posted tasks run on the UI thread in order, so the list is filled before any
                    // "none found" dialog appears.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PesquisaAdapter adapter = new PesquisaAdapter(MainActivity.this, modelItems);
                            lv.setAdapter(adapter);

                            imageView.setVisibility(View.INVISIBLE);
                            pgsBar.setVisibility(View.GONE);

                            habilitaTela(true);
                        }
                    });

                    if (!retorno) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);
                                builder.setTitle(R.string.s_cifra);
                                builder.setMessage(R.string.s_nenhuma_cifra_localizada);

                                builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                                alerta = builder.create();
                                alerta.show();
                            }
                        });
                    }

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setVisibility(View.INVISIBLE);
                            pgsBar.setVisibility(View.GONE);

                            habilitaTela(true);
                        }
                    });

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);
                            builder.setTitle(R.string.s_cifra);
                            builder.setMessage(R.string.s_nenhuma_cifra_localizada);

                            builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                            alerta = builder.create();
                            alerta.show();
                        }
                    });
                }
            }
        };

        thread.start();
    }

    /**
     * Searches the lyric text instead of the titles: a song matches when any of its lines contains
     * any word of the search text. Threading and result handling are the same as
     * btnPesquisar_Click.
     */
    public void btnPesquisarNaMusica_Click(View view) {

        objTxtNomeMusica.clearFocus();

        imageView = findViewById(R.id.imageLoading);
        pgsBar = findViewById(R.id.pBar);

        imageView.setVisibility(View.VISIBLE);
        pgsBar.setVisibility(View.VISIBLE);

        habilitaTela(false);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    boolean retorno = false;

                    pesquisaInternet = false;
                    modelItems = new ArrayList<Musica>();

                    Musica objMusica = new Musica(MainActivity.this);
                    SQLiteDatabase db  = objMusica.getWritableDatabase();

                    // one LIKE filter per word, each word passed as a bound argument
                    String where = "";
                    List<String> argumentos = new ArrayList<String>();
                    // "amor eterno" becomes two filters, "letra.letra like ? or letra.letra like
                    // ?", with arguments "%AMOR%" and "%ETERNO%"; an empty box gives one token ""
                    // and the pattern "%%".
                    String[] tokensVal = String.valueOf(objTxtNomeMusica.getText()).split(" ");
                    for(int i = 0; i < tokensVal.length; i++){
                        where += "letra.letra like ? or ";
                        argumentos.add("%" + tokensVal[i].toUpperCase() + "%");
                    }
                    // Cuts the last four characters, the trailing " or ", off the joined filters.
                    if(where.length() > 0)
                        where = where.substring(0, where.length() - 4);
                    else {
                        where += "letra.letra like ?";
                        argumentos.add("%" + String.valueOf(objTxtNomeMusica.getText()).toUpperCase() + "%");
                    }

                    // DISTINCT keeps one row per song even when several of its lines match.
                    Cursor cursor = db.rawQuery("SELECT distinct musica.* from musica inner join letra on musica.id_musica = letra.id_musica where musica.id_musica <> 0 and letra.id_letra <> 0 and (" + where + ") ORDER BY musica.nome_musica, musica.nome_musica_2;", argumentos.toArray(new String[0]));
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        retorno = true;
                        objMusica = new Musica(MainActivity.this);
                        objMusica.idMusica = Integer.valueOf(cursor.getString(0));
                        objMusica.nomeMusica = cursor.getString(1);
                        objMusica.nomeMusica2 = cursor.getString(2);
                        objMusica.tom = cursor.getString(3);
                        objMusica.subirMusica = cursor.getInt(4);
                        objMusica.velocidade = cursor.getInt(5);

                        objMusica.CarregaListLetra();

                        modelItems.add(objMusica);

                        cursor.moveToNext();
                    }
                    cursor.close();
                    db.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PesquisaAdapter adapter = new PesquisaAdapter(MainActivity.this, modelItems);
                            lv.setAdapter(adapter);

                            imageView.setVisibility(View.INVISIBLE);
                            pgsBar.setVisibility(View.GONE);

                            habilitaTela(true);
                        }
                    });

                    if (!retorno) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);
                                builder.setTitle(R.string.s_cifra);
                                builder.setMessage(R.string.s_nenhuma_cifra_localizada);

                                builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                                alerta = builder.create();
                                alerta.show();
                            }
                        });
                    }

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setVisibility(View.INVISIBLE);
                            pgsBar.setVisibility(View.GONE);

                            habilitaTela(true);
                        }
                    });

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);
                            builder.setTitle(R.string.s_cifra);
                            builder.setMessage(R.string.s_nenhuma_cifra_localizada);

                            builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                            alerta = builder.create();
                            alerta.show();
                        }
                    });
                }
            }
        };

        thread.start();
    }

    /**
     * Marks the search as online and queries the API with the uppercased text.
     */
    public void btnPesquisarNaInternet_Click(View view) {

        objTxtNomeMusica.clearFocus();

        pesquisaInternet = true;
        getRepoList(String.valueOf(objTxtNomeMusica.getText()).toUpperCase());
    }

    /**
     * Sends the search text to the online API and shows the returned songs as search results with
     * negative ids. A blank text shows an error instead of calling the server.
     */
    private void getRepoList(String searchString) {
        imageView = findViewById(R.id.imageLoading);
        pgsBar = findViewById(R.id.pBar);

        imageView.setVisibility(View.VISIBLE);
        pgsBar.setVisibility(View.VISIBLE);

        habilitaTela(false);

        String urlBase = "http://server.example/api/musica/";

        // The text is percent-encoded so it can sit in the URL path; "AMOR ETERNO" becomes
        // "AMOR%20ETERNO" and "100%" becomes "100%25".
        String url = urlBase + Uri.encode(searchString);

        // Text made only of spaces counts as blank; the screen is re-enabled at once, since no
        // response will arrive to do it.
        if(searchString.replace(" ", "").equals("")){

            imageView.setVisibility(View.INVISIBLE);
            pgsBar.setVisibility(View.GONE);
            habilitaTela(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            builder.setTitle(R.string.s_cifra);
            builder.setMessage(R.string.s_erro_campo_branco);

            builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            alerta = builder.create();
            alerta.show();
        }
        else{

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                    Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

                @Override
                public void onResponse(JSONArray response) {

            // The result list is reset and the screen re-enabled before parsing, so controls come
            // back even when parsing fails.
            modelItems = new ArrayList<Musica>();

            imageView.setVisibility(View.INVISIBLE);
            pgsBar.setVisibility(View.GONE);
            habilitaTela(true);


                    if(response.length() > 0){
                        JSONObject objMusica = null;

                        for(int i = 0; i < response.length(); i++) {
                            try {
                                objMusica = response.getJSONObject(i);
                                Musica nMusicaItem = new Musica(MainActivity.this);
                                // Same parsing as getCifraOnline, with ids negated so included
                                // songs are recognized as online entries later.
                                nMusicaItem.idMusica = Integer.valueOf(objMusica.get("idMusica").toString()) * -1;
                                nMusicaItem.nomeMusica = objMusica.get("nomeMusica").toString();
                                nMusicaItem.nomeMusica2 = objMusica.get("nomeMusica2").toString();
                                nMusicaItem.tom = objMusica.get("tom").toString();

                                try{
                                    nMusicaItem.subirMusica = Integer.parseInt(objMusica.get("subirMusica").toString());
                                    nMusicaItem.velocidade = Integer.parseInt(objMusica.get("velocidade").toString());
                                }
                                catch (Exception ex){

                                }

                                nMusicaItem.lstLetra = new ArrayList<Letra>();
                                JSONArray objLstLetra = (JSONArray) objMusica.get("lstLetra");
                                for (int j = 0; j < objLstLetra.length(); j++) {
                                    JSONObject objLetra = objLstLetra.getJSONObject(j);

                                    Letra nLetraItem = new Letra(MainActivity.this);
                                    nLetraItem.idLetra = Integer.valueOf(objLetra.get("idLetra").toString());
                                    nLetraItem.letra = objLetra.get("letra").toString().replace("\r", "").replace("\n", "");
                                    nLetraItem.letra = nLetraItem.letra + "\n";

                                    nLetraItem.lstCifra = new ArrayList<Cifra>();
                                    JSONArray objLstCifra = (JSONArray) objLetra.get("lstCifra");

                                    for (int k = 0; k < objLstCifra.length(); k++) {
                                        JSONObject objCifra = objLstCifra.getJSONObject(k);

                                        Cifra nCifraItem = new Cifra(MainActivity.this);
                                        nCifraItem.idCifra = Integer.valueOf(objCifra.get("idCifra").toString());

                                        if (k + 1 < objLstCifra.length())
                                            nCifraItem.acorde = objCifra.get("acorde").toString();
                                        else
                                            nCifraItem.acorde = objCifra.get("acorde").toString().replace("\r", "").replace("\n", "") + "\n";

                                        nCifraItem.posicao = Integer.valueOf(objCifra.get("posicao").toString());

                                        nLetraItem.lstCifra.add(nCifraItem);
                                    }

                                    nMusicaItem.lstLetra.add(nLetraItem);
                                }

                                // A song whose JSON fails is left out through the per-item catch,
                                // while the others are still listed.
                                modelItems.add(nMusicaItem);
                            } catch (final JSONException e) {
                            }
                    }
                }
                else{
                        // An empty array shows the "no song found" message; the adapter below is
                        // still set, so the list is cleared.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);
                        builder.setTitle(R.string.s_cifra);
                        builder.setMessage(R.string.s_nenhuma_cifra_localizada);

                        builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                        alerta = builder.create();
                        alerta.show();
                    }
                    PesquisaAdapter adapter = new PesquisaAdapter(MainActivity.this, modelItems);
                    lv.setAdapter(adapter);

                }
            }, new Response.ErrorListener() {

                // Network or server failure re-enables the screen and shows the connection error
                // message.
                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    imageView.setVisibility(View.INVISIBLE);
                    pgsBar.setVisibility(View.GONE);
                    habilitaTela(true);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);
                    builder.setTitle(R.string.s_cifra);
                    builder.setMessage(R.string.s_erro_conexao);

                    builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    alerta = builder.create();
                    alerta.show();
                }
            });

            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    25000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonArrayRequest);
        }
    }

    /**
     * Marks or clears every search result depending on selecionarTodos, then rebuilds the adapter
     * so the check marks show. Nothing happens when there are no results.
     */
    public void btn_selecionartodo_Click(View view) {

        objTxtNomeMusica.clearFocus();

        if(modelItems.size() > 0){
            int indice;

            if(selecionarTodos) {
                for (indice = 0; indice < modelItems.size(); indice++) {
                    modelItems.get(indice).selecionado = 1;
                }
                selecionarTodos = false;
            }
            else{
                for (indice = 0; indice < modelItems.size(); indice++) {
                    modelItems.get(indice).selecionado = 0;
                }
                selecionarTodos = true;
            }

            PesquisaAdapter adapter = new PesquisaAdapter(MainActivity.this, modelItems);
            lv.setAdapter(adapter);
        }
    }

    /**
     * Returns to the main screen, then appends every selected search result to the working list.
     * Calling abreTelaInicial first resets the active song and selection flags before the
     * additions.
     */
    public void btnIncluir_Click(View view) {

        abreTelaInicial();

        for(int i = 0; i < modelItems.size(); i++){
            if (modelItems.get(i).selecionado == 1){
                listMusicas.add(modelItems.get(i));
            }
        }

        // All selection flags are cleared so no added entry shows as the highlighted main-list
        // row.
        for(int i = 0; i < listMusicas.size(); i++){
            listMusicas.get(i).selecionado = 0;
        }

        // RecarregaList shows the additions and saves the longer list.
        RecarregaList();
        ajustaTela();
    }

    public void btnVoltar_Click(View view) {

        abreTelaInicial();
        ajustaTela();
    }

    /**
     * After confirmation, deletes every selected search result through Musica.ExcluirMusica and
     * removes it from the results.
     */
    public void btnExcluir_Click(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.s_cifra);
        builder.setMessage(R.string.s_deseja_excluir);

        builder.setPositiveButton(R.string.s_sim, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Walking backwards keeps the indexes still to be visited valid as items are
                // removed; with selected items at 0 and 2, index 2 goes first and 0 stays where it
                // was.
                for(int i = modelItems.size() - 1; i >= 0; i--){
                    if (modelItems.get(i).selecionado == 1){
                        modelItems.get(i).ExcluirMusica();
                        modelItems.remove(i);
                    }
                }

                PesquisaAdapter adapter = new PesquisaAdapter(MainActivity.this, modelItems);
                lv.setAdapter(adapter);
            }
        });
        builder.setNegativeButton(R.string.s_nao, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        alerta = builder.create();
        alerta.show();
    }

    /**
     * Writes each selected search result as its own text file and shares them all through one
     * chooser; a file that fails to write is skipped.
     */
    public void btnExportar_Click(View view) {

        objTxtNomeMusica.clearFocus();
        ArrayList<Uri> shareFiles = new ArrayList<>();
        ArquivoCifra objArquivoCifra;

        for(int i = 0; i < modelItems.size(); i++){
            if (modelItems.get(i).selecionado == 1){
                objArquivoCifra = new ArquivoCifra(this);
                objArquivoCifra.objMusica = modelItems.get(i);

                // Two results with the same title and subtitle map to the same file name, and the
                // later one overwrites the earlier.
                String file = modelItems.get(i).nomeMusica + "_" + modelItems.get(i).nomeMusica2 + ".txt";

                //crio o arquivo via caminho e nome do arquivo
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), file));
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    outputStreamWriter.write(objArquivoCifra.ExportMusica());
                    outputStreamWriter.close();
                    fileOutputStream.close();

                    //adiciono em um indice do contador de objeto, o path do FILE
                    shareFiles.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), file)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //declaro a intenção de compartilhar
        Intent share = new Intent();
        //informa o tipo de ação
        share.setAction(Intent.ACTION_SEND_MULTIPLE);
        //intent terá o indice preenchico com varios Uri
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareFiles);
        //informa o tipo de contéudo
        share.setType("text/plain");
        //abro a intent
        startActivity(Intent.createChooser(share, getString(R.string.s_compartilhar)));
    }

    /**
     * Opens a blank song editor. Scrolling starts off, so the speed bar and its buttons stay
     * disabled until "yes" is chosen in the scroll radio group.
     */
    protected void abreTelaMusica(){
        bCifraNova = true;

        if(!padraoBotaoAntigo)
            setContentView(R.layout.form_pop_up_musica);
        else
            setContentView(R.layout.form_pop_up_musica_old);

        tela = "form_pop_up_musica";

        objTxtTitulo = findViewById(R.id.txtTitulo);
        objTxtTitulo2 = findViewById(R.id.txtTitulo2);
        objTxtTom = findViewById(R.id.txtTom);
        objTxtMusica = findViewById(R.id.txtMusica);

        objTxtTitulo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(objTxtTitulo.getWindowToken(), 0);
                }
            }
        });

        objTxtTitulo2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(objTxtTitulo2.getWindowToken(), 0);
                }
            }
        });

        objTxtTom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm =  (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(objTxtTom.getWindowToken(), 0);
                }
            }
        });

        objTxtMusica.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(objTxtMusica.getWindowToken(), 0);
                }
            }
        });

        objSeekBarVelociade = findViewById(R.id.seekBarVelociade);
        objBtnMenosVelocidade = findViewById(R.id.btnMenos);
        objBtnMaisVelocidade = findViewById(R.id.btnMais);

        objSeekBarVelociade.setEnabled(false);
        objBtnMenosVelocidade.setEnabled(false);
        objBtnMaisVelocidade.setEnabled(false);


        objRadioGroup = findViewById(R.id.rolagem);
        // The check is made before the listener is attached, so setting the start state does not
        // call the listener.
        objRadioGroup.check(R.id.rolagem_nao);
        objRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rolagem_sim){
                    objSeekBarVelociade.setEnabled(true);
                    objBtnMenosVelocidade.setEnabled(true);
                    objBtnMaisVelocidade.setEnabled(true);
                }
                else if (checkedId == R.id.rolagem_nao){
                    objSeekBarVelociade.setEnabled(false);
                    objBtnMenosVelocidade.setEnabled(false);
                    objBtnMaisVelocidade.setEnabled(false);
                }
            }
        });
        Configuracao objConfiguracao = new Configuracao(this);
        objConfiguracao.CarregaConfiguracao("TEMA");
        if(objConfiguracao.Valor.equals("DARK")) {
            objTxtTitulo.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
            objTxtTitulo2.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
            objTxtTom.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
            objTxtMusica.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
        }
        else {
            objTxtTitulo.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
            objTxtTitulo2.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
            objTxtTom.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
            objTxtMusica.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
        }
    }

    /**
     * Opens the editor filled with the active song: titles, key, and the text rebuilt as chord
     * line then lyric line for each entry. The caller passes listMusicas.get(posMusicaAtiva), the
     * same song the fields are read from.
     */
    protected void abreTelaMusica(Musica nMusicaItem){
        bCifraNova = false;

        if(!padraoBotaoAntigo)
            setContentView(R.layout.form_pop_up_musica);
        else
            setContentView(R.layout.form_pop_up_musica_old);

        tela = "form_pop_up_musica";

        objTxtTitulo = findViewById(R.id.txtTitulo);
        objTxtTitulo2 = findViewById(R.id.txtTitulo2);
        objTxtTom = findViewById(R.id.txtTom);
        objTxtMusica = findViewById(R.id.txtMusica);

        objTxtTitulo.setText(listMusicas.get(posMusicaAtiva).nomeMusica);
        objTxtTitulo2.setText(listMusicas.get(posMusicaAtiva).nomeMusica2);
        objTxtTom.setText(listMusicas.get(posMusicaAtiva).tom);

        // The text is rebuilt in the song's stored key, so saving keeps any key change made with
        // the up and down buttons.
        Conversor objConversor = new Conversor(nMusicaItem.tom);
        String letra = "";

        for(int j = 0; j< listMusicas.get(posMusicaAtiva).lstLetra.size(); j++){

            if(listMusicas.get(posMusicaAtiva).lstLetra.get(j).lstCifra.size() > 0){
                letra = letra + objConversor.GetCifra(listMusicas.get(posMusicaAtiva).lstLetra.get(j).lstCifra);
            }

            letra = letra + listMusicas.get(posMusicaAtiva).lstLetra.get(j).letra;
        }

        objTxtMusica.setText(letra);

        objTxtTitulo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm =  (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(objTxtTitulo.getWindowToken(), 0);
                }
            }
        });

        objTxtTitulo2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(objTxtTitulo2.getWindowToken(), 0);
                }
            }
        });

        objTxtTom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(objTxtTom.getWindowToken(), 0);
                }
            }
        });

        objTxtMusica.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(objTxtMusica.getWindowToken(), 0);
                }
            }
        });

        objSeekBarVelociade = findViewById(R.id.seekBarVelociade);
        objBtnMenosVelocidade = findViewById(R.id.btnMenos);
        objBtnMaisVelocidade = findViewById(R.id.btnMais);

        // Progress is restored before the radio state, and stays visible even when the bar is
        // disabled.
        objSeekBarVelociade.setProgress(nMusicaItem.velocidade);

        objRadioGroup = findViewById(R.id.rolagem);
        // Any subirMusica value other than 0 or 1 leaves the radio group as the layout defines it.
        if(nMusicaItem.subirMusica == 1) {
            objRadioGroup.check(R.id.rolagem_sim);

            objSeekBarVelociade.setEnabled(true);
            objBtnMenosVelocidade.setEnabled(true);
            objBtnMaisVelocidade.setEnabled(true);
        }
        else if(nMusicaItem.subirMusica == 0) {
            objRadioGroup.check(R.id.rolagem_nao);

            objSeekBarVelociade.setEnabled(false);
            objBtnMenosVelocidade.setEnabled(false);
            objBtnMaisVelocidade.setEnabled(false);
        }

        objRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rolagem_sim){
                    objSeekBarVelociade.setEnabled(true);
                    objBtnMenosVelocidade.setEnabled(true);
                    objBtnMaisVelocidade.setEnabled(true);
                }
                else if (checkedId == R.id.rolagem_nao){
                    objSeekBarVelociade.setEnabled(false);
                    objBtnMenosVelocidade.setEnabled(false);
                    objBtnMaisVelocidade.setEnabled(false);
                }
            }
        });
        Configuracao objConfiguracao = new Configuracao(this);
        objConfiguracao.CarregaConfiguracao("TEMA");
        if(objConfiguracao.Valor.equals("DARK")) {
            objTxtTitulo.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
            objTxtTitulo2.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
            objTxtTom.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
            objTxtMusica.setBackground(getResources().getDrawable(R.drawable.edit_text_background_dark));
        }
        else {
            objTxtTitulo.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
            objTxtTitulo2.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
            objTxtTom.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
            objTxtMusica.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
        }
    }


    /**
     * Lowers speed by one but never below 0.
     */
    public void btnMenosVelocidade_Click(View view) {
        objSeekBarVelociade = findViewById(R.id.seekBarVelociade);

        if(objSeekBarVelociade.getProgress() > 0)
            objSeekBarVelociade.setProgress(objSeekBarVelociade.getProgress() - 1);
    }

    /**
     * Raises speed by one while progress is below 50; at 50 it stays. This keeps the scroll delay
     * in btnPlay_Click at 10 ms or more.
     */
    public void btnMeaisVelocidade_Click(View view) {
        objSeekBarVelociade = findViewById(R.id.seekBarVelociade);

        if(objSeekBarVelociade.getProgress() < 50)
            objSeekBarVelociade.setProgress(objSeekBarVelociade.getProgress() + 1);
    }

    /**
     * A blank editor adds a new song to the list; editing an existing one saves over it or as a
     * copy.
     */
    public void btn_Salvar_Click(View view) {
        if(bCifraNova)
            btn_Salvar_e_Adicionar();
        else
            btn_Salvar();

    }

    /**
     * Saves the song being edited. If the titles are unchanged (ignoring case) it is overwritten
     * under its own id; otherwise the user chooses between replacing it and saving a copy.
     */
    public void btn_Salvar() {
        objTxtTitulo.clearFocus();
        objTxtTitulo2.clearFocus();
        objTxtTom.clearFocus();
        objTxtMusica.clearFocus();

        if(bCifraNova){
            Salvar(0);

            abreTelaInicial();
            ajustaTela();
        }
        else{
            Musica nMusicaItem = new Musica(MainActivity.this);

            nMusicaItem.nomeMusica = String.valueOf(objTxtTitulo.getText()).replace("'", " ").toUpperCase();
            nMusicaItem.nomeMusica2 = String.valueOf(objTxtTitulo2.getText()).replace("'", " ").toUpperCase();
            nMusicaItem.tom = String.valueOf(objTxtTom.getText()).replace("'", " ");

            // The form values are uppercased and cleaned the same way Salvar does, so the
            // comparison matches what would be stored.
            if (nMusicaItem.nomeMusica.equalsIgnoreCase(listMusicas.get(posMusicaAtiva).nomeMusica) && nMusicaItem.nomeMusica2.equalsIgnoreCase(listMusicas.get(posMusicaAtiva).nomeMusica2)) {
                listMusicas.set(posMusicaAtiva, Salvar(listMusicas.get(posMusicaAtiva).idMusica));

                abreTelaInicial();
                ajustaTela();
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                builder.setTitle(R.string.s_cifra);
                builder.setMessage(R.string.s_deseja_substituir);

                // Yes keeps the existing id, renaming the song in place.
                builder.setPositiveButton(R.string.s_sim, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listMusicas.set(posMusicaAtiva, Salvar(listMusicas.get(posMusicaAtiva).idMusica));

                        abreTelaInicial();
                        ajustaTela();
                    }
                });
                // No saves a new song with id 0, which then takes the active song's place in the
                // working list; the older song stays in the database.
                builder.setNegativeButton(R.string.s_nao, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listMusicas.set(posMusicaAtiva, Salvar(0));

                        abreTelaInicial();
                        ajustaTela();
                    }
                });
                // Cancel closes the dialog and leaves the editor open with the changes unsaved.
                builder.setNeutralButton(R.string.s_cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                alerta = builder.create();
                alerta.show();
            }
        }

    }

    /**
     * Saves the form as a new song (id 0) and appends it to the end of the working list, which
     * RecarregaList then persists.
     */
    public void btn_Salvar_e_Adicionar() {
        objTxtTitulo.clearFocus();
        objTxtTitulo2.clearFocus();
        objTxtTom.clearFocus();
        objTxtMusica.clearFocus();

        listMusicas.add(Salvar(0));

        abreTelaInicial();
        ajustaTela();
    }

    /**
     * Builds a Musica from the editor fields, parses the text into lyric lines and chords, stores
     * it through SalvarMusica and returns it. Callers pass 0 for a new song or the id to
     * overwrite.
     */
    public Musica Salvar(int idMusica){
        Musica nMusicaItem = new Musica(MainActivity.this);
        nMusicaItem.idMusica = idMusica;
        // Titles are uppercased and apostrophes turned into spaces, so "d'água" is stored as "D
        // ÁGUA".
        nMusicaItem.nomeMusica = String.valueOf(objTxtTitulo.getText()).replace("'", " ").toUpperCase();
        nMusicaItem.nomeMusica2 = String.valueOf(objTxtTitulo2.getText()).replace("'", " ").toUpperCase();
        nMusicaItem.tom = String.valueOf(objTxtTom.getText()).replace("'", " ");

        // Speed is only kept when scrolling is on; with it off the speed is stored as 0 whatever
        // the bar shows.
        if(objRadioGroup.getCheckedRadioButtonId() == R.id.rolagem_sim){
            nMusicaItem.subirMusica = 1;
            nMusicaItem.velocidade = objSeekBarVelociade.getProgress();
        }
        else if(objRadioGroup.getCheckedRadioButtonId() == R.id.rolagem_nao){
            nMusicaItem.subirMusica = 0;
            nMusicaItem.velocidade = 0;
        }

        // The list is cleared before parsing so the lines come only from the editor text.
        nMusicaItem.lstLetra.clear();
        nMusicaItem.PreencheLetraCifra(String.valueOf(objTxtMusica.getText()).replace("'", " "));

        nMusicaItem.SalvarMusica();

        return nMusicaItem;
    }

    /**
     * Uploads the song in the editor, as it is in the form and without saving it locally, after
     * the user confirms.
     */
    public void btn_Compartilhar_Click(View view) {
        final Musica objMusicaComp = new Musica(MainActivity.this);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(MainActivity.this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.s_cifra);
        builder.setMessage(R.string.s_compartilhar_certeza);

        builder.setPositiveButton(R.string.s_compartilhar_sim, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                objTxtTitulo.clearFocus();
                objTxtTitulo2.clearFocus();
                objTxtTom.clearFocus();
                objTxtMusica.clearFocus();

                objMusicaComp.idMusica = 0;
                objMusicaComp.nomeMusica = String.valueOf(objTxtTitulo.getText()).replace("'", " ").toUpperCase();
                objMusicaComp.nomeMusica2 = String.valueOf(objTxtTitulo2.getText()).replace("'", " ").toUpperCase();
                objMusicaComp.tom = String.valueOf(objTxtTom.getText()).replace("'", " ");
                objMusicaComp.lstLetra.clear();
                objMusicaComp.PreencheLetraCifra(String.valueOf(objTxtMusica.getText()).replace("'", " "));

                SendMusica(objMusicaComp);
            }
        });
        builder.setNegativeButton(R.string.s_cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        alerta = builder.create();
        alerta.show();
    }
    /**
     * Posts the song as JSON to the API and shows the result in a dialog. The editor's progress
     * views are shown while the request runs.
     */
    private void SendMusica(Musica nMusicaItem){
        try {
            imageView_musica = findViewById(R.id.imageLoading_musica);
            pgsBar_musica = findViewById(R.id.pBar_musica);

            imageView_musica.setVisibility(View.VISIBLE);
            pgsBar_musica.setVisibility(View.VISIBLE);

            // MusicaModel is the shape serialized to JSON by Gson.
            final MusicaModel model = new MusicaModel(nMusicaItem);

            Gson gson = new Gson();
            final String requestBody = gson.toJson(model);

            String url = "http://server.example/api/musicacompleta/";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    imageView_musica.setVisibility(View.INVISIBLE);
                    pgsBar_musica.setVisibility(View.GONE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);
                    builder.setTitle(R.string.s_cifra);
                    builder.setMessage(R.string.s_import_concluido);

                    builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    alerta = builder.create();
                    alerta.show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    imageView_musica.setVisibility(View.INVISIBLE);
                    pgsBar_musica.setVisibility(View.GONE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);
                    builder.setTitle(R.string.s_cifra);

                    // An error status from the server means the song already exists; an error
                    // without an answer, such as a timeout or no connection, is a connection failure.
                    if(error.networkResponse != null)
                        builder.setMessage(R.string.s_musica_ja_existe);
                    else
                        builder.setMessage(R.string.s_erro_conexao);

                    builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    alerta = builder.create();
                    alerta.show();
                }
            }
            ) {
                // The body is the JSON encoded as UTF-8, to match the charset declared in
                // getBodyContentType.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = new byte[0];
                    try {
                        body = requestBody.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException uee) {
                    }
                    return body;
                }

                // The body of the server's reply is ignored; the result passed to onResponse is
                // just the status code as text, such as "200".
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = String.valueOf(response.statusCode);
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Turns off Volley's cache for this request.
            stringRequest.setShouldCache(false);

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(stringRequest);

        } catch (Exception ex) {
            imageView_musica.setVisibility(View.INVISIBLE);
            pgsBar_musica.setVisibility(View.GONE);
        }

    }
    /**
     * Same upload as SendMusica, but started from the main-screen menu, so it uses the progress
     * views of the main layout.
     */
    private void SendMusicaTelaPrincipal(Musica nMusicaItem){
        try {
            imageView_musica = findViewById(R.id.imageLoading_musica2);
            pgsBar_musica = findViewById(R.id.pBar_musica2);

            imageView_musica.setVisibility(View.VISIBLE);
            pgsBar_musica.setVisibility(View.VISIBLE);

            final MusicaModel model = new MusicaModel(nMusicaItem);

            Gson gson = new Gson();
            final String requestBody = gson.toJson(model);

            String url = "http://server.example/api/musicacompleta/";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    imageView_musica.setVisibility(View.INVISIBLE);
                    pgsBar_musica.setVisibility(View.GONE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);
                    builder.setTitle(R.string.s_cifra);
                    builder.setMessage(R.string.s_import_concluido);

                    builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    alerta = builder.create();
                    alerta.show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    imageView_musica.setVisibility(View.INVISIBLE);
                    pgsBar_musica.setVisibility(View.GONE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);
                    builder.setTitle(R.string.s_cifra);

                    if(error.networkResponse != null)
                        builder.setMessage(R.string.s_musica_ja_existe);
                    else
                        builder.setMessage(R.string.s_erro_conexao);

                    builder.setNeutralButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    alerta = builder.create();
                    alerta.show();
                }
            }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = new byte[0];
                    try {
                        body = requestBody.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException uee) {
                    }
                    return body;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = String.valueOf(response.statusCode);
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            stringRequest.setShouldCache(false);

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(stringRequest);

        } catch (Exception ex) {
            imageView_musica.setVisibility(View.INVISIBLE);
            pgsBar_musica.setVisibility(View.GONE);
        }

    }
    /**
     * Reads the text as Base64 without padding or line wrapping, then reads one Java serialized
     * object from the decoded bytes. Any failure is printed and gives null.
     */
    public Object stringToObject(String memberName) {
            Object outputObject = null;
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new ObjectInputStream(
                        new Base64InputStream(
                                new ByteArrayInputStream(
                                        memberName.getBytes()), Base64.NO_PADDING | Base64.NO_WRAP));
                outputObject = objectInputStream.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return outputObject;
        }

    /**
     * Returns to the main list without saving; any edits in the form are dropped.
     */
    public void btn_Voltar_Click(View view) {

        objTxtTitulo.clearFocus();
        objTxtTitulo2.clearFocus();
        objTxtTom.clearFocus();
        objTxtMusica.clearFocus();

        abreTelaInicial();
        ajustaTela();
    }
    /**
     * Same picker as the menu import, opened from the editor; the chosen files are imported in
     * onActivityResult.
     */
    public void btn_Importar_Click(View view) {

        objTxtTitulo.clearFocus();
        objTxtTitulo2.clearFocus();
        objTxtTom.clearFocus();
        objTxtMusica.clearFocus();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent chooser = Intent.createChooser(intent, getString(R.string.s_escolha_arquivo));
        chooser.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        startActivityForResult(chooser,
                    ACTIVITY_CHOOSE_FILE);
    }

    /**
     * Reads the chosen files as text and imports them. A single pick arrives in getData and
     * several in getClipData. A cancelled pick comes with no data, and the exception that follows
     * is caught, so nothing is imported.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            Uri uri = null;
            List<String> listArquivos;

            if (data.getData() != null) {
                uri = data.getData();
                listArquivos = new ArrayList<String>();

                String texto = "";
                try {
                    texto = readTextFromUri(uri);
                } catch (Exception e) {
                    texto = "";
                }

                // Unreadable files are added as empty strings, as in the share handler.
                listArquivos.add(texto);
                ArquivoCifra objArquivoCifra = new ArquivoCifra(this);
                objArquivoCifra.ImportMusica(listArquivos, true);
            }
            else{
                ClipData cData = data.getClipData();
                listArquivos = new ArrayList<String>();

                for(int i = 0; i < cData.getItemCount(); i++){
                    uri = cData.getItemAt(i).getUri();

                    String texto = "";
                    try {
                        texto = readTextFromUri(uri);
                    } catch (Exception e) {
                        texto = "";
                    }

                    listArquivos.add(texto);
                }
                ArquivoCifra objArquivoCifra = new ArquivoCifra(this);
                objArquivoCifra.ImportMusica(listArquivos, true);
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * Reads the whole content line by line and ends each line with "\n", so "A\r\nB" becomes
     * "A\nB\n"; Windows line breaks are normalized and the text always ends with a newline.
     */
    private String readTextFromUri(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
        } finally {
            inputStream.close();
            reader.close();
        }

        return stringBuilder.toString();
    }

    /**
     * Loads the shared ad request into the banners of the normal and the expanded viewer; the
     * listeners react to no events.
     */
    private void CarregaPropagandaBannerTelaPrincipal()
    {
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);

        mAdView_expandido = findViewById(R.id.adView_expandido);
        mAdView_expandido.loadAd(adRequest);
        mAdView_expandido.setVisibility(View.VISIBLE);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        mAdView_expandido.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Destroys both banners before the main layout is replaced by the search or editor screen;
     * abreTelaInicial binds and loads new ones when the list comes back.
     */
    private void LimpaAds(){
        mAdView.destroy();
        mAdView_expandido.destroy();
    }


    /**
     * Compares tela with the names set by the abreTela methods. On the main screen, back first
     * collapses the expanded viewer and only then leaves; on any other screen it returns to the
     * main list.
     */
    @Override
    public void onBackPressed()
    {
        if(tela == "activity_main"){
            if(expandido)
                btn_resize_Click(null);
            else
                super.onBackPressed();
        }
        else if(tela == "form_pop_up_pesquisa"){
            abreTelaInicial();
        }
        else if(tela == "form_pop_up_musica"){
            abreTelaInicial();
        }
        else if(tela == "form_config"){
            abreTelaInicial();
        }
        else{
            abreTelaInicial();
        }
    }

    /**
     * Builds the settings screen. Each radio group first shows the stored value and then gets a
     * listener that saves changes. Theme and button style recreate the activity; orientation is
     * applied at once.
     */
    protected void abreTelaConfiguracao(){

        if(!padraoBotaoAntigo)
            setContentView(R.layout.form_config);
        else
            setContentView(R.layout.form_config_old);

        tela = "form_config";

        objRadioTema = findViewById(R.id.radioTema);
        objRadioOrientacao = findViewById(R.id.radioOrientacao);
        objRadioPadraoBotao = findViewById(R.id.radioPadraoBotao);

        Configuracao objConfiguracao = new Configuracao(this);
        objConfiguracao.CarregaConfiguracao("TEMA");
        // Checking before attaching the listener keeps the start state from triggering a save and
        // a recreate.
        if(objConfiguracao.Valor.equals("DARK"))
            objRadioTema.check(R.id.tema_dark);
        else
            objRadioTema.check(R.id.tema_classico);

        objRadioTema.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Configuracao objConfiguracao = new Configuracao(MainActivity.this);
                objConfiguracao.CarregaConfiguracao("TEMA");

                if (checkedId == R.id.tema_dark){
                    setTheme(R.style.AppThemeDark);
                    objConfiguracao.Valor = "DARK";
                    // recreate() returns before the new instance starts, so the save below still
                    // runs and the new onCreate reads the updated theme; the saved tela value then
                    // reopens this screen.
                    recreate();
                }
                else if (checkedId == R.id.tema_classico){
                    setTheme(R.style.AppTheme);
                    objConfiguracao.Valor = "CLASSIC";
                    recreate();
                }
                // Runs for every change, including ids that match neither button, in which case
                // the loaded value is saved unchanged.
                objConfiguracao.SalvarConfiguracao();
            }
        });

        Configuracao objConfiguracaoOrientacao = new Configuracao(this);
        objConfiguracaoOrientacao.CarregaConfiguracao("ORIENTACAO_TELA");
        if(objConfiguracaoOrientacao.Valor.equals("LANDSCAPE"))
            objRadioOrientacao.check(R.id.orientacao_paisagem);
        else if(objConfiguracaoOrientacao.Valor.equals("PORTRAIT"))
            objRadioOrientacao.check(R.id.orientacao_retrato);
        else
            objRadioOrientacao.check(R.id.orientacao_livre);

        // Orientation takes effect at once without a recreate; "FREE" is stored for the free
        // option and makes onCreate skip both fixed orientations.
        objRadioOrientacao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Configuracao objConfiguracao = new Configuracao(MainActivity.this);
                objConfiguracao.CarregaConfiguracao("ORIENTACAO_TELA");

                if (checkedId == R.id.orientacao_paisagem) {
                    setRequestedOrientation(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    objConfiguracao.Valor = "LANDSCAPE";
                }
                else if (checkedId == R.id.orientacao_retrato) {
                    setRequestedOrientation(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    objConfiguracao.Valor = "PORTRAIT";
                }
                else if (checkedId == R.id.orientacao_livre) {
                    // SCREEN_ORIENTATION_UNSPECIFIED hands the choice back to the system.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    objConfiguracao.Valor = "FREE";
                }
                objConfiguracao.SalvarConfiguracao();
            }
        });

        Configuracao objConfiguracaoPadraoBotao = new Configuracao(this);
        objConfiguracaoPadraoBotao.CarregaConfiguracao("PADRAO_BOTAO");
        if(objConfiguracaoPadraoBotao.Valor.equals("OLD"))
            objRadioPadraoBotao.check(R.id.botao_texto);
        else
            objRadioPadraoBotao.check(R.id.botao_imagem);

        // The button style decides which layouts are inflated, so the activity is recreated;
        // onCreate reads "OLD" or "NEW" back from the database.
        objRadioPadraoBotao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Configuracao objConfiguracao = new Configuracao(MainActivity.this);
                objConfiguracao.CarregaConfiguracao("PADRAO_BOTAO");

                if (checkedId == R.id.botao_texto){
                    objConfiguracao.Valor = "OLD";
                    padraoBotaoAntigo = true;
                    recreate();
                }
                else if (checkedId == R.id.botao_imagem){
                    objConfiguracao.Valor = "NEW";
                    padraoBotaoAntigo = false;
                    recreate();
                }
                objConfiguracao.SalvarConfiguracao();
            }
        });
    }

    /**
     * Leaves the settings screen for the main list; the settings were already saved by the radio
     * listeners.
     */
    public void btn_Ok_Click(View view){
        abreTelaInicial();
        ajustaTela();
    }
}
