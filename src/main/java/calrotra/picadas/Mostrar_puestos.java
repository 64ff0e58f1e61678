/*
 * Shows the finishing places of one championship date in a list. onCreate builds an SQL query from
 * the championship and date extras and posts it through obtenerDatos. The "PUESTOS" reply is
 * turned by obtDatosJSONListPuesto into one ListPuesto per non-zero place column.
 * cosultaPilotoMarca then posts one "PILAUT" query per entry, and each reply (or a failure,
 * treated as an empty reply) fills driver, make and class name through cargoPilotoMarca and bumps
 * cant_puestos. When that count equals the list size, the list is handed to the adapter and
 * sorted. The ad image and its link are read from static fields of PicadasActivityNew on create
 * and resume, and tapping the image opens the link.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONArray;

public class Mostrar_puestos extends AppCompatActivity implements View.OnClickListener {
    private static final String LOGTAG ="MOSTRAR PUESTOS" ;

    TextView txtfecha;
    String fecha;
    String campeonato;
    ListView grillaPuntos;
    String db_sqlite;

    ImageView imgPubli;
    /**
     * publiInd is copied from PicadasActivityNew.publi_actual and indexes linkHttpAddress. link
     * stays "" whenever that lookup throws, and an empty link makes a tap on the ad do nothing.
     */
    int publiInd = 0;
    String link ="";

    /**
     * Counts the PILAUT replies handled, successful or failed. It is never reset, and it is
     * compared with listPuestos.size() to decide when every driver lookup has come back.
     */
    int cant_puestos = 0;

    String cadena_where="";

    /**
     * Replaced wholesale by the PUESTOS reply, then changed in place by each PILAUT reply.
     */
    ArrayList<ListPuesto> listPuestos = new ArrayList<>();
    /**
     * Set only inside the HTTP callbacks ("1" on status 200, "0" on failure). obtenerDatos returns
     * whatever value the field holds when the request is started.
     */
    String resulSuccess = "BLANCO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_mostrar_puestos);

        // Database name sent as the "bas" parameter with every query.
        db_sqlite = PicadasActivityNew.db_sqlite;
        Log.e(LOGTAG, "ENTRE AL ON CREATE");

        //obtengo nombre de la lista
        grillaPuntos = (ListView) findViewById(R.id.grilla_puestos);
        txtfecha = (TextView) findViewById(R.id.txt_fecha);

        //obtengo el parametro del bundle
        campeonato = (String) getIntent().getExtras().getSerializable("campeonato");
        // Both extras are read with getSerializable and cast to String. The starting Intent must
        // carry extras, or getExtras() yields null here.
        fecha  = (String) getIntent().getExtras().getSerializable("fecha");

        txtfecha.setText("FECHA : " + fecha);

        //codigo de la publicidad
        imgPubli = (ImageView) findViewById(R.id.imagePubli_PunClase);

        //obtengo la imagen de publicidad
        try {

            // Inside try so that a missing image or an out-of-range index only logs and leaves
            // link as "".
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            //obtengo el link http
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }

        imgPubli.setOnClickListener(this);

        //consulto todos los resultados
        String query = "select * from PUESTO,CAMPEONATO,FECHA where cod_campeonato_pue = cod_campeonato_cam and nombre_campeonato_cam = '" + escaparSql(campeonato) + "'  and cod_campeonato_cam = cod_campeonato_fec  and nro_fecha_pue = nro_fecha_fec and dia_fec = '" + escaparSql(fecha) + "' order by clase_pue,nivel_pue";

        // The query joins PUESTO, CAMPEONATO and FECHA on championship code and date number. It
        // filters by championship name and date day, both passed through escaparSql, and orders by
        // clase_pue then nivel_pue.
        Log.e(LOGTAG, query);
        // Nothing more happens on this screen until the PUESTOS reply arrives and starts the
        // driver lookups.
        obtenerDatos(query,"PUESTOS");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //obtengo el obj imagen de publicidad
        try {
            // Repeated on every resume so that changes to the shared ad fields made while this
            // screen was hidden are picked up.
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            //obtengo el link http
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
    }

    @Override
    public void onClick(View v) {
        Log.e(LOGTAG, "ON CLICK");
        if (v.getId() == R.id.imagePubli_PunClase) {


            Log.e(LOGTAG, "ADENTRO DEL ON CLICK");
            //abro link
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The Intent is built even for an empty link but is started only when the link has
            // text.
            if (!link.isEmpty()) startActivity(intent);

        }
    }

    //duplica las comillas simples para usar el texto dentro de un literal SQL
    private static String escaparSql(String valor) {
        // Example: Copa O'Neil becomes Copa O''Neil. Null is returned as null, which string
        // concatenation then writes as the text null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Posts the SQL to the server script and dispatches the reply on requestType. "PUESTOS" builds
     * the list and starts the lookups, "PILAUT" merges one driver into the list, and any other
     * type only sets the success flag.
     */
    public String obtenerDatos(String query , final String requestType){

        AsyncHttpClient client = new AsyncHttpClient();

        // URL is the scheme prefix plus the IP_HOST and PHPGET string resources. The query goes as
        // "sel" and the database name as "bas".
        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        RequestParams parametros = new RequestParams();
        parametros.put("sel",query);
        parametros.put("bas",db_sqlite);

        client.post(url,parametros,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Log.e(LOGTAG, String.valueOf(statusCode));
                // A success callback with any status other than 200 changes neither the list nor
                // the counter.
                if ( statusCode == 200 ){

                    switch (requestType){

                        case "PILAUT":

                            // Each call reparses the whole body and reads one column of the first
                            // record. An empty array gives "" for every field.
                            String clase= obtDatosJSON(new String (responseBody), "clase");
                            String nombreClase= obtDatosJSON(new String (responseBody), "nombre_clase");
                            String nroAuto = obtDatosJSON(new String (responseBody), "nro_auto");
                            // Example: a "[]" reply gives nroAuto "" and so 0L, while "15" gives
                            // 15L.
                            Long nro_auto= nroAuto.isEmpty() ? 0L : Long.parseLong(nroAuto); // auto sin piloto cargado
                            String piloto= obtDatosJSON(new String (responseBody), "piloto");
                            String marca= obtDatosJSON(new String (responseBody), "marca");

                            Log.e(LOGTAG, "CARGA AUTO " + clase + " - " +clase + " - " + nro_auto + " - " + piloto + " - ");

                            // For an empty reply, clase is "" and nro_auto is 0, so normally no
                            // entry matches and nothing is filled. The counter below still
                            // advances either way.
                            listPuestos = cargoPilotoMarca(clase,nombreClase,nro_auto,piloto,marca,listPuestos);

                            //aumento contador
                            cant_puestos++;

                            //si leyo todos los puestos cargo la lista
                            if (cant_puestos == listPuestos.size()){

                                cargaListPuestos(listPuestos);

                                //ordeno la lista
                                Collections.sort(listPuestos, new ListPuestoComparator(new ListPuestoClaseComparator(), new ListPuestoPuestoComparator(), new ListPuestoNivelComparator()));

                            }


                        break;

                        case "PUESTOS":
                            //convierto en ArrayList
                            listPuestos = obtDatosJSONListPuesto(new String (responseBody));
                            // An empty result (including one from a parse error) shows a dialog
                            // whose only button closes the screen.
                            if (listPuestos.size() != 0){

                                mostrar_wait("CARGANDO PILOTOS");
                                cosultaPilotoMarca(listPuestos);
                            }

                            else

                                mostrar_mensaje("Importante", "NO HAY DATOS PARA ESTA FECHA");

                        break;

                        default:
                        break;
                    }


                    resulSuccess = "1";

                    Log.e(LOGTAG, "SUCCESS");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // una consulta de piloto que falla cuenta como una sin filas: el puesto queda sin piloto ni marca
                if (requestType.equals("PILAUT")) onSuccess(200, headers, "[]".getBytes());
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE FAILURE= " + String.valueOf(statusCode));
            }
        });

        return resulSuccess;
    }
    //*********************************************************************************************************************

    //obtiene los datos del JSON de listpuesto
    public ArrayList<ListPuesto> obtDatosJSONListPuesto( String idJSON) {

        // Expands each row into up to ten entries, one per puestoN_pue column (N from 1 to 10)
        // with a non-zero value, paired with tiempoN_pue. Example: puesto1_pue=12, puesto2_pue=0,
        // puesto3_pue=7 gives two entries, for places 1 and 3. Driver and make start empty for the
        // PILAUT step.
        ArrayList<ListPuesto> misPuestos = new ArrayList<ListPuesto>();

        int puest = 1; //valor del puesto
        String nomTab_Puesto = ""; //puesto1_pue por ej.
        String nomTab_Tiempo = ""; //tiempo1_pue por ej.
        long valPuesto = 0;

        try {

            // A parse error or a missing column is caught, and only the entries added before it
            // are returned (none if the parse itself failed).
            JSONArray json = new JSONArray(idJSON);

            //recorro
            for (int i = 0; i < json.length(); i++) {

                //loopeo los puestos de 1 a 10
                for (int j = 1; j < 11; j++) {
                    puest = j;
                    nomTab_Puesto = "puesto" + puest + "_pue";
                    nomTab_Tiempo = "tiempo" + puest + "_pue";

                    //si el puesto es diferente de cero agrego el puesto
                    valPuesto = json.getJSONObject(i).getLong(nomTab_Puesto);
                    // Zero marks an unused place and is skipped.
                    if (valPuesto != 0)
                    {
                        //creo el objeto y agrego a array
                        misPuestos.add(new ListPuesto(json.getJSONObject(i).getLong("cod_campeonato_pue"),
                                json.getJSONObject(i).getInt("nro_fecha_pue"),
                                json.getJSONObject(i).getString("clase_pue"),
                                puest,
                                json.getJSONObject(i).getInt("nivel_pue"),
                                json.getJSONObject(i).getLong(nomTab_Puesto),
                                "",
                                "",
                                json.getJSONObject(i).getString(nomTab_Tiempo)));
                    }
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
        return misPuestos;
    }

    /**
     * Maps the requested key to a column of the first record. "carga", any unknown key, an empty
     * array or a missing column all give "".
     */
    public String obtDatosJSON( String idJSON, final String clase){
        String nombre ="";

        try {
            JSONArray Json = new JSONArray(idJSON);

            //tomo el campo pedido del primer registro
            switch (clase) {

                case "piloto":
                    nombre = Json.getJSONObject(0).getString("nombre_pil");
                    break;

                case "clase":
                    nombre = Json.getJSONObject(0).getString("clase_nro");
                    break;

                case "nombre_clase":
                    nombre = Json.getJSONObject(0).getString("Nombre_clase_cla");
                    break;


                case "marca":
                    nombre = Json.getJSONObject(0).getString("marca_aut");
                    break;

                case "nro_auto":
                    nombre = Json.getJSONObject(0).getString("nro_auto_nro");
                    break;


                case "carga":
                    break;

            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }

        return nombre;
    }

    /**
     * Wraps the given list in a TxtAdapterListPuesto using the row_puesto layout. It is called
     * once, when all PILAUT replies have been counted.
     */
    public void cargaListPuestos(ArrayList<ListPuesto> listPuestos){

        //cargo la lista
        TxtAdapterListPuesto objLstPuTxt = new TxtAdapterListPuesto(this,R.layout.row_puesto,listPuestos);
        grillaPuntos.setAdapter(objLstPuTxt);

        grillaPuntos.setBackgroundColor(Color.WHITE);



    }

    /**
     * Sends one PILAUT lookup per entry. Replies come back later and in any order, and are matched
     * to entries by class and car number, not by position.
     */
    public void cosultaPilotoMarca(ArrayList<ListPuesto> list){
        String query = "";

        //recorro la lista
        for (int i = 0; i < list.size(); i++){

            query = "SELECT clase_nro,nro_auto_nro, nombre_pil, marca_aut  from PILOTO, AUTO, NRO_AUTO where cod_campeonato_nro = " + list.get(i).cod_campeonato_pue + " " +
                    "and clase_nro = '" + list.get(i).clase_pue + "' and nro_auto_nro = " + list.get(i).nro_auto_pue + " and cod_auto_aut = cod_auto_nro  and cod_piloto_aut = cod_piloto_nro and cod_piloto_pil = cod_piloto_nro and cod_piloto_pil = cod_piloto_aut";

            // This second assignment is the query actually sent. It also joins CLASE to return
            // Nombre_clase_cla, which cargoPilotoMarca writes into clase_pue.
            query = "SELECT clase_nro,nro_auto_nro, nombre_pil, marca_aut, Nombre_clase_cla  from PILOTO, AUTO, NRO_AUTO, CLASE where cod_campeonato_nro = " + list.get(i).cod_campeonato_pue + " " +
                    "and clase_nro = '" + list.get(i).clase_pue + "' and nro_auto_nro = " + list.get(i).nro_auto_pue + " and cod_auto_aut = cod_auto_nro  and cod_piloto_aut = cod_piloto_nro and " +
                    "cod_piloto_pil = cod_piloto_nro and cod_piloto_pil = cod_piloto_aut and cod_campeonato_nro = cod_campeonato_cla and clase_nro = Cod_clase_cla";

            Log.e(LOGTAG, "QUERY PILOTO MARCHA= " + query);
            //si el auto es diferente de 0
            if (list.get(i).nro_auto_pue != 0){
                //obtengo el piloto y la marca del auto
                obtenerDatos(query,"PILAUT");

                try
                {
                    // Pauses the calling thread 100 ms after each request is started. With 8
                    // entries, the loop takes at least 800 ms before returning.
                    Thread.sleep(100);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Finds the first entry whose clase_pue equals the reply's class code and whose nro_auto_pue
     * equals the car number (Long.equals compares by value). It writes driver and make there,
     * replaces the class code with the class name, and returns the same list.
     */
    public ArrayList<ListPuesto> cargoPilotoMarca(String clase,String clase_pue,Long nro_auto, String piloto_pue, String marca_pue, ArrayList<ListPuesto> list){

        //recorro la lista
        for (int i = 0; i < list.size(); i++){

            //si la clase y el nro_auto son iguales..le asigno piloto y marca
            if (clase.equals(list.get(i).clase_pue) && nro_auto.equals(list.get(i).nro_auto_pue) ){
                list.get(i).piloto_pue = piloto_pue;
                list.get(i).marca_pue = marca_pue;
                //agrego porque en clase me llega con nombre tambien
                list.get(i).clase_pue = clase_pue;

                //salgo del bucle porque no hay más autos iguales
                i = list.size() + 1;
            }

        }

        return list;
    }

    //metodo mostrar mensaje
    public void mostrar_mensaje(String Titulo,String mensaje){
        // The dialog cannot be dismissed by back or by tapping outside. Its button calls finish,
        // so the message also closes the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Titulo);
        builder.setMessage(mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton("CONTINUAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                //termino el activity
                finish();

            }
        });

        builder.show();

    }

    public void mostrar_wait(String mensaje){

        // A short toast only, so nothing blocks while the lookups run.
        Toast.makeText(this,mensaje,Toast.LENGTH_SHORT).show();
    }
}
