/*
 * Activity that lets a pilot, identified by the `cod_piloto` and `dni_piloto` extras, pick a car,
 * an event date and a class, and then record a pre-registration on a remote server. All data moves
 * as SQL text sent by HTTP POST, and the server's JSON replies come back asynchronously to the
 * handler in `obtenerDatos`. That handler sorts each reply by table tag into spinners and parallel
 * code lists. `onCreate` asks for dates, and choosing a date asks for the classes with free places
 * and for the pilot's registration count. Pressing accept runs a duplicate check whose reply
 * checks the count against the configured limit and then sends the INSERT.
 */
package calrotra.picadas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * One instance is the click listener for the three buttons and the ad image, and the selection
 * listener for all three spinners, so both handlers branch on the view id.
 */
public class Nuevo_preinscripto extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    ArrayAdapter<String> cmb_camp_adapter;
    private static String DB_NAME = "picadas";
    ImageButton bot_fecha_ins;
    TextView lbl_piloto;
    Button boton_aceptar;
    Button boton_cancel;
    Button boton_nuevo_auto;
    View btn;
    String[] str_camp;
    String nombre_piloto;
    String d_hoy;
    String p_origen;
    long fecha_invertida;
    /**
     * Device identifier from `getPhoneNumber`, written as the second column of every PRE_INSCRIPTO
     * row this screen inserts.
     */
    String imei;
    int cod_piloto;
    int dni_piloto;

    String db_sqlite;
    Spinner cmb_auto, cmb_clase, cmb_fecha;
    TextView txt_fecha_ins;
    private static int DB_VERSION = 1;
    ArrayList<String> list_camp;

    ArrayList<String> array_dni_preinscripcion;
    ArrayList<String> array_clase_preinscripcion;
    ArrayList<String> array_cod_auto_preinscripcion;
    /**
     * Stays null until the COUNT_PREINS reply arrives, and the accept path sends no insert while
     * it is null.
     */
    ArrayList<String> array_count_preins;

    /**
     * Built from the same FECHA reply as the date spinner, so spinner position i matches element
     * i.
     */
    ArrayList<Fecha> array_cod_fecha;
    /**
     * Filled from the same CLASE reply as `cmb_clase`, so the spinner position picks the class
     * code.
     */
    ArrayList<String> array_cod_clase;

    ImageView imgPubli;
    int publiInd = 0;
    String link = "";
    int cod_auto_nuevo = 0;
    /**
     * Car labels and, on the next line, car codes are kept as parallel lists by position: first
     * from the intent extras, then replaced by the server reply in `onResume`.
     */
    ArrayList<String> array_autos = new ArrayList<>();
    ArrayList<String> array_cod_auto = new ArrayList<>();
    /**
     * `obtenerDatos` returns this field as it stands when the call is made, before its own reply
     * can change it.
     */
    String resulSuccess = "BLANCO";
    String resuInsertPic = "1";
    /**
     * Retry counter shared by the failure handlers of both request methods, and reset to 0 by any
     * insert reply with status 200.
     */
    int reintentos;
    private static final String LOGTAG = "NUEVO PRE-INSCRIPTO";
    ArrayList<String> auto_base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preinscripcion);
        // Sent as the `bas` parameter of every request, together with the SQL text.
        db_sqlite = PicadasActivityNew.db_sqlite;

        // The launching Intent must carry these extras; a missing Integer extra fails on the
        // unboxing cast.
        cod_piloto = (Integer) getIntent().getExtras().getSerializable("cod_piloto");
        dni_piloto = (Integer) getIntent().getExtras().getSerializable("dni_piloto");
        nombre_piloto = (String) getIntent().getExtras().getSerializable("nombre_piloto");
        p_origen = (String) getIntent().getExtras().getSerializable("p_origen");
        array_autos = (ArrayList<String>) getIntent().getExtras().getSerializable("array_autos");
        array_cod_auto = (ArrayList<String>) getIntent().getExtras().getSerializable("array_cod_autos");
        cmb_auto = (Spinner) findViewById(R.id.cmb_auto);
        cmb_clase = (Spinner) findViewById(R.id.cmb_clase);
        cmb_fecha = (Spinner) findViewById(R.id.cmb_fecha_ins);
        lbl_piloto = (TextView) findViewById(R.id.lbl_piloto);
        Date date = new Date();
        // Today's date as dd/MM/yyyy text, compared as a string with `dia_fec` in the date query
        // below.
        d_hoy = new SimpleDateFormat("dd/MM/yyyy").format(date.getTime());

        Log.e(LOGTAG, "ANTES DE ASIGNAR SPINNER MARCA");
        imgPubli = (ImageView) findViewById(R.id.imagePubli_selCarre);
        // The ad bitmap and link come from static fields of `PicadasActivityNew`, and an index
        // past the end of the link list is caught here so the screen still opens without a link.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;

            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }


        imgPubli.setOnClickListener(this);

        // Selects the dates whose championship and date-number pair has no CRONOMETRAJE rows yet,
        // plus any date whose day equals today. The reply fills the date spinner.
        String qry_fecha = "SELECT * FROM `FECHA` WHERE CONCAT(cod_campeonato_fec, nro_fecha_fec) not in (select DISTINCT CONCAT(cod_campeonato_cro, nro_fecha_cro) from CRONOMETRAJE)  or dia_fec = '" + d_hoy + "'";
        Log.e(LOGTAG, "qry FECHA =  " + qry_fecha);
        // The reply arrives later, and filling the spinner then fires `onItemSelected`, which
        // loads the classes.
        obtenerDatos(qry_fecha, "FECHA", "dia_fec");

        cmb_auto.setOnItemSelectedListener(this);

        cmb_clase.setOnItemSelectedListener(this);
        cmb_fecha.setOnItemSelectedListener(this);

        // Shows the cars passed in the Intent at once, until the server list requested in
        // `onResume` replaces them.
        cargaComboAuto(array_autos);

        boton_aceptar = (Button) findViewById(R.id.bot_aceptar_preinscripcion);
        boton_aceptar.setOnClickListener(this);
        boton_cancel = (Button) findViewById(R.id.bot_cancelar_preinscripcion);
        boton_cancel.setOnClickListener(this);
        boton_nuevo_auto = (Button) findViewById(R.id.bot_nuevo_auto);
        boton_nuevo_auto.setOnClickListener(this);

        lbl_piloto.setText(nombre_piloto);

        imei = getPhoneNumber();

        p_origen.equals("SCAN_NUEVO_PREAUTO");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the two ids differ, AUTO rows for `cod_piloto` are joined with PRE_AUTO rows for
        // the DNI. In a UNION the result columns take the first SELECT's names, which is why the
        // AUTO branch reads the codes from `cod_auto_aut`. This also runs on return from
        // `Nuevo_preauto`, so a newly added car appears.
        if (cod_piloto != dni_piloto) {
            obtenerDatos("SELECT * from AUTO where cod_piloto_aut =  " + cod_piloto + " UNION SELECT * from PRE_AUTO where cod_piloto_pau =  " + dni_piloto , "AUTO", "marca_aut");
        } else {
            obtenerDatos("SELECT * from PRE_AUTO where cod_piloto_pau =  " + dni_piloto , "PRE_AUTO", "marca_pau");
        }

        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;

            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bot_nuevo_auto:
                // The count check means that with 3 cars the form for a fourth still opens, and
                // with 4 the message is shown instead.
                if (cmb_auto.getCount() < 4) {
                    Intent i_cambio_ac = new Intent(this, Nuevo_preauto.class);
                    i_cambio_ac.putExtra("cod_piloto", cod_piloto);
                    i_cambio_ac.putExtra("dni_piloto", dni_piloto);
                    i_cambio_ac.putExtra("nombre_piloto", nombre_piloto);
                    i_cambio_ac.putExtra("p_origen", "PREINS");

                    startActivity(i_cambio_ac);
                } else {
                    Proc_muestra_mensaje("SOLO PODRA DAR DE ALTA HASTA 4 AUTOS POR LA APP, DIRIJASE A CABINA DE INSCRIPCIONES PARA REALIZAR EL ALTA DE UN NUEVO AUTO", "ERROR", 0);
                }

                break;

            case R.id.bot_aceptar_preinscripcion:


                // The date spinner is also read with `toString` below, so a date must be selected
                // as well.
                if ((cmb_auto.getSelectedItem() != null) && (cmb_clase.getSelectedItem() != null)) {
                    // Spinner positions index the parallel code lists loaded from the same
                    // replies.
                    String clase = array_cod_clase.get(cmb_clase.getSelectedItemPosition());
                    int cod_auto_tmp = Integer.parseInt(array_cod_auto.get(cmb_auto.getSelectedItemPosition()));
                    // Only a lookup for an identical row is sent here. The PRE_INSCRIPTO branch of
                    // the reply handler decides whether to insert.
                    obtenerDatos("SELECT * FROM PRE_INSCRIPTO where dni_pin = " + dni_piloto + " and clase_pin = '" + clase + "' and cod_auto_pin = " + cod_auto_tmp + " and fecha_pin = '" + cmb_fecha.getSelectedItem().toString() + "'", "PRE_INSCRIPTO", "dni_pin");
                } else {
                    Toast.makeText(this, "Debe Seleccionar Auto y Clase", Toast.LENGTH_SHORT).show();

                }

                break;


            case R.id.bot_cancelar_preinscripcion:
                vuelve_a_activity_ppal();
                break;

            case R.id.imagePubli_selCarre:

                // An empty link still parses, but the browser is only started when the link is
                // non-empty.
                Uri uri = Uri.parse(link);
                Intent go_to_link = new Intent(Intent.ACTION_VIEW, uri);
                if (!link.isEmpty()) startActivity(go_to_link);

                break;


        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Any spinner change refreshes the ad from the shared static state.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }

        Log.e(LOGTAG, parent.getItemAtPosition(position).toString());
        Long cod_campeonato = 5L;

        // Only the date spinner starts new queries; changing the car or the class only refreshes
        // the ad.
        if (parent.getId() == R.id.cmb_fecha_ins) {
            if (!array_cod_fecha.isEmpty()) {
                cod_campeonato = array_cod_fecha.get(cmb_fecha.getSelectedItemPosition()).getCod_campeonato_fec();


            }
            // Keeps the classes of the selected date's championship whose `max_inscriptos_cla` is
            // strictly greater than registered plus pre-registered entries. For example, max 10
            // with 7 + 3 gives 10 > 10, which is false, so that class is left out.
            obtenerDatos("SELECT * from CLASE, FECHA where cod_campeonato_cla = cod_campeonato_fec and dia_fec = '" + cmb_fecha.getSelectedItem().toString() + "' and max_inscriptos_cla > " +
                    "(select (select count(*) from INSCRIPTO where cod_campeonato_ins = cod_campeonato_cla and nro_fecha_ins = nro_fecha_fec and clase_ins = cod_clase_cla) + (select count(*) from PRE_INSCRIPTO where fecha_pin = dia_fec and clase_pin = cod_clase_cla))" +
                    " order by tipo_clase_cla, nro_clase_cla", "CLASE", "Nombre_clase_cla");
            String qry_pregunta;
            // Adds the pilot's INSCRIPTO entries on that day, matched to the DNI through NRO_AUTO
            // and PILOTO, to their PRE_INSCRIPTO rows for the same date, in the single column
            // `cuenta_ins_preins`. For example, 1 + 1 gives 2.
            qry_pregunta = "select (select count(*) from INSCRIPTO, FECHA,NRO_AUTO,PILOTO where cod_auto_ins = nro_auto_nro and cod_campeonato_nro = cod_campeonato_ins and clase_nro = clase_ins " +
                    "and cod_piloto_nro = cod_piloto_pil and cod_campeonato_ins = cod_campeonato_fec and nro_fecha_ins = nro_fecha_fec and dni_pil = " + dni_piloto + " and dia_fec = '" + cmb_fecha.getSelectedItem().toString() + "') + " +
                    "(select count(*) from PRE_INSCRIPTO where fecha_pin = '" + cmb_fecha.getSelectedItem().toString() + "' and dni_pin = " + dni_piloto + ") cuenta_ins_preins";

            obtenerDatos(qry_pregunta, "COUNT_PREINS", "cuenta_ins_preins");
            Log.e(LOGTAG, "QUERY COUNT(*) PREINS = " + qry_pregunta);

        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Posts `Strsel` to the host built from the scheme prefix and the IP_HOST and PHPGET
     * resources. `tabla` picks how the reply is applied, and `campo` names the JSON field used for
     * spinner labels.
     */
    public String obtenerDatos(String Strsel, final String tabla, final String campo) {
        Log.e(LOGTAG, "ENTRADA OBTENER DATOS");
        final OperacionesBaseDatos op = new OperacionesBaseDatos();
        AsyncHttpClient cliente = new AsyncHttpClient();
        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        final RequestParams parametros = new RequestParams();
        parametros.put("sel", Strsel);
        parametros.put("bas", db_sqlite);

        // Realizamos la petición POST
        cliente.post(url, parametros, new AsyncHttpResponseHandler() {

            //Se activa si la petición fue correcta
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bodyResponse) {
                Log.e(LOGTAG, String.valueOf(statusCode));
                //Utilizamos una clase nuestra para operar los datos (pasar de JSON a array en este caso)
                if (statusCode == 200) {
                    // Each case reads the same body once per field it needs, so labels and codes
                    // line up by position.
                    switch (tabla) {
                        case "PRE_AUTO":
                            cargaComboAuto(op.obtDatosJSON(new String(bodyResponse), campo));
                            // Reassigning the codes from the same reply keeps them aligned with
                            // the spinner loaded on the line above.
                            array_cod_auto = op.obtDatosJSON(new String(bodyResponse), "cod_auto_pau");
                            break;

                        case "AUTO":
                            cargaComboAuto(op.obtDatosJSON(new String(bodyResponse), campo));
                            array_cod_auto = op.obtDatosJSON(new String(bodyResponse), "cod_auto_aut");
                            break;

                        case "FECHA":
                            cargaComboFecha(op.obtDatosJSON(new String(bodyResponse), campo));

                            // With no dates, the message uses code 2, which sends the user back to
                            // the main activity when closed.
                            array_cod_fecha = op.obtDatosJSON_FECHA(new String(bodyResponse));
                            if (array_cod_fecha.isEmpty()) {
                                Proc_muestra_mensaje("NO HAY FECHAS HABILITADAS PARA PRE-INSCRIBIRSE", "MENSAJE", 2);
                            }
                            break;

                        case "CLASE":
                            cargaComboClase(op.obtDatosJSON(new String(bodyResponse), campo));

                            array_cod_clase = op.obtDatosJSON(new String(bodyResponse), "Cod_clase_cla");
                            break;

                        case "PRE_INSCRIPTO":
                            // A null or empty result both count as "no existing row" and allow the
                            // insert. A non-empty result only shows the duplicate message.
                            array_dni_preinscripcion = op.obtDatosJSON(new String(bodyResponse), "dni_pin");
                            array_clase_preinscripcion = op.obtDatosJSON(new String(bodyResponse), "clase_pin");
                            array_cod_auto_preinscripcion = op.obtDatosJSON(new String(bodyResponse), "cod_auto_pin");
                            Boolean habInsert = false;
                            if (array_dni_preinscripcion != null) {
                                if (array_dni_preinscripcion.size() == 0) {
                                    habInsert = true;
                                } else {
                                    Proc_muestra_mensaje("YA EXISTE INSCRIPCION PARA ESTA CLASE", "MENSAJE", 0);
                                }
                            } else {
                                habInsert = true;
                            }
                            // If the count reply has not arrived, accept does nothing: no insert
                            // and no message.
                            if (habInsert && array_count_preins != null) { // la cuenta de pre-inscripciones ya llego
                                //VER CANTIDAD DE PRE-INSCRIPCIONES


                                if (Integer.parseInt(array_count_preins.get(0)) < Integer.parseInt(PicadasActivityNew.configCantInscrip.get(0))) {
                                    //AGREGA PRE-INSCRIPCION
                                    String clase = array_cod_clase.get(cmb_clase.getSelectedItemPosition());
                                    // Selections are read again when the reply arrives, so a
                                    // change made after pressing accept is what gets inserted.
                                    int cod_auto_tmp = Integer.parseInt(array_cod_auto.get(cmb_auto.getSelectedItemPosition()));

                                    if (dni_piloto != 0) {

                                        // Positional VALUES order: DNI, device id, class code, car
                                        // code, date text.
                                        String qry_insert = "INSERT INTO PRE_INSCRIPTO values(" + " " + dni_piloto + ", '" + imei + "' ,'" + clase + "' ," + cod_auto_tmp + ",'" + cmb_fecha.getSelectedItem().toString() +
                                                "')";
                                        insertDatosPicadas(qry_insert, "PRE_INSCRIPTO");
                                    } else {
                                        Proc_muestra_mensaje("ERROR", "ERROR", 0);
                                    }
                                } else {
                                    Proc_muestra_mensaje("SOLO PODRA DAR DE ALTA HASTA " + PicadasActivityNew.configCantInscrip.get(0) + " PRE-INSCRIPCION/ES POR LA APP, DIRIJASE A CABINA DE INSCRIPCIONES PARA REALIZAR EL ALTA" +
                                            " DE UNA NUEVA ", "ERROR", 0);
                                }

                            }
                            break;

                        case "COUNT_PREINS":
                            array_count_preins = op.obtDatosJSON(new String(bodyResponse), "cuenta_ins_preins");
                            break;

                    }
                    // Set only for status 200, and after the switch has run.
                    resulSuccess = "1";
                    Log.e(LOGTAG, "SUCCESS");
                }


            }

            //Se activa si la petición falló
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bodyResponse, Throwable arg3) {
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "FAILURE");

                // Pre-increment, so failures retry only while the shared counter stays below 20.
                // Only CLASE is retried, with a query filtered by the selected date's championship
                // but without the capacity check.
                if (++reintentos < 20) switch (tabla) {
                    case "CLASE":
                        String qry_clase = "SELECT * FROM CLASE where cod_campeonato_cla = " + array_cod_fecha.get(cmb_fecha.getSelectedItemPosition()).getCod_campeonato_fec() + " order by tipo_clase_cla,nro_clase_cla";
                        obtenerDatos(qry_clase, "CLASE", "Nombre_clase_cla");
                        break;
                }
            }

        });
        return resulSuccess;
    }

    /**
     * Posts `StrQuery` to the PHPINS endpoint with a 30-second timeout and up to 2 retries by the
     * client library. `campo` picks how the reply is handled, and the return value is the field as
     * it stands before the reply.
     */
    public String insertDatosPicadas(final String StrQuery, final String campo) {

        AsyncHttpClient client = new AsyncHttpClient();

        int timeout = 1000 * 30;
        client.setTimeout(timeout);
        client.setMaxRetriesAndTimeout(2, timeout);

        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPINS);

        RequestParams params = new RequestParams();
        params.put("ins", StrQuery);
        params.put("bas", db_sqlite);

        Log.e(LOGTAG, "qry = " + StrQuery + " CAMPO " + campo);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bodyResponse) {

                try {
                    if (statusCode == 200) {
                        reintentos = 0;
                        switch (campo) {
                            case "PRE_INSCRIPTO":
                                // Success requires the body to start with "OK". A body shorter
                                // than 2 characters throws in `substring` and ends in the catch
                                // below.
                                if (new String(bodyResponse).substring(0, 2).equals("OK")) {
                                    Log.e(LOGTAG, "INSERTO PRE-INSCRIPTO");
                                    Toast toast = Toast.makeText(getApplicationContext(), "INSCRIPCION REALIZADA", Toast.LENGTH_SHORT);
                                    // From the MOSTRAR_PREINS origin, code 1 just finishes back to
                                    // that list; otherwise code 3 opens the list screen.
                                    if (p_origen.equals("MOSTRAR_PREINS")) {
                                        Proc_muestra_mensaje("PRE-INSCRIPCION REGISTRADA \n \n Confirme con el Organizador si debe validarla", "MENSAJE", 1);
                                    } else {
                                        Proc_muestra_mensaje("PRE-INSCRIPCION REGISTRADA \n \n Confirme con el Organizador si debe validarla", "MENSAJE", 3);
                                    }


                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), "ERROR EN LA INSCRIPCION", Toast.LENGTH_SHORT);
                                }
                                break;
                        }
                        resuInsertPic = "1";
                    } else {
                        resuInsertPic = "0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bodyResponse, Throwable arg3) {
                resuInsertPic = "0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAUSE " + arg3.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAMPO = " + campo);

                // Only a "PRE_AUTO" failure is acted on: it rebuilds the insert from the current
                // selections, posts it as PRE_INSCRIPTO and finishes this screen.
                switch (campo) {
                    case "PRE_AUTO":

                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!" + StrQuery);
                        reintentos++;
                        String clase = array_cod_clase.get(cmb_clase.getSelectedItemPosition());
                        int cod_auto_tmp = Integer.parseInt(array_cod_auto.get(cmb_auto.getSelectedItemPosition()));

                        if (dni_piloto != 0) {
                            String qry_insert_preinscripto_sola = "INSERT INTO PRE_INSCRIPTO values(" + " " + dni_piloto + ", '" + imei + "' ,'" + clase + "' ," + cod_auto_tmp + ", '" + cmb_fecha.getSelectedItem().toString() +
                                    "' )";
                            insertDatosPicadas(qry_insert_preinscripto_sola, "PRE_INSCRIPTO");
                            finish();
                        } else {
                            Proc_muestra_mensaje("ERROR", "ERROR", 0);
                        }
                        // Once the shared counter reaches 20, the process is ended after a
                        // one-second pause.
                        if (reintentos >= 20) {
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (UF)", Toast.LENGTH_LONG);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }

                            System.exit(0);
                        }

                        break;
                }


                // Only timeouts get an extra log line; other causes are logged only by the lines
                // above.
                if (arg3.getCause() instanceof ConnectTimeoutException) {
                    Log.e("ERROR", "timeout");
                }
            }

        });

        return resuInsertPic;
    }

    /**
     * Shows a dialog that cannot be cancelled, whose Close button acts by `termina_act`: 1
     * finishes, 2 returns to the main activity, 3 opens `Mostrar_preInscripciones` with the pilot
     * and car data and then finishes, and any other value only closes the dialog.
     */
    public void Proc_muestra_mensaje(String msg, String titulo, final int termina_act) {
        //Creamos un "Alert Dialog" que muestre el mensaje
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        //Establecemos el título del "Alert Dialog"
        alertDialogBuilder.setTitle(titulo);
        //Mostramos y establecemos el mensaje a mostrar
        alertDialogBuilder.setMessage(msg);
        //Establecemos el comportamiento de Cancelar del "Alert Dialog"
        alertDialogBuilder.setCancelable(false);
        //Creamos un botón para el Cerrar del "Alert Dialog"
        alertDialogBuilder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
            //Función para crear el enlace/funcionalidad para el botón de Cerrar
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (termina_act) {
                    case 1:
                        finish();
                        break;

                    case 2:
                        vuelve_a_activity_ppal();
                        break;
                    case 3:
                        Intent i_prei = new Intent(Nuevo_preinscripto.this, Mostrar_preInscripciones.class);

                        i_prei.putExtra("cod_piloto", cod_piloto);
                        i_prei.putExtra("dni_piloto", dni_piloto);
                        i_prei.putExtra("nombre_piloto", nombre_piloto);
                        i_prei.putExtra("p_origen", p_origen);
                        i_prei.putExtra("array_autos", array_autos);
                        i_prei.putExtra("array_cod_autos", array_cod_auto);
                        startActivity(i_prei);
                        finish();

                        break;
                }

            }
        });
        //Mostramos el "Alert Dialog" diseñado y configurado
        alertDialogBuilder.show();
    }


    public void cargaComboClase(ArrayList<String> clases) {

        ArrayAdapter<String> adap_clases = new ArrayAdapter<String>(this, R.layout.combo_item, clases);
        cmb_clase.setAdapter(adap_clases);
    }

    public void cargaComboFecha(ArrayList<String> fechas) {

        ArrayAdapter<String> adap_fechas = new ArrayAdapter<String>(this, R.layout.combo_item, fechas);
        cmb_fecha.setAdapter(adap_fechas);
    }

    public void cargaComboAuto(ArrayList<String> autos) {

        ArrayAdapter<String> adap_autos = new ArrayAdapter<String>(this, R.layout.combo_item, autos);
        cmb_auto.setAdapter(adap_autos);
    }

    /**
     * SINGLE_TOP with CLEAR_TOP brings the existing `PicadasActivityNew` forward and removes the
     * activities above it in the task, this one included when it sits there.
     */
    public void vuelve_a_activity_ppal() {
        Intent i_cancel = new Intent(this, PicadasActivityNew.class);
        //se cierran las otras activities que estén abiertas
        i_cancel.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i_cancel);

    }

    /**
     * Returns the TelephonyManager device id when READ_PHONE_STATE is granted and `chkEmpty(imei)`
     * is false. Otherwise it returns ANDROID_ID, which is also the result when permission is
     * missing. Exceptions from the telephony calls are swallowed and leave `imei` as "".
     */
    private String getPhoneNumber() {
        String telNumber = "";
        String id = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Primero obtenemos una referencia al servicio:

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(Nuevo_preinscripto.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return id;
        }
        String imei = "";
        try {
            imei = tm.getDeviceId();
            telNumber = tm.getLine1Number();
        } catch (Exception e) {
        }

        String serial = Build.SERIAL;

        Log.e(LOGTAG, "IMEI TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTEL nº=  " + imei);
        Log.e(LOGTAG, "NUMERO DE TELEFONO == PRUEBA NUEVA PEDRO  nº=  " + telNumber);

        if (!PicadasActivityNew.chkEmpty(imei))

        {
            return imei;
        } else

        {
            return id;

        }
    }

    /**
     * Expects dd/MM/yyyy text, at least 10 characters long, and builds year*10000 + month*100 +
     * day, so numeric order follows calendar order.
     */
    public long invertirFecha(String fec) {
        int anio = Integer.parseInt(fec.substring(6, 10));
        int mes = Integer.parseInt(fec.substring(3, 5));
        int dias = Integer.parseInt(fec.substring(0, 2));
        Log.e(LOGTAG, "ANIOOOOOOOOOOOOO =  " + anio);
        Log.e(LOGTAG, "MESSSS =  " + mes);
        Log.e(LOGTAG, "DIAAAAAA =  " + dias);

        return (anio * 10000 + mes * 100 + dias);
    }

}
