/*
 * An Android screen where the user picks a championship, a date, a class and a car number, then
 * opens Mostrar_tiempos with those choices. Every list is filled by posting SQL text and a
 * database name to a remote HTTP script. Results come back asynchronously and are loaded into the
 * next spinner. Loading a spinner changes its selection, which fires onItemSelected and queries
 * the level below, so one choice cascades down the chain. The screen has two modes, chosen by the
 * "cod_pil" extra: an empty code lets the user browse and type a car number, and a non-empty code
 * limits every list to that pilot's inscriptions. The advertising image and its link are reread
 * from PicadasActivityNew's static fields at several points.
 */
package calrotra.picadas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * One instance listens to all four spinners and to clicks on both the button and the ad image.
 * Each callback dispatches on the id of the view that fired it.
 */
public class sel_datos_tiempos extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static final String LOGTAG = "SEL_DATOS_TIEMPOS";
    private static String DB_NAME = "picadas";
    private static int DB_VERSION = 1;

    /**
     * The database name sent as the "bas" parameter with every query. It is copied once in
     * onCreate.
     */
    String db_sqlite;
    Button boton1;
    View btn;
    ArrayList<String> list_camp;
    ArrayAdapter<String> cmb_camp_adapter;
    Spinner cmb_campeonato;
    Spinner cmb_fecha;
    Spinner cmb_clase;
    Spinner cmb_nro_auto;
    /**
     * Car numbers returned by the manual-mode check. An empty list means the typed number is not
     * registered for the chosen championship and class.
     */
    ArrayList<String> nro_auto_arr;
    TextView txt_tope;
    TextView txt_auto;
    TextView lbl_campeonato;
    TextView lbl_sel_fecha;
    ImageView imgPubli;

    String[] str_camp;
    /**
     * publiInd indexes PicadasActivityNew.linkHttpAddress for the current ad. link is the URL
     * opened when the image is tapped, and an empty link opens nothing.
     */
    int publiInd = 0;
    String link = "";

    /**
     * The pilot code from the extras selects the mode: an empty string means manual mode, anything
     * else means pilot mode. p_int_cod_pil holds the parsed number that is spliced into the
     * pilot-mode queries.
     */
    String p_cod_piloto = "";
    int p_int_cod_pil = 0;

    /**
     * Set to "1" after a 200 response and to "0" on failure. It keeps its initial text until the
     * first response arrives.
     */
    String resulSuccess = "BLANCO";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_datos_tiempos);

        db_sqlite = PicadasActivityNew.db_sqlite;

        Bundle bundle = getIntent().getExtras();
        // The caller must supply "cod_pil" as a String, because the mode checks call equals on it.
        p_cod_piloto = (String) bundle.getSerializable("cod_pil");

        cmb_campeonato = (Spinner) findViewById(R.id.cmb_campeonato);
        cmb_fecha = (Spinner) findViewById(R.id.cmb_fecha);
        Log.e(LOGTAG,"ANTES DE ASIGNAR SPINNER CLASE");
        cmb_clase = (Spinner) findViewById(R.id.cmb_clase);
        cmb_nro_auto = (Spinner) findViewById(R.id.cmb_nro_auto);

        txt_tope = (TextView) findViewById(R.id.textViewTope);
        lbl_campeonato = (TextView) findViewById(R.id.lbl_camp);
        lbl_sel_fecha = (TextView) findViewById(R.id.lbl_sel_fecha);

        boton1 = (Button) findViewById(R.id.bot_ver_tiempos);

        imgPubli = (ImageView)findViewById(R.id.imagePubli_selTiempos);

        // Any exception while reading the shared ad state, such as an index past the end of
        // linkHttpAddress, is logged and the previous link is kept. The same block is repeated in
        // onResume and onItemSelected so the image follows the shared rotation.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION "+e.getCause());
        }

        txt_auto = (TextView) findViewById(R.id.txt_nro_auto);

        imgPubli.setOnClickListener(this);

        // Pilot mode hides the championship spinner, its label and the typed car field, and shows
        // the car spinner. Championship and car come from the pilot's own inscriptions instead.
        if (!p_cod_piloto.equals("")) {
            // parseInt throws NumberFormatException if the code is not numeric.
            p_int_cod_pil = Integer.parseInt(p_cod_piloto);

            cmb_campeonato.setVisibility(View.INVISIBLE);
            lbl_campeonato.setVisibility(View.INVISIBLE);

            txt_auto.setVisibility(View.INVISIBLE);
            cmb_nro_auto.setVisibility(View.VISIBLE);

            // Returns distinct (date, championship name) pairs for enabled championships in which
            // this pilot is inscribed with a matching car and class. The "FECHA" callback parses
            // this response twice, filling dates and championship names in the same row order.
            String sentencia = "SELECT DISTINCT dia_fec, nombre_campeonato_cam " +
                    "FROM CAMPEONATO, FECHA, PILOTO, NRO_AUTO, INSCRIPTO " +
                    "WHERE cod_campeonato_cam = cod_campeonato_fec and " +
                    "habilitado_app_cam = 1 and " +
                    "cod_campeonato_ins=cod_campeonato_cam and " +
                    "nro_fecha_ins= nro_fecha_fec and cod_piloto_pil = " +p_int_cod_pil+
                    " and cod_campeonato_nro = cod_campeonato_cam and cod_piloto_nro = cod_piloto_pil " +
                    "and "+
                    "nro_auto_nro = cod_auto_ins and clase_nro = clase_ins";

            obtenerDatos(sentencia,"FECHA", "dia_fec");

            int id_lbl_campeonato = lbl_campeonato.getId();
            int id_lbl_sel_fecha = lbl_sel_fecha.getId();
            Log.e(LOGTAG,"ID lbl_CAMPEONATO  =  "+id_lbl_campeonato);
            Log.e(LOGTAG,"ID lbl_sel_fecha  =  "+id_lbl_sel_fecha);

            // The cast requires the label's parent to be a RelativeLayout. For ALIGN_PARENT_TOP
            // any non-zero subject turns the rule on, so passing the label's own id pins it to the
            // top where the hidden championship label was.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    lbl_sel_fecha.getLayoutParams();

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, id_lbl_sel_fecha);

            lbl_sel_fecha.setLayoutParams(layoutParams);

        } else {
            // Manual mode lists enabled championships, newest code first. Only this mode attaches
            // a listener to cmb_campeonato, so in pilot mode moving that spinner never triggers a
            // date query.
            String sentencia = "SELECT * FROM CAMPEONATO where habilitado_app_cam = 1 order by cod_campeonato_cam desc";
            obtenerDatos(sentencia,"CAMPEONATO", "nombre_campeonato_cam");

            cmb_campeonato.setOnItemSelectedListener(this);

        }

        // The date, class and car spinners are listened to in both modes.
        cmb_fecha.setOnItemSelectedListener(this);

        cmb_clase.setOnItemSelectedListener(this);

        cmb_nro_auto.setOnItemSelectedListener(this);


        boton1.setOnClickListener(this);



    } //fin onCreate

    @Override
    protected void onResume() {
        super.onResume();

        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION "+e.getCause());
        }

    }



    @Override
    public void onClick(View ev){
        switch (ev.getId()){
            case R.id.bot_ver_tiempos:


                String str_clase2;
                String str_auto2 = txt_auto.getText().toString();

                // Pilot mode needs a selection in all four spinners, otherwise the click does
                // nothing and shows no message. The time cap comes from txt_tope, which
                // cargaTopeClase filled.
                if (!p_cod_piloto.equals("")) {

                    Log.e(LOGTAG,"**** *****************************************");
                    Log.e(LOGTAG,"**** ESTA POR PASAR A MOSTRAR  TIEMPOS ******");
                    Log.e(LOGTAG,"**** *****************************************");

                    if (cmb_campeonato.getSelectedItem() != null && cmb_fecha.getSelectedItem() != null && cmb_clase.getSelectedItem() != null && cmb_nro_auto.getSelectedItem() != null) {
                        Log.e(LOGTAG,"PASO  A MOSTRAR  TIEMPOS ");
                        Log.e(LOGTAG,"CAMPEONATO =  "+cmb_campeonato.getSelectedItem());
                        Log.e(LOGTAG,"FECHA  =  "+cmb_fecha.getSelectedItem());
                        Log.e(LOGTAG,"CLASE =  "+cmb_clase.getSelectedItem());
                        Log.e(LOGTAG,"NRO AUTO =  "+cmb_nro_auto.getSelectedItem());
                        Log.e(LOGTAG,"TOPE  =  "+txt_tope.getText());
                        Intent intent = new Intent(this, Mostrar_tiempos.class);
                        intent.putExtra("campeonato", (String) cmb_campeonato.getSelectedItem());
                        intent.putExtra("fecha", (String) cmb_fecha.getSelectedItem());
                        intent.putExtra("clase", (String) cmb_clase.getSelectedItem());
                        intent.putExtra("nro_auto", (String) cmb_nro_auto.getSelectedItem());
                        intent.putExtra("tope", txt_tope.getText());
                        startActivity(intent);
                    }

                }else{ // VIENE POR NUMERO DE AUTO EN FORMA MANUAL SIN ESTAR LOGEADO EL PILOTO

                    // Manual mode needs three spinner selections and a non-empty typed car number,
                    // otherwise it shows a toast.
                    if (cmb_campeonato.getSelectedItem() != null && cmb_fecha.getSelectedItem() != null && cmb_clase.getSelectedItem() != null && !txt_auto.getText().toString().isEmpty()) {

                        str_clase2 = cmb_clase.getSelectedItem().toString();

                        // The class "Pruebas" skips the car-number check and always sends the
                        // fixed cap "00:00".
                        if (str_clase2.equals("Pruebas")) {

                            Intent intent = new Intent(this, Mostrar_tiempos.class);
                            intent.putExtra("campeonato", (String) cmb_campeonato.getSelectedItem());
                            intent.putExtra("fecha", (String) cmb_fecha.getSelectedItem());
                            intent.putExtra("clase", (String) cmb_clase.getSelectedItem());
                            intent.putExtra("nro_auto", txt_auto.getText().toString());
                            intent.putExtra("tope", "00:00");
                            startActivity(intent);

                        } else {
                            // Any other class asks the server whether the typed number is
                            // registered in this championship and class. The "NRO_AUTO" callback
                            // opens Mostrar_tiempos only when at least one row comes back. Single
                            // quotes in the spinner names are doubled so they fit inside the SQL
                            // string literals.
                            String sentencia = "SELECT * FROM CAMPEONATO, CLASE, NRO_AUTO where nombre_campeonato_cam = '" + String.valueOf(cmb_campeonato.getSelectedItem()).replace("'", "''") + "' and " +
                                    "cod_campeonato_cam = cod_campeonato_cla and " +
                                    "nombre_clase_cla = '" + String.valueOf(cmb_clase.getSelectedItem()).replace("'", "''") + "' and " +
                                    "cod_campeonato_cam = cod_campeonato_nro and " +
                                    "clase_nro = cod_clase_cla and " +
                                    "nro_auto_nro = " + txt_auto.getText().toString();
                            obtenerDatos(sentencia, "NRO_AUTO", "nro_auto_nro");
                        }

                    } else {
                        Toast.makeText(this, "Debe Seleccionar Campeonato, Fecha, Clase, y Auto", Toast.LENGTH_SHORT).show();
                    }


                }


                break;

            // Tapping the ad opens its link in a viewer. The Uri is always built, but the activity
            // starts only when link is non-empty.
            case R.id.imagePubli_selTiempos:
                Uri http = Uri.parse(link);
                Intent intentWeb = new Intent(Intent.ACTION_VIEW, http);
                if (!link.isEmpty()) startActivity(intentWeb);

                break;


            default:
                break;
        }
    }


    /**
     * Each call first refreshes the ad, then queries the level below the spinner that changed. The
     * answer repopulates the next spinner, which calls this method again. For example, a new
     * championship loads dates, the first date loads classes, and the first class loads the time
     * cap (plus the car list in pilot mode).
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {

        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION "+e.getCause());
        }

        Log.e(LOGTAG,parent.getItemAtPosition(posicion).toString());
        switch (parent.getId()) {
            case R.id.cmb_campeonato:
                // Manual mode: dates of the chosen championship, highest NRO_FECHA_FEC first.
                String sentenciaOnItem = "SELECT dia_fec FROM FECHA, CAMPEONATO where cod_campeonato_fec = cod_campeonato_cam and nombre_campeonato_cam = '" + String.valueOf(cmb_campeonato.getSelectedItem()).replace("'", "''") + "' ORDER BY NRO_FECHA_FEC DESC";
                obtenerDatos(sentenciaOnItem,"FECHA","dia_fec");
                Log.e(LOGTAG,"QUERY FECHAS "+sentenciaOnItem);
                break;

            case R.id.cmb_fecha:
                if (!p_cod_piloto.equals("")) {

                    // Pilot mode keeps the hidden championship spinner aligned with the date
                    // spinner by position. Both were filled from the same response rows, so
                    // choosing date row 2 selects championship row 2.
                    cmb_campeonato.setSelection(cmb_fecha.getSelectedItemPosition());

                    // Pilot mode: the classes this pilot is inscribed in on the selected date.
                    String sentenciaOnItem2 = "SELECT DISTINCT Nombre_clase_cla " +
                            "FROM CAMPEONATO, FECHA, PILOTO, NRO_AUTO, INSCRIPTO, CLASE " +
                            "WHERE cod_campeonato_cam= cod_campeonato_cla and clase_nro = cod_clase_cla " +
                            "and cod_campeonato_cam = cod_campeonato_fec and " +
                            "habilitado_app_cam = 1 and " +
                            "cod_campeonato_ins=cod_campeonato_cam and " +
                            "nro_fecha_ins= nro_fecha_fec and cod_piloto_pil = " +p_int_cod_pil+
                            " and cod_campeonato_nro = cod_campeonato_cam and cod_piloto_nro = cod_piloto_pil " +
                            "and "+
                            "nro_auto_nro = cod_auto_ins and clase_nro = clase_ins " +
                            "and dia_fec = '"+cmb_fecha.getSelectedItem()+"'";

                    obtenerDatos(sentenciaOnItem2,"CLASE", "Nombre_clase_cla");
                    Log.e(LOGTAG,"QUERY CLASE "+sentenciaOnItem2);

                } else{

                    Log.e(LOGTAG,"SWITCH ONITEM SELECT CLASE ");

                    // Manual mode: all classes of the chosen championship, ordered by
                    // tipo_clase_cla and then nro_clase_cla.
                    String sentenciaOnItem2 = "SELECT * FROM CLASE, CAMPEONATO where cod_campeonato_cla = cod_campeonato_cam and nombre_campeonato_cam = '" + String.valueOf(cmb_campeonato.getSelectedItem()).replace("'", "''") + "' order by tipo_clase_cla,nro_clase_cla";
                    obtenerDatos(sentenciaOnItem2,"CLASE","Nombre_clase_cla");
                    Log.e(LOGTAG,"QUERY CLASE "+sentenciaOnItem2);

                }

                break;

            case R.id.cmb_clase:
                if (!p_cod_piloto.equals("")) {

                    // Pilot mode: the car numbers and class time cap for this pilot's inscription
                    // on that date and class. The "NRO_AUTO" callback fills txt_tope, the car
                    // spinner and txt_auto from this answer.
                    String sentenciaOnItem2 = "SELECT nro_auto_nro, Tope_de_tiempo_cla " +
                            "FROM CAMPEONATO, FECHA, PILOTO, NRO_AUTO, INSCRIPTO, CLASE " +
                            "WHERE cod_campeonato_cam= cod_campeonato_cla and clase_nro = cod_clase_cla " +
                            "and  cod_campeonato_cam = cod_campeonato_fec and " +
                            "habilitado_app_cam = 1 and " +
                            "cod_campeonato_ins=cod_campeonato_cam and " +
                            "nro_fecha_ins= nro_fecha_fec and cod_piloto_pil = " +p_int_cod_pil+
                            " and cod_campeonato_nro = cod_campeonato_cam and cod_piloto_nro = cod_piloto_pil " +
                            "and "+
                            "nro_auto_nro = cod_auto_ins and clase_nro = clase_ins " +
                            "and dia_fec = '"+cmb_fecha.getSelectedItem()+"' and Nombre_clase_cla = '" + String.valueOf(cmb_clase.getSelectedItem()).replace("'", "''") + "'";

                    obtenerDatos(sentenciaOnItem2,"NRO_AUTO", "nro_auto_nro");
                    Log.e(LOGTAG,"QUERY CLASE "+sentenciaOnItem2);

                } else {

                    // Manual mode only fetches the class time cap into txt_tope. Focus then moves
                    // to the car number field so the user can type it.
                    String sentenciaOnItem2 = "SELECT * FROM CAMPEONATO, CLASE where nombre_campeonato_cam = '" + String.valueOf(cmb_campeonato.getSelectedItem()).replace("'", "''") + "' and cod_campeonato_cam = cod_campeonato_cla and nombre_clase_cla = '" + String.valueOf(cmb_clase.getSelectedItem()).replace("'", "''") + "' order by cod_campeonato_cla,cod_clase_cla";
                    obtenerDatos(sentenciaOnItem2, "TOPE", "Tope_de_tiempo_cla");

                    txt_auto.requestFocus();


                }

                break;

            case R.id.cmb_nro_auto:

                cmb_clase.getItemAtPosition(cmb_nro_auto.getSelectedItemPosition());

                break;

            default:
                break;
        }
    }

    /**
     * Losing a selection leaves every spinner and field as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Posts the SQL as "sel" and the database name as "bas" to a URL built from
     * InicioActivityGR.http_https and the host and script string resources. nombreTabla picks the
     * widget that receives the rows, and NOMBRE_CAMPO names the JSON column that obtDatosJSON
     * extracts. The post returns at once, so the returned value is whatever resulSuccess held when
     * the call was made. The callers shown ignore it.
     */
    public String obtenerDatos(String sentencia, final String nombreTabla, final String NOMBRE_CAMPO) {

        Log.e(LOGTAG,"ENTRADA OBTENER DATOS");

        AsyncHttpClient cliente = new AsyncHttpClient();
        String URL = InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST)+getResources().getString(R.string.PHPGET);
        RequestParams params = new RequestParams();

        params.put("sel", sentencia);
        params.put("bas", db_sqlite);

        cliente.post(URL, params, new AsyncHttpResponseHandler() {

            // One parser instance per request, shared by the success and failure handlers.
            OperacionesBaseDatos operacionesBaseDatos = new OperacionesBaseDatos();

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] descargaBinario) {

                Log.e(LOGTAG, String.valueOf(statusCode));

                // Only status 200 is processed, so any other success code leaves both the widgets
                // and resulSuccess untouched.
                if (statusCode == 200) {

                    switch (nombreTabla) {
                        case "CAMPEONATO":
                            cargaComboCampeonato(operacionesBaseDatos.obtDatosJSON(new String(descargaBinario),NOMBRE_CAMPO));
                            break;

                        case "FECHA":
                            cargaComboFecha(operacionesBaseDatos.obtDatosJSON(new String(descargaBinario),NOMBRE_CAMPO));
                            // In pilot mode the same response also carries championship names.
                            // Loading them keeps that spinner's rows matched one-to-one with the
                            // date rows.
                            if (!p_cod_piloto.equals("")) {
                                cargaComboCampeonato(operacionesBaseDatos.obtDatosJSON(new String(descargaBinario),"nombre_campeonato_cam"));
                            }
                            break;

                        case "CLASE":
                            cargaComboClase(operacionesBaseDatos.obtDatosJSON(new String(descargaBinario),NOMBRE_CAMPO));
                            break;

                        case "NRO_AUTO":

                            // Pilot mode: the first row's cap goes into txt_tope, the car numbers
                            // go into the spinner, and txt_auto then mirrors whichever car the
                            // spinner now has selected.
                            if (!p_cod_piloto.equals("")) {
                                cargaTopeClase(operacionesBaseDatos.obtDatosJSON(new String(descargaBinario), "Tope_de_tiempo_cla"));
                                cargaComboAuto(operacionesBaseDatos.obtDatosJSON(new String(descargaBinario), "nro_auto_nro"));
                                txt_auto.setText((String) cmb_nro_auto.getSelectedItem());
                                Log.e(LOGTAG,"TXT AUTO ASIGNADO POR COMBO CLASE "+txt_auto.getText());
                            } else{

                                // Manual mode: an empty result shows a "not found" toast.
                                // Otherwise Mostrar_tiempos opens with the typed number and the
                                // cap loaded earlier by the class selection.
                                nro_auto_arr = operacionesBaseDatos.obtDatosJSON(new String(descargaBinario),NOMBRE_CAMPO);

                                if (nro_auto_arr.size() == 0) {
                                    Toast.makeText(sel_datos_tiempos.this,"AUTO N\u00ba "+txt_auto.getText()+" INEXISTENTE ", Toast.LENGTH_SHORT).show();
                                } else {

                                    Intent intent = new Intent(sel_datos_tiempos.this, Mostrar_tiempos.class);
                                    intent.putExtra("campeonato", (String) cmb_campeonato.getSelectedItem());
                                    intent.putExtra("fecha", (String) cmb_fecha.getSelectedItem());
                                    intent.putExtra("clase", (String) cmb_clase.getSelectedItem());
                                    intent.putExtra("nro_auto", txt_auto.getText().toString());
                                    intent.putExtra("tope", txt_tope.getText().toString());
                                    startActivity(intent);
                                }
                            }

                            break;

                        case "TOPE":
                            cargaTopeClase(operacionesBaseDatos.obtDatosJSON(new String(descargaBinario),NOMBRE_CAMPO));
                            break;

                        default:

                            break;
                    }

                    // Marked successful after any 200 response, even when nombreTabla matched no
                    // case.
                    resulSuccess = "1";

                    Log.e(LOGTAG,"SUCCESS");

                }

            }

            // On failure, a response body is still parsed with the same column name and loaded
            // into the matching widget. "NRO_AUTO" has no case here, so a failed car check shows
            // nothing. Unlike the success path, "FECHA" here fills only the date spinner, not the
            // championship spinner.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorDescargaBinario, Throwable error) {

                resulSuccess = "0";

                Log.e(LOGTAG, "STATUS CODE "+String.valueOf(statusCode));
                Log.e(LOGTAG, "FAILURE");

                // With no response body there is nothing to parse, so the widgets keep their
                // previous contents.
                if (errorDescargaBinario == null) return;
                switch (nombreTabla) {
                    case "CAMPEONATO":
                        cargaComboCampeonato(operacionesBaseDatos.obtDatosJSON(new String(errorDescargaBinario),NOMBRE_CAMPO));
                        break;
                    case "FECHA":

                        cargaComboFecha(operacionesBaseDatos.obtDatosJSON(new String(errorDescargaBinario),NOMBRE_CAMPO));
                        break;
                    case "CLASE":
                        cargaComboClase(operacionesBaseDatos.obtDatosJSON(new String(errorDescargaBinario),NOMBRE_CAMPO));
                        break;
                    case "TOPE":
                        cargaTopeClase(operacionesBaseDatos.obtDatosJSON(new String(errorDescargaBinario),NOMBRE_CAMPO));
                        break;

                    default:
                        break;
                }




            }

        });

        return resulSuccess;

    }

    /**
     * Each call swaps in a new adapter, replacing the previous list. The parameter and the local
     * adapter shadow the fields of the same names, which these methods never assign.
     */
    public void cargaComboCampeonato (ArrayList<String> list_camp) {
        ArrayAdapter<String> cmb_camp_adapter = new ArrayAdapter<String>(this, R.layout.combo_item, list_camp);
        cmb_campeonato.setAdapter(cmb_camp_adapter);
    }


    /**
     * An empty date list, in either mode, opens a dialog that closes the screen.
     */
    public void cargaComboFecha (ArrayList<String> list_fec) {
        ArrayAdapter<String> cmb_fec_adapter;
        cmb_fec_adapter = new ArrayAdapter<String>(this, R.layout.combo_item, list_fec);
        cmb_fecha.setAdapter(cmb_fec_adapter);

        if(list_fec.size()== 0) {

            mostrar_msg_ir_a_act_anterior();
        }

    }

    /**
     * Replacing the adapter resets the selection, which starts the next query in the cascade.
     */
    public void cargaComboClase (ArrayList<String> list_clase) {

        ArrayAdapter<String> cmb_clase_adapter;
        cmb_clase_adapter = new ArrayAdapter<String>(this, R.layout.combo_item, list_clase);
        cmb_clase.setAdapter(cmb_clase_adapter);

    }

    /**
     * Replacing the adapter resets the selection to the new list's contents.
     */
    public void cargaComboAuto (ArrayList<String> list_nro_auto) {
        ArrayAdapter<String> cmb_auto_adapter;
        cmb_auto_adapter = new ArrayAdapter<String>(this, R.layout.combo_item, list_nro_auto);
        cmb_nro_auto.setAdapter(cmb_auto_adapter);
    }

    /**
     * Only the first row is used. An empty list leaves the previous cap in place.
     */
    public void cargaTopeClase (ArrayList<String> list_tope) {
        if (!list_tope.isEmpty()) txt_tope.setText(list_tope.get(0));
    }


    /**
     * The dialog cannot be dismissed by back or outside taps. Its OK button finishes this activity
     * and returns to the previous screen.
     */
    public void mostrar_msg_ir_a_act_anterior () {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("SIN DATOS");
        dialogBuilder.setMessage("NO HAY DATOS PARA ESTE PILOTO");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dialogBuilder.show();
    }

}
