/*
 * Lets the user pick a championship, a date and a class from three chained spinners, then opens
 * Carrera with those choices plus the class time limit. Every list comes from SQL sent by POST to
 * a remote PHP endpoint, along with the database name copied from PicadasActivityNew. obtenerDatos
 * routes each JSON reply, by a table tag, to the loader for one spinner or for the limit label.
 * Filling the championship spinner triggers the date query, filling dates triggers the class
 * query, and choosing a class fetches its limit, so each level loads only after the one before it.
 * An ad image and its link are refreshed from shared static state on create, on resume and on
 * every selection.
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
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Serves as its own listener for the three spinners, the grid button and the ad image, telling
 * them apart by view id.
 */
public class sel_datos_carrera extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener{

    private static final String LOGTAG = "SEL_DATOS_CARRERA";

    private static String DB_NAME="picadas";
    private static int DB_VERSION=1;

    Spinner cmb_campeonato, cmb_fecha, cmb_clase;
    ArrayAdapter<String> cmb_camp_adapter;
    ArrayList<String> list_camp;
    String[] str_camp;
    Button boton1;
    View btn;
    TextView txt_tope;
    /**
     * Holds "1" after a 200 reply and "0" after a failure; obtenerDatos returns it as it stands at
     * the moment of the call.
     */
    String resulSuccess="BLANCO";
    String db_sqlite;

