/*
 * An Android screen where the user picks a championship and then one of its dates from two
 * spinners, then opens Mostrar_puestos with both names as extras. Spinner contents come from SQL
 * text posted with the database name to a PHP endpoint through AsyncHttpClient. The reply is
 * parsed by OperacionesBaseDatos and loaded into the spinner that matches the table tag. Choosing
 * a championship runs the date query, so the lists fill in cascade. An advert image and its link
 * are re-read from PicadasActivityNew statics on create, resume and every selection, and tapping
 * the image opens the link.
 */
package calrotra.picadas;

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
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class sel_datos_puestos extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static final String LOGTAG = "SEL_DATOS_PUESTOS";
    private static String DB_NAME="picadas";
    private static int DB_VERSION=1;
    Spinner cmb_campeonato, cmb_fecha;
    String db_sqlite;
    ArrayList<String> list_camp;
    ArrayAdapter<String> cmb_camp_adapter;
    String[] str_camp;
    View btn;
    Button boton1;
    /**
     * Index into PicadasActivityNew.linkHttpAddress for the advert currently shown.
     */
    int publiInd = 0;
    /**
     * Stays empty until a link is read, and while empty a tap on the advert does nothing.
     */
    String link = "";
    ImageView imgPubli;
    /**
     * Holds "BLANCO" until the first response arrives, then "1" or "0", written from the HTTP
     * callbacks.
     */
    String resulSuccess="BLANCO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_datos_puestos);
        // Sent as the "bas" parameter with every query.
        db_sqlite= PicadasActivityNew.db_sqlite;
        cmb_campeonato=(Spinner) findViewById(R.id.cmb_campeonato);
        cmb_fecha=(Spinner) findViewById(R.id.cmb_fecha);
        Log.e(LOGTAG, "ANTES DE ASIGNAR SPINNER CLASE");
        imgPubli = (ImageView)findViewById(R.id.imagePubli_selCarre);
        // If reading the advert statics throws, for example on an index past the end of the link
        // list, the error is only logged and link keeps its previous value.
        try{
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION "+e.getCause());
        }
        imgPubli.setOnClickListener(this);
        // Only enabled championships are listed, highest code first.
        String consultaCampeonato="SELECT * FROM CAMPEONATO where habilitado_app_cam = 1 order by cod_campeonato_cam desc";
        obtenerDatos(consultaCampeonato, "CAMPEONATO", "nombre_campeonato_cam");
        // The listeners are attached before any response can be delivered, so the first adapter
        // set on either spinner already reaches onItemSelected.
        cmb_campeonato.setOnItemSelectedListener(this);
        cmb_fecha.setOnItemSelectedListener(this);

        boton1=(Button)findViewById(R.id.bot_ver_puestos);
        boton1.setOnClickListener(this);

    }

    @Override
    protected void onResume(){
        super.onResume();
        try{
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION "+e.getCause());
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.bot_ver_puestos:
                // getSelectedItem returns null while a spinner has no adapter or an empty list,
                // for instance before its request answers.
                if(cmb_campeonato.getSelectedItem()!=null && cmb_fecha.getSelectedItem()!=null) {
                    Toast.makeText(sel_datos_puestos.this, "" + cmb_campeonato.getSelectedItem() + "-" + cmb_fecha.getSelectedItem(), Toast.LENGTH_SHORT).show();

                    Intent siguiente = new Intent(this, Mostrar_puestos.class);
                    // The casts hold because both adapters are built over ArrayList<String>.
                    siguiente.putExtra("campeonato", (String) cmb_campeonato.getSelectedItem());
                    siguiente.putExtra("fecha", (String) cmb_fecha.getSelectedItem());
                    startActivity(siguiente);
                }
                else
                    Toast.makeText(sel_datos_puestos.this, "Debe Seleccionar Campeonato, Fecha, y Clase", Toast.LENGTH_SHORT).show();
                break;
            case R.id.imagePubli_selCarre:
                Uri webpage = Uri.parse(link);
                Intent intentPubli = new Intent(Intent.ACTION_VIEW, webpage);
                if (!link.isEmpty()) startActivity(intentPubli);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try{
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION "+e.getCause());
        }
        // The advert is refreshed first, then the handler dispatches on which spinner fired.
        String valor=parent.getItemAtPosition(position).toString();
        Log.e(LOGTAG, valor);
        int i=parent.getId();
        switch (i){
            case R.id.cmb_campeonato:
                // Doubling single quotes keeps a name that contains an apostrophe inside the SQL
                // string literal. The dates come out newest number first.
                String consultaFechas = "SELECT dia_fec FROM FECHA, CAMPEONATO where cod_campeonato_fec = cod_campeonato_cam and nombre_campeonato_cam = '" + String.valueOf(cmb_campeonato.getSelectedItem()).replace("'", "''") + "' ORDER BY NRO_FECHA_FEC DESC";
                obtenerDatos(consultaFechas,"FECHA", "dia_fec");
                Log.e(LOGTAG,"QUERY FECHAS "+consultaFechas);
                break;
            case R.id.cmb_fecha:
                Log.e(LOGTAG, "SWITCH ONITEM SELECT CLASE ");
                // The class query is keyed only by the selected championship, not by the chosen
                // date.
                String consultaClase= "SELECT * FROM CLASE, CAMPEONATO where cod_campeonato_cla = cod_campeonato_cam and nombre_campeonato_cam = '" + String.valueOf(cmb_campeonato.getSelectedItem()).replace("'", "''") + "' order by tipo_clase_cla,nro_clase_cla";
                obtenerDatos(consultaClase, "CLASE","Nombre_clase_cla");
                Log.e(LOGTAG,"QUERY CLASE "+consultaClase);
                break;
        }
    }


    // The request runs asynchronously; the returned value is the status known at call time.
    public String obtenerDatos(String query, final String tabla, final String campo){
        // The URL joins the scheme held in InicioActivityGR.http_https with the host and PHP path
        // string resources, and the SQL goes out as "sel".
        Log.e(LOGTAG, "ENTRADA OBTENER DATOS");
        AsyncHttpClient client=new AsyncHttpClient();
        String urlline= InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST)+getResources().getString(R.string.PHPGET);

        RequestParams params = new RequestParams();
        params.put("sel",query);
        params.put("bas",db_sqlite);

        client.post(urlline, params, new AsyncHttpResponseHandler() {
            // Each request gets its own OperacionesBaseDatos instance inside its handler.
            OperacionesBaseDatos operacionesBaseDatos=new OperacionesBaseDatos();
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e(LOGTAG, String.valueOf(statusCode));
                // Only status 200 loads data, and a tag other than CAMPEONATO or FECHA loads no
                // spinner but still marks success.
                if (statusCode == 200) {
                    switch (tabla) {
                        case "CAMPEONATO":
                            // The parsed list becomes the new contents of the championship
                            // spinner.
                            cargaComboCampeonato(operacionesBaseDatos.obtDatosJSON(new String(responseBody), campo));
                            break;
                        case "FECHA":
                            cargaComboFecha(operacionesBaseDatos.obtDatosJSON(new String(responseBody), campo));
                            break;

                    }
                    // Set only after the spinner has been loaded, and too late for the value
                    // returned to the caller.
                    resulSuccess="1";
                    Log.e(LOGTAG, "SUCCESS"); }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                resulSuccess="0";
                Log.e(LOGTAG, "STATUS CODE "+String.valueOf(statusCode));
                Log.e(LOGTAG, "FAILURE");

                // A failure that still carries a body is parsed and loaded exactly like a success,
                // while one without a body changes nothing but resulSuccess.
                if (responseBody == null) return;
                switch (tabla){
                    case "CAMPEONATO":
                        cargaComboCampeonato(operacionesBaseDatos.obtDatosJSON(new String(responseBody), campo));
                        break;
                    case "FECHA":
                        cargaComboFecha(operacionesBaseDatos.obtDatosJSON(new String(responseBody), campo));
                        break;
                }
            }
        });
        return resulSuccess;
    }

    public void cargaComboCampeonato(ArrayList<String> lista){
        // A fresh adapter replaces the whole list, and the spinner's new selection triggers
        // onItemSelected, which requests that championship's dates.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.combo_item, lista);
        cmb_campeonato.setAdapter(adapter);
    }

    public void cargaComboFecha(ArrayList<String> fechas){
        // Replacing the date list likewise fires a selection on cmb_fecha, which runs the class
        // query.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.combo_item, fechas);
        cmb_fecha.setAdapter(adapter);
    }

}
