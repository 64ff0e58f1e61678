/*
 * Shows the per-date scores of one car in one class of a championship. onCreate reads the
 * championship, class name and car number extras, builds an SQL query and posts it through
 * obtenerDatos. On a 200 reply, obtDatosJSON_Puntaje turns the JSON rows into Puntaje objects
 * while summing points, falls and discounts into the three total views. cargaListPuntaje then
 * shows the rows in grillaPuntos. The ad image and its link come from static fields of
 * PicadasActivityNew on create and resume, and tapping the image opens the link.
 */
package calrotra.picadas;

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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

public class Mostrar_puntaje extends AppCompatActivity implements View.OnClickListener {

    //defino constante
    private static final String LOGTAG ="MOSTRAR PUNTAJE" ;

    TextView txtAuto;
    TextView txtTotpun;
    TextView txtTotcaidas;
    TextView txtTotdesc;


    String campeonato;
    String clase;
    String auto;
    ListView lst_puntaje;
    String db_sqlite;

    ListView grillaPuntos;

    ImageView imgPubli;
    int publiInd = 0;
    String link ="";

    /**
     * Set only in the HTTP callbacks ("1" on 200, "0" on failure). The value returned by
     * obtenerDatos is the one held when the request starts.
     */
    String resulSuccess = "BLANCO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_puntaje);

        db_sqlite = PicadasActivityNew.db_sqlite;

        Log.e(LOGTAG, "ENTRE AL ON CREATE");

        //obtengo nombre de la lista
        grillaPuntos = (ListView) findViewById(R.id.grilla_puntos);
        txtAuto = (TextView) findViewById(R.id.textAuto);
        txtTotpun = (TextView) findViewById(R.id.txt_totPuntos);
        txtTotcaidas = (TextView) findViewById(R.id.txt_totCaidas);
        txtTotdesc = (TextView) findViewById(R.id.txt_totDesc);

        //obtengo el parametro del bundle
        campeonato = (String) getIntent().getExtras().getSerializable("campeonato");
        clase = (String) getIntent().getExtras().getSerializable("clase");
        // The car number is concatenated unquoted into the SQL below, so it has to be numeric text
        // for the query to parse.
        auto =  getIntent().getExtras().getString("auto");

        Log.e(LOGTAG, "AUTO === " + auto);

        txtAuto.setText(auto);


        String query = "SELECT cod_campeonato_pun, nombre_campeonato_cam , nro_fecha_pun, dia_fec, clase_pun, cod_auto_pun, nombre_pil, puntos_pun, caidas_pun, descuenta_pun  FROM PUNTAJE, PILOTO, NRO_AUTO, CAMPEONATO, FECHA, CLASE WHERE " +
                "cod_campeonato_pun = cod_campeonato_cam and  cod_campeonato_pun = cod_campeonato_fec and nro_fecha_pun = nro_fecha_fec and " +
                "cod_campeonato_pun = cod_campeonato_nro and clase_pun = clase_nro and cod_auto_pun = nro_auto_nro "+
                "and  cod_piloto_pil = cod_piloto_nro and cod_campeonato_cam = cod_campeonato_cla and clase_pun = cod_clase_cla " +
                "and nombre_campeonato_cam = '" + escaparSql(campeonato) + "' and Nombre_clase_cla = '" + escaparSql(clase) + "' " +
                " AND NRO_AUTO_NRO = " + auto;

        // Joins six tables on championship, date, class and car, filtered by escaped championship
        // name and class name plus the car number. The reply has one row per date.
        Log.e(LOGTAG, query);
        //obtengo los datos
        obtenerDatos(query,"Campo");


        //obtengo la imagen de publicidad
        imgPubli = (ImageView) findViewById(R.id.imagePubli_MuesPun);

        try {
            // Inside try so that a missing image or an out-of-range ad index only logs and leaves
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

        //termino codigo de publicidad
        imgPubli.setOnClickListener(this);
        //termino inicializacion del form

    }

