/*
 * Drives the pilot check-in flow from an identity-document scan. A scan result or the pre-inscribe
 * button yields a document number, and `obtenerDatos` posts a query for it to a remote endpoint.
 * Each response handler picks the next query by its `campo` tag, in the order piloto, then AUTO or
 * PREPILOTO, then PRE_AUTO, then PRE_INSCRIPTO. The chain ends by opening another screen, or by
 * inserting a new PRE_PILOTO row through `insertDatosPicadas`. The parsed document fields, the
 * server result lists and the flags `entro_x_auto` and `entro_x_piloto` live in instance fields,
 * and later steps of the chain read what earlier steps stored.
 */
package calrotra.picadas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener only for the pre-inscribe button; the scan button has its own
 * anonymous listener set up in onCreate.
 */
public class ScanActivity extends AppCompatActivity implements View.OnClickListener {
    private Button bot_scan,bot_inscr_piloto;
    /**
     * Fields filled by separaCampos from the scanned text. onActivityResult clears them before
     * each parse, so a field a layout does not carry stays empty rather than keeping the previous
     * scan's value.
     */
    String apellido_dni = "",nrodni_dni = "",nombre_dni="",fnacimiento_dni="",direccion="",localidad="",fvto_registro="",apellido_nombre_piloto = "";
    /**
     * Column lists from the latest server responses, one entry per returned row and all in row
     * order. The PRE_INSCRIPTO step reads entry 0 of the pilot lists and forwards the car lists,
     * so they must still hold the earlier step's rows when that step runs.
     */
    ArrayList<String> array_nombre_pil_base, array_cod_pil_base,  array_dni_pil_base, array_auto_base, array_cod_auto_base,
            array_pre_auto_base, array_cod_pre_auto_base, array_pre_inscripto;
    /**
     * Set inside the asynchronous callback of obtenerDatos, so at any moment it reflects the most
     * recently finished response, not the request just sent.
     */
    String resulSuccess = "", nombre_piloto;
    /**
     * reintentos counts consecutive failed "piloto" lookups and is reset by any 200 response from
     * either endpoint. cod_piloto starts from the launching intent and is overwritten by the
     * lookup chain: the server's code when a pilot row matches, 0 when none does.
     */
    int reintentos = 0, cod_piloto;
    /**
     * Device identifier from getPhoneNumber; null when the phone-state permission is not granted.
     * It is written into the PRE_PILOTO insert.
     */
    String imei = null;
    /**
     * Records which path reached PRE_INSCRIPTO. entro_x_auto is set when the AUTO query returned
     * rows, and entro_x_piloto when a PILOTO row matched. That choice decides which car lists and
     * which pilot code get forwarded.
     */
    Boolean entro_x_auto = false;
    boolean  entro_x_piloto = false;
    boolean uso_scanner = false;
    /**
     * Name of the text file used both in internal storage (appended) and under transfer_pc on
     * external storage (overwritten).
     */
    private static final String FILE = "dni.txt";
    private static final String LOGTAG = "SCANERR";
    /**
     * Insert counterpart of resulSuccess: starts at "1" and is overwritten only when an insert
     * response arrives.
     */
    String resuInsertPic = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate so the first layout pass already uses that
        // orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // The extras must hold cod_piloto and nombre_piloto; a missing bundle or a missing
        // cod_piloto makes the cast or unboxing throw here.
        cod_piloto = (int)getIntent().getExtras().getSerializable("cod_piloto");
        nombre_piloto = (String)getIntent().getExtras().getSerializable("nombre_piloto");

        // Read once at startup, so a permission granted later in this activity's life does not
        // change the stored value.
        imei = getPhoneNumber();

        bot_scan = (Button)findViewById(R.id.bot_scan);
        bot_inscr_piloto = (Button)findViewById(R.id.bot_inscrip_piloto);
        // A non-zero incoming code shows the pre-inscribe button labelled with the pilot's name.
        // Otherwise that button is left as the layout defines it, and the scan button is
        // re-centred vertically on its own.
        if (cod_piloto != 0) {
            bot_inscr_piloto.setVisibility(View.VISIBLE);
            bot_inscr_piloto.setText("PRE-INSCRIBIR A \n"+ nombre_piloto);
            // Names longer than 20 characters get a smaller text size so the two-line label fits
            // the button.
            if (nombre_piloto.length() > 20) {
                bot_inscr_piloto.setTextSize(18);
            }
        }
        else {
            // Copies the scan button's current layout params before adding the centring rule, so
            // its size and other rules are kept.
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(bot_scan.getLayoutParams());
            relParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            bot_scan.setLayoutParams(relParams);
        }
        bot_inscr_piloto.setOnClickListener(this);

        // Kept as a final local so the anonymous listener below can pass the activity to
        // IntentIntegrator.
        final Activity activity = this;
        bot_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // Comma-separated barcode format names, split into the list that is handed to
                // initiateScan.
                String names = "UPC_A,UPC_E,EAN_13,EAN_8,RSS_14,RSS_EXPANDED,CODE_39,CODE_93,CODE_128,ITF,CODABAR,QR_CODE,DATA_MATRIX,PDF_417";
                List allFormats = Arrays.asList(names.split(","));

