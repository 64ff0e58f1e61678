/*
 * Lets the user search pilots by name prefix, pick one from a list and open the times screen for
 * that pilot, while showing the shared advertising image. Typing four or eight characters, or
 * pressing Enter, calls obtenerDatos, which posts an SQL query to the server. Its success callback
 * parses the JSON reply into two parallel lists, binds the names to the ListView and shows it.
 * Clicking a name stores its code in cod_piloto, and the button passes that code to
 * sel_datos_tiempos. The image and its link are read from static fields of PicadasActivityNew on
 * create, resume and list selection.
 */
package calrotra.picadas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

public class sel_datos_tiempos_pil extends AppCompatActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener, View.OnKeyListener{

    private static final String LOGTAG = "SEL_DATOS_TIEMPOS_PIL";
    private static String DB_NAME = "picadas";
    private static int DB_VERSION = 1;

    Button boton1;
    String db_sqlite;
    EditText txt_piloto;
    ImageView imgPubli;

    ListView lst_nombres_piloto;
    /**
     * pilotosList and codpilotosList are filled together row by row, so index n of one matches
     * index n of the other and the ListView position of a name.
     */
    ArrayList<Piloto> pilotoArrayList = new ArrayList<Piloto>();
    ArrayList<String> pilotosList = new ArrayList<String>();
    ArrayList<Long> codpilotosList = new ArrayList<Long>();

    int publiInd=0; // 0 es la primera publi
    String link="";
    String p_cod_piloto="";
    int p_int_cod_pil=0;
    /**
     * True after a list item is picked, so the setText that fills the field does not start a new
     * search; touching the field sets it back to false.
     */
    boolean di_click = false;
    boolean pilotos_cargados = false;
    int reintentos = 0;
    /**
     * Set by onTextChanged: true when the edit removed more characters than it added, so shrinking
     * the text to four or eight characters does not trigger a search.
     */
    boolean esta_borrando = false;
    /**
     * Starts as "BLANCO" and is set to "1" or "0" by the HTTP callbacks.
     */
    String resulSuccess="BLANCO";

