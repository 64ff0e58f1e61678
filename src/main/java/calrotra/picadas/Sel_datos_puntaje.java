/*
 * Lets the user pick a championship and a class from two spinners, plus an optional car number,
 * then opens a scores screen for that choice. Both spinners are filled from the same remote query
 * endpoint: onCreate asks for enabled championships, and each championship selection asks for that
 * championship's classes. obtenerDatos sends each reply to the matching spinner by its tabla tag.
 * The button goes to Mostrar_puntaje when a car number is typed and to Mostrar_puntajeClases when
 * it is blank. The ad image, its index and its link are copied from PicadasActivityNew's static
 * fields on create, on resume, on every selection and on every click.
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
 * Acts as the listener for both spinners and for both clickable views, so each callback branches
 * on the id of the view that fired it.
 */
public class Sel_datos_puntaje extends AppCompatActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener{

    private static final String LOGTAG="SEL_DATOS_PUNTAJE";
    private  static String DB_NAME="picadas";
    private static int DB_VERSION=1;
    Spinner cmb_campeonato;
    Spinner cmb_clase ;

    ArrayAdapter<String> cmb_camp_adapter;

    TextView txt_auto;
    Button boton1;
    /**
     * Name of the remote database, sent as the bas parameter on every query; it is copied from
     * PicadasActivityNew in onCreate before the first request goes out.
     */
    String db_sqlite;
    //----------------------para el tema de pedir la publicidad-------------------------------------
    int publiInd =0;
    /**
     * Target of the ad image click; it stays empty until a link is read, and an empty link opens
     * nothing.
     */
    String link ="";
    ImageView imgPubli;
    /**
     * Holds "BLANCO" until a request answers, then "1" after a 200 reply or "0" after a failure.
     */
    String resulSuccess="BLANCO";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_datos_puntaje);

        db_sqlite = PicadasActivityNew.db_sqlite;
        cmb_campeonato = (Spinner) findViewById(R.id.cmb_campeonato);
        cmb_clase = (Spinner) findViewById(R.id.cmb_clase);
        txt_auto = (TextView) findViewById(R.id.txt_nro_auto);
        boton1 = (Button) findViewById(R.id.bot_ver_puntaje);
        //--------------------para la imagen de publicidad-----------------------------------------------------
        imgPubli = (ImageView) findViewById(R.id.imagePubli_selPun);
        // Any failure here, such as publi_actual falling outside linkHttpAddress, is only logged,
        // so the screen still opens with whatever image and link were already set.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd =  PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " + e.getCause() );
        }
        imgPubli.setOnClickListener(this);

        // The descending code order puts the newest championships first; the reply fills
        // cmb_campeonato later, from the asynchronous callback.
        obtenerDatos("SELECT * FROM CAMPEONATO where habilitado_app_cam = 1 order by cod_campeonato_cam desc", "CAMPEONATO", "nombre_campeonato_cam");

        // The listeners are attached after the request is queued, while both spinners are still
        // empty.
        cmb_campeonato.setOnItemSelectedListener(this);
        cmb_clase.setOnItemSelectedListener(this);

        //-----------Para cargar la imagen de publicidad--------------------------------------------------------------------------
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd =  PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " + e.getCause() );
        }
        boton1.setOnClickListener(this);

    }
        //para cargar la imagen de publicidad
        @Override
        protected void onResume() {
            super.onResume();
            try {
                imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
                publiInd =  PicadasActivityNew.publi_actual;
                link = PicadasActivityNew.linkHttpAddress.get(publiInd);
            }catch (Exception e){
                e.printStackTrace();
                Log.e(LOGTAG,"EZXCEPTION " + e.getCause() );
            }
        }
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

        //-----------Para cargar la imagen de publicidad--------------------------------------------------------------------------
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd =  PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " + e.getCause() );
        }
        Log.e(LOGTAG, arg0.getItemAtPosition(position).toString());
        // Only the championship spinner drives a query; picking a class just refreshes the ad.
        // Doubling each single quote keeps a name that contains an apostrophe inside the quoted
        // SQL literal. Classes come back ordered by tipo_clase_cla, then nro_clase_cla.
        if (arg0.getId() == R.id.cmb_campeonato) {
            String selQuery = "SELECT * FROM CLASE, CAMPEONATO where cod_campeonato_cla = cod_campeonato_cam and " +
                    "nombre_campeonato_cam = '" + String.valueOf(cmb_campeonato.getSelectedItem()).replace("'", "''") + "' order by tipo_clase_cla,nro_clase_cla";
            obtenerDatos(selQuery, "CLASE", "Nombre_clase_cla");
            Log.e(LOGTAG,"QUERY CLASE " + selQuery );

        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bot_ver_puntaje:
                String nroAuto;
                nroAuto = txt_auto.getText().toString();
                if (nroAuto.isEmpty()) { //ENTRA AACA SI EL NRO DE AUTO ESTA VACIO---------

                    //NO SELECCIONA NINGUN AUTO-----------------------------------------------
                } else{ // SELECCIONO UN NRO DE AUTO--------------------------------------------
                    Log.e(LOGTAG,"/*/*/*/*/*/*/*/*/* ENTRO EN EL IF FIFIFIFIFIF   INGRESADO - - - N\u00BA = " + nroAuto);
                }
                // This check and the one before it only log; the next if makes the actual
                // decision.
                if (cmb_campeonato.getSelectedItem() != null && cmb_clase.getSelectedItem() != null && !nroAuto.isEmpty()) {
                    Log.e(LOGTAG, "/*/*/*/*/*/*/*/*/* -------------- LOS TRES DISTINTOS DE NULL %%%%%%%%%%%%%%%%%%%%%%%% ");
                }
                // Example: with a championship and a class chosen and car "12" typed, this branch
                // opens Mostrar_puntaje with the campeonato, clase and auto extras. The same
                // choice with the field empty opens Mostrar_puntajeClases without auto. A missing
                // spinner selection shows a toast and starts nothing.
                if (cmb_campeonato.getSelectedItem() != null && cmb_clase.getSelectedItem() != null && !txt_auto.getText().toString().isEmpty()) {
                    Toast.makeText(this, cmb_campeonato.getSelectedItem() + "-" + cmb_clase.getSelectedItem(), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(this, Mostrar_puntaje.class);
                    i.putExtra("campeonato", (String)cmb_campeonato.getSelectedItem());
                    i.putExtra("clase", (String)cmb_clase.getSelectedItem());
                    i.putExtra("auto",txt_auto.getText().toString());
                    startActivity(i);
                    Log.e(LOGTAG,"DESPUES DEL START ACTIVITY- - - ");
                    Toast.makeText(this, "Pasando a la Actividad puntaje", Toast.LENGTH_SHORT).show();
                } else {
                    if (cmb_campeonato.getSelectedItem() != null && cmb_clase.getSelectedItem() != null){
                        Log.e(LOGTAG,"ENTRA A LA OTRA ACTIVIDAD DE PUNTAJE - - - ");
                        Intent i = new Intent(this, Mostrar_puntajeClases.class);
                        i.putExtra("campeonato", (String)cmb_campeonato.getSelectedItem());
                        i.putExtra("clase", (String)cmb_clase.getSelectedItem());
                        startActivity(i);
                    }else {
                        Toast.makeText(this, "Debe Seleccionar Campeonato, Fecha, y Clase", Toast.LENGTH_SHORT).show();
                    }
                }


                break;
            case R.id.imagePubli_selPun:
                // Uri.parse runs even for an empty link, but the browser intent is started only
                // when link has text.
                Uri uri = Uri.parse(link);
                Intent goWebSiteQueryResultsIntent = new Intent(Intent.ACTION_VIEW, uri);
                if (!link.isEmpty()) startActivity(goWebSiteQueryResultsIntent);
                break;
        }
        //-----------Para cargar la imagen de publicidad--------------------------------------------------------------------------
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd =  PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " + e.getCause() );
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }



    /**
     * Posts the SQL in sel, with the database name, to the PHP endpoint built from
     * InicioActivityGR.http_https and the IP_HOST and PHPGET strings. tabla picks which spinner
     * the reply fills, and campo is the column name passed to OperacionesBaseDatos.obtDatosJSON.
     * The spinners are loaded inside the callback, not from the value this method returns.
     */
    public String obtenerDatos(String sel,final String tabla, final String campo) {

        Log.e(LOGTAG, "ENTRADA OBTENER DATOS");


        AsyncHttpClient client = new AsyncHttpClient();
        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        Log.e(LOGTAG, url);

        RequestParams params = new RequestParams();
        params.put("sel", sel);
        params.put("bas", this.db_sqlite);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] response) {

                Log.e(LOGTAG, String.valueOf(code));

                OperacionesBaseDatos obtenerDatosBD = new OperacionesBaseDatos();
                // Only status 200 loads data. A tabla other than CAMPEONATO or CLASE loads nothing
                // but still sets resulSuccess to "1".
                if (code == 200) {
                    switch (tabla) {
                        case "CAMPEONATO":
                            cargaComboCampeonato(obtenerDatosBD.obtDatosJSON(new String(response), campo));
                            break;

                        case "CLASE":
                            cargaComboClase(obtenerDatosBD.obtDatosJSON(new String(response), campo));
                            break;

                    }

                    resulSuccess="1";
                    Log.e(LOGTAG, "SUCCESS");

                }
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] response, Throwable error) {
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE " + String.valueOf(code));
                Log.e(LOGTAG, "FAILURE");

            }

        });


        return resulSuccess;
    }


    /**
     * Replaces the whole adapter, so the previous championship list is dropped rather than merged.
     */
    public void cargaComboCampeonato(ArrayList<String> regCampeonados) {

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.combo_item, regCampeonados);
        cmb_campeonato.setAdapter(dataAdapter);

    }

    /**
     * Works like the championship loader: each reply gets a new adapter, so the classes of the
     * previously chosen championship disappear.
     */
    public void cargaComboClase(ArrayList<String> regClases) {

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.combo_item, regClases);
        cmb_clase.setAdapter(dataAdapter);

    }

}
