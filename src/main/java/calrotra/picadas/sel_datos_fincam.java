/*
 * Lets the user pick one championship that has final standings and opens Mostrar_fincam for it. On
 * creation it posts a SQL query, together with the database name from PicadasActivityNew, to the
 * remote PHP endpoint. The JSON reply fills the single spinner or, when no championship qualifies,
 * shows a blocking dialog whose only button closes the screen. The ad image and link are refreshed
 * from shared static state on create, on resume and on each selection, and tapping the image opens
 * the link.
 */
package calrotra.picadas;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * Acts as the listener for its spinner, its button and the ad image, dispatching on view id.
 */
public class sel_datos_fincam extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener  {

    private static final String LOGTAG = "SEL_DATOS_FINCAM";

    private static String DB_NAME="picadas";
    private static int DB_VERSION=1;

    Spinner cmb_campeonato;
    ArrayAdapter<String> cmb_camp_adapter;
    ArrayList<String> list_camp;
    String[] str_camp;
    Button boton1;
    View btn;
    /**
     * Set to "1" after a 200 reply and "0" after a failure; obtenerDatos returns it as it stands
     * when called.
     */
    String resulSuccess="BLANCO";
    String db_sqlite;

    int publiInd = 0;
    String link = "";
    // VARIABLES PARA PUBLICIDAD
    ImageView imgPubli;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_datos_fincam);

        // Database name sent as the bas parameter, so it must be read before the first query.
        db_sqlite=PicadasActivityNew.db_sqlite;

        cmb_campeonato = (Spinner)findViewById(R.id.cmb_campeonato);
        Log.e(LOGTAG,"ANTES DE ASIGNAR SPINNER CLASE");

        // PUBLICIDAD
        imgPubli = (ImageView)findViewById(R.id.imagePubli_selCarre);
        // A missing image list or an out-of-range index is logged and skipped, leaving link empty
        // or unchanged.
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
        String sel = "SELECT * FROM CAMPEONATO where cod_campeonato_cam in (SELECT DISTINCT cod_campeonato_fca from FIN_CAM) and habilitado_app_cam = 1 order by cod_campeonato_cam desc";
        // Limits the list to enabled championships whose code appears in FIN_CAM, highest code
        // first.
        obtenerDatos(sel, "CAMPEONATO", "nombre_campeonato_cam");

        // ESCUCHADORES DE LOS COMBOS

        cmb_campeonato.setOnItemSelectedListener(this);
        boton1 = (Button)findViewById(R.id.bot_ver_fin_cam);
        boton1.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PUBLICIDAD
        try {
            // Refreshes the ad on return, so the image and link follow the shared index.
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
            case R.id.bot_ver_fin_cam:
                // There is no selection until the reply fills the spinner, so a press before
                // loading, or after an empty load, only warns.
                if (cmb_campeonato.getSelectedItem()!=null) {
                    Toast.makeText(this, cmb_campeonato.getSelectedItem().toString(), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(this, Mostrar_fincam.class);
                    i.putExtra("campeonato", (String)cmb_campeonato.getSelectedItem());
                    startActivity(i);
                }
                else{
                    Toast.makeText(this, "Debe Seleccionar Campeonato", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imagePubli_selCarre:
                Uri uri = Uri.parse(link);
                // The viewer opens only for a non-empty link; an empty one ignores the tap.
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // PUBLICIDAD
        try {
            // Each selection refreshes the ad image and link from the shared state.
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION "+e.getCause());
        }
        Log.e(LOGTAG,parent.getItemAtPosition(position).toString());

        // Picking a championship runs no query here; the choice is read only when the button is
        // pressed.
        switch (parent.getId()){
            case R.id.cmb_campeonato:

                break;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Posts the query and database name, then parses field from the JSON reply. Only the
     * CAMPEONATO tag is handled; any other tag still marks success on a 200 but loads nothing. The
     * returned string is resulSuccess from an earlier reply, because the request finishes later.
     */
    public String obtenerDatos(String v_sel, final String table, final String field){
        Log.e(LOGTAG,"ENTRADA OBTENER DATOS");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);

        RequestParams params = new RequestParams();
        params.put("sel",v_sel);
        params.put("bas",db_sqlite);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ArrayList<String> list = null;
                Log.e(LOGTAG,String.valueOf(i));
                // Replies with other success codes are only logged.
                if (i==200) {
                    // PROCESO
                    OperacionesBaseDatos operacionesBaseDatos = new OperacionesBaseDatos();
                    switch (table) {
                        case "CAMPEONATO":
                            list = operacionesBaseDatos.obtDatosJSON(new String(bytes), field);
                            // An empty list means no championship has final standings; the dialog
                            // then closes this activity instead of leaving an empty spinner.
                            if (list.size()!=0) {
                                cargaComboCampeonato(list);
                            }
                            else {
                                mostrar_mensaje("Importante", "AUN NO HAY CAMPEONATOS TERMINADOS");
                            }
                            break;
                    }
                    resulSuccess = "1";

                    Log.e(LOGTAG,"SUCCESS");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE "+String.valueOf(statusCode));
                Log.e(LOGTAG,"FAILURE");
                // A failure with a response body is parsed the same way as a success, including
                // the empty-list dialog; with no body it just returns.
                if (bytes == null) return;
                ArrayList<String> list2 = null;
                switch (table) {
                    case "CAMPEONATO":
                        list2 = new OperacionesBaseDatos().obtDatosJSON(new String(bytes), field);
                        if (list2.size()!=0) {
                            cargaComboCampeonato(list2);
                        }
                        else {
                            mostrar_mensaje("Importante", "AUN NO HAY CAMPEONATOS TERMINADOS");
                        }
                        break;
                }
            }
        });
        return resulSuccess;
    }

    /**
     * Loads the list into the spinner; a non-empty list selects its first item.
     */
    public void cargaComboCampeonato(ArrayList<String> lista){
        // SE CARGA LA LISTA EN EL COMBO campeonato
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, R.layout.combo_item, lista);
        cmb_campeonato.setAdapter(adaptador);
    }

    /**
     * Shows a dialog that cannot be cancelled, so neither back nor an outside tap dismisses it.
     * CONTINUAR is the only way out, and it finishes the activity.
     */
    public void mostrar_mensaje(String title_in, String message_in){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(title_in);
        builder1.setMessage(message_in);
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "CONTINUAR",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}