                final IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                integrator.setPrompt("Escanear");
                integrator.setCameraId(0);  // Use a specific camera of the device
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                // Opens the scanner; its result comes back through onActivityResult, which
                // IntentIntegrator.parseActivityResult recognises.
                integrator.initiateScan(allFormats);
            }
        });
    }

    @Override
    public void onClick (View v) {
        Log.e(LOGTAG, "ON CLICK");
        // Uses the code received from the launching screen as the document number, then starts the
        // same PILOTO lookup a scan would. nrodni_dni must be set first, because every later step
        // compares against it and sends it.
        if (v.getId() == R.id.bot_inscrip_piloto) {
            nrodni_dni = String.valueOf(cod_piloto);
            obtenerDatos("SELECT * from PILOTO where dni_pil =  " + cod_piloto, "piloto");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that do not belong to the scanner, and
        // those are passed on to the superclass.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "Escaneo Cancelado por el usuario", Toast.LENGTH_SHORT).show();
            } else {
                // handle scan result
                nrodni_dni = apellido_dni = nombre_dni = fnacimiento_dni = direccion = localidad = fvto_registro = "";
                // Both path flags are reset so that a previous scan's route cannot steer the new
                // chain.
                entro_x_auto = entro_x_piloto = false;
                // Fills the document fields from the raw scanned text; a layout it does not
                // recognise leaves them empty.
                separaCampos(scanResult.getContents());
                nrodni_dni = nrodni_dni.trim();
                // Only an all-digit number is accepted, because it is placed unquoted in the SQL
                // and later read with Integer.parseInt. Example: " 12345678" passes after trim,
                // while "12.345.678" becomes empty and no query is sent.
                if (!nrodni_dni.matches("\\d+")) {
                    nrodni_dni = "";
                }
                if (!nrodni_dni.equals("")) {

                    obtenerDatos("SELECT * from PILOTO where dni_pil =  " + nrodni_dni, "piloto");
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Detects one of three document text layouts and copies positional fields into the instance
     * fields. Layout 1 has its first '@' beyond index 2, layout 2 starts with '@', and layout 3
     * starts with "DNI" and uses carriage returns. Any exception, such as a string too short for
     * substring(0, 3) or a missing separator, is caught at the end. Fields already filled keep
     * their values.
     */
    private void separaCampos(String parametros) {
        String char_separa = "";
        int c_iteraciones = 0,tipo_dni=0;
        String separador_campos = "@";
        try {
            int pos_arroba = parametros.indexOf("@");
            // Example: "00123456789@SURNAME@NAME@M@12345678@A@01/01/1990" has its first '@' at
            // index 11, so it is layout 1. An '@' at index 1 or 2 falls through to the checks
            // below.
            if (pos_arroba > 2) {
                tipo_dni = 1;
                char_separa = "@";
            } else {
                String sub_string = parametros.substring(0, 1);
                if (sub_string.equals("@")) {
                    tipo_dni = 2;
                    char_separa = "@";
                } else {
                    // Reached when there is no '@' at index 0 and none past index 2. A string
                    // shorter than three characters throws here and ends parsing through the
                    // catch.
                    sub_string = parametros.substring(0, 3);
                    if (sub_string.equals("DNI")) {
                        tipo_dni = 3;
                        separador_campos = "\r";
                    }
                }
            }
            // Non-short-circuit operators are used, but the operands have no side effects, so the
            // outcome matches || and &&.
            if (tipo_dni == 1 | tipo_dni == 2) {
                // Obtiene caracteres sin los separadores
                int inicio = 1, fin = 0;
                // Scanning starts at index 1, which skips a leading '@' in layout 2. Pass k then
                // reads the text between consecutive separators. The 50-pass cap bounds the loop
                // even when the separators run out.
                while (inicio < parametros.length() & c_iteraciones < 50) {
                    fin = parametros.indexOf(char_separa, inicio);
                    // Pass 0 is used only by layout 2, where it holds the document number. For
                    // layout 1 the field before the first '@' is skipped.
                    if (c_iteraciones == 0) {
                        if (tipo_dni == 2) {
                            // In layout 2 the number may carry one leading non-digit character.
                            // When index 1 is not a digit, reading starts at index 2 so that
                            // character is dropped.
                            if (Character.isDigit((parametros.charAt(1)))) {
                                nrodni_dni = (parametros.substring(1, fin));
                                nrodni_dni = nrodni_dni.trim();
                            } else {
                                nrodni_dni = (parametros.substring(2, fin));
                                nrodni_dni = nrodni_dni.trim();
                            }
                        }
                    } else if (c_iteraciones == 1) {
                        // Layout 1 trace with the example above: pass 1 gives "SURNAME", pass 2
                        // gives "NAME", pass 4 gives "12345678" and pass 6 gives "01/01/1990".
                        if (tipo_dni == 1) {
                            apellido_dni = (parametros.substring(inicio, fin));
                        }
                    } else if (c_iteraciones == 2) {
                        if (tipo_dni == 1) {
                            nombre_dni = (parametros.substring(inicio, fin));
                        }
                    } else if (c_iteraciones == 3) {
                        // Layout 2 keeps the surname one field later than layout 1 and the given
                        // name at pass 4, because its number already came from pass 0.
                        if (tipo_dni == 2) {
                            apellido_dni = (parametros.substring(inicio, fin));
                        }
                    } else if (c_iteraciones == 4) {
                        if (tipo_dni == 1) {
                            nrodni_dni = (parametros.substring(inicio, fin));
                        } else if (tipo_dni == 2) {
                            nombre_dni = (parametros.substring(inicio, fin));
                        }
                    } else if (c_iteraciones == 5) {
                        // el campo 5 no se usa
                    } else if (c_iteraciones == 6) {
                        fnacimiento_dni = (parametros.substring(inicio, fin));
                    }
                    // Moves past the separator just found. When indexOf returned -1, the next
                    // substring at a used pass throws and the catch ends parsing.
                    if (fin != 0) {
                        inicio = fin + 1;
                    } else {
                        inicio = parametros.length() + 1;
                    }
                    c_iteraciones = c_iteraciones + 1;
                }
            } else if (tipo_dni == 3) {

                // Layout 3 also starts at index 1, so pass 0 covers the rest of the "DNI" prefix
                // up to the first carriage return and is not stored.
                int inicio = 1, fin = 0;
                // Exactly 16 fields are read, with no length check. A document with fewer
                // carriage-return-separated fields reaches a substring ending at -1, and the
                // exception leaves the later fields empty.
                while (c_iteraciones < 16) {
                    fin = parametros.indexOf(separador_campos, inicio);
                    // Layout 3 stores the given name before the surname (passes 3 and 4), the
                    // reverse of layout 1.
                    if (c_iteraciones == 1) {
                        nrodni_dni = (parametros.substring(inicio, fin));
                    } else if (c_iteraciones == 3) {
                        nombre_dni = (parametros.substring(inicio, fin));
                    } else if (c_iteraciones == 4) {
                        apellido_dni = (parametros.substring(inicio, fin));
                    } else if (c_iteraciones == 5) {
                        fnacimiento_dni = (parametros.substring(inicio, fin));
                    }else if (c_iteraciones == 7) {
                        direccion = (parametros.substring(inicio, fin));
                    } else if (c_iteraciones == 8) {
                       // Passes 7 to 11 are joined with single spaces into one address string;
                       // pass 6 and passes 13 and 14 are skipped.
                       direccion = direccion + " "+ parametros.substring(inicio, fin);
                    } else if (c_iteraciones == 9) {
                        direccion = direccion + " " + parametros.substring(inicio, fin);
                    } else if (c_iteraciones == 10) {
                        direccion = direccion + " " + parametros.substring(inicio, fin);
                    } else if (c_iteraciones == 11) {
                        direccion = direccion + " " + parametros.substring(inicio, fin);
                    } else if (c_iteraciones == 12) {
                        localidad = (parametros.substring(inicio, fin));
                    } else if (c_iteraciones == 15) {
                        fvto_registro = (parametros.substring(inicio, fin));
                    }
                    inicio = fin + 1;
                    c_iteraciones = c_iteraciones +1 ;
                }
            }

        } catch (Exception ex) {
            // Parsing problems are only logged; onActivityResult then sees an empty or non-numeric
            // number and sends no query.
            Log.e(LOGTAG, ex.getMessage());
        }
    }

    /**
     * Writes the text twice. It overwrites the copy on external storage when that storage is
     * mounted, then appends to the app-private file. The append step runs even when the external
     * write was skipped or failed.
     */
    private void crearArchivoTxt(String nuevaCadena){
        OutputStreamWriter osw;
        try {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                writeToFile(nuevaCadena);
            }
            // MODE_APPEND adds to the private dni.txt, so it accumulates across calls, unlike the
            // external copy.
            osw = new OutputStreamWriter(openFileOutput(FILE, Context.MODE_APPEND));
            Log.e(LOGTAG, "ABRO ARCHIVO TXT -*-*-*-*-*-*-*-*-*-*");
            osw.write(nuevaCadena);
            Log.e(LOGTAG, "ESCRIBO ESCRIBO /*/*/*/*/ ARCHIVO TXT -*-*-*-*-*-*-*-*-*-*");
            Log.e(LOGTAG, "RUTA RUTA ================= " + getFilesDir().getAbsolutePath());
            osw.close();
            Log.e(LOGTAG, "CIERRO /+/+/+/+/+/+/+ ARCHIVO TXT -*-*-*-*-*-*-*-*-*-*");
        }catch (Exception e){
            Log.e(LOGTAG, e.getMessage());
        }
    }

    /**
     * The result depends only on whether the app has any private file at all. The name is compared
     * against the first listed file solely for the log line.
     */
    public boolean existeFile(String filename) {
        String ficheros[] = fileList();
        if (ficheros.length > 0){
            String path = ficheros[0];
            if(ficheros[0].equals(filename)){
                Log.e(LOGTAG, "ARCHIVO TXT EN RUTA ============ " + path.equals(filename));
            }
        return true;
        }
        return false;
    }


    /**
     * Writes data to transfer_pc/dni.txt under the external storage root, replacing any earlier
     * content. Each step checks existence and writability first and logs instead of throwing when
     * a check fails.
     */
    public  void writeToFile(String data) {
        // Root of the external storage
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        if (file.exists() && file.canWrite()) {

            // mkdir creates only the last directory level and does nothing if it already exists;
            // the check right after decides whether writing continues.
            file = new File(file.getAbsolutePath() + "/transfer_pc");
            file.mkdir();

            if (file.exists() && file.canWrite()) {

                String datafilePath = file.getAbsolutePath() + "/" + FILE;
                File dataFile = new File(datafilePath);

                try {
                    // createNewFile does nothing when the file already exists; the following
                    // checks still decide whether to write.
                    dataFile.createNewFile();
                } catch (IOException e) {
                    Log.e(LOGTAG, "error creating file", e);
                }

                if (dataFile.exists() && dataFile.canWrite()) {


                    FileOutputStream fos = null;

                    try  {

                        // Opening without the append flag truncates the file, so only the latest
                        // data remains.
                        fos = new FileOutputStream(dataFile);
                        fos.write(data.getBytes());

                    } catch (FileNotFoundException e) {
                        Log.e(LOGTAG, "ERROR", e);
                    } catch (IOException e) {
                        Log.e(LOGTAG, "ERROR", e);
                    } finally  {
                        // Flush and close run even after a write error, so the stream is released
                        // on both paths.
                        if (fos != null){
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                // close errors are ignored
                            }
                        }
                    }

                } else {
                    Log.e(LOGTAG, "error writing to file");
                }
            } else {
                Log.e(LOGTAG, "ERROR, unable to write to /sdcard/unlocking_android");
            }
        } else {
            Log.e(LOGTAG,
                    "ERROR, /sdcard path not available (did you create an SD image with the mksdcard tool, and start emulator with -sdcard <path_to_file> option?");
        }
    }

    // Funcion para tomar los datos de un JSON  se entrega el json y el campo a recuperar
    public ArrayList<String> obtDatosJSON(String response, String CAMPO_TABLA){
        // Parses the response as a JSON array of objects and collects the string value of
        // CAMPO_TABLA from each, in order. On any parse or missing-key error it returns the values
        // gathered so far, which may be an empty list; the caller sees no exception. Example:
        // [{"dni_pil":"123"},{"dni_pil":"456"}] with "dni_pil" gives ["123","456"].
        Log.e(LOGTAG, "LLEGADA A JSON FUNCION %%%%%%%%%%%%%%%%%%%%%%% = CAMPO_TABLA "+ CAMPO_TABLA + "RESPONSE = "+ response);
        String dato;
        ArrayList<String> arrayDatos = new ArrayList<>();
        JSONArray jsonarray;
        try {
            // A non-array body, such as the text "Error al traer datos", makes this constructor
            // throw, and the empty list is returned.
            jsonarray = new JSONArray(response);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                dato = jsonobject.getString(CAMPO_TABLA);
                arrayDatos.add(dato);
                Log.e(LOGTAG, dato);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
        return arrayDatos;
    }

    /**
     * Sends StrQuery to the select endpoint and handles the reply according to campo. Most
     * handlers issue the next query or open the next screen, so one call can start a whole chain.
     * The post is asynchronous, so the returned value is the one left by an earlier response, not
     * by this request.
     */
    public String obtenerDatos(final String StrQuery, final String campo) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Each attempt waits up to 30 seconds. The client retries a failed attempt up to twice
        // before onFailure runs.
        client.setTimeout(30000);
        client.setMaxRetriesAndTimeout(2, 30000);
        // The URL is built from the scheme kept in InicioActivityGR plus host and path from
        // resources; PHPGET selects the read endpoint.
        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);

        RequestParams param = new RequestParams();
        // The query travels as the "sel" parameter, and "bas" names the database held in
        // PicadasActivityNew.db_sqlite.
        param.put("sel", StrQuery);
        param.put("bas", PicadasActivityNew.db_sqlite);

        Log.e(LOGTAG, "qry = " + StrQuery + " CAMPO " + campo);
        Log.e(LOGTAG, "url = " + url);
        client.post(url, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if (statusCode == 200) {
                        // Any successful response ends a run of failures, so the 20-failure exit
                        // only counts consecutive "piloto" failures.
                        reintentos = 0;
            //******************************************* CLASE AUTO ***************************************************************************************
                        switch (campo) {
                            case "AUTO":

                                // Both lists come from the same rows, so index i of the brand list
                                // matches index i of the code list.
                                array_auto_base = obtDatosJSON(new String(responseBody), "marca_aut");
                                array_cod_auto_base = obtDatosJSON(new String(responseBody), "cod_auto_aut");
                                // When the pilot already has cars, the step moves on to find
                                // existing or open inscriptions. With no car rows, the
                                // car-creation screen opens instead.
                                if (array_auto_base.size() != 0) {
                                    entro_x_auto = true;
                                    // Collects the pilot's pre-inscriptions. It also collects real
                                    // inscriptions whose championship date has no timing rows, so
                                    // both count as pending entries. Every result column is named
                                    // dni_pin so the PRE_INSCRIPTO step can read either source.
                                    String query_trae_pi = "SELECT dni_pin, fecha_pin FROM PRE_INSCRIPTO where dni_pin = " + nrodni_dni +
                                            " union SELECT dni_pil dni_pin, dia_fec fecha_pin" +
                                            " from INSCRIPTO,CLASE, AUTO, NRO_AUTO, FECHA, PILOTO" +
                                            " where CONCAT(cod_campeonato_ins, nro_fecha_ins)" +
                                            " in ( SELECT CONCAT(cod_campeonato_fec, nro_fecha_fec)" +
                                            " FROM `FECHA`" +
                                            " WHERE CONCAT(cod_campeonato_fec, nro_fecha_fec)" +
                                            " not in (select DISTINCT CONCAT(cod_campeonato_cro, nro_fecha_cro)" +
                                            " from CRONOMETRAJE))" +
                                            " and cod_campeonato_ins = cod_campeonato_cla" +
                                            " and clase_ins = cod_clase_cla" +
                                            " and clase_nro = clase_ins" +
                                            " and cod_campeonato_nro = cod_campeonato_ins" +
                                            " and nro_auto_nro = cod_auto_ins" +
                                            " and cod_auto_aut = cod_auto_nro" +
                                            " and cod_piloto_aut = cod_piloto_nro" +
                                            " and cod_campeonato_fec = cod_campeonato_ins" +
                                            " and nro_fecha_fec = nro_fecha_ins" +
                                            " and cod_piloto_pil = cod_piloto_aut" +
                                            " and dni_pil = " + nrodni_dni +
                                            " ORDER BY fecha_pin";
                                    obtenerDatos(query_trae_pi, "PRE_INSCRIPTO");
                                } else {
                                    // No cars at all: the new-car screen is opened with the code
                                    // set by the PILOTO step and the number from the scan or
                                    // button.
                                    Intent intent = new Intent(ScanActivity.this, Nuevo_preauto.class);
                                    intent.putExtra("cod_piloto", cod_piloto);
                                    intent.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                    intent.putExtra("nombre_piloto", apellido_nombre_piloto);
                                    intent.putExtra("p_origen", "SCAN");
                                    startActivity(intent);
                                }
                            break;
                            case "PREPILOTO":
                                // The server reports a read error with this plain text instead of
                                // JSON. The message dialog then closes the activity when
                                // dismissed.
                                if (new String(responseBody).equals("Error al traer datos")) {
                                    Proc_muestra_mensaje("ERROR DE DATOS INTENTE NUEVAMENTE", 1);
                                }else {
                                    array_nombre_pil_base = obtDatosJSON(new String(responseBody), "nombre_ppi");
                                    array_cod_pil_base = obtDatosJSON(new String(responseBody), "cod_piloto_ppi");
                                    array_dni_pil_base = obtDatosJSON(new String(responseBody), "dni_ppi");

                                    // Reached when the number is not in PILOTO. A matching
                                    // pre-registered pilot moves on to that pilot's pre-registered
                                    // cars.
                                    if (array_cod_pil_base.size() != 0) {
                                        // Only row 0 is checked. When it does not match the
                                        // number, no branch runs and the chain stops without a
                                        // message.
                                        if (nrodni_dni.equals(array_dni_pil_base.get(0).toString())) {
                                            apellido_nombre_piloto = array_nombre_pil_base.get(0);
                                            String query = "SELECT * from PRE_AUTO where cod_piloto_pau =  " + nrodni_dni;
                                            obtenerDatos(query, "PRE_AUTO");
                                            Log.e(LOGTAG, "PILOTO EXISTE EN BASE = " + array_dni_pil_base.get(0).toString());
                                        }
                                    } else {
                                        // Unknown number: the confirmation dialog is only offered
                                        // when the scan supplied a surname longer than one
                                        // character. The pre-inscribe button path sets no surname,
                                        // so it ends the activity instead.
                                        if (apellido_dni.length() > 1) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(ScanActivity.this);
                                            builder.setTitle("Confirme Datos");
                                            builder.setMessage("NOMBRE : " + apellido_dni + ", " + nombre_dni + "\nDNI : " + nrodni_dni + "\nFECHA NAC.: " + fnacimiento_dni);
                                            builder.setCancelable(false);
                                            // Confirming sends the scanned fields to the
                                            // PRE_PILOTO insert; cancelling closes the activity.
                                            builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    proc_cargar_piloto_en_base(apellido_dni, nrodni_dni, nombre_dni, fnacimiento_dni, direccion, localidad, fvto_registro);
                                                }
                                            });
                                            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                                            Toast.makeText(getApplicationContext(), "PROBLEMAS AL CARGAR EL PILOTO INTENTE NUEVAMENTE", Toast.LENGTH_LONG);
                                            builder.show();
                                        } else {
                                            // Without scanned personal data there is nothing to
                                            // register, so the activity closes.
                                            finish();
                                        }
                                    }
                                }
                                break;
    //******************************************* PILOTO ***************************************************************************************
                            case "piloto":
                                // First step of every chain: the PILOTO rows for the scanned or
                                // passed number.
                                array_nombre_pil_base = obtDatosJSON(new String(responseBody), "nombre_pil");
                                array_cod_pil_base = obtDatosJSON(new String(responseBody), "cod_piloto_pil");
                                array_dni_pil_base = obtDatosJSON(new String(responseBody), "dni_pil");

                                // A registered pilot continues to the car lookup. An unknown
                                // number is retried against the pre-registration table, and
                                // cod_piloto is cleared because no registered code exists.
                                if (array_cod_pil_base.size() != 0) {
                                    // Only row 0 is compared. Rows whose number differs from
                                    // nrodni_dni end the chain silently.
                                    if (nrodni_dni.equals(array_dni_pil_base.get(0).toString())) {
                                        apellido_nombre_piloto = array_nombre_pil_base.get(0);
                                        // The union returns both registered and pre-registered
                                        // cars. AUTO is matched by pilot code and PRE_AUTO by
                                        // document number, because pre-registered rows are keyed
                                        // by the number.
                                        String query = "SELECT * from AUTO where cod_piloto_aut =  " + array_cod_pil_base.get(0) + " " +
                                                "UNION " +
                                                "SELECT * from PRE_AUTO where cod_piloto_pau =  " + array_dni_pil_base.get(0);
                                        obtenerDatos(query, "AUTO");
                                        // The flag and code are set right after the request is
                                        // sent. The AUTO response arrives later, so it already
                                        // sees them.
                                        entro_x_piloto = true;
                                        // From here cod_piloto holds the server's code rather than
                                        // the value received from the launching screen.
                                        cod_piloto = Integer.parseInt(array_cod_pil_base.get(0));
                                        Log.e(LOGTAG, "PILOTO EXISTE EN BASE = " + array_dni_pil_base.get(0).toString());
                                    }
                                } else {
                                    // Pre-registered pilots are stored by document number, so the
                                    // lookup and the later code both use nrodni_dni.
                                    String query = "SELECT * from PRE_PILOTO where dni_ppi =  " + nrodni_dni;
                                    obtenerDatos(query, "PREPILOTO");
                                    cod_piloto = 0;
                                }
                                break;
            //*********************************** PRE-AUTO *****************************************************************************************
                            case "PRE_AUTO":
                                // Pre-registered cars of a pre-registered pilot, keyed by the
                                // document number in cod_piloto_pau.
                                array_pre_auto_base = obtDatosJSON(new String(responseBody), "marca_pau");
                                array_cod_pre_auto_base = obtDatosJSON(new String(responseBody), "cod_auto_pau");
                                // With cars on file, the step checks for existing
                                // pre-inscriptions. Without them, it opens car creation, as the
                                // AUTO step does.
                                if (array_pre_auto_base.size() != 0) {
                                    String query_trae_pi = "SELECT * FROM PRE_INSCRIPTO where dni_pin = " + nrodni_dni;
                                    obtenerDatos(query_trae_pi, "PRE_INSCRIPTO");
                                } else {
                                    Intent intent = new Intent(ScanActivity.this, Nuevo_preauto.class);
                                    intent.putExtra("cod_piloto", cod_piloto);
                                    // Integer.parseInt throws for a number beyond int range. The
                                    // catch at the end of onSuccess logs it, and no screen opens.
                                    intent.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                    intent.putExtra("nombre_piloto", apellido_nombre_piloto);
                                    intent.putExtra("p_origen", "SCAN");
                                    startActivity(intent);
                                }
                                break;
            /////************************************** PRE-INSCRIPTO ************************************************************************************************
                            case "PRE_INSCRIPTO":
                                // Only the number column is read; its presence alone decides
                                // between showing existing entries and creating a new one.
                                array_pre_inscripto = obtDatosJSON(new String(responseBody), "dni_pin");
                                Boolean es_nulo = false;
                                Boolean tiene_datos = false;
                                if (array_pre_inscripto == null) {
                                    es_nulo = true;
                                }
                                else{
                                    if(array_pre_inscripto.size() != 0){
                                        tiene_datos = true;
                                    }
                                }
                                // At least one row opens the list of existing entries; an empty or
                                // unparsable response opens the form for a new pre-inscription.
                                if (!es_nulo && tiene_datos) {
                                    Intent intent = new Intent(ScanActivity.this, Mostrar_preInscripciones.class);
                                    // A registered pilot forwards the server's pilot code and the
                                    // AUTO lists. Otherwise the pre-registered car lists are sent,
                                    // with the document number standing in for the code when
                                    // cod_piloto is 0.
                                    if (entro_x_piloto ) {
                                        intent.putExtra("cod_piloto", Integer.parseInt(array_cod_pil_base.get(0)));
                                        intent.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                        intent.putExtra("array_autos", array_auto_base);
                                        intent.putExtra("array_cod_autos", array_cod_auto_base);
                                    } else {
                                        // cod_piloto is non-zero here only when it came from the
                                        // launching intent and no lookup cleared it.
                                        if (cod_piloto != 0){
                                            intent.putExtra("cod_piloto", cod_piloto);
                                        } else {
                                            intent.putExtra("cod_piloto", Integer.parseInt(nrodni_dni));
                                        }
                                        intent.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                        intent.putExtra("array_autos", array_pre_auto_base);
                                        intent.putExtra("array_cod_autos", array_cod_pre_auto_base);
                                    }
                                    intent.putExtra("nombre_piloto", apellido_nombre_piloto);
                                    intent.putExtra("p_origen", "SCAN");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(ScanActivity.this, Nuevo_preinscripto.class);
                                    // entro_x_auto is only set after a registered pilot's car
                                    // query returned rows, so array_cod_pil_base still holds that
                                    // pilot's code.
                                    if (entro_x_auto) {
                                        intent.putExtra("cod_piloto", Integer.parseInt(array_cod_pil_base.get(0)));
                                        intent.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                        intent.putExtra("nombre_piloto", apellido_nombre_piloto);
                                        intent.putExtra("p_origen", "SCAN");
                                        intent.putExtra("array_autos",array_auto_base);
                                        intent.putExtra("array_cod_autos",array_cod_auto_base);
                                    } else {
                                        // For a pre-registered pilot the document number is sent
                                        // as both code and number, matching how PRE_PILOTO rows
                                        // are keyed.
                                        intent.putExtra("cod_piloto", Integer.parseInt(nrodni_dni));
                                        intent.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                        intent.putExtra("nombre_piloto", apellido_nombre_piloto);
                                        intent.putExtra("p_origen", "SCAN");
                                        intent.putExtra("array_autos", array_pre_auto_base);
                                        intent.putExtra("array_cod_autos", array_cod_pre_auto_base);
                                    }
                                    startActivity(intent);
                                }
                                break;
                        }
                        Log.e(LOGTAG, "SUCCESS");
                        // Set after whichever handler ran, including the paths that only open a
                        // screen or send another query.
                        resulSuccess = "1";
                    }else{
                        // Non-200 codes that still reach onSuccess are only recorded and logged;
                        // no retry happens for them.
                        resulSuccess = "0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause()+e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures and error statuses land here after the client's own retries
                // are exhausted.
                resulSuccess = "0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAUSE " + error.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAMPO = " + campo);
                // Only the first lookup is retried here; a failure at any later step just logs and
                // stops the chain.
                switch (campo) {
                    case "piloto":
                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! ENTRE EN CAMPO piloto QUERY = " + StrQuery);
                        // The same query is sent again at once, and the counter is raised after
                        // sending.
                        obtenerDatos(StrQuery, "piloto");
                        reintentos += 1;
                        // Once 20 consecutive failures have occurred, the process waits one second
                        // and then ends through System.exit(0).
                        if (reintentos >= 20) {
                            Log.e(LOGTAG, "@@@@@@@@@ @@@@@@@ @@@@@@ SALIDA POR REINTENTOS !!!! !!! !!! CAMPO IMEI QUERY = " + StrQuery);
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (IM)", Toast.LENGTH_LONG);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            System.exit(0);
                        }
                        break;
                }
                // A connection timeout is logged separately by checking the wrapped cause of the
                // failure.
                if ( error.getCause() instanceof ConnectTimeoutException){
                    Log.e("ERROR","timeout");
                }
            }
        });
        // The post has not completed at this point, so this is the value from an earlier response
        // or its initial empty string.
        return resulSuccess;
    }

    /**
     * Builds the display name as "surname, given name", keeps it in apellido_nombre_piloto for the
     * next screen, and inserts the pre-registered pilot. The parameters shadow the fields of the
     * same names; callers pass those fields.
     */
    private void proc_cargar_piloto_en_base(String apellido_dni, String nrodni_dni, String nombre_dni, String fnacimiento_dni, String direccion, String localidad, String fvto_registro) {
        apellido_nombre_piloto = apellido_dni + ", " + nombre_dni;
        // Values are positional, so their order must match the PRE_PILOTO column order on the
        // server. The document number is sent both first and last, and text values go through
        // escaparComillas before being quoted.
        String query = "INSERT INTO PRE_PILOTO values( " + nrodni_dni + ", '" + escaparComillas(apellido_nombre_piloto) + "' ,'" + escaparComillas(direccion) + "' , 0, '" + escaparComillas(localidad) + "','','' ,'" + imei + "', '"+escaparComillas(fnacimiento_dni)+"', '"+escaparComillas(fvto_registro)+"' ," + nrodni_dni + ")";
        insertDatosPicadas(query, "PILOTO");
    }

    // Duplica las comillas simples para usar el texto dentro de un literal SQL
    private static String escaparComillas(String texto) {
        // Example: O'NEIL becomes O''NEIL, which SQL reads back as one quote inside the literal. A
        // null argument returns null unchanged.
        return texto == null ? null : texto.replace("'", "''");
    }

    /**
     * Sends an insert statement to the insert endpoint. It follows the same async pattern as
     * obtenerDatos, so the returned resuInsertPic comes from an earlier response.
     */
    public String insertDatosPicadas(String StrQuery, final String campo){

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.setMaxRetriesAndTimeout(2, 30000);
        // Same host and scheme as the read endpoint, but PHPINS selects the insert script.
        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPINS);

        RequestParams param=new RequestParams();
        // The statement travels as the "ins" parameter together with the same database name.
        param.put("ins", StrQuery);
        param.put("bas",PicadasActivityNew.db_sqlite);

        Log.e(LOGTAG, "qry = " + StrQuery + " CAMPO " + campo);

        client.post(url, param, new AsyncHttpResponseHandler() {
            // Holds the first two characters of the reply, or "ERROR" after a failure, for this
            // one request only.
            String respuesta = "";
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    if (statusCode == 200) {
                        // A successful insert also clears the lookup failure counter shared with
                        // obtenerDatos.
                        reintentos = 0;
                        switch (campo) {
                            case "PILOTO":
                                // The server signals success with a body starting "OK". A body
                                // shorter than two characters makes substring throw, and the catch
                                // below logs it.
                                respuesta = new String(responseBody).substring(0, 2);
                                if (respuesta.equals("OK")) {
                                    Log.e(LOGTAG, "INSERTO EN PILOTO");
                                    Toast.makeText(getApplicationContext(), "PILOTO CARGADO EN BASE", Toast.LENGTH_SHORT).show();
                                    // After the pilot is stored, the flow continues straight to
                                    // car creation. cod_piloto is 0 here when the PILOTO lookup
                                    // found no row.
                                    Intent intent = new Intent(ScanActivity.this, Nuevo_preauto.class);
                                    intent.putExtra("cod_piloto", cod_piloto);
                                    intent.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                    intent.putExtra("nombre_piloto", apellido_nombre_piloto);
                                    intent.putExtra("p_origen", "SCAN");
                                    startActivity(intent);
                               }
                                break;
                        }
                        Log.e(LOGTAG, "SUCCESS INSERT PUBLICIDADES EN TABLA");
                        // Set on every 200 response, even when the body did not start with "OK".
                        resuInsertPic = "1";
                    }else{
                        resuInsertPic = "0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed insert is not retried; the user stays on this screen.
                resuInsertPic = "0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAUSE " + error.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAMPO = " + campo);
                // Only the PILOTO insert has a failure branch, which records "ERROR" in respuesta.
                switch (campo) {
                    case "PILOTO":
                        Log.e(LOGTAG, "FALLO INSERT PILOTO");
                        Toast.makeText(getApplicationContext(), "FALLA AL CARGAR", Toast.LENGTH_SHORT);
                        respuesta = "ERROR";
                        break;
                }
                if (error.getCause() instanceof ConnectTimeoutException){
                    Log.e("ERROR", "timeout");
                }
            }
        });
        // Returns before the insert completes, so callers cannot use this value to learn this
        // insert's outcome.
        return resuInsertPic;
    }

    /**
     * Shows a non-cancelable dialog with one close button; termina_act equal to 1 also finishes
     * the activity when it is pressed.
     */
    public void Proc_muestra_mensaje(String Mensaje,final int termina_act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirme Datos");
        builder.setMessage(Mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (termina_act == 1) {
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns the device id when READ_PHONE_STATE is granted and the telephony call yields a value
     * that PicadasActivity.chkEmpty does not report empty. Otherwise it returns ANDROID_ID, or
     * null without the permission. The line number is read only for logging.
     */
    private String getPhoneNumber() {
        String number = "";
        String imei = "";
        // ANDROID_ID is read before the permission check, so it is available as the fallback.
        String identificador = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Without the permission the method returns null before touching the telephony APIs, so
        // the stored imei field is null.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try{
            // Any exception from these calls is swallowed, leaving the empty defaults that the
            // final check treats as missing.
            imei= tMgr.getDeviceId();
            number = tMgr.getLine1Number();
        }catch ( Exception t){}

        String serial = Build.SERIAL;
        Log.e(LOGTAG, "IMEI TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTEL nº=  " + imei );
        Log.e(LOGTAG, "NUMERO DE TELEFONO == PRUEBA NUEVA ANA  nº=  " + number );
        // Example: a granted permission with a device id returns that id. An empty id returns the
        // ANDROID_ID value read earlier.
        return !PicadasActivity.chkEmpty(imei) ? imei : identificador;
    }
}
