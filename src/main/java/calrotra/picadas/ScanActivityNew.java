/*
 * Reads an identity document barcode and walks the holder through registration lookups against a
 * remote PHP service. The scan result is split into the instance fields for DNI number, names,
 * birth date, address, locality and licence expiry. These feed a chain of asynchronous POST
 * queries whose handlers dispatch on a tag ("piloto", "PREPILOTO", "AUTO", "PRE_AUTO",
 * "PRE_INSCRIPTO"). Each handler stores result lists in fields that later handlers read, and
 * starts the next query itself, so the steps must run in that order. The chain ends by opening a
 * car, pre-registration or listing screen, or, after the user confirms, by inserting a new
 * PRE_PILOTO row.
 */
package calrotra.picadas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
 * Every handler in the lookup chain reads and writes the same instance fields instead of passing
 * values along, because each step runs in a separate asynchronous callback started by the previous
 * one.
 */
public class ScanActivityNew extends AppCompatActivity {

    private static final String LOGTAG = "SCANERR";
    /**
     * Used both as the private app file name opened in append mode and as the file name inside the
     * external transfer_pc folder.
     */
    private static final String FILE = "dni.txt";  // NOMBRE DEL ARCHIVO A ESCRIBIR

    private Button bot_scan,bot_inscr_piloto;

    /**
     * Filled by separaCampos from the scanned text and cleared to empty strings before each scan.
     * Only the DNI-prefixed format sets direccion, localidad and fvto_registro; the '@' formats
     * leave them empty.
     */
    String apellido_dni = "", nrodni_dni = "", nombre_dni = "", fnacimiento_dni = "";
    String direccion = "", localidad = "", fvto_registro = "" ;

    /**
     * Set from the first name row of PILOTO or PRE_PILOTO, or built as "surname, given" before an
     * insert; sent on as the nombre_piloto extra.
     */
    String apellido_nombre_piloto = "" ;
    /**
     * Written only inside the HTTP callbacks, which run after obtenerDatos has already returned.
     * The value that method returns is therefore the outcome of an earlier completed request, not
     * the one just sent.
     */
    String resulSuccess = "";
    /**
     * Column lists parsed from the most recent response of each query kind. Only index 0 is used,
     * as the matched row, and later handlers read lists stored by earlier ones, for example
     * array_cod_pil_base from the pilot lookup.
     */
    ArrayList<String> array_cod_auto_base,array_cod_pil_base,array_cod_pre_auto_base, array_nombre_pil_base   ;
    ArrayList<String> array_pre_auto_base, array_auto_base, array_dni_pil_base, array_pre_inscripto ;

    /**
     * Taken from the launching intent. A cod_piloto of 0 hides the second menu entry, and the
     * pilot lookup overwrites it with the PILOTO code or 0.
     */
    int cod_piloto; String nombre_piloto;
    /**
     * Counts failed "piloto" lookups in a row. Any 200 response in either request method resets
     * it, and at 20 the process exits.
     */
    int reintentos = 0 ;
    /**
     * imei holds whatever getPhoneNumber returned and is written into the inserted PRE_PILOTO row.
     * resuInsertPic is set by the insert callbacks.
     */
    String imei = null, resuInsertPic = "1" ; //  indica si efectuo el update de las publicidades
    /**
     * Both flags are cleared at each scan. entro_x_auto becomes true when the car lookup found
     * rows; entro_x_piloto becomes true when PILOTO matched. Together they choose which pilot code
     * and car lists go to the next screen.
     */
    Boolean entro_x_auto = false ; //   indica si entró por el auto (para traer pre inscripciones o ir a nuevo preinscripto
    boolean entro_x_piloto = false;

    boolean uso_scanner = false;

    ListMnuPpalAdapter listMnuPpalAdapter;
    ListView list_mnu_ppal;
    ArrayList<ItemMnuPpal> items_mnu_ppal = new ArrayList<ItemMnuPpal>();