    // VARIABLES PARA PUBLICIDAD
    ImageView imgPubli;
    /**
     * Index into PicadasActivityNew.linkHttpAddress for the ad shown; link stays empty until a
     * lookup succeeds, and an empty link makes the ad click do nothing.
     */
    int publiInd = 0;
    String link = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_datos_carrera);


        // Database name sent as the bas parameter on every query, so it must be set before
        // obtenerDatos runs.
        db_sqlite=PicadasActivityNew.db_sqlite;



        Intent anterior = getIntent();
        Bundle extras = anterior.getExtras();
        String act_llamada = extras.getString("act_llamada");

        cmb_campeonato = (Spinner)findViewById(R.id.cmb_campeonato);
        cmb_fecha = (Spinner)findViewById(R.id.cmb_fecha);
        Log.e(LOGTAG,"ANTES DE ASIGNAR SPINNER CLASE");
        cmb_clase = (Spinner)findViewById(R.id.cmb_clase);
        txt_tope = (TextView)findViewById(R.id.textViewTope);

        // PUBLICIDAD
        imgPubli = (ImageView)findViewById(R.id.imagePubli_selCarre);
        // Any failure here, such as a missing link list or an index past its end, is logged and
        // leaves the previous link in place, so the screen still opens.
        try {
                imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
                publiInd = PicadasActivityNew.publi_actual;
                link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
                e.printStackTrace();
                Log.e(LOGTAG,"EZXCEPTION "+e.getCause());
        }

        // OTRO ON CLICK PARA LA IMAGEN
        imgPubli.setOnClickListener(this);

        // SE DEBE HACER SELECT A LA BASE DE DATOS
        String sel = "SELECT * FROM CAMPEONATO where habilitado_app_cam = 1 order by cod_campeonato_cam desc";
        // Starts the chain with enabled championships only, highest code first; the reply fills
        // cmb_campeonato later, on a callback.
        obtenerDatos(sel, "CAMPEONATO", "nombre_campeonato_cam");

        // ESCUCHADORES DE LOS COMBOS

        cmb_campeonato.setOnItemSelectedListener(this);
        // The listeners are attached right after the request is sent. The reply is handled only
        // after onCreate returns, so the first championship selection still reaches onItemSelected
        // and loads its dates.
        cmb_fecha.setOnItemSelectedListener(this);
        cmb_clase.setOnItemSelectedListener(this);

        //ASIGNACION DEL BOTON VER GRILLAS
        boton1 = (Button)findViewById(R.id.bot_ver_grillas);
        boton1.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PUBLICIDAD
        try {
            // Re-reads the shared ad state, so returning to this screen shows the ad currently
            // chosen elsewhere.
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION "+e.getCause());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bot_ver_grillas:
                // All three spinners must have a selection; a spinner whose list came back empty
                // has none, so the button then only warns.
                if (cmb_campeonato.getSelectedItem()!=null && cmb_fecha.getSelectedItem()!=null && cmb_clase.getSelectedItem()!=null) {
                    Toast.makeText(this, cmb_campeonato.getSelectedItem() + "-" + cmb_fecha.getSelectedItem() + "-" + cmb_clase.getSelectedItem(), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(this, Carrera.class);
                    i.putExtra("campeonato", (String)cmb_campeonato.getSelectedItem());
                    i.putExtra("fecha",(String)cmb_fecha.getSelectedItem());
                    i.putExtra("clase",(String)cmb_clase.getSelectedItem());
                    // The limit label carries whatever the last TOPE reply set, or the layout's
                    // starting text if none has arrived yet.
                    i.putExtra("tope", (String)txt_tope.getText());
                    startActivity(i);
                }
                else{
                    Toast.makeText(this, "Debe Seleccionar Campeonato, Fecha, y Clase", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imagePubli_selCarre:
                // The URI is built before the check, but the viewer is launched only for a
                // non-empty link.
                Uri uri = Uri.parse(link);
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // PUBLICIDAD
        try {
            // Each selection also refreshes the ad, keeping the link in step with the shared
            // index.
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION "+e.getCause());
        }

        Log.e(LOGTAG,parent.getItemAtPosition(position).toString());

        switch (parent.getId()){
            case R.id.cmb_campeonato:
                // Picking a championship reloads its dates, highest date number first. Each single
                // quote in the name is doubled, so ' becomes '' and the SQL string literal stays
                // closed.
                String sel = "SELECT dia_fec FROM FECHA, CAMPEONATO where cod_campeonato_fec = cod_campeonato_cam and nombre_campeonato_cam = '" + String.valueOf(cmb_campeonato.getSelectedItem()).replace("'", "''") + "' ORDER BY NRO_FECHA_FEC DESC";
                obtenerDatos(sel, "FECHA","dia_fec");
                Log.e(LOGTAG,"QUERY FECHAS "+sel);
                break;
            case R.id.cmb_clase:
                // Picking a class fetches the time limit for that class in the chosen
                // championship; cargaTopeClase uses only the first value returned.
                String sel1 = "SELECT * FROM CAMPEONATO, CLASE where nombre_campeonato_cam = '" + String.valueOf(cmb_campeonato.getSelectedItem()).replace("'", "''") + "' and cod_campeonato_cam = cod_campeonato_cla and nombre_clase_cla = '" + String.valueOf(cmb_clase.getSelectedItem()).replace("'", "''") + "' order by cod_campeonato_cla,cod_clase_cla";
                obtenerDatos(sel1,"TOPE","Tope_de_tiempo_cla");
                break;
            case R.id.cmb_fecha:
                Log.e(LOGTAG,"SWITCH ONITEM SELECT CLASE ");
                // Picking a date reloads the classes, but the query filters by championship alone.
                // Every date of a championship therefore offers the same classes, ordered by type
                // and then by number.
                String sel2 = "SELECT * FROM CLASE, CAMPEONATO where cod_campeonato_cla = cod_campeonato_cam and nombre_campeonato_cam = '" + String.valueOf(cmb_campeonato.getSelectedItem()).replace("'", "''") + "' order by tipo_clase_cla,nro_clase_cla";
                obtenerDatos(sel2,"CLASE","Nombre_clase_cla");
                Log.e(LOGTAG,"QUERY CLASE "+sel2);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Posts v_sel and the database name to a URL built from the scheme prefix and two string
     * resources. It then hands the reply to the loader chosen by table, extracting field from the
     * JSON. The request is asynchronous, so the returned string is resulSuccess as left by an
     * earlier reply, starting at BLANCO.
     */
    public String obtenerDatos(String v_sel, final String table, final String field){
        Log.e(LOGTAG,"ENTRADA OBTENER DATOS");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);

        RequestParams params = new RequestParams();
        params.put("sel",v_sel);
        params.put("bas",db_sqlite);
        client.post(url, params, new AsyncHttpResponseHandler() {

            // One parser instance per request, shared by both callbacks.
            OperacionesBaseDatos operacionesBaseDatos = new OperacionesBaseDatos();

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.e(LOGTAG,String.valueOf(i));
                // Only status 200 is processed; other success codes are just logged. A table tag
                // that matches no case loads nothing but still marks success.
                if (i==200) {
                    // PROCESO
                    switch (table) {
                        case "CAMPEONATO":
                            cargaComboCampeonato(operacionesBaseDatos.obtDatosJSON(new String(bytes),field));
                            break;
                        case "FECHA":
                            cargaComboFecha(operacionesBaseDatos.obtDatosJSON(new String(bytes),field));
                            break;
                        case "CLASE":
                            cargaComboClase(operacionesBaseDatos.obtDatosJSON(new String(bytes),field));
                            break;
                        case "TOPE":
                            cargaTopeClase(operacionesBaseDatos.obtDatosJSON(new String(bytes),field));
                            break;
                    }
                    resulSuccess = "1";

                    Log.e(LOGTAG,"SUCCESS");
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE "+String.valueOf(i));
                Log.e(LOGTAG,"FAILURE");
                // A failure that carries a response body is parsed and loaded exactly like a
                // success; with no body, as on a connection error, nothing on screen changes.
                if (bytes == null) return;
                switch (table) {
                    case "CAMPEONATO":
                        cargaComboCampeonato(operacionesBaseDatos.obtDatosJSON(new String(bytes),field));
                        break;
                    case "FECHA":
                        cargaComboFecha(operacionesBaseDatos.obtDatosJSON(new String(bytes),field));
                        break;
                    case "CLASE":
                        cargaComboClase(operacionesBaseDatos.obtDatosJSON(new String(bytes),field));
                        break;
                    case "TOPE":
                        cargaTopeClase(operacionesBaseDatos.obtDatosJSON(new String(bytes),field));
                        break;
                }
            }
        });
        return resulSuccess;
    }


    public void cargaComboCampeonato(ArrayList<String> lista){
        // SE CARGA LA LISTA EN EL COMBO campeonato
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, R.layout.combo_item, lista);
        cmb_campeonato.setAdapter(adaptador);
    }
    public void cargaComboFecha(ArrayList<String> lista){
        // SE CARGA LA LISTA EN EL COMBO fecha
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, R.layout.combo_item, lista);
        cmb_fecha.setAdapter(adaptador);
    }
    public void cargaComboClase(ArrayList<String> lista){
        // SE CARGA LA LISTA EN EL COMBO clase
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, R.layout.combo_item, lista);
        cmb_clase.setAdapter(adaptador);
    }
    public void cargaTopeClase(ArrayList<String> lista){
        // SE CARGA EL TOPE DE LA CLASE
        if (!lista.isEmpty()) txt_tope.setText(lista.get(0));
    }
}
