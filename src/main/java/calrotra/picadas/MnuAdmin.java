/*
 * Lets an administrator edit the two server-side notice texts (type B and type I, row COD_MEN 1)
 * and shows the current ones in a tappable label. onCreate fetches both rows through obtenerDatos,
 * whose async callbacks fill mensaje_base and mensaje_INM and set the label. The two spinners
 * choose which SharedPreferences file and which key hold a draft, and onItemSelected loads that
 * draft into the editor. Confirming the dialog in onClick stores the draft locally, then sends an
 * UPDATE through insertDatosPicadas. Both network helpers post SQL text to a PHP endpoint and
 * share the retry counter and result flags held in fields.
 */
package calrotra.picadas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class MnuAdmin extends AppCompatActivity implements Spinner.OnItemSelectedListener,View.OnClickListener{
    private static final String LOGTAG = "MNU PUNTAJE";
    /**
     * Set once in onCreate from the "admin" extra; it only decides whether tapping the notice
     * label closes the screen.
     */
    boolean esAdministrador = false;
    String par_admin ="";
    Spinner cmb_tipoMje,cmb_opcMje,cmb_tipoTexto;
    EditText txt_mensaje;
    TextView txt_mensaje_info;
    /**
     * Each list holds the DETALLE_MEN values from one server reply, so index 0 is the text of the
     * single matching row; both start empty until their request succeeds.
     */
    ArrayList<String> mensaje_base = new ArrayList<>(), mensaje_INM = new ArrayList<>();
    ArrayAdapter cmb_tipoMje_adapter;
    ArrayAdapter<String> cmb_tipoTexto_adapter,cmb_tipoCarga_adapter;
    Button btnCargar;
    ImageView imaPubli;
    /**
     * Position of the type spinner: 0 selects the "B" message and the picMjeBIEN preferences file,
     * and any other value selects "I" and picMjeINST.
     */
    long pos = 0;
    /**
     * Position of the option spinner, used as the preferences key, so each option keeps its own
     * draft per message type.
     */
    long pos2 = 0;
    /**
     * Failure count shared by every obtenerDatos request; any status-200 reply from either helper
     * resets it to 0.
     */
    long reintentos = 0;
    String link = "";
    /**
     * Status flags set to "1" or "0" by the network callbacks and returned by the helpers.
     */
    String resulSuccess,resuInsertPic="1";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mnu_admin);

        Bundle extras = getIntent().getExtras();
        // A non-empty "admin" value marks the user as administrator; the value is compared with ""
        // without a null check.
        par_admin = (String)extras.getSerializable("admin");
        if(par_admin.equals("")){
            esAdministrador=false;
        }else{
            esAdministrador =true;
        }

        btnCargar = (Button)findViewById(R.id.bot_cargar);
        cmb_tipoMje = (Spinner)findViewById(R.id.cmb_tipoMensaje);
        cmb_opcMje= (Spinner)findViewById(R.id.cmb_opcionMje);
        txt_mensaje =(EditText)findViewById(R.id.txt_mensaje);
        txt_mensaje_info =(TextView)findViewById(R.id.txt_mensaje_ppal_adm);

        cmb_tipoMje.setOnItemSelectedListener(this);
        cmb_opcMje.setOnItemSelectedListener(this);

        //onclick
        btnCargar.setOnClickListener(this);
        txt_mensaje_info.setOnClickListener(this);
        txt_mensaje_info.setClickable(true);

        // Both requests run concurrently, so either reply may land first; the INM handler only
        // writes into the label while it is invisible, so it does not replace a base message
        // already shown.
        obtenerDatos("SELECT * from MENSAJE WHERE TIPO_MEN = 'B' AND COD_MEN = 1","DETALLE_MEN");
        obtenerDatos("SELECT * from MENSAJE WHERE TIPO_MEN = 'I' AND COD_MEN = 1","MENSAJE_INM");
        // The promo link comes from state kept by PicadasActivityNew and is read again in
        // onResume, since that activity may change it while this one is paused.
        link = PicadasActivityNew.linkHttpAddress.get(PicadasActivityNew.publi_actual);


        /////////////////////////////////////////////////////////////////////////////////////////////////

        //inicializo cmb_tipoMje

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tipoMensaje, R.layout.combo_item);
        // Once laid out, the spinner reports its initial selection through onItemSelected, which
        // sets pos and loads the stored draft into the editor.
        cmb_tipoMje.setAdapter(adapter);

        //////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////
        //inicializo cmb_opcMje
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.opcionMensaje, R.layout.combo_item);
        cmb_opcMje.setAdapter(adapter2);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the link from the shared promo state, which may have changed while another
        // screen was in front.
        link = PicadasActivityNew.linkHttpAddress.get(PicadasActivityNew.publi_actual);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bot_cargar:
                // Shows the current editor text in the dialog so the admin sees exactly what will
                // be saved before anything is written.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Confirmar");
                alertDialogBuilder.setMessage("¿ DESEA CONFIRMAR EL MENSAJE ? " + "\n\n" + txt_mensaje.getText().toString());
                alertDialogBuilder.setCancelable(true);

                alertDialogBuilder.setPositiveButton("Confirmar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String str_Key, tipo;
                                // Maps the type spinner to the preferences file and the TIPO_MEN
                                // value, e.g. pos 1 gives picMjeINST and "I".
                                if (pos == 0) {//mensaje bien
                                    str_Key = "picMjeBIEN";
                                    tipo = "B";
                                } else {
                                    str_Key = "picMjeINST";
                                    tipo = "I";
                                }

                                SharedPreferences prefs = getSharedPreferences(str_Key, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();

                                // Saves the draft under the option index, e.g. option 2 becomes
                                // key "2", which is the same key onItemSelected reads back.
                                editor.putString(String.valueOf(pos2), txt_mensaje.getText().toString());
                                editor.commit(); //cargo en preferencias txt_mensaje.getText().toString() MJE BIEN O INST

                                //obtengo la fecha y hora del sistema para la actualizacion del mensaje

                                Date fechaActual = Calendar.getInstance().getTime();
                                // The 14-digit yyyyMMddHHmmss stamp is pasted into the SQL without
                                // quotes, so the column receives it as a number.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                                String fecha = sdf.format(fechaActual);
                                //end obtener la fecha y hora del sistema para la actualizacion del mensaje


                                //cargo mensaje en sqlite DB host (comillas simples escapadas)
                                String qry = "UPDATE MENSAJE " +
                                        "SET DETALLE_MEN = " + "'" + txt_mensaje.getText().toString().replace("'", "''") + "'," +
                                        " FECHA_HORA_MEN = " + fecha +
                                        " WHERE TIPO_MEN = " + "'" + tipo + "'" +
                                        " AND COD_MEN = 1";

                                // The UPDATE doubles every single quote so the typed text stays
                                // inside its SQL string literal; the row is picked by tipo with
                                // COD_MEN 1. The call returns before the server answers.
                                insertDatosPicadas(qry, "MENSAJE");

                                Log.e(LOGTAG, "UPDATE DE MENSAJE = " + qry);
                                // Closes the screen right after sending; the result toast still
                                // appears because it is built with the application context.
                                finish();
                            }
                        });

                // Cancelling closes the dialog without touching preferences or the server.
                alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        //none
                    }
                });

                alertDialogBuilder.show();
                //end cuadro dialogo
                break; //fin switch del button cargar
            case R.id.imagePubli:
                Uri uri = Uri.parse(link);
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;
            case R.id.txt_mensaje_ppal_adm:
                // Tapping the label steps through the notices: base message, then the INM message,
                // then hidden. Nothing happens until the base message has arrived.
                if (mensaje_base.size()>0) {
                    // Works out which notice is showing by comparing the label text with the
                    // fetched values.
                    if (txt_mensaje_info.getText().toString().equals(mensaje_base.get(0).toString())){
                        //cargo mensaje INST
                        if((mensaje_INM.isEmpty())||(mensaje_INM.get(0).toString().equals(""))) {
                            // With no INM text, the tap after the base message simply hides the
                            // label.
                            txt_mensaje_info.setVisibility(View.INVISIBLE); //invisibilizo
                        }else{
                            txt_mensaje_info.setBackgroundDrawable(getResources().getDrawable(R.drawable.mensaje_round_rojo));
                            txt_mensaje_info.setText( mensaje_INM.get(0).toString() );
                            // Setting INVISIBLE and then VISIBLE forces a visibility change even
                            // when the label was already visible.
                            txt_mensaje_info.setVisibility(View.INVISIBLE); //lo hago invisible asi lo activo
                            txt_mensaje_info.setVisibility(View.VISIBLE);
                        }
                    }else{
                        //esta el mensaje INST, tambien controlo si es ADMIN para salir
                        if (txt_mensaje_info.getText().toString().equals( mensaje_INM.get(0).toString() )){
                            // The INM message was showing: hide it, and leave the screen unless
                            // the user is an administrator.
                            txt_mensaje_info.setVisibility(View.INVISIBLE);
                            if (esAdministrador) {
                                //no salgo, soy ADMINISTRADOR
                            }else{
                                finish();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }//fin de switch segun boton presionado
    }//fin metodo onclick


    /**
     * Posts a write query as "ins" together with the database name "bas" to the insert script. For
     * campo "MENSAJE" the reply is checked for a leading "OK" and a toast reports the outcome. Any
     * other campo only updates the flag.
     */
    public String insertDatosPicadas(String qry, final String campo) {

        AsyncHttpClient cliente = new AsyncHttpClient();
        cliente.setTimeout(30000); //30 seg
        // The library retries a failed request up to 2 times itself; this helper adds no retries
        // of its own.
        cliente.setMaxRetriesAndTimeout(2, 30000);
        String url_www = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPINS);
        RequestParams parametros = new RequestParams();
        parametros.put("ins", qry);
        parametros.put("bas", PicadasActivityNew.db_sqlite);
        Log.e(LOGTAG, "qry = " + qry+ " CAMPO " + campo);
        cliente.post(url_www, parametros, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if (statusCode == 200) {
                        reintentos = 0;
                        switch (campo) {
                            case "MENSAJE":
                                String campo_response = new String(responseBody);
                                //INSERT OK
                                String campo_ok = campo_response.substring(0,2);
                                // A reply shorter than two characters makes substring throw; the
                                // catch below logs it and no toast is shown.
                                if(campo_ok.equals("OK")){
                                    Log.e(LOGTAG, "INSERTO EN MENSAJE");
                                    Toast.makeText(getApplicationContext(), "MENSAJE CARGADO", Toast.LENGTH_SHORT).show();
                                }else{
                                    Log.e(LOGTAG, "ERROR / / ERROR UPDATE MENSAJE EN TABLA");
                                    Toast.makeText(getApplicationContext(), "ERROR AL CARGAR MENSAJE ", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        // Marks success after any status-200 reply, even one whose body did not
                        // start with "OK".
                        resuInsertPic = "1";
                    } else {
                        resuInsertPic ="0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                        Toast.makeText(getApplicationContext(), "ERROR AL CARGAR MENSAJE ", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport or HTTP failure: flag "0" and an error toast, without resending the
                // update.
                resuInsertPic="0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! UDPATE MENSAJE PICADAS @@@ STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! UDPATE MENSAJE PICADAS @@@ CAUSE " + error.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! UDPATE MENSAJE PICADAS @@@ CAMPO = " + campo);
                Toast.makeText(getApplicationContext(), "ERROR AL CARGAR MENSAJE ", Toast.LENGTH_SHORT).show();
                if (error.getCause() instanceof ConnectTimeoutException) {
                    Log.e("ERROR", "timeout");
                }
            }
        });
        // The request is asynchronous, so this returns whatever the previous callback left in the
        // field (initially "1"), not the result of this call.
        return resuInsertPic;
    }


    /**
     * Posts a read query as "sel" to the select script and sends the JSON reply through
     * obtDatosJSON; campo decides which message list and label state it fills. On failure it
     * re-issues the same query.
     */
    public String obtenerDatos(String qry, final String campo) {
        AsyncHttpClient cliente = new AsyncHttpClient();
        cliente.setTimeout(30000); //30 seg
        cliente.setMaxRetriesAndTimeout(2, 30000);
        String url_www = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        RequestParams parametros = new RequestParams();
        parametros.put("sel", qry);
        parametros.put("bas", PicadasActivityNew.db_sqlite);
        Log.e(LOGTAG, "qry = " + qry+ " CAMPO " + campo);
        Log.e(LOGTAG, "url = " + url_www);
        cliente.post(url_www, parametros, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if (statusCode == 200) {
                        // Any successful reply clears the shared failure count, giving both
                        // queries a fresh run of retries.
                        reintentos = 0;
                        //obtengo la fecha y hora del sistema
                        Date fechaActual = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        String fecha = sdf.format(fechaActual.getTime());
                        switch (campo) {
                            case "DETALLE_MEN":
                                // Reading index 0 of an empty result throws; the catch below logs
                                // it and leaves the label unchanged.
                                mensaje_base = obtDatosJSON(new String(responseBody), campo);

                                txt_mensaje_info.setBackgroundDrawable(getResources().getDrawable(R.drawable.mensaje_round_oscuro));
                                txt_mensaje_info.setText(mensaje_base.get(0).toString());
                                // The label is set to the base text even when that text is blank,
                                // but it is made visible only when the text is non-empty.
                                if (!mensaje_base.get(0).toString().equals("")){
                                    txt_mensaje_info.setVisibility(View.VISIBLE);
                                }
                                break;

                            case "MENSAJE_INM":
                                mensaje_INM = obtDatosJSON(new String(responseBody), "DETALLE_MEN");
                                //solo si la etiqueta esta oculta puedo insertar el mensaje de INM

                                if (txt_mensaje_info.getVisibility()==View.INVISIBLE){
                                    // Only fills the label in red; making it visible is left to
                                    // the tap handler.
                                    txt_mensaje_info.setBackgroundDrawable(getResources().getDrawable(R.drawable.mensaje_round_rojo));
                                    txt_mensaje_info.setText(mensaje_INM.get(0).toString());
                                    //si la etiqueta esta oculta cargo el mensaje INM
                                }
                                break;
                        }
                        Log.e(LOGTAG, "SUCCESS");
                        // This flag is shared with the other query, so it reflects whichever reply
                        // came last.
                        resulSuccess = "1";
                    } else {
                        resulSuccess ="0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause() + e.getMessage());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                resulSuccess="0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAUSE " + error.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAMPO = " + campo);

                // Up to 19 re-sends in total across both queries: the counter is incremented
                // first, so the 20th consecutive failure stops retrying. Each re-send goes through
                // the library's own 2 retries as well.
                if (++reintentos < 20) switch (campo){
                    case "DETALLE_MEN":
                        obtenerDatos("SELECT * from MENSAJE WHERE TIPO_MEN = 'B' AND COD_MEN = 1","DETALLE_MEN");
                    break;
                    case "MENSAJE_INM":
                        obtenerDatos("SELECT * from MENSAJE WHERE TIPO_MEN = 'I' AND COD_MEN = 1","MENSAJE_INM");
                    break;
                }

                if (error.getCause() instanceof ConnectTimeoutException) {
                    Log.e("ERROR", "timeout");
                }
            }
        });
        return resulSuccess;
    }

    /**
     * Expects a JSON array of objects and collects the string value of campo_tabla from each one
     * in order, e.g. [{"DETALLE_MEN":"hola"}] gives ["hola"].
     */
    public ArrayList<String> obtDatosJSON(String response, String campo_tabla) {
        Log.e(LOGTAG, "LLEGADA A JSON FUNCION %%%%%%%%%%%%%%%%%%%%%%% = CAMPO_TABLA " + campo_tabla + "RESPONSE = " + response);
        ArrayList<String> datos = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String valor = jsonObject.getString(campo_tabla);
                datos.add(valor);
                Log.e(LOGTAG, valor);

            }
        } catch (Exception e) {
            // Any parse error or missing key ends the loop; the values already collected are still
            // returned, so the list may be empty.
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause() );
        }
        return datos;
    }

    /**
     * Keeps the editor in step with the two spinners by reading the draft stored for the current
     * type and option.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //cambio el contenido de acuerdo a la seleccion del combo
        Log.e(LOGTAG, parent.getItemAtPosition(position).toString());
        SharedPreferences prefs;

        switch (parent.getId()) {
            case R.id.cmb_opcionMje:

                // For an ArrayAdapter the item id equals the position, so this is the option index
                // used as the preferences key.
                pos2 = cmb_opcMje.getSelectedItemId();

                if (pos == 0) {
                    prefs =getSharedPreferences("picMjeBIEN", Context.MODE_PRIVATE);
                } else {
                    prefs = getSharedPreferences("picMjeINST", Context.MODE_PRIVATE);
                }

                // The "BORRAR" option empties and hides the editor, so confirming then stores and
                // sends an empty message.
                if(cmb_opcMje.getSelectedItem().equals("BORRAR")) {
                    txt_mensaje.setText("");
                    txt_mensaje.setVisibility(View.INVISIBLE);
                } else {
                    txt_mensaje.setVisibility(View.VISIBLE);
                    // Shows the saved draft for this option, or an empty editor if none was
                    // stored.
                    txt_mensaje.setText(prefs.getString(String.valueOf(pos2), ""));
                }

                Log.e(LOGTAG, "SELECCION COMBO OPCION MENSAJE " );
                break;
            case R.id.cmb_tipoMensaje:
                // Changing the type does not change pos2; the editor shows the draft stored under
                // key "0", even if another option is still selected.
                pos = cmb_tipoMje.getSelectedItemId();

                if (pos == 0) {
                    prefs =getSharedPreferences("picMjeBIEN", Context.MODE_PRIVATE);
                }else{
                    prefs =getSharedPreferences("picMjeINST", Context.MODE_PRIVATE);
                }
                //muestro el texto almacenado para el primer mensaje
                txt_mensaje.setText(prefs.getString(String.valueOf(0), ""));

                Log.e(LOGTAG, "SELECCION COMBO TIPO MENSAJE " );
                break;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Applies one View visibility constant (VISIBLE, INVISIBLE or GONE) to the two spinners, the
     * cmb_tipoTexto field and the editor together.
     */
    public void Pro_invisibiliza_controles(int ctc_invisi) {
        //cambio la visibilidad de los combos y del texto del mensaje
        cmb_tipoMje.setVisibility(ctc_invisi);
        cmb_opcMje.setVisibility(ctc_invisi);
        cmb_tipoTexto.setVisibility(ctc_invisi);
        txt_mensaje.setVisibility(ctc_invisi);
    }
}//FIN DE LA CLASE
