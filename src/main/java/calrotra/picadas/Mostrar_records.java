/*
 * Lists stored records with their driver and car. onCreate posts a fixed join of RECORD, PILOTO
 * and AUTO, ordered by record code, together with the database name, to the same PHP endpoint
 * through an asynchronous HTTP client. A 200 reply is parsed into Record objects, each holding the
 * total time, the reaction time and the time left after subtracting the reaction. A non-empty list
 * is bound to grillaRecords through TxtAdapterRecords, while an empty one shows a toast and closes
 * the activity. The advertisement image and link come from PicadasActivityNew in onCreate and
 * onResume, and a tap on the image opens the link in a browser.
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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

public class Mostrar_records extends AppCompatActivity implements  View.OnClickListener {

    String campeonato;
    String clase;
    String db_sqlite;
    String auto;

    TextView txtAuto;
    ListView grillaRecords;
    ImageView imgPubli;
    ListView lst_tiempos;

    int publiInd = 0;
    String link = "";
    String tope;
    String fecha;

    String resulSuccess = "BLANCO";

    TextView lbl_parc1;
    TextView lbl_parc2;
    TextView lbl_parc3;
    TextView lbl_parc4;

    TextView txtfecha;
    TextView txt_fecha;
    TextView txt_marca;
    TextView txt_piloto;
    TextView txt_reac;
    TextView txt_nro_tir;
    TextView txt_ronda;
    TextView txt_par1;
    TextView txt_par2;
    TextView txt_par3;
    TextView txt_par4;
    TextView txt_stop;
    TextView txt_par1_r;
    TextView txt_par2_r;
    TextView txt_par3_r;
    TextView txt_par4_r;

    private static final String LOGTAG = "MOSTRAR TIEMPOS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mostrar_records);

        //TRAEMOS LA BASE DE DATOS UTLIZADA POR EL CAMPEONATO//
        db_sqlite = PicadasActivityNew.db_sqlite;

        Log.e(LOGTAG, "ENTRE AL ON CREATE");

        grillaRecords = (ListView)findViewById(R.id.grilla_records);

        Log.e(LOGTAG, "AUTO === " + auto);
        // The query has no championship or class filter, so every RECORD row that joins to a pilot
        // and a car is requested.
        String seleccion = "select * from RECORD, PILOTO, AUTO where cod_piloto_rec = cod_piloto_aut and cod_piloto_rec = cod_piloto_pil and cod_piloto_pil = cod_piloto_aut  and cod_auto_rec = cod_auto_aut order by cod_record_rec";
        Log.e(LOGTAG, seleccion);
        // The request is queued before the image view is looked up; the callbacks touch only
        // grillaRecords, which is already assigned at this point.
        obtenerDatos(seleccion,"Campo");

        //--OBTENEMOS UNA PUBLICIDAD PARA MOSTRAR EN LA PANTALLA---//
        imgPubli = (ImageView)findViewById(R.id.imagePubli_record);
        // Exceptions while reading the advertisement are only logged, so the list still loads and
        // link may stay empty.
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
    }

    @Override
    protected void onResume() {
        super.onResume();

        ///---CUANDO VUELVO A LLAMAR A LA ACTIVITY DE TIEMPOS, RECARGO PUBLI EN CASO DE HABERLA CAMBIADO////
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
        // Only the advertisement image registers this listener; other ids fall through with no
        // action.
        switch (v.getId())
        {
            case R.id.imagePubli_record:
                Uri uriUrl = Uri.parse(link);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                if (!link.isEmpty()) startActivity(launchBrowser);
                break;
        }
    }

    /**
     * Posts the query as sel and the database name as bas; the returned string is resulSuccess as
     * it stands when the request is queued, before either callback has run.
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
                if (statusCode == 200) {
                    ArrayList<Record> Records = obtDatosJSON_Records(new String(response));
                    // An empty list also comes from a reply that is not a JSON array, so a parse
                    // failure shows the same message.
                    if (!Records.isEmpty()){
                    cargaListRecords(Records, lst_tiempos);}
                    else
                    {
                        //----------SI NO HAY NINGUN RECORD CARGADO, MOSTRA ESTE CARTEL--------//
                        Toast.makeText(getApplicationContext(), "NO HAY RECORDS CARGADOS", Toast.LENGTH_LONG).show();
                        // Closes this screen and returns to the one that opened it.
                        finish();
                    }
                    resulSuccess = "1";

                    Log.e(LOGTAG, "SUCCESS");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed request is only logged; the screen stays open with an empty grid.
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "FAILURE");
            }
        });
        return resulSuccess;
    }

    ///--OBTENEMOS EL JSON DONDE ESTA INCLUIDO ELBLISTADO DE LOS RECORD---////
    public ArrayList<Record> obtDatosJSON_Records(String respuesta) {

        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON");
        // Each element must hold all eight keys read below; a missing key throws, which ends the
        // loop and keeps the records built so far.
        ArrayList<Record> listapun = new ArrayList<Record>();
        JSONArray jsonArray;

        Log.e(LOGTAG, "ANTES DEL TRY /*/* ");
        try {

            jsonArray = new JSONArray(respuesta);
            int i;

            Log.e(LOGTAG, "ENTRE AL TRY *-*- ");

            Log.e(LOGTAG, "LARGO DEL JSON ===  " + jsonArray.length());


            for (i = 0; i < jsonArray.length(); i++) {

                Log.e(LOGTAG, "i = " + i);

                String record = jsonArray.getJSONObject(i).getString("nombre_record_rec");
                String piloto = jsonArray.getJSONObject(i).getString("nombre_pil");
                String marca = jsonArray.getJSONObject(i).getString("marca_aut");
                String tiempo = jsonArray.getJSONObject(i).getString("tiempo_rec");
                String reaccion = jsonArray.getJSONObject(i).getString("reaccion_rec");
                // A time or reaction that is not in XX:YY form with two-digit fields makes
                // dameTiempoResta throw, which also ends the loop here.
                String dame_tiempo = dameTiempoResta(tiempo, reaccion);
                String distancia = jsonArray.getJSONObject(i).getString("distancia_pista_rec");
                String fecha = jsonArray.getJSONObject(i).getString("fecha_rec");

                Record R = new Record(record, piloto, marca, tiempo, reaccion, dame_tiempo, distancia, fecha);

                listapun.add(R);

            }

            } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
        return listapun;
    }

    public void cargaListRecords(ArrayList<Record> r, ListView l)
    {
        //--cargamos la estructura obtenida de records en la lista de records--//
        if (r.size()>0) {
            // The size check repeats the caller's test, so an empty list leaves the grid without
            // an adapter.
            grillaRecords.setAdapter(new TxtAdapterRecords(Mostrar_records.this, R.layout.row_record, r));
            grillaRecords.setBackgroundColor(Color.BLACK);
        }
    }

    //----------------RESTA EL TIEMPO DE REACCION AL TIEMPO TOTAL (FORMATO "XX:YY")-------//
    public String dameTiempoResta(String tiempo, String reacc) {
        // Both strings are read as two-digit fields at positions 0–1 and 3–4 and combined as
        // XX*100+YY before subtracting. Example: tiempo "12:34" and reacc "00:20" give 1234 - 20 =
        // 1214, which is returned as "12:14".
        String resultado = "";
        // An empty reaction counts as zero, so the total time comes back unchanged.
        if (reacc.equals("")) {reacc = "00:00";}
            // The values "00:00", empty, "GANA" and "ROTO" skip the subtraction and return an
            // empty string.
            if (!tiempo.equals("00:00") && !tiempo.equals("") && !tiempo.equals("GANA") && !tiempo.equals("ROTO")) {
                int int_minutos_tiempo = Integer.parseInt(tiempo.substring(0, 2)) * 100;
                int int_segundos_tiempo = Integer.parseInt(tiempo.substring(3, 5));
                int int_minutos_reacc = Integer.parseInt(reacc.substring(0, 2)) * 100;
                int int_segundos_reacc = Integer.parseInt(reacc.substring(3, 5));
                int int_tiempo_pc = int_minutos_tiempo + int_segundos_tiempo;
                int int_tiempo_reacc = int_minutos_reacc + int_segundos_reacc;
                int int_tiempo_correjido = int_tiempo_pc - int_tiempo_reacc;
                // %04d pads short results with zeros, so 58 becomes "0058" and is returned as
                // "00:58".
                String str_tiempo_correjido = String.format("%04d", int_tiempo_correjido);
                resultado = str_tiempo_correjido.substring(0, 2) + ":" + str_tiempo_correjido.substring(2, 4);
        }
        return resultado;
    }
}
