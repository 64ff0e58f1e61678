/*
 * Shows a driver's pre-registrations, read from a remote database, and lets the user delete one,
 * start a new one within set limits, or leave the screen. onCreate reads the driver and car data
 * from the launching intent and decides whether the screen is in driver mode or pre-driver mode.
 * Proc_carga_pre_inscripciones builds the SELECT for that mode and obtenerDatos posts it. The JSON
 * reply is parsed into PreInscripcion rows that fill both the list adapter and data_grilla, so a
 * tapped position can be looked up again. A confirmed delete posts a DELETE through
 * insertDatosPicadas, and an "OK" reply reloads the list.
 */
package calrotra.picadas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;

public class Mostrar_preInscripciones extends AppCompatActivity implements View.OnClickListener {
    ImageView imgPubli;

    /**
     * Index into PicadasActivityNew.linkHttpAddress for the banner shown on the start screen; link
     * holds the matching address, and while it stays empty, tapping the banner does nothing.
     */
    int publiInd = 0;
    String link = "";
    Button nueva_insc;
    Button salir_insc;
    ListView lst_preIns;
    ListView grillaPreIns;
    /**
     * Driver code and DNI from the intent; their relation at onCreate decides the mode held in
     * entro_x_piloto.
     */
    int p_cod_piloto;
    int p_dni_piloto;
    String p_nombre_piloto;
    String p_origen;
    TextView piloto_pant;
    String imei;
    /**
     * True for a registered driver, false for a pre-driver; it selects the query, the JSON field
     * read for the car brand, and the rules for adding a pre-registration.
     */
    Boolean entro_x_piloto = false;
    ArrayList<String> array_autos = new ArrayList<>();
    ArrayList<String> array_cod_auto = new ArrayList<>();
    String clase;
    String qry = "";
    String db_sqlite;
    TextView txtAuto;
    /**
     * Rows of the current list in adapter order, filled by obtDatosJSON_PreIns and read by
     * position in the item-click handler; null until the first reply is parsed.
     */
    ArrayList<PreInscripcion> data_grilla = null;
    /**
     * Today's date as day/month/four-digit year, compared with dia_fec so that today's
     * registrations are listed even if timing has started.
     */
    String d_hoy;
    int reintentos = 0;
    /**
     * Results written by the HTTP handlers: "1" after a 200 reply, "0" after a failure.
     */
    String resulSuccess = "BLANCO";    String resuInsertPic = "1";
    private static final String LOGTAG = "MOS-PRE-INSCRIPCIONES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_mostrar_pre_inscripciones);
        db_sqlite = PicadasActivityNew.db_sqlite;
        Log.e(LOGTAG, "ENTRE AL ON CREATE");
        grillaPreIns = (ListView) findViewById(R.id.grilla_preins);
        piloto_pant = (TextView) findViewById(R.id.lbl_piloto);
        nueva_insc = (Button) findViewById(R.id.bot_nueva_preinscripcion);
        salir_insc = (Button) findViewById(R.id.bot_salir_preinscripcion);
        // The launching intent must carry all these extras; the Integer casts unbox, so a missing
        // cod_piloto or dni_piloto key fails here.
        imei = (String) getIntent().getExtras().getSerializable("imei");
        p_cod_piloto = (Integer) getIntent().getExtras().getSerializable("cod_piloto");
        p_dni_piloto = (Integer) getIntent().getExtras().getSerializable("dni_piloto");
        p_nombre_piloto = (String) getIntent().getExtras().getSerializable("nombre_piloto");
        p_origen = (String) getIntent().getExtras().getSerializable("p_origen");
        array_autos = (ArrayList) getIntent().getExtras().getSerializable("array_autos");
        array_cod_auto = (ArrayList) getIntent().getExtras().getSerializable("array_cod_autos");
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        d_hoy = dateFormat.format(date.getTime());
        if(p_cod_piloto != p_dni_piloto && p_cod_piloto != 0){
            entro_x_piloto = true;
        }
        imgPubli = (ImageView) findViewById(R.id.imagePubli_preins);
        // Reuses the start screen's banner bitmap and link; if the index is out of range or the
        // list is missing, the exception is logged and link stays as it was.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);  // BUSCO LA IMAGEN DE LA PANTALLA INICIAL
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION "+e.getCause());
        }
        imgPubli.setOnClickListener(this);
        nueva_insc.setOnClickListener(this);
        salir_insc.setOnClickListener(this);
        // A tap on a row asks for confirmation and then deletes that pre-registration on the
        // server.
        grillaPreIns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Toast.makeText(getApplicationContext(),"POSICION = "+ position, Toast.LENGTH_LONG);
                Log.e(LOGTAG, "POSICION  = "+ position);
                AlertDialog.Builder builder = new AlertDialog.Builder(Mostrar_preInscripciones.this);
                builder.setTitle("Eliminar Pre-Inscripción");
                builder.setMessage("¿Desea eliminar la Pre-inscripción de "+ data_grilla.get(position).clase_ins +
                        " del auto "+ data_grilla.get(position).auto_ins +
                        " ?");
                // The row's keys are read before the dialog opens, so the confirm handler deletes
                // the row that was tapped even if the list is reloaded meanwhile; cod_auto_ins
                // must be numeric or parseInt throws.
                final String clase_click = data_grilla.get(position).cod_clase_ins;
                final int auto_click = Integer.parseInt(data_grilla.get(position).cod_auto_ins);
                final String fecha_ins_grilla = data_grilla.get(position).fecha_ins;
                builder.setCancelable(false);
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {  // BORRO LA PRE-INSCRIPCION EN LA BASE CENTRAL
                        // The delete matches on DNI, class code, car code and date, which are the
                        // fields kept in each PreInscripcion for this purpose.
                        String sentencia = "DELETE FROM PRE_INSCRIPTO where dni_pin = "+p_dni_piloto+
                                " AND  clase_pin = '"+clase_click+"' and cod_auto_pin = "+auto_click+
                                " and fecha_pin = '"+fecha_ins_grilla+"'";
                        Log.e(LOGTAG, "SENTENCIA DE DELETE = "+ sentencia);
                        // The list is reloaded only when the server answers "OK" (see
                        // insertDatosPicadas).
                        insertDatosPicadas(sentencia, "PRE_INSCRIPTO");
                    }
                });builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {

                    }
                });builder.show();
            }
        });
        piloto_pant.setText(p_nombre_piloto);
        // onResume runs right after onCreate, so on first start the list is requested twice.
        Proc_carga_pre_inscripciones();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after Nuevo_preinscripto adds an
        // entry.
        Proc_carga_pre_inscripciones();
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage); // BUSCO EL BITMAP DE LA PANTALLA INICIAL
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION "+e.getCause());
        }

    }


    @Override
    public void onClick(View v) {
        Log.e(LOGTAG, "ON CLICK");
        switch (v.getId()){
            case (R.id.bot_nueva_preinscripcion):
                // The limit is counted from the rows currently bound to the list, so it reflects
                // the last completed load.
                if (grillaPreIns.getCount() >= 5){  // CON 5 PRE-INSCRIPCIONES NO PUEDE HACER MAS
                    Proc_muestra_mensaje("SOLO PODRA DAR DE ALTA HASTA 5 PRE-INSCRIPCIONES POR LA APP, "+
                                               "DIRIJASE A CABINA DE INSCRIPCIONES PARA REALIZAR EL ALTA DE UNA NUEVA ",2);
                }else {

                Intent intent_pre_insc = new Intent(this, Nuevo_preinscripto.class); // INICIO LA INSCRIPCION CORRESPONDIENTE AL PILOTO
                // Driver mode passes the real driver code together with the DNI and the car lists.
                if (entro_x_piloto) {
                    intent_pre_insc.putExtra("cod_piloto",p_cod_piloto);
                    intent_pre_insc.putExtra("dni_piloto",p_dni_piloto);
                    intent_pre_insc.putExtra("nombre_piloto",p_nombre_piloto);
                    intent_pre_insc.putExtra("p_origen","MOSTRAR_PREINS");
                    intent_pre_insc.putExtra("array_autos", array_autos);
                    intent_pre_insc.putExtra("array_cod_autos", array_cod_auto);
                    startActivity(intent_pre_insc);
                }else { // ENTRO AL ESCANEO DE QR, PUEDE SER QUE EL PILOTO YA HAYA PRE-INSCRIPTO Ó PUEDE SER QUE SEA NUEVO
                    if (grillaPreIns.getCount() == 0){ // NO TIENE UNA ANTERIOR Y PUEDE DAR DE ALTA UNA
                        intent_pre_insc.putExtra("cod_piloto",p_dni_piloto);
                        intent_pre_insc.putExtra("dni_piloto",p_dni_piloto);
                        intent_pre_insc.putExtra("nombre_piloto",p_nombre_piloto);
                        intent_pre_insc.putExtra("p_origen","MOSTRAR_PREINS");
                        intent_pre_insc.putExtra("array_autos", array_autos);
                        intent_pre_insc.putExtra("array_cod_autos", array_cod_auto);
                        startActivity(intent_pre_insc);
                    }else { // TIENE UNA ANTERIOR Y NO SE PUEDE DAR DE ALTA EN LA APP POR SER NUEVO
                        // Mode 2 only closes the message; the activity stays open.
                        Proc_muestra_mensaje("POR SER UN PILOTO NUEVO SOLO PODRA DAR DE ALTA 1 PRE-INSCRIPCIONES POR LA APP",2);
                    }
                }
            }
                break;
            case (R.id.bot_salir_preinscripcion):
                // Origins coming from a QR scan or a new pre-car go back to PicadasActivityNew,
                // with CLEAR_TOP and SINGLE_TOP so that the existing instance is reused and the
                // screens above it are closed; other origins simply finish.
                if (p_origen.equals("SCAN_NUEVO_PREAUTO") || p_origen.equals("NUEVO_PREAUTO") || p_origen.equals("SCAN")){
                    Log.e(LOGTAG, "SALGO A PICADAS ACTIVITY");
                    Intent intent_salir = new Intent(this, PicadasActivityNew.class);
                    intent_salir.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent_salir);
                }else {
                    Log.e(LOGTAG, "SALGO A ACTIVITY ANTERIOR - ANTERIOR");
                    finish();
                }
                break;
            case (R.id.imagePubli_preins):
                Log.e(LOGTAG, "ADENTRO DEL ON CLICK");
                Uri uriUrl = Uri.parse(link);
                Intent intent_navegador = new Intent(Intent.ACTION_VIEW, uriUrl);
                // The browser is opened only when a banner link was found.
                if (!link.isEmpty()) startActivity(intent_navegador);
                break;
        }
    }

    /**
     * Posts a SELECT and the database name to the PHPGET script; only a 200 reply for the "PREINS"
     * grid is parsed and bound, while other grid names and other status codes change nothing.
     */
    public String obtenerDatos(final String sentencia, final String grilla) {
        AsyncHttpClient cliente = new AsyncHttpClient();
        String url = null;

        // The URL is the scheme kept in InicioActivityGR plus the host and script names from
        // resources.
        String servidor = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST);
        String phpServ = getResources().getString(R.string.PHPGET);
        url = servidor + phpServ;
        Log.e(LOGTAG, url);


        RequestParams parametros = new RequestParams();
        parametros.put("sel", sentencia);
        parametros.put("bas", db_sqlite);

        cliente.post(url, parametros, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e(LOGTAG, String.valueOf(statusCode));
                if (statusCode == 200) {
                    switch (grilla){
                        case "PREINS":
                            // The reply body is parsed as a JSON array and bound to grillaPreIns
                            // by cargaListPreIns.
                            cargaListPreIns(obtDatosJSON_PreIns(new String(responseBody)),lst_preIns); // mando a parsear el JSON
                            resulSuccess="1";
                            Log.e(LOGTAG, "SUCCESS");
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                resulSuccess="0";
                Log.e(LOGTAG, "STATUS CODE FAILURE= "+String.valueOf(statusCode));
            }
        });
        return resulSuccess;
    }

    /**
     * Each JSON object becomes one PreInscripcion; if parsing stops partway, the rows read so far
     * are returned.
     */
    public ArrayList<PreInscripcion> obtDatosJSON_PreIns(String response) {
        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON");
        ArrayList<PreInscripcion> listapreins = new ArrayList<>();
        Log.e(LOGTAG, "ANTES DEL TRY /*/* ");
        try {
            JSONArray json = new JSONArray(response);
            Log.e(LOGTAG, "ENTRE AL TRY *-*- ");
            Log.e(LOGTAG, "LARGO DEL JSON ===  " + json.length());
            // data_grilla and the returned list receive the same objects in the same order, so a
            // list position maps to its data_grilla entry.
            data_grilla = new ArrayList<>();  // PARA PASAR LOS DATOS A LA GRILLA Y FILTRAR A LA HORA DE BORRAR
            for (int i = 0; i <= json.length() - 1; i++) {
                String marca = "";
                // In driver mode the reply comes from a UNION, whose column names follow the first
                // SELECT, so the brand is always in marca_aut; the pre-driver query uses SELECT *
                // and returns the PRE_AUTO column marca_pau.
                if (entro_x_piloto){
                    marca = json.getJSONObject(i).getString("marca_aut");
                }else {
                    marca = json.getJSONObject(i).getString("marca_pau");
                }

                String clase_pil = json.getJSONObject(i).getString("Nombre_clase_cla");

                String tope_tiempo = json.getJSONObject(i).getString("Tope_de_tiempo_cla");

                // Kept as text here and parsed to an int only when a delete is built.
                String cod_auto = json.getJSONObject(i).getString("cod_auto_pin");

                String cod_clase = json.getJSONObject(i).getString("Cod_clase_cla");

                String fecha = json.getJSONObject(i).getString("fecha_pin");

                PreInscripcion preins = new PreInscripcion(marca,clase_pil,tope_tiempo, cod_auto, cod_clase, fecha);    // CAMPOS POR DESCARGAR
                data_grilla.add(preins);   // AGREGO LA DATA ADICIONAL A LA LISTA AUXILIAR PARA USAR LOS DATOS EN EL BORRAR
                listapreins.add(preins);

                Log.e(LOGTAG, " ********************-------------*****************---------------* PILOTO = " + "");
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION "+e.getCause());

        }

        return listapreins;
    }

    /**
     * Binds the rows to grillaPreIns with the row_preins layout and a white background.
     */
    public void cargaListPreIns(ArrayList<PreInscripcion> listapreins,ListView  lst_preins){
        grillaPreIns.setAdapter(new TxtAdapterPreIns(this, R.layout.row_preins, listapreins, "clase" ));
        grillaPreIns.setBackgroundColor(Color.WHITE);

    }

    /**
     * Posts a data-changing statement to the PHPINS script with a 30-second timeout and up to two
     * retries; for "PRE_INSCRIPTO" an "OK" reply confirms the delete and reloads the list.
     */
    public String insertDatosPicadas(String sentencia, final String campo) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.setMaxRetriesAndTimeout(2,30000);
        String url = null;
        String servidor = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST);
        String phpServ = getResources().getString(R.string.PHPINS);
        url = servidor + phpServ;
        RequestParams parametros = new RequestParams();
        parametros.put("ins", sentencia);
        parametros.put("bas", PicadasActivityNew.db_sqlite);
        Log.e(LOGTAG, "qry = "+sentencia+" CAMPO "+campo);

        client.post(url, parametros, new AsyncHttpResponseHandler() {
            String respuesta = "";
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    if (i == 200) {
                        reintentos = 0;
                        switch (campo){
                            case "PRE_INSCRIPTO":
                                // Only the first two characters are compared; a body shorter than
                                // two characters throws and is caught below.
                                respuesta = new String(bytes).substring(0,2);
                                if (respuesta.equals("OK")) {
                                    Log.e(LOGTAG, "BORRO PRE-INSCRIPCION");
                                    Toast.makeText(getApplicationContext(),"PILOTO CARGADO EN BASE",Toast.LENGTH_SHORT);
                                    // Mode 3 only closes the message.
                                    Proc_muestra_mensaje("PRE-INSCRIPCION ELIMINADA",3);
                                    Proc_carga_pre_inscripciones();
                                }
                        }
                        Log.e(LOGTAG,"SUCCESS DELETE EN TABLA");
                        resuInsertPic = "1";
                    } else{
                        resuInsertPic = "0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(LOGTAG,"/*/*/* ERROR EXCEPTION SIN DATOS JSON"+e.getCause());}
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                resuInsertPic = "0";
                // For a failed delete no message is shown and the list is not reloaded.
                switch (campo){
                    case "PRE_INSCRIPTO":
                        Log.e(LOGTAG, "FALLO INSERT PILOTO");

                        Toast.makeText(getApplicationContext(),"FALLA AL BORRAR",Toast.LENGTH_SHORT);
                        respuesta = "ERROR";
                }
                if (throwable.getCause() instanceof ConnectTimeoutException) {
                    Log.e("ERROR", "timeout");
                }

            }
        });
        return resuInsertPic;
    }

    /**
     * Shows an information dialog that can't be cancelled; termina_act 1 finishes the activity
     * when it is closed, while any other value only closes the dialog.
     */
    public void Proc_muestra_mensaje(String mensaje, final int termina_act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Información");
        builder.setMessage(mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if(termina_act == 1){
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * Builds the SELECT for the current mode and sends it; the list is updated later, in the HTTP
     * callback.
     */
    public void Proc_carga_pre_inscripciones() {
        String tabla = getString(R.string.CAMP_PREINS);

        if (entro_x_piloto) {   // CARGO LOS EXTRAS COMPONENTES DE CADA PRE-INSCRIPCION SI ENTRO POR PERFIL DE PILOTO NORMAL

            // Three-part UNION for a registered driver: pre-registrations with registered cars,
            // pre-registrations with pre-cars, and actual INSCRIPTO registrations for race dates
            // with no CRONOMETRAJE rows or dated today, with their columns aliased to fecha_pin
            // and cod_auto_pin so all rows have the same shape; the result is sorted by date and
            // then class number.
            qry = "SELECT Cod_clase_cla, Nombre_clase_cla,Tope_de_tiempo_cla, marca_aut, nombre_pil," +
                  "fecha_pin, cod_auto_pin ,nro_clase_cla " +
                  "FROM PRE_INSCRIPTO, PILOTO, AUTO, CLASE, FECHA  " +
                  "WHERE dni_pin = dni_pil and cod_piloto_aut = cod_piloto_pil " +
                  "and cod_auto_aut = cod_auto_pin " +
                  "  and  clase_pin = cod_clase_cla and dni_pin = "+p_dni_piloto+" and cod_campeonato_cla = cod_campeonato_fec " +
                  "AND dia_fec = fecha_pin " +
                  "UNION  SELECT Cod_clase_cla, Nombre_clase_cla,Tope_de_tiempo_cla, marca_pau, nombre_pil," +
                  "fecha_pin, cod_auto_pin,nro_clase_cla " +
                  "FROM PRE_INSCRIPTO, PILOTO, PRE_AUTO, CLASE, FECHA   " +
                  "WHERE dni_pin = dni_pil and cod_piloto_pau = dni_pil and cod_auto_pau = cod_auto_pin " +
                  "   and  clase_pin = cod_clase_cla and cod_campeonato_cla = cod_campeonato_fec " +
                  "AND dia_fec = fecha_pin " +
                  " and dni_pin = "+p_dni_piloto+" " +
                  "UNION  SELECT Cod_clase_cla, Nombre_clase_cla,Tope_de_tiempo_cla, marca_aut, nombre_pil, dia_fec  fecha_pin," +
                  " cod_auto_aut cod_auto_pin ,nro_clase_cla " +
                  "from INSCRIPTO,CLASE, AUTO, NRO_AUTO, FECHA, PILOTO where CONCAT(cod_campeonato_ins, nro_fecha_ins) " +
                  "in (  SELECT CONCAT(cod_campeonato_fec, nro_fecha_fec) FROM `FECHA` " +
                  "WHERE CONCAT(cod_campeonato_fec, nro_fecha_fec) not in (select DISTINCT CONCAT(cod_campeonato_cro, " +
                  "nro_fecha_cro) from CRONOMETRAJE)  or dia_fec = '"+d_hoy+"')" +  // CARGO LAS INS DE FECHAS SIN CRONOMETRAJE O DEL DIA
                  "and cod_campeonato_ins = cod_campeonato_cla and clase_ins = cod_clase_cla " +
                  "and  clase_nro = clase_ins and cod_campeonato_nro = cod_campeonato_ins " +
                  "and nro_auto_nro = cod_auto_ins   and cod_auto_aut = cod_auto_nro " +
                  "and cod_piloto_aut = cod_piloto_nro  and cod_campeonato_fec = cod_campeonato_ins " +
                  "and nro_fecha_fec = nro_fecha_ins  and cod_piloto_pil = cod_piloto_aut  and dni_pil = "+p_dni_piloto+" " +
                  "ORDER BY fecha_pin,nro_clase_cla ";
        }else {  // VOY A BUSCAR EL PRE-INSCRIPTO CORRESPONDIENTE ENTRO POR ESCANEO DE QR Ó POR PANTALLA INICIAL DE PRE-INSCRIPCION
            // For a pre-driver, pre-registrations are joined through PRE_PILOTO and PRE_AUTO,
            // keyed by the DNI, and sorted by class number.
            qry = "SELECT * " +
                  "FROM PRE_INSCRIPTO, PRE_PILOTO, PRE_AUTO, CLASE, FECHA " +
                  "WHERE dni_pin = cod_piloto_ppi and cod_piloto_pau = cod_piloto_ppi and cod_auto_pau = cod_auto_pin " +
                  " and  clase_pin = cod_clase_cla and cod_campeonato_cla = cod_campeonato_fec " +
                  "AND dia_fec =fecha_pin  and dni_pin = "+p_dni_piloto+" ORDER BY nro_clase_cla";
        }

        Log.e(LOGTAG, "QRY = "+qry);
        Log.e(LOGTAG, "DNI PILOTO= "+p_dni_piloto);
        obtenerDatos(qry, "PREINS");
    }
}