    @Override
    protected void onResume() {
        super.onResume();

        //obtengo la imagen de publicidad
        try {

            // Repeated on resume so that changes to the shared ad fields made while this screen
            // was hidden are picked up.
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
        if (v.getId() == R.id.imagePubli_MuesPun) {

            //abro link
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Started only when an ad link was found.
            if (!link.isEmpty()) startActivity(intent);



        }
    }

    //duplica las comillas simples para usar el texto dentro de un literal SQL
    private static String escaparSql(String valor) {
        // Example: Copa O'Neil becomes Copa O''Neil, and null stays null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Posts the query with "sel" and "bas". A 200 reply is parsed and shown, while a failure
     * leaves the list and totals as they were.
     */
    public String obtenerDatos(String query , final String campo){

        AsyncHttpClient client = new AsyncHttpClient();

        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        Log.e(LOGTAG, url);

        RequestParams parametros = new RequestParams();
        parametros.put("sel",query);
        parametros.put("bas",db_sqlite);

        client.post(url,parametros,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Log.e(LOGTAG, String.valueOf(statusCode));
                // Success callbacks with another status are ignored.
                if ( statusCode == 200 ){

                        // Parsing also fills the three total views as a side effect before the
                        // rows reach the grid.
                        cargaListPuntaje(obtDatosJSON_Puntaje(new String (responseBody)),lst_puntaje);


                 resulSuccess = "1";

                    Log.e(LOGTAG, "SUCCESS");


                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "FAILURE");

            }
        });

        return resulSuccess;
    }
    //*********************************************************************************************************************************************************************
    public ArrayList<Puntaje> obtDatosJSON_Puntaje( String idJSON){
        //creo objeto
        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON");

        // Builds one Puntaje per row and sums the totals in the same pass.
        ArrayList<Puntaje> puntajes = new ArrayList<>();

        Log.e(LOGTAG, "ANTES DEL TRY /*/* ");
        try {
            JSONArray json = new JSONArray(idJSON);
            Log.e(LOGTAG, "ENTRE AL TRY *-*- ");

            //recorro
            Log.e(LOGTAG, "LARGO DEL JSON ===  " + String.valueOf(json.length()));

            // Total points are the sum of puntos_pun plus the sum of descuenta_pun over all rows.
            int punt_tot = 0;

            // acumuladores de los totales
            int tot_caidas_tot = 0;
            int tot_desc_tot = 0;

            for(int i=0; i< json.length(); i++) {

                Log.e(LOGTAG, "i = " + i);
                //cargo el array de puntaje
                String nro_fecha = json.getJSONObject(i).getString("nro_fecha_pun") + " - ";
                String dia_fec = json.getJSONObject(i).getString("dia_fec");
                String puntos = json.getJSONObject(i).getString("puntos_pun");
                String caidas = json.getJSONObject(i).getString("caidas_pun");
                String descuenta = json.getJSONObject(i).getString("descuenta_pun");

                //ingreso cada puntaje
                puntajes.add(new Puntaje(nro_fecha,dia_fec,puntos,caidas,descuenta));

                // A non-numeric field throws and is caught. The row has already been added, so the
                // rows read so far are returned but the totals are not shown.
                punt_tot += Integer.parseInt(json.getJSONObject(i).getString("puntos_pun"));
                tot_caidas_tot += Integer.parseInt(json.getJSONObject(i).getString("caidas_pun"));
                tot_desc_tot += Integer.parseInt(json.getJSONObject(i).getString("descuenta_pun"));

                // Example: rows (10 points, 1 fall, 2 discount) and (8, 0, 3) give punt_tot =
                // 10+2+8+3 = 23, falls 1 and discounts 5.
                punt_tot = punt_tot + Integer.parseInt(json.getJSONObject(i).getString("descuenta_pun"));

            }


            //muestro los totales
            txtTotpun.setText(String.valueOf(punt_tot));
            // Totals are written only after the whole array is read, so an error leaves the views
            // with their previous text.
            txtTotcaidas.setText(String.valueOf(tot_caidas_tot));
            txtTotdesc.setText(String.valueOf(tot_desc_tot));

            Log.e(LOGTAG, " ********************-------------*****************---------------* PUNT TOTAL = " + String.valueOf(punt_tot));

        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }

        return puntajes;

    }
    //****************************************************************************************************

    public void cargaListPuntaje(ArrayList<Puntaje> listPun,ListView lstPun){

        //cargo la grilla
        TxtAdapterPuntos obj = new TxtAdapterPuntos(this,R.layout.row_puntos,listPun,"auto");


        // Rows go into grillaPuntos through TxtAdapterPuntos, with the row_puntos layout and the
        // string "auto". The background is then set white.
        grillaPuntos.setAdapter(obj);
        grillaPuntos.setBackgroundColor(Color.WHITE);
    }


    //|*************************************************************************************************
}