    /**
     * Code of the chosen pilot; it stays 0 until a list item is clicked, so the button sends "0"
     * if nothing was picked.
     */
    long cod_piloto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_datos_tiempos_pil);

        // The database name is taken from PicadasActivityNew and sent as the "bas" parameter of
        // every query.
        db_sqlite = PicadasActivityNew.db_sqlite;

        Bundle extras = this.getIntent().getExtras();
        p_cod_piloto =  (String)extras.getSerializable("cod_pil");

        txt_piloto = (EditText) findViewById(R.id.txt_nombre_piloto);

        Log.e(LOGTAG,"ANTES DE ASIGNAR SPINNER CLASE");

        lst_nombres_piloto = (ListView) findViewById(R.id.lst_nombres_piloto);

        boton1 = (Button) findViewById(R.id.bot_ver_tiempos);

        /*******************GETIMAGE*****************/
        imgPubli = (ImageView) findViewById(R.id.imagePubli_selTiempos);

        // The image and link lookups are wrapped so that a missing bitmap or an index past the end
        // of linkHttpAddress only logs; link then keeps its previous value, "" at first.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());

        }
        /*******************FIN*****************/
        /********************LISTENERS**************/
        imgPubli.setOnClickListener(this);
        txt_piloto.setOnKeyListener(this);
        txt_piloto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e(LOGTAG,"?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf  BEFORE ?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf");
                Log.e(LOGTAG,"PILOTO = " + txt_piloto.getText());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(LOGTAG,"?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf  TEXT CHANGED ?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf");
                Log.e(LOGTAG,"CHARSEQUENCE = " + s + " START = " + start + " BEFORE = " + before + " COUNT = " + count);
                Log.e(LOGTAG,"PILOTO = " + txt_piloto.getText());

                // A plain keystroke gives before 0 and count 1, so it counts as typing; a
                // backspace gives before 1 and count 0, so it counts as deleting.
                if (count >= before) {
                    esta_borrando = false;
                    Log.e(LOGTAG,"ESTA BORRANDO = FALSE");

                }
                else{
                    esta_borrando = true;
                    Log.e(LOGTAG,"ESTA BORRANDO = TRUE");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(LOGTAG,"?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf  AFTER  ?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf");
                Log.e(LOGTAG,"PILOTO = " + txt_piloto.getText());
                // Skipped while di_click is true, so filling the field from a list click never
                // re-queries.
                if (!di_click) {
                    // Searches only at exactly four or eight characters while typing; for example
                    // typing "GARC" queries names starting with "GARC", while deleting back to
                    // "GARC" from "GARCI" does not.
                    if ((txt_piloto.getText().toString().length() == 4 && !esta_borrando) || (txt_piloto.getText().toString().length() == 8 && !esta_borrando)) {
                        // The text is upper-cased and each single quote doubled, so "o'ne" becomes
                        // "O''NE" inside the LIKE pattern; only pilots present in NRO_AUTO are
                        // returned, sorted by name.
                        obtenerDatos("SELECT cod_piloto_pil, nombre_pil FROM PILOTO WHERE  nombre_pil LIKE '" + txt_piloto.getText().toString().toUpperCase().replace("'", "''") + "%' and cod_piloto_pil in (select distinct cod_piloto_nro from NRO_AUTO) order by nombre_pil","PILOTO_ALL","nombre_pil");
                        // The HTTP callback runs later on the main thread, so clearing here
                        // empties both lists before the new rows are appended to them.
                        if (!pilotosList.isEmpty()) {
                            pilotosList.clear();
                        }
                        if (!codpilotosList.isEmpty()) {
                            codpilotosList.clear();
                        }

                    }
                }
            }
        });
        txt_piloto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                di_click = false;
                return false;
            }
        });
        lst_nombres_piloto.setOnItemSelectedListener(this);
        boton1.setOnClickListener(this);
        lst_nombres_piloto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blocks the TextWatcher search that the setText below would otherwise cause.
                di_click = true;

                txt_piloto.setText(lst_nombres_piloto.getItemAtPosition(position).toString());

                // Uses the same position on codpilotosList because it was filled in step with the
                // adapter's name list.
                cod_piloto = codpilotosList.get(position);

                // Hides the list and moves focus to the button so the next step is to view the
                // times.
                lst_nombres_piloto.setVisibility(View.INVISIBLE);
                boton1.requestFocus();

            }
        });
        txt_piloto.requestFocus();
        /********************FIN LISTENERS**************/
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the image and link when returning to this screen, since the shared ad index
        // may have changed meanwhile.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bot_ver_tiempos:
                // The code is sent as a String under the "cod_pil" extra, the same key this screen
                // reads its own extras from.
                String str_cod_piloto = String.valueOf(cod_piloto);
                Intent i = new Intent(this, sel_datos_tiempos.class);
                i.putExtra("cod_pil",str_cod_piloto);
                startActivity(i);
                break;
            case R.id.imagePubli_selTiempos:
                Uri uri = Uri.parse(link);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // The browser is opened only when a link was loaded; with an empty link the tap
                // does nothing.
                if (!link.isEmpty()) startActivity(it);
                break;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id){
        // Selecting a list row with keys also refreshes the ad image and link from the shared
        // fields.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());

        }
    }

    /**
     * Posts the SQL text and database name to the server's query script and handles the reply
     * asynchronously; only the table "PILOTO_ALL" is acted on, and the field argument is not read
     * here.
     */
    public String obtenerDatos(String sql, final String table, String field){
        Log.e(LOGTAG,"ENTRADA OBTENER DATOS");
        AsyncHttpClient clientPH = new AsyncHttpClient();
        // The URL is the shared scheme prefix followed by the host and script path string
        // resources.
        String url = InicioActivityGR.http_https+getString(R.string.IP_HOST)+getString(R.string.PHPGET);
        RequestParams params = new RequestParams();
        params.put("sel",sql);
        params.put("bas",db_sqlite);

        clientPH.post(url, params ,new AsyncHttpResponseHandler() {
            OperacionesBaseDatos operacionesBaseDatos = new OperacionesBaseDatos();

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e(LOGTAG, String.valueOf(statusCode));
                // Any other success code leaves the list and resulSuccess unchanged.
                if(statusCode == 200) {
                    switch (table) {
                        case "PILOTO_ALL":
                            pilotoArrayList = obtDatosJSON_PILOTO(new String(responseBody));
                            // An empty array, or a reply that fails to parse before its first row,
                            // shows the "not found" dialog instead of the list.
                            if(pilotoArrayList.size() > 0){
                                mostrar_wait("PILOTOS CARGADOS");
                                pilotos_cargados = true;
                                cargaListPilotos(pilotosList);
                                lst_nombres_piloto.setVisibility(View.VISIBLE);
                                // The soft keyboard is hidden so it does not cover the list that
                                // was just shown.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txt_piloto.getWindowToken(), 0);

                            }
                            else{
                                mostrar_mensaje("Importante","NO SE HAN ENCONTRADO PILOTOS CON ESE NOMBRE Y APELLIDO","OK");

                            }
                            break;
                    }

                    resulSuccess = "1";
                    Log.e(LOGTAG, "SUCCESS");
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "FAILURE");
                // A failed "PILOTO_ALL" request is retried with the current field text until one
                // load succeeds; reintentos counts failures across all searches in this screen, so
                // at most 19 retries are made.
                switch (table) {
                    case "PILOTO_ALL":
                        // Reintenta la consulta mientras no se hayan cargado pilotos
                        if (pilotos_cargados == false && ++reintentos < 20) {
                            obtenerDatos("SELECT cod_piloto_pil, nombre_pil FROM PILOTO WHERE  nombre_pil LIKE '" + txt_piloto.getText().toString().toUpperCase().replace("'", "''") + "%' and cod_piloto_pil in (select distinct cod_piloto_nro from NRO_AUTO) order by nombre_pil","PILOTO_ALL","nombre_pil");
                        }
                        break;
                }

            }
        });
        return resulSuccess;
    }

    /**
     * ArrayAdapter keeps a reference to the given list rather than a copy, so later changes to
     * pilotosList reach the ListView's data; bringToFront draws the list above overlapping views.
     */
    public void cargaListPilotos(ArrayList<String> pl){
        // Asociar la lista de pilotos con el ListView
        ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this, R.layout.combo_item, pl);
        lst_nombres_piloto.setAdapter(spinner_adapter);
        lst_nombres_piloto.bringToFront();
    }
    /**
     * Expects a JSON array of objects whose cod_piloto_pil and nombre_pil come back as strings;
     * for example [{"cod_piloto_pil":"12","nombre_pil":"GARCIA"}] adds "GARCIA" to pilotosList and
     * 12 to codpilotosList.
     */
    public ArrayList<Piloto> obtDatosJSON_PILOTO(String response){
        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON");
        Log.e(LOGTAG, "RESPONSE = " + response);
        ArrayList<Piloto> listP = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            Log.e(LOGTAG, "PASO EL NEW JSONARRAY PILOTO**** *** *** *** ");
            for (int i=0; i < jsonArray.length(); i++) {
                // A non-numeric code or a missing key throws, ends the loop and returns the rows
                // parsed before it.
                long cod_pil_dev = Long.parseLong(jsonArray.getJSONObject(i).getString("cod_piloto_pil"));
                String nom_piloto = jsonArray.getJSONObject(i).getString("nombre_pil");
                Piloto piloto_ObjT = new Piloto(cod_pil_dev, nom_piloto,0,"","",0);
                listP.add(piloto_ObjT);
                // Besides the returned list, names and codes are appended to the shared lists that
                // the adapter and onItemClick read.
                pilotosList.add(nom_piloto);
                codpilotosList.add(cod_pil_dev);
                Log.e(LOGTAG,piloto_ObjT.getNombre());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
        return listP;
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false lets every key reach the EditText normally; Enter is handled in onKeyUp
        // instead.
        return false;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e(LOGTAG,"?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf  TOCA TECLA  ?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf" + String.valueOf(keyCode));
        // Enter searches with whatever is in the field, whatever its length, and returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            Log.e(LOGTAG,"?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf  TOCA TECLA ACEPTAR ?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf?\u00bf");

            obtenerDatos("SELECT cod_piloto_pil, nombre_pil FROM PILOTO WHERE  nombre_pil LIKE '" + txt_piloto.getText().toString().toUpperCase().replace("'", "''") + "%' and cod_piloto_pil in (select distinct cod_piloto_nro from NRO_AUTO) order by nombre_pil","PILOTO_ALL","nombre_pil");
            if (!pilotosList.isEmpty()){
                pilotosList.clear();
            }if (!codpilotosList.isEmpty()){
                codpilotosList.clear();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Shows a modal dialog that only closes through its single button, whose handler does nothing
     * beyond dismissing.
     */
    public void mostrar_mensaje(String Titulo, String MENSAJE, String BOTON){

        AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
        a_builder.setTitle(Titulo);
        a_builder.setMessage(MENSAJE).setCancelable(false).setPositiveButton(BOTON , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int i) {
            }
        });
        AlertDialog alert = a_builder.create();
        alert.show();

    }
    /**
     * Short toast used to confirm that pilots were loaded.
     */
    public void mostrar_wait(String mensaje)
    {
        Toast.makeText(this, mensaje, Toast.LENGTH_SHORT).show();
    }
}
