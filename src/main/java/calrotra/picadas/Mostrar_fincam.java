/*
 * Shows the final standings of one championship, named by the "campeonato" intent extra, as a list
 * with the shared ad image above it. onCreate builds an SQL query that joins the standings table
 * with the championship, pilot, car, car-number and class tables, filtered by the championship's
 * name. It hands the query to obtenerDatos, which posts it with the database name to a server
 * script. When the reply arrives with status 200, obtDatosJSONListFinCam turns the JSON array into
 * ListFinCam rows and cargalistFinCam shows them through TxtAdapterListFinCam. obtDatosJSON pulls
 * single fields from a first row.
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

public class Mostrar_fincam extends AppCompatActivity implements View.OnClickListener {

    ImageView imgPubli;
    ListView grillaPuntos;
    TextView txtcampeonato;
    int publiInd = 0;
    String link="";
    String db_sqlite,cadena_where,campeonato,fecha;
    int cant_puestos=0;
    private static final String LOGTAG= "MOSTRAR PUESTOS";
    /**
     * Replaced by the parsed rows when a FINCAM reply arrives.
     */
    ArrayList<ListFinCam> listFinCam = new ArrayList<ListFinCam>();
    /**
     * Set to "1" or "0" by the request callbacks, and stays "BLANCO" until the first reply.
     */
    String resulSuccess = "BLANCO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_mostrar_fincam);

        // Database name sent to the server with every query from this screen.
        db_sqlite=PicadasActivityNew.db_sqlite;
        cadena_where="";

        Log.e(LOGTAG, "ENTRE AL ON CREATE");

        grillaPuntos = (ListView) findViewById(R.id.grilla_puestos);
        txtcampeonato = (TextView) findViewById(R.id.txt_campeonato);
        // Used both for the header text and, after quote doubling, as the name filter in the
        // query.
        campeonato = (String) this.getIntent().getExtras().getSerializable("campeonato");
        txtcampeonato.setText("CAMPEONATO : " + campeonato);

        imgPubli = (ImageView) findViewById(R.id.imagePubli_PunClase);
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " + e.getCause());
        }
        imgPubli.setOnClickListener(this);

        // Quotes doubled so the name stays a plain SQL string literal
        String campeonato_sql = campeonato == null ? null : campeonato.replace("'", "''");

        String consulta1=
                "select * from LIST_FIN_CAMP, CAMPEONATO, PILOTO, AUTO, NRO_AUTO where cod_campeonato_lfc = cod_campeonato_cam " +
                "and cod_campeonato_lfc = cod_campeonato_nro and clase_lfc = clase_nro and nro_auto_lfc = nro_auto_nro "+
                "and cod_piloto_nro = cod_piloto_pil and cod_auto_nro = cod_auto_aut and cod_piloto_aut = cod_piloto_nro " +
                "and nombre_campeonato_cam ='" + campeonato_sql + "' order by  cod_campeonato_lfc,clase_lfc, puesto_lfc ";

        // The extra joins with CLASE match on both championship and class code, so each row
        // carries the class name and the class ordering fields. Rows sort by championship, class
        // type, class number and finishing position.
        String consulta= "select * from LIST_FIN_CAMP, CAMPEONATO, PILOTO, AUTO, NRO_AUTO, CLASE where cod_campeonato_lfc = cod_campeonato_cam " +
                "and cod_campeonato_lfc = cod_campeonato_nro and clase_lfc = clase_nro and nro_auto_lfc = nro_auto_nro "+
                "and cod_piloto_nro = cod_piloto_pil and cod_auto_nro = cod_auto_aut and cod_piloto_aut = cod_piloto_nro " +
                "and cod_campeonato_lfc = Cod_campeonato_cla and clase_lfc = Cod_clase_cla " +
                "and nombre_campeonato_cam ='" + campeonato_sql + "' order by cod_campeonato_lfc,tipo_clase_cla, nro_clase_cla, puesto_lfc";

        Log.e(LOGTAG,consulta);
        // The tag "FINCAM" selects how the reply is handled in the success callback.
        obtenerDatos(consulta,"FINCAM");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd=PicadasActivityNew.publi_actual;
            link=PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " + e.getCause());
        }
    }

    @Override
    public void onClick(View v) {
        Log.e(LOGTAG,"ON CLICK");
        switch (v.getId()) {
            case R.id.imagePubli_PunClase:
                Log.e(LOGTAG,"ADENTRO DEL ON CLICK");
                Uri uri = Uri.parse(link);
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

    public String obtenerDatos(String consulta, final String campo){

        AsyncHttpClient client_obt_dat = new AsyncHttpClient();
        String url;
        // The address is the scheme prefix from InicioActivityGR followed by the host and
        // script-path string resources.
        url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        RequestParams params_obt_dat = new RequestParams();
        // The server receives the SQL text as "sel" and the database name as "bas".
        params_obt_dat.put("sel", consulta);
        params_obt_dat.put("bas", db_sqlite);

        // post returns at once and the handler runs when the response arrives. The value returned
        // below is therefore resulSuccess as it stood before this request finished, which is
        // "BLANCO" on a first call.
        client_obt_dat.post(url, params_obt_dat, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.e(LOGTAG,String.valueOf(statusCode));
                // Only status 200 is handled; other success codes leave the list and resulSuccess
                // unchanged.
                if (statusCode==200){
                    if (campo.equals("FINCAM")) {
                        listFinCam = obtDatosJSONListFinCam(new String(response));
                        // The toast is shown right after parsing and before the adapter is set.
                        mostrar_wait("CARGANDO CAMPEONES");
                        cargalistFinCam(listFinCam);
                    }
                    resulSuccess= "1";
                    Log.e(LOGTAG,"SUCCESS");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Failure only records "0" and logs the status. The list stays as it was, and
                // nothing is shown to the user.
                resulSuccess="0";
                Log.e(LOGTAG,"STATUS CODE FAILURE= "+String.valueOf(statusCode));
            }
        });

        return resulSuccess;
    }

    /**
     * Each element must carry all eighteen keys. A missing key, or a value that cannot be read as
     * the requested type, makes the getter throw, and the catch returns the rows built so far.
     * Example: if the third object lacks "caidas_lfc", the result holds two rows. A reply that is
     * not a JSON array gives an empty list.
     */
    public ArrayList<ListFinCam> obtDatosJSONListFinCam(String response){
        int i=0;

        // This local list shadows the field of the same name; the caller assigns the result to the
        // field.
        ArrayList<ListFinCam> listFinCam = new ArrayList<>();
        try {
            JSONArray misdatos = new JSONArray(response);

            for (i = 0; i < misdatos.length(); i++) {

                Long cod_campeonato_lfc = misdatos.getJSONObject(i).getLong("cod_campeonato_lfc");
                // clase_lfc is filled from the class-name column of CLASE, not from the class code
                // in the standings table.
                String clase_lfc = misdatos.getJSONObject(i).getString("Nombre_clase_cla");
                int puesto_lfc = misdatos.getJSONObject(i).getInt("puesto_lfc");
                Long nro_auto_lfc = misdatos.getJSONObject(i).getLong("nro_auto_lfc");
                String piloto_lfc = misdatos.getJSONObject(i).getString("nombre_pil");
                String nommarca_lfc = misdatos.getJSONObject(i).getString("marca_aut");
                int asistencias_lfc = misdatos.getJSONObject(i).getInt("asistencias_lfc");
                int caidas_lfc = misdatos.getJSONObject(i).getInt("caidas_lfc");
                int descuentos_lfc = misdatos.getJSONObject(i).getInt("descuentos_lfc");
                int punt_lfc = misdatos.getJSONObject(i).getInt("punt_lfc");
                int puntaje_total_lfc = misdatos.getJSONObject(i).getInt("puntaje_total_lfc");
                int cant_1ros_pue_lfc = misdatos.getJSONObject(i).getInt("cant_1ros_pue_lfc");
                int cant_2dos_pue_lfc = misdatos.getJSONObject(i).getInt("cant_2dos_pue_lfc");
                long m_tiempo_entero_lfc = misdatos.getJSONObject(i).getLong("m_tiempo_entero_lfc");
                String m_tiempo_string_lfc = misdatos.getJSONObject(i).getString("m_tiempo_string_lfc");
                int fecha_m_tiempo_lfc = misdatos.getJSONObject(i).getInt("fecha_m_tiempo_lfc");
                int grilla_m_tiempo_lfc = misdatos.getJSONObject(i).getInt("grilla_m_tiempo_lfc");
                int fila_m_tiempo_lfc = misdatos.getJSONObject(i).getInt("fila_m_tiempo_lfc");

                listFinCam.add(new ListFinCam(cod_campeonato_lfc,clase_lfc,puesto_lfc,nro_auto_lfc,piloto_lfc,nommarca_lfc,
                                asistencias_lfc,caidas_lfc,descuentos_lfc,punt_lfc,puntaje_total_lfc,cant_1ros_pue_lfc,cant_2dos_pue_lfc,
                                m_tiempo_entero_lfc,m_tiempo_string_lfc,fecha_m_tiempo_lfc,grilla_m_tiempo_lfc,fila_m_tiempo_lfc)
                );

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " + e.getCause());
        }
        return listFinCam;
    }

    /**
     * Reads one field of the first array element, chosen by campo. "carga" and any unknown campo
     * give an empty string. An empty array or an unparsable reply also gives an empty string,
     * because the exception is caught.
     */
    public String obtDatosJSON(String response, String campo){
        String resultado="";
        try {
            JSONArray misdatos =new JSONArray(response);
            switch (campo){
                case "piloto":
                    resultado=misdatos.getJSONObject(0).getString("nombre_pil");
                    break;
                case "marca":
                    resultado=misdatos.getJSONObject(0).getString("marca_aut");
                    break;
                case "clase":
                    resultado=misdatos.getJSONObject(0).getString("clase_nro");
                    break;
                case "nro_auto":
                    resultado=misdatos.getJSONObject(0).getString("nro_auto_nro");
                    break;
                case "carga":
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " + e.getCause());
        }
        return resultado;
    }

    public void cargalistFinCam(ArrayList<ListFinCam> listFinCam){

        // A new adapter is created on each call, so the list always shows the array passed in.
        TxtAdapterListFinCam adapter = new TxtAdapterListFinCam(this, R.layout.row_fincam, listFinCam);
        grillaPuntos.setAdapter(adapter);
        grillaPuntos.setBackgroundColor(Color.WHITE);
    }

    /**
     * Shows a short toast; nothing waits on it.
     */
    public void mostrar_wait(String mensaje){

        Toast toast = Toast.makeText(this, mensaje, Toast.LENGTH_SHORT);
        toast.show();
    }
}
