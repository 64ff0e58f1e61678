/*
 * Shows the championship standings of one class. onCreate reads the championship and class names
 * from the launching Intent and builds an aggregate SQL query from them. It posts that query, with
 * the database name taken from PicadasActivityNew, to a PHP endpoint through an asynchronous HTTP
 * client. On a 200 reply the JSON array becomes Puntaje rows, with tied totals sharing a place,
 * and is bound to grillaPuntos through TxtAdapterPuntos. An advertising image and its link are
 * read from static fields of PicadasActivityNew in onCreate and again in onResume, and a tap on
 * the image opens the link in a browser.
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

public class Mostrar_puntajeClases extends AppCompatActivity implements View.OnClickListener {

    ListView grillaPuntos;

    String campeonato;
    String clase;
    String db_sqlite;

    TextView txtClase;
    TextView txtAuto;
    ImageView imgPubli;
    ListView lst_puntaje;

    /**
     * publiInd and link copy the advertisement currently selected in PicadasActivityNew; link
     * keeps its empty start value if reading them throws, and an empty link makes a tap on the
     * image do nothing.
     */
    int publiInd = 0;
    String link = "";

    /**
     * Starts as "BLANCO" and changes to "1" or "0" only inside the HTTP callbacks, after the
     * request has finished.
     */
    String resulSuccess = "BLANCO";

    private static final String LOGTAG = "PUNTOS CLASES ENTERAS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_mostrar_puntaje_clases);

        //TRAEMOS LA BASE DE DATOS UTLIZADA POR EL CAMPEONATO//
        db_sqlite = PicadasActivityNew.db_sqlite;

        Log.e(LOGTAG, "ENTRE AL ON CREATE");

        grillaPuntos = (ListView)findViewById(R.id.grilla_puntos);

        txtClase = (TextView)findViewById(R.id.txtclase);

        // Both extras are required: getExtras() returns null when the Intent carries none, and the
        // casts expect String values.
        campeonato = (String) getIntent().getExtras().getSerializable("campeonato");

        clase = (String) getIntent().getExtras().getSerializable("clase");

        txtClase.setText(clase);

        //--OBTENEMOS UNA PUBLICIDAD PARA MOSTRAR EN LA PANTALLA---//
        imgPubli = (ImageView)findViewById(R.id.imagePubli_PunClase);
        // Any exception here, such as an index outside linkHttpAddress, is only logged, so the
        // screen still opens with whatever image and link were set before.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
        //--------------------------------------------------------//

        imgPubli.setOnClickListener(this);

        // Groups PUNTAJE rows per car for the chosen championship and class and drops groups whose
        // point sum is not positive. It orders them by SumaTotal_pun (points plus descuenta) from
        // highest to lowest, and obtDatosJSON_Puntaje relies on that order to number places. Both
        // names are placed inside quoted literals after their quotes are doubled, so O'Neil is
        // sent as O''Neil.
        String seleccion = "SELECT cod_campeonato_pun, PUNTAJE.clase_pun, PUNTAJE.cod_auto_pun, PILOTO.nombre_pil, AUTO.marca_aut, PILOTO.cod_piloto_pil, AUTO.cod_auto_aut, Sum(PUNTAJE.puntos_pun) AS SPuntos_pun, Sum(PUNTAJE.puntos_pun)- count(*) AS PunSin_Asis_pun, " +
                "Sum(PUNTAJE.caidas_pun) AS SumaDecaidas_pun," +
                "Sum(PUNTAJE.descuenta_pun) AS SumaDedescuenta_pun, Sum(PUNTAJE.puntos_pun) + Sum(PUNTAJE.descuenta_pun) AS SumaTotal_pun," +
                "count(*) AS CantDeAsis FROM PUNTAJE, NRO_AUTO, AUTO, PILOTO, CAMPEONATO, CLASE WHERE cod_campeonato_nro =cod_campeonato_pun and cod_campeonato_pun = cod_campeonato_cam " +
                "and cod_campeonato_cam = cod_campeonato_cla and clase_nro = clase_pun and cod_clase_cla = clase_pun and nro_auto_nro = cod_auto_pun and cod_auto_aut = cod_auto_nro and" +
                " cod_piloto_aut = cod_piloto_nro and cod_piloto_nro = cod_piloto_pil and nombre_campeonato_cam = '" + escaparComillas(campeonato) + "' and Nombre_clase_cla = '" + escaparComillas(clase) + "'" +
                " GROUP BY cod_campeonato_pun, PUNTAJE.clase_pun, PUNTAJE.cod_auto_pun, PILOTO.nombre_pil, AUTO.marca_aut, PILOTO.cod_piloto_pil, AUTO.cod_auto_aut " +
                "having sum(puntos_pun) > 0 ORDER BY PUNTAJE.clase_pun, Sum(PUNTAJE.puntos_pun) + Sum(PUNTAJE.descuenta_pun) DESC;";
        Log.e(LOGTAG, seleccion);
        // The request runs asynchronously, so the grid is filled later from the success callback,
        // not before onCreate returns.
        obtenerDatos(seleccion,"Campo");
    }

    //--DUPLICA LAS COMILLAS SIMPLES PARA USAR EL TEXTO DENTRO DE UN LITERAL SQL--//
    private static String escaparComillas(String texto) {
        // A null name passes through unchanged, and concatenating it into the query inserts the
        // text null.
        if (texto == null) {
            return null;
        }
        return texto.replace("'", "''");
    }

    @Override
    protected void onResume() {
        super.onResume();

        ///---CUANDO VUELVO A LLAMAR A LA ACTIVITY DE PUNTAJE, RECARGO PUBLI EN CASO DE HABERLA CAMBIADO////
        try {
            // onResume also runs right after onCreate, so on first display the image is set twice;
            // later calls pick up an advertisement index changed while this screen was hidden.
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
        Log.e(LOGTAG, "ON CLICK");
        // Only the advertisement image registers this listener; an empty link skips the browser
        // launch.
        if (v.getId() == R.id.imagePubli_PunClase){
        Log.e(LOGTAG, "ADENTRO DEL ON CLICK");
        Uri uriUrl = Uri.parse(link);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        if (!link.isEmpty()) startActivity(launchBrowser);
    }}

    /**
     * Sends the query as parameter sel and the database name as bas to a URL built from
     * InicioActivityGR.http_https and two string resources. The value returned is resulSuccess as
     * it stands when the post is queued, since the callbacks run after this method has returned.
     */
    public String obtenerDatos(String seleccion, String campo) {
        AsyncHttpClient client = new AsyncHttpClient();

        //SE SETEA LA IP-HOST Y EL NOMBRE DEL PHP QUE CONTIENE LA SENTENCIA CRUD//
        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);

        RequestParams rp = new RequestParams();
        rp.put("sel", seleccion);
        rp.put("bas", db_sqlite);

        client.post(url, rp,  new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.e(LOGTAG, String.valueOf(statusCode));
                // Any other success status leaves the grid untouched.
                if (statusCode == 200) {
                    ArrayList<Puntaje> Puntajes = obtDatosJSON_Puntaje(new String(response));
                    cargaListPuntaje(Puntajes, lst_puntaje);
                    resulSuccess = "1";

                    Log.e(LOGTAG, "SUCCESS");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE FAILURE= " + String.valueOf(statusCode));
            }
        });
        return resulSuccess;
    }

    /**
     * Turns the server's JSON array into Puntaje rows in array order. Any parsing error is logged
     * and ends the loop, so the rows built before the failing element are still returned, and a
     * reply that is not a JSON array yields an empty list.
     */
    public ArrayList<Puntaje> obtDatosJSON_Puntaje(String respuesta) {

        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON");
        ArrayList<Puntaje> listapun = new ArrayList<Puntaje>();
        JSONArray jsonArray;
        String puesto = "";
        String cod_auto_p = "";
        String nombre_p = "";
        String marca_p = "";
        int puestoInt = 0;
        int puntos_ant = 0;
        int puntos_tot_reg = 0;

        Log.e(LOGTAG, "ANTES DEL TRY /*/* ");
        try {

            jsonArray = new JSONArray(respuesta);
            int i, j = 0;

            Log.e(LOGTAG, "ENTRE AL TRY *-*- ");

            Log.e(LOGTAG, "LARGO DEL JSON ===  " + jsonArray.length());


            for (i = 0; i < jsonArray.length(); i++) {

                Log.e(LOGTAG, "i = " + i);

                // SumaTotal_pun must hold an integer string; anything else throws here and stops
                // the loop.
                puntos_tot_reg = Integer.parseInt(jsonArray.getJSONObject(i).getString("SumaTotal_pun"));
                Log.e(LOGTAG, " PUESTO = " + puestoInt);
                Log.e(LOGTAG, " puntos_ant ANTERIOR = " + puntos_ant);
                Log.e(LOGTAG, " puntos_tot_reg = " + puntos_tot_reg);

                //--EL PUESTO SOLO AVANZA CUANDO CAMBIA EL PUNTAJE TOTAL (EMPATES COMPARTEN PUESTO)--//
                if (puntos_ant != puntos_tot_reg) {
                    // Example: totals 50, 50, 40 give places 1º, 1º, 2º. Because puntos_ant starts
                    // at 0, a first row whose total is 0 keeps the empty place string.
                    puestoInt = puestoInt + 1;
                    Log.e(LOGTAG, "SUMA PUESTO ++ = " + puestoInt);
                    puesto = String.valueOf(puestoInt) + "º";
                    puntos_ant = puntos_tot_reg;
                }

                cod_auto_p = jsonArray.getJSONObject(i).getString("cod_auto_pun");
                nombre_p = jsonArray.getJSONObject(i).getString("nombre_pil");
                marca_p = jsonArray.getJSONObject(i).getString("marca_aut");

                // The place and the total are stored as strings, and the total is read again from
                // the JSON rather than taken from the parsed int.
                Puntaje P = new Puntaje(puesto, cod_auto_p, nombre_p, marca_p, jsonArray.getJSONObject(i).getString("SumaTotal_pun"));

                //--una vez armado el puntaje se agrega a la lista de puntaje--//
                listapun.add(P);

                Log.e(LOGTAG, " ********************-------------*****************---------------* PILOTO = " + nombre_p);
            }
            Log.e(LOGTAG, " ********************-------------*****************---------------* PUNT TOTAL = " + j);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
        return listapun;
    }



    ///------------------------------CARGAR LISTA DE PUNTAJE--------------------------------///
    public void cargaListPuntaje(ArrayList<Puntaje> p, ListView l)
    {
        //--cargamos la estructura obtenida de puntaje en la lista de puntaje--//
        grillaPuntos.setAdapter(new TxtAdapterPuntos(Mostrar_puntajeClases.this, R.layout.row_puntos, p, "clase"));
        grillaPuntos.setBackgroundColor(Color.WHITE);
    }
}