    /**
     * Lets the anonymous click listener hand the activity to IntentIntegrator, since inside the
     * listener "this" is the listener itself.
     */
    final Activity activity = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation is fixed before super.onCreate so the layout is inflated once, already in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picadas);

        // The launching intent must carry both extras. A missing cod_piloto would fail when
        // unboxed to int, and a missing extras bundle fails on the first call.
        cod_piloto = (Integer)getIntent().getExtras().getSerializable("cod_piloto");
        nombre_piloto = (String) getIntent().getExtras().getSerializable("nombre_piloto");


        imei = getPhoneNumber();

        list_mnu_ppal = (ListView) findViewById(R.id.list_mnu_ppal);
        // Must run after list_mnu_ppal is found and after cod_piloto and nombre_piloto are read,
        // because the menu is built from both.
        carga_iconos_en_array();
    }

    /**
     * IntentIntegrator.parseActivityResult gives null for request codes that did not come from its
     * scan, so only those results reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        //--- leo el resultado de leer el QR
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            // Null contents with a non-null result means the scanner was closed without reading a
            // code.
            if (result.getContents() == null) {
                Toast.makeText(this, "Escaneo Cancelado por el usuario", Toast.LENGTH_SHORT).show();
            } else {

                // -- aqui viene DNI
                String contenido = result.getContents();
                // Cleared before parsing so that fields a shorter format doesn't set can't keep
                // values from a previous scan.
                nrodni_dni = apellido_dni = nombre_dni = fnacimiento_dni = direccion = localidad = fvto_registro = "";
                entro_x_auto = entro_x_piloto = false;
                separaCampos(contenido);

                nrodni_dni = nrodni_dni.trim();
                // Only an all-digit DNI starts the lookup. For example "20111222" proceeds, while
                // an empty result or one with letters stops here with no message.
                if (nrodni_dni.matches("\\d+")) {
                    // validar si existe un piloto mismo DNI --> Auto --> PreInscripciones
                    String qry = "SELECT * from PILOTO where dni_pil =  " + nrodni_dni;
                    // First link of the chain: the "piloto" handler either continues to AUTO or
                    // falls back to PRE_PILOTO.
                    obtenerDatos(qry, "piloto");

                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /*Esta función separa los campos leídos del código del DNI*/
    private void separaCampos(String contenido) {
        // Any exception while parsing, such as a substring with a missing separator or text
        // shorter than three characters, is caught and logged, and fields already assigned are
        // kept.
        try {

            String caracter = "@";
            // Format choice: a first '@' beyond index 2 gives tipo 1; a leading '@' gives tipo 2;
            // a leading "DNI" gives tipo 3. Any other text leaves tipo 0 and no field is parsed.
            int inicio, fin, largo_contenido, tipo = 0;
            String key;

            // determinar si es PDF +417 o QR

            if ((contenido.indexOf("@")) > 2) {
                tipo = 1;
            } else {
                key = contenido.substring(0, 1);
                if (key.equals ("@") )
                    tipo = 2;
                else {
                    key = contenido.substring(0, 3);
                    if (key.equals ("DNI") )
                        tipo = 3;
                }
            }
            //---
            if ((tipo == 1)||(tipo == 2)) {             // --> es un código
                inicio = 1;
                largo_contenido = contenido.length();
                // Field counter. The field index i, combined with tipo, decides which variable
                // receives the text between two '@' separators, and the cap of 50 bounds the loop.
                int i = 0;

                //Recorrer contenido

                while (inicio < largo_contenido && i < 50) {

                    // Example tipo 1: "00A@SURNAME@GIVEN@M@20111222@B@01/02/1990@" splits from
                    // index 1 into 0A, SURNAME, GIVEN, M, 20111222, B, 01/02/1990. Fields 1, 2, 4
                    // and 6 set the surname, given name, DNI and birth date, and the trailing '@'
                    // makes inicio reach the length, ending the loop.
                    fin = contenido.indexOf(caracter, inicio);
                    //Obtener tipo de campo

                    if (i == 0 ) {  // TIPO = 1 = es un PDF417   /// TIPO = 2 --> es un código QR

                        // Example tipo 2: "@20111222@A@B@SURNAME@GIVEN@C@01/02/1990@" gives DNI
                        // 20111222 from field 0, surname from field 3, given name from field 4 and
                        // birth date from field 6.
                        if (tipo == 2) {
                            if ( Character.isDigit( contenido.charAt(1) ) ) {
                                nrodni_dni = contenido.substring(1, fin);
                                nrodni_dni = nrodni_dni.trim();
                            }
                            else {
                                // When the character after the leading '@' is not a digit, the DNI
                                // is read from index 2, which skips that one character.
                                nrodni_dni = contenido.substring(2, fin);
                                nrodni_dni = nrodni_dni.trim();
                            }
                        }
                    }
                    else {
                        if (i == 1) {
                            if (tipo == 1)
                                apellido_dni = contenido.substring(inicio, fin);
                        }
                        else {
                            if (i == 2) {
                                if (tipo == 1)
                                    nombre_dni = contenido.substring(inicio, fin);
                            }
                            else {
                                if (i == 3) {
                                    if (tipo == 2)
                                        apellido_dni = contenido.substring(inicio, fin);
                                } else {
                                    if (i == 4) {
                                        if (tipo == 1) {
                                            nrodni_dni = contenido.substring(inicio, fin);
                                        }
                                        else {
                                            if (tipo == 2) {
                                                nombre_dni = contenido.substring(inicio, fin);
                                            }
                                        }
                                    }
                                    else {
                                        if (i == 6) {
                                            fnacimiento_dni = contenido.substring(inicio, fin);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Moves the start past the separator just found. The other branch pushes
                    // inicio beyond the length, which ends the while loop.
                    if ( fin != 0 ) {
                        inicio = fin + 1;
                    }
                    else {
                        inicio = largo_contenido + 1;
                    }
                    i++;
                }

            }
            else {
                // Example tipo 3: the text is split on carriage returns starting at index 1, and
                // 16 fields are read. Fields 1, 3, 4 and 5 are the DNI, given name, surname and
                // birth date. Fields 7 to 11 are joined with spaces into direccion, field 12 is
                // the locality and field 15 the licence expiry.
                if (tipo == 3) {  // es un PDF417
                    inicio = 1;
                    int i =0 ;
                    while (i < 16) {

                        fin = contenido.indexOf("\r", inicio);
                        //Obtener tipo de campo                                         campo --> CONTENIDO
                        switch (i) {
                            case 1:
                                nrodni_dni = contenido.substring(inicio, fin);
                                break;
                            case 3:
                                nombre_dni = contenido.substring(inicio, fin);
                                break;
                            case 4:
                                apellido_dni = contenido.substring(inicio, fin);
                                break;
                            case 5:
                                fnacimiento_dni = contenido.substring(inicio, fin);
                                break;
                            case 7:
                                direccion = contenido.substring(inicio, fin);
                                break;
                            case 8:
                                direccion = direccion + " " + (contenido.substring(inicio, fin));
                                break;
                            case 9:
                                direccion = direccion + " " + (contenido.substring(inicio, fin));
                                break;
                            case 10:
                                direccion = direccion + " " + (contenido.substring(inicio, fin));
                                break;
                            case 11:
                                direccion = direccion + " " + (contenido.substring(inicio, fin));
                                break;
                            case 12:
                                localidad = contenido.substring(inicio, fin);
                                break;
                            case 15:
                                fvto_registro = contenido.substring(inicio, fin);
                                break;
                        }
                        i++ ;
                        inicio = fin + 1;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(LOGTAG, ex.getMessage());
        }
    }

    /*Esta función genera un TXT con los campos leídos del código QR*/
    private void crearArchivoTxt(String contenido) {
        // When external storage is mounted, a copy is written to transfer_pc/dni.txt, which
        // overwrites that file. The private file is then opened in append mode, so it grows with
        // each call.
        try {

            if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
                writeToFile(contenido);
            }

            OutputStreamWriter archivo = new OutputStreamWriter(openFileOutput(FILE,
                    Activity.MODE_APPEND));
            Log.e(LOGTAG, "ABRO ARCHIVO TXT -*-*-*-*-*-*-*-*-*-*");

            archivo.write( contenido );
            Log.e(LOGTAG, "ESCRIBO ESCRIBO /*/*/*/*/ ARCHIVO TXT -*-*-*-*-*-*-*-*-*-*");
            Log.e(LOGTAG, "RUTA RUTA ================= " + getFilesDir().getAbsolutePath());
            archivo.close();
            Log.e(LOGTAG, "CIERRO /+/+/+/+/+/+/+ ARCHIVO TXT -*-*-*-*-*-*-*-*-*-*");

        } catch (Exception ex) {
            Log.e(LOGTAG, ex.getMessage());
        }
    }

    /**
     * Returns true whenever the app has at least one private file. The loop looks only at index 0,
     * whose name is used just for the log line. Returns false when the app has no private files.
     */
    public boolean existeFile(String nombre) {
        String[] archivos = fileList();
        if (archivos. length > 0 )
            for (int f = 0; f < 1; f++){
                if (archivos[f] .equals(nombre)) {
                    Log.e(LOGTAG, "ARCHIVO TXT EN RUTA ============ " + archivos[f].equals(nombre));
                }
                return true;
            }

        return false;
    }

    /**
     * Creates a transfer_pc folder under the external storage root and overwrites dni.txt in it
     * with the given text. Each failure along the way is only logged.
     */
    public void writeToFile(String text)
    {
        // Find the root of the external storage.
        File root = new File( Environment.getExternalStorageDirectory().getPath() );

        if ( root.exists() && root.canWrite() ) {
            File dir = new File(root.getAbsolutePath() + "/transfer_pc");
            // The result of mkdir is ignored. The exists and canWrite checks that follow decide
            // instead, which also covers a folder that already existed.
            dir.mkdir();

            if ( dir.exists() && dir.canWrite() ) {

                File file = new File(dir.getAbsolutePath() + "/" + FILE);
                try {
                    // createNewFile leaves an existing file as it is; the FileOutputStream below,
                    // opened without append, then truncates it.
                    file.createNewFile();
                } catch (IOException e) {
                    Log.e(LOGTAG, "error creating file", e);
                }

                if ( file.exists() && file.canWrite() ) {
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        out.write(text.getBytes());
                    } catch ( FileNotFoundException e) {
                        Log.e(LOGTAG, "ERROR", e);
                    } catch (IOException e) {
                        Log.e(LOGTAG, "ERROR", e);
                    } finally {
                        if (out != null) {
                            // Errors while flushing or closing are dropped; the bytes were already
                            // handed to the stream.
                            try {
                                out.flush();
                                out.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } else {
                    Log.e(LOGTAG, "error writing to file");
                }

            }
            else {
                Log.e(LOGTAG, "ERROR, unable to write to /sdcard/unlocking_android");
            }
        }
        else {

            Log.e(LOGTAG, "ERROR, /sdcard path not available (did you create an SD image with the mksdcard tool, and start emulator with -sdcard <path_to_file> option?");
        }
    }

    //--- FUNCIONES JSON
    public ArrayList<String> obtDatosJSON(String response, String campo_tabla) {

        Log.e(LOGTAG, "LLEGADA A JSON FUNCION %%%%%%%%%%%%%%%%%%%%%%% = CAMPO_TABLA " + campo_tabla + "RESPONSE = " + response);
        // Expects a JSON array of objects and collects the string value of campo_tabla from each
        // object, in order. For example [{"a":"1"},{"a":"2"}] with "a" gives ["1","2"]. A body
        // that isn't an array, or an object without the key, ends parsing: the list holds what was
        // collected before the error, possibly nothing.
        ArrayList<String> res = new ArrayList<String>() ;

        try {
            //Crear un object de json a partir de la respuesta devuelta
            JSONArray jsonarray = new JSONArray(response);

            //Recorrer el jsonarray
            for (int i = 0; i < jsonarray.length(); i++){

                //Crear el object en base de la posicion actual del jsonarray
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String valor = jsonobject.getString(campo_tabla);

                res.add(valor) ;

                Log.e(LOGTAG, valor);
            }

        } catch (Exception e) {

            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause() );
        }

        return res;
    }
    //--- obtener datos de php
    public String obtenerDatos(String StrQuery, String campo){

        // Sends StrQuery to the remote select script and returns at once. The response is handled
        // later, according to campo, by the handler below. Each request uses a 30-second timeout
        // and up to 2 library retries.
        AsyncHttpClient cliente = new AsyncHttpClient();
        cliente.setTimeout(30000);
        cliente.setMaxRetriesAndTimeout(2, 30000);

        // The scheme comes from InicioActivityGR.http_https and the host and script path from
        // string resources, so switching servers means changing those values.
        String URL = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);

        RequestParams params = new RequestParams();

        params.put("sel", StrQuery );
        // sel carries the SQL text, and bas names the database, taken from
        // PicadasActivityNew.db_sqlite.
        params.put("bas", PicadasActivityNew.db_sqlite);

        Log.e(LOGTAG, "qry = " + StrQuery + " CAMPO " + campo ) ;
        Log.e(LOGTAG, "url = " + URL ) ;

        cliente.post(URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    //Si la respuesta tuvo exito
                    if( statusCode == 200 ) {

                        // Any 200 answer ends the consecutive-failure count used by the "piloto"
                        // retry in onFailure.
                        reintentos = 0;

                        // Tags are matched exactly, including case: "piloto" is lowercase while
                        // the others are uppercase. A tag with no case runs nothing, but is still
                        // marked as a success.
                        switch (campo) {

                            // Reached from the PRE_PILOTO branch, where cod_piloto was set to 0.
                            // If pre-registered cars exist, the next step looks for
                            // pre-registrations; if none exist, the car form opens.
                            case "PRE_AUTO" : {
                                array_pre_auto_base = obtDatosJSON(new String(responseBody), "marca_pau");
                                array_cod_pre_auto_base = obtDatosJSON(new String(responseBody), "cod_auto_pau");

                                if ( array_pre_auto_base.size() != 0 ) {
                                    // -- proceder con la consulta a los preinscriptos
                                    String qry = "SELECT * FROM PRE_INSCRIPTO where dni_pin = " + nrodni_dni;
                                    obtenerDatos(qry, "PRE_INSCRIPTO");

                                }
                                else {

                                    Intent ab = new Intent( ScanActivityNew.this, Nuevo_preauto.class);

                                    ab.putExtra("cod_piloto", cod_piloto);
                                    // nrodni_dni held only digits when the scan began. A number
                                    // larger than the int range would throw here, and the outer
                                    // catch would stop the chain.
                                    ab.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                    ab.putExtra("nombre_piloto", apellido_nombre_piloto);
                                    ab.putExtra("p_origen","SCAN") ;          // --> VIENE DESDE ESCANER
                                    startActivity(ab);
                                }

                                break;
                            }

                            // Reached from the pilot lookup. marca_aut and cod_auto_aut are read
                            // from a UNION result, whose column names come from the first SELECT,
                            // so PRE_AUTO rows appear under the AUTO column names.
                            case "AUTO" : {
                                array_auto_base = obtDatosJSON(new String(responseBody), "marca_aut");
                                array_cod_auto_base = obtDatosJSON(new String(responseBody), "cod_auto_aut");

                                if ( array_auto_base.size() != 0 ) {

                                    // -- proceder con la consulta a los preinscriptos
                                    entro_x_auto = true ;  // indica que caminó por qr --> auto --> icart
                                    // The first SELECT finds pre-registrations for this DNI. The
                                    // second finds registrations, through car, class, car number,
                                    // event and pilot, for events whose championship and number
                                    // pair has no CRONOMETRAJE rows, that is, events not yet
                                    // timed. The aliases line its columns up with the first
                                    // SELECT.
                                    String qry = "SELECT dni_pin, fecha_pin FROM PRE_INSCRIPTO where dni_pin = " + nrodni_dni +
                                            " union " +
                                            "SELECT dni_pil dni_pin, dia_fec fecha_pin from INSCRIPTO," +
                                            "CLASE, " +
                                            "AUTO, " +
                                            "NRO_AUTO, " +
                                            "FECHA, " +
                                            "PILOTO " +
                                            "where CONCAT(cod_campeonato_ins, nro_fecha_ins) in ( " +
                                            "SELECT CONCAT(cod_campeonato_fec, nro_fecha_fec) " +
                                            "FROM `FECHA` WHERE CONCAT(cod_campeonato_fec, nro_fecha_fec) not in (select DISTINCT CONCAT(cod_campeonato_cro, nro_fecha_cro) from CRONOMETRAJE))" +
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
                                            " ORDER BY fecha_pin" ;

                                    obtenerDatos(qry, "PRE_INSCRIPTO");

                                }
                                else {
                                    // A known pilot with no cars of either kind goes to the car
                                    // form, carrying the pilot code set in the "piloto" handler.
                                    Intent ab = new Intent( ScanActivityNew.this, Nuevo_preauto.class);

                                    ab.putExtra("cod_piloto", cod_piloto);
                                    ab.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                    ab.putExtra("nombre_piloto", apellido_nombre_piloto);
                                    ab.putExtra("p_origen","SCAN") ;          // --> VIENE DESDE ESCANER
                                    startActivity(ab);
                                    }
                                break;
                            }

                            case "PRE_INSCRIPTO" : {
                                // hay_preinsc is true only when at least one dni_pin came back. An
                                // empty list, including one from an unparsable body, opens the new
                                // pre-registration form.
                                array_pre_inscripto = obtDatosJSON(new String(responseBody), "dni_pin");
                                Boolean final_x_auto = false , hay_preinsc = false;

                                Intent ab ;

                                if ( array_pre_inscripto == null )
                                    final_x_auto = true;
                                else
                                {
                                    if ( array_pre_inscripto.size() != 0 )
                                        hay_preinsc = true ;
                                }

                                if ( final_x_auto || !hay_preinsc ) {

                                    ab = new Intent( ScanActivityNew.this, Nuevo_preinscripto.class);

                                    // entro_x_auto means the chain came through PILOTO, so
                                    // array_cod_pil_base holds that pilot's code and the AUTO
                                    // lists hold its cars. On the other path, which went through
                                    // PRE_PILOTO and PRE_AUTO, the DNI stands in as the pilot code
                                    // and the pre-car lists are sent.
                                    if ( entro_x_auto ) {
                                        ab.putExtra("cod_piloto", Integer.parseInt( array_cod_pil_base.get(0) ) );
                                        ab.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                        ab.putExtra("nombre_piloto", apellido_nombre_piloto);
                                        ab.putExtra("p_origen","SCAN") ;          // --> VIENE DESDE ESCANER
                                        ab.putExtra("array_autos", array_auto_base );
                                        ab.putExtra("array_cod_autos", array_cod_auto_base );

                                    }
                                    else {
                                        ab.putExtra("cod_piloto", Integer.parseInt(nrodni_dni));

                                        ab.putExtra("dni_piloto", Integer.parseInt(nrodni_dni) );
                                        ab.putExtra("nombre_piloto", apellido_nombre_piloto);
                                        ab.putExtra("p_origen","SCAN") ;          // --> VIENE DESDE ESCANER
                                        ab.putExtra("array_autos", array_pre_auto_base );
                                        ab.putExtra("array_cod_autos", array_cod_pre_auto_base );
                                    }

                                    startActivity(ab);

                                }
                                else {
                                    // Existing pre-registrations or untimed registrations open the
                                    // listing screen with the same pilot and car data choice.
                                    ab = new Intent(ScanActivityNew.this, Mostrar_preInscripciones.class);

                                    // entro_x_piloto was set just after the AUTO request was
                                    // queued. That response arrives in a later callback, so by now
                                    // the flag already shows which path was taken.
                                    if (entro_x_piloto) {
                                        ab.putExtra("cod_piloto", Integer.parseInt(array_cod_pil_base.get(0)));
                                        ab.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                        ab.putExtra("array_autos", array_auto_base);
                                        ab.putExtra("array_cod_autos", array_cod_auto_base);
                                    } else {
                                        // Falls back to the DNI as the pilot code when no pilot
                                        // code is held, as on the PRE_PILOTO path, which zeroes
                                        // cod_piloto.
                                        if (cod_piloto != 0)
                                            ab.putExtra("cod_piloto", cod_piloto);
                                        else
                                            ab.putExtra("cod_piloto", Integer.parseInt(nrodni_dni));

                                        ab.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                        ab.putExtra("array_autos", array_pre_auto_base);
                                        ab.putExtra("array_cod_autos", array_cod_pre_auto_base);
                                    }
                                    ab.putExtra("nombre_piloto", apellido_nombre_piloto);
                                    ab.putExtra("p_origen","SCAN") ;          // --> VIENE DESDE ESCANER

                                    startActivity(ab);
                                }
                            }
                            break;

                            //--
                            case "piloto": {
                                // The three lists come from the same rows, so index 0 of each
                                // belongs to the same pilot.
                                array_nombre_pil_base = obtDatosJSON(new String(responseBody), "nombre_pil");
                                array_cod_pil_base = obtDatosJSON(new String(responseBody), "cod_piloto_pil");
                                array_dni_pil_base = obtDatosJSON(new String(responseBody), "dni_pil");
                                // --- confirmamos si el piloto está dado de alta
                                if (array_cod_pil_base.size() != 0) {
                                    // A plain string comparison. For example, a scanned DNI with a
                                    // leading zero won't equal a value returned without it, and in
                                    // that case the chain stops with no further request.
                                    if (nrodni_dni.equals(array_dni_pil_base.get(0).toString())) {
                                        // -- asigno el nombre de piloto a la variable para después mostrar
                                        apellido_nombre_piloto = array_nombre_pil_base.get(0);
                                        // -- tiene autos o pre autos ?
                                        String qry = "SELECT * from AUTO where cod_piloto_aut =  " + array_cod_pil_base.get(0) +
                                                " UNION SELECT * from PRE_AUTO where cod_piloto_pau =  " + array_dni_pil_base.get(0);
                                        obtenerDatos(qry, "AUTO");
                                        // Set after the request is queued but before its callback
                                        // can run, so the AUTO and PRE_INSCRIPTO handlers see the
                                        // final values.
                                        entro_x_piloto = true;
                                        cod_piloto = Integer.parseInt(array_cod_pil_base.get(0));
                                        Log.e(LOGTAG, "PILOTO EXISTE EN BASE = " + array_dni_pil_base.get(0).toString());
                                    }
                                }
                                else {
                                    // si no encontró en base piloto --> buscar en PRE_PILOTO
                                    String qry = "SELECT * from PRE_PILOTO where dni_ppi =  " + nrodni_dni;
                                    obtenerDatos(qry, "PREPILOTO");
                                    Log.e(LOGTAG, "___ ___ ___ QUERY EN PRE_PILOTO  = " + qry);
                                    // 0 marks that no registered pilot code is known; later
                                    // screens then receive the DNI or 0 instead.
                                    cod_piloto = 0;
                                }
                                break;

                            }

                            case "PREPILOTO" : {

                                String textoRespuesta = new String(responseBody);  // -- compruebo si da error de ejecución el query
                                Log.e(LOGTAG, "___ ___ ___ ___ ___ ___ ENTRE EN PRE PILOTO  " );

                                // This exact text is treated as a failed query. The dialog's close
                                // button then ends the activity.
                                if(textoRespuesta.equals("Error al traer datos")) {

                                    Proc_muestra_mensaje("ERROR DE DATOS INTENTE NUEVAMENTE", 1 );
                                }
                                else {
                                    // --
                                    array_nombre_pil_base = obtDatosJSON(new String(responseBody), "nombre_ppi");
                                    array_cod_pil_base = obtDatosJSON(new String(responseBody), "cod_piloto_ppi");
                                    array_dni_pil_base = obtDatosJSON(new String(responseBody), "dni_ppi");

                                    // Same matching as in the PILOTO case, using the
                                    // pre-registration columns. A match continues to the pre-car
                                    // lookup, keyed by the DNI.
                                    if (array_cod_pil_base.size() != 0) {
                                        if (nrodni_dni.equals(array_dni_pil_base.get(0).toString())) {
                                            // -- asigno el nombre de piloto a la variable para después mostrar
                                            apellido_nombre_piloto = array_nombre_pil_base.get(0);
                                            // -- tiene pre autos ?
                                            String qry = "SELECT * from PRE_AUTO where cod_piloto_pau =  " + nrodni_dni;
                                            obtenerDatos(qry, "PRE_AUTO");
                                            Log.e(LOGTAG, "PILOTO EXISTE EN BASE = " + array_dni_pil_base.get(0).toString());
                                        }
                                    }
                                    else {
                                        // si no encontró en base pre piloto --> enviar datos.
                                        if (apellido_dni.length() > 1) {

                                            // Guards against a bad read before creating a record:
                                            // the surname must have more than one character and
                                            // the DNI must be above 1000000. For example 999999
                                            // closes the screen, while 20111222 asks for
                                            // confirmation.
                                            if (Integer.parseInt(nrodni_dni) > 1000000) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(ScanActivityNew.this);
                                                builder.setTitle("Confirme Datos");
                                                builder.setMessage("NOMBRE : " + apellido_dni + ", " + nombre_dni + "\nDNI : " + nrodni_dni +
                                                        "\nFECHA NAC.: " + fnacimiento_dni);
                                                // Not cancelable, so the user must pick one of the
                                                // two buttons. Back or an outside tap does not
                                                // dismiss it.
                                                builder.setCancelable(false);
                                                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // Passes the fields as they stand when the button is
                                                        // pressed; the method's parameters shadow the fields
                                                        // with the same names.
                                                        proc_cargar_piloto_en_base(apellido_dni, nrodni_dni, nombre_dni, fnacimiento_dni,
                                                                direccion, localidad, fvto_registro);
                                                    }

                                                });
                                                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // Declining closes the scan screen without saving
                                                        // anything.
                                                        finish() ;
                                                    }

                                                });
                                                Toast.makeText(getApplicationContext(), "PROBLEMAS AL CARGAR EL PILOTO INTENTE NUEVAMENTE", Toast.LENGTH_LONG);

                                                builder.show();

                                            }
                                            else {
                                                // saldré porque esta mal el codigo en la licencia
                                                finish () ;
                                            }
                                        }
                                        else {
                                            // saldré porque esta mal el codigo en la licencia
                                            finish () ;
                                        }
                                    }

                                }
                                break;
                            }

                        }
                        // Reached only when the branch above finished without throwing.
                        resulSuccess = "1" ;
                        Log.e(LOGTAG , "SUCCESS");

                    } else {

                        resulSuccess = "0" ;
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                    }
                }catch (Exception e) {

                    e.printStackTrace() ;
                    Log.e(LOGTAG , "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause() + e.getMessage() );
                }
            }
            // Only the "piloto" tag is retried. Other tags just record the failure and log it, and
            // the chain stops there.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                resulSuccess = "0" ;
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! STATUS CODE " + String.valueOf(statusCode) );
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAUSE " + error.getCause() );
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAMPO = " + campo  );

                switch( campo ) {

                    case "piloto" : {

                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! ENTRE EN CAMPO piloto QUERY = " + StrQuery);
                        // The same query is resent before the counter is checked, so each failure
                        // queues one more attempt until the limit is reached.
                        obtenerDatos( StrQuery , "piloto");

                        reintentos ++ ;
                        // With 20 failures in a row and no 200 answer in between, the app waits
                        // one second and then ends the whole process, not just this screen.
                        if ( reintentos >= 20 ) {

                            Log.e(LOGTAG, "@@@@@@@@@ @@@@@@@ @@@@@@ SALIDA POR REINTENTOS !!!! !!! !!! CAMPO IMEI QUERY = " + StrQuery);
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (IM)", Toast.LENGTH_LONG);
                            try {

                                Thread.sleep(1000);

                            } catch (InterruptedException e) {

                                e.printStackTrace();
                            }

                            System.exit(0);

                        }
                    }

                }

                if (error.getCause() instanceof ConnectTimeoutException) {
                    Log.e("ERROR", "timeout");
                }
            }
        });
        // Returns right away with the value held at call time; the request sent above hasn't been
        // answered yet.
        return resulSuccess ;
    }

    /* ------------------------------------------------------------------------ */
    /* ----                Cargar Piloto nuevo en base                        ----*/
    /* ------------------------------------------------------------------------ */

    private void proc_cargar_piloto_en_base(String 	apellido_dni, String nrodni_dni, String nombre_dni, String fnacimiento_dni,
                                            String 	direccion, String localidad, String 	fvto_registro) {

        // Also the display name sent on after a successful insert.
        apellido_nombre_piloto = apellido_dni + ", " + nombre_dni;

        // insertar el piloto en PRE_PILOTO desde php (se duplican las comillas simples de los textos)
        String qry = "INSERT INTO PRE_PILOTO values( " + nrodni_dni + ", '" + apellido_nombre_piloto.replace("'", "''") + "' ," +
                "'" + direccion.replace("'", "''")  + "' , " + 0 +
                ", '" + localidad.replace("'", "''") + "','','' ," +
                "'" + imei  + "', '" + fnacimiento_dni.replace("'", "''") + "', '" + fvto_registro.replace("'", "''") + "' ," + nrodni_dni + ")";

        insertDatosPicadas(qry, "PILOTO");
    }

    /**
     * Counterpart of obtenerDatos for the insert script: it posts ins and bas, handles the answer
     * asynchronously by campo, and returns before that answer arrives.
     */
    public String insertDatosPicadas(String StrQuery, String campo){

        AsyncHttpClient cliente = new AsyncHttpClient();
        cliente.setTimeout(30000);
        cliente.setMaxRetriesAndTimeout(2, 30000);

        String URL = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPINS);

        RequestParams params = new RequestParams();
        params.put("ins", StrQuery );
        params.put("bas", PicadasActivityNew.db_sqlite);

        Log.e(LOGTAG, "qry = " + StrQuery + " CAMPO " + campo ) ;

        cliente.post(URL, params, new AsyncHttpResponseHandler() {

            // Holds the first two characters of the reply, or ERROR after a failed request.
            String respuesta = "";

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    //Si la respuesta tuvo exito
                    if( statusCode == 200 ) {

                        reintentos = 0;

                        switch (campo) {


                            case "PILOTO": {
                                // A body shorter than two characters throws here, and the catch
                                // below only logs it. Any reply not starting with OK leaves the
                                // screen as it is.
                                respuesta = new String(responseBody).substring(0, 2);
                                if ( respuesta.equals("OK") ) {
                                    Log.e( LOGTAG, "INSERTO EN PILOTO") ;
                                    Toast.makeText(getApplicationContext(), "PILOTO CARGADO EN BASE", Toast.LENGTH_SHORT).show();
                                    // -- Lanzar la carga del pre auto
                                    Intent ab = new Intent( ScanActivityNew.this, Nuevo_preauto.class);

                                    // cod_piloto is 0 here, because inserts are reached only
                                    // through the PRE_PILOTO branch; the new pilot is identified
                                    // by dni_piloto.
                                    ab.putExtra("cod_piloto", cod_piloto);
                                    ab.putExtra("dni_piloto", Integer.parseInt(nrodni_dni));
                                    ab.putExtra("nombre_piloto", apellido_nombre_piloto);
                                    ab.putExtra("p_origen","SCAN") ;          // --> VIENE DESDE ESCANER
                                    startActivity(ab);
                                    }
                            break;

                            }
                        }
                        Log.e(LOGTAG , "SUCCESS INSERT PUBLICIDADES EN TABLA");
                        // Set to 1 for every 200 answer, whether or not the reply began with OK.
                        resuInsertPic = "1" ;

                    } else {
                        resuInsertPic = "0" ;
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");

                    }


                } catch (Exception ex) {

                    ex.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + ex.getCause());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                resuInsertPic = "0" ;

                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAUSE " + error.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAMPO = " + campo);

                // Only a failed PILOTO insert shows a message; no retry is made.
                switch( campo ) {

                    case "PILOTO" : {

                        Log.e(LOGTAG , "FALLO INSERT PILOTO");
                        Toast.makeText(getApplicationContext(), "FALLA AL CARGAR", Toast.LENGTH_SHORT).show();
                        respuesta = "ERROR";

                        break;
                    }


                }

                if (error.getCause() instanceof ConnectTimeoutException)
                {
                    Log.e("ERROR", "timeout");
                }
            }
        });

        return resuInsertPic ;
    }


    /* ------------------------------------------------------------------------ */
    /* ------------------------------------------------------------------------ */
    /* Procedimiento : Proc_muestra_mensaje                                     */

    public void Proc_muestra_mensaje (String mensaje, final int terminaAct)
    {
        // Shows a one-button dialog. Passing 1 as terminaAct closes the activity when Cerrar is
        // pressed; any other value only dismisses the dialog. It can't be cancelled with back.
        AlertDialog.Builder builder = new AlertDialog.Builder(ScanActivityNew.this);
        builder.setTitle("Confirme Datos");
        builder.setMessage(mensaje);

        builder.setCancelable(false);
        builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if ( terminaAct == 1 ) {
                    finish();
                }
            }

        });
        builder.show();

    }

    /**
     * Returns the telephony device id when it is not empty, otherwise ANDROID_ID. Without
     * READ_PHONE_STATE it returns null before reading either value. The line number and serial are
     * only logged or read.
     */
    private String getPhoneNumber() {

        String telNumber = "", deviceid = "", androidId = "";

        // ANDROID_ID is read before the permission check, but it is used only when the device id
        // comes back empty.
        androidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // An exception from the telephony calls is swallowed, which leaves deviceid empty and
        // selects ANDROID_ID below.
        try {

            deviceid = tm.getDeviceId();
            telNumber = tm.getLine1Number();

        } catch (Exception ex) {
        }

        String serial = Build.SERIAL;

        Log.e( LOGTAG, "IMEI TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTEL nº=  " + deviceid) ;
        Log.e( LOGTAG, "NUMERO DE TELEFONO == PRUEBA NUEVA MARCOS  nº=  " + telNumber) ;

        if ( !PicadasActivityNew.chkEmpty(deviceid) )
            return deviceid ;
        else
            return androidId ;

    }

    /**
     * Rebuilds the menu: a scan entry always, plus a pre-registration entry for the current pilot
     * when cod_piloto isn't 0. The click listener tells the entries apart by their text.
     */
    private void carga_iconos_en_array() {

        // Cleared first so that calling the method again doesn't add the entries twice.
        items_mnu_ppal.clear();

        // --- Cargamos el 1º botón
        items_mnu_ppal.add(new ItemMnuPpal(R.drawable.inscribir_cod_qr_bl, "ESCANEAR DNI"));

        // --- Seteamos la imagen a la 2º opción para mostrar pre inscribir a piloto pasado desde la otra clase.
        String nombre_horizontal = "PRE-INSCRIBIR A \n" + nombre_piloto;

        if ( cod_piloto != 0 ) {
            // --- 2º opción solo visible si hay datos del piloto logueado
            items_mnu_ppal.add(new ItemMnuPpal(R.drawable.inscribir_piloto_bl, nombre_horizontal));
        }

        listMnuPpalAdapter = new ListMnuPpalAdapter(this, items_mnu_ppal);
        list_mnu_ppal.setAdapter(listMnuPpalAdapter);

        // The same ListView as list_mnu_ppal, found again by id.
        ListView listView = (ListView) findViewById(R.id.list_mnu_ppal);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
            {

                // Clicks are dispatched on the entry text, so renaming "ESCANEAR DNI" here or in
                // the add above must be done in both places.
                ItemMnuPpal o = (ItemMnuPpal) listMnuPpalAdapter.getItem(position);
                ArrayList<String> aut = new ArrayList<String>();
                ArrayList<String> cod_aut = new ArrayList<String>();

                switch ( o.getTexto_mnu_ppal() ) {

                    case "ESCANEAR DNI" :
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // Names of the formats passed to initiateScan. The list includes QR_CODE
                        // and PDF_417, the two kinds of code that separaCampos parses.
                        String ALL = "UPC_A,UPC_E,EAN_13,EAN_8,RSS_14,RSS_EXPANDED,CODE_39,CODE_93,CODE_128,ITF,CODABAR,QR_CODE,DATA_MATRIX,PDF_417" ;
                        List<String> allFormats = Arrays.asList(ALL.split( "," ));

                        IntentIntegrator integrator = new IntentIntegrator(activity);

                        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                        integrator.setPrompt("Escanear");
                        // Camera id 0 is the first camera the device lists. The beep and the saved
                        // barcode image are turned off.
                        integrator.setCameraId(0);
                        integrator.setBeepEnabled(false);
                        integrator.setBarcodeImageEnabled(false);
                        integrator.initiateScan(allFormats);
                        break;
                    }
                    default:
                    {
                        // The pilot entry reads the cod_piloto extra and uses it as the DNI. It
                        // then runs the same PILOTO lookup a scan would.
                        nrodni_dni = String.valueOf(getIntent().getExtras().getSerializable("cod_piloto"));
                        String qry = "SELECT * from PILOTO where dni_pil =  " + nrodni_dni;
                        obtenerDatos(qry, "piloto");

                    }
                }
            }
        }
        );

    }

    /**
     * Starts the given activity class with a single string extra under the given key.
     */
    private void llama_activity(Class clas, String clave, String valor) {
        Intent ab = new Intent( ScanActivityNew.this, clas);
        ab.putExtra(clave, valor);
        startActivity(ab);
    }

}
