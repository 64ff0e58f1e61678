/*
 * Screen where a pilot adds a new car, picked as a brand and a model, to the PRE_AUTO table
 * through remote HTTP endpoints. Every read goes through obtenerDatos and every write through
 * insertDatosPicadas, and each is asynchronous, so the work continues in callbacks selected by a
 * tag string. On start it asks for the pilot's highest car code and the brand list. Choosing a
 * brand loads its models. Aceptar first checks PRE_AUTO and then AUTO for the same car, inserts
 * it, and then shows a dialog that either closes the screen or opens Nuevo_preinscripto. The ad
 * image and its link come from static fields of PicadasActivityNew.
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
import org.apache.http.conn.ConnectTimeoutException;

/**
 * The activity is the listener for both spinners and for all three clickable views; the handlers
 * tell them apart by view id.
 */
public class Nuevo_preauto extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener{

    /***     DECLARACION DE VARIABLES     ***/
    String []str_camp;
    ArrayList<String> list_camp;
    ArrayAdapter<String> cmb_camp_adapter;

    ArrayList<String> auto_base;            // Validación para que no se cargue un auto ya existente en la tabla AUTO.
    ArrayList<String> pre_auto;             // Validación para que no se cargue un auto ya existente en la tabla PRE_AUTO.
    /**
     * Stays null until the MAX query answers; onClick treats null, an empty list or an empty
     * string as "no previous car".
     */
    ArrayList<String> max_cod_auto;         // El máximo código de auto+1=nuevo cod auto.

    /**
     * PRE_AUTO and AUTO rows are filtered by the DNI value. p_cod_piloto is only logged and passed
     * on to the next screen.
     */
    int p_cod_piloto, p_dni_piloto;
    String p_nombre_piloto;
    /**
     * Must be non-null, because the dialog and Proc_nueva_preinscripcion call equals on it; the
     * value "SCAN" sends the user on to a new pre-inscription after the insert.
     */
    String p_origen;
    /**
     * Filled only once both duplicate checks pass, each holding exactly one entry (the new car
     * name and its code), for use as Intent extras.
     */
    ArrayList <String> array_autos, array_cod_auto;

    Spinner cmb_marca, cmb_modelo;
    Button boton_aceptar, boton_cancel;
    ImageView imgPubli;
    /**
     * Refreshed in onCreate, onResume and onItemSelected; while link is empty, tapping the ad does
     * nothing.
     */
    int publiInd = 0;
    String link="";

    View btn;

    private static final String LOGTAG= "NUEVO PREAUTO";

    private static int DB_VERSION = 1;
    private static String DB_NAME = "picadas";
    /**
     * Database names sent as the "bas" parameter: car tables (PRE_AUTO, AUTO, PILOTO) are queried
     * on db_sqlite, and the brand/model catalog on db_LUGARES.
     */
    String db_sqlite, db_LUGARES ;

    /**
     * Counts failed PRE_AUTO inserts; it is reset to 0 by any 200 reply from the insert endpoint,
     * and reaching 20 ends the process.
     */
    int reintentos;
    /**
     * Set in onClick before the duplicate checks finish, then read by the insert built in the AUTO
     * callback and by the retry in onFailure.
     */
    int cod_auto_nuevo = 0;

    /**
     * Returned by obtenerDatos and insertDatosPicadas. The callbacks set them only when a request
     * ends, so a returned value comes from an earlier request.
     */
    String resulSuccess = "BLANCO";
    String resuInsertPic= "1";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuevo_preauto);

        // Copied from static fields of other activities, which must have been set before this
        // screen opens.
        db_sqlite = PicadasActivityNew.db_sqlite;
        db_LUGARES = InicioActivityGR.db_LUGARES;

        // The launching Intent must carry all four extras; the int ones are unboxed from Integer,
        // so a missing one throws here.
        p_cod_piloto= (int) getIntent().getExtras().getSerializable("cod_piloto");  // Datos del piloto
        p_dni_piloto= (int) getIntent().getExtras().getSerializable("dni_piloto");  // Datos del piloto
        p_nombre_piloto = (String) getIntent().getExtras().getSerializable("nombre_piloto");  // Datos del piloto
        p_origen = (String) getIntent().getExtras().getSerializable("p_origen");  // Datos del piloto

        Log.e(LOGTAG, "P_COD_PILOTO = " + p_cod_piloto);

        // Asked for up front so cod_auto_nuevo can be computed when Aceptar is tapped; the answer
        // is stored in max_cod_auto by the "MAX(cod_auto_pau)" case.
        obtenerDatos("SELECT MAX(cod_auto_pau) FROM PRE_AUTO where cod_piloto_pau = " + p_dni_piloto, "MAX(cod_auto_pau)", "MAX(cod_auto_pau)", db_sqlite);

        cmb_marca = (Spinner)findViewById(R.id.cmb_marca);
        cmb_modelo = (Spinner) findViewById(R.id.cmb_modelo);


        Log.e(LOGTAG, "ANTES DE ASIGNAR SPINNER MARCA");

        // ---- INICIO Publi
        imgPubli = (ImageView)findViewById(R.id.imagePubli_selCarre);

        // Any failure here, such as publi_actual being outside linkHttpAddress, is only logged,
        // and link keeps its previous value.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION "+e.getCause());

        }

        imgPubli.setOnClickListener(this);
        // ---- FIN Publi

        obtenerDatos( "SELECT * FROM PRE_MARCA order by marca_mar", "MARCA", "marca_mar", db_LUGARES);

        // Eventos de los Combos
        cmb_marca.setOnItemSelectedListener(this);
        cmb_modelo.setOnItemSelectedListener(this);

        // Eventos de Botones
        boton_aceptar = (Button) findViewById(R.id.bot_aceptar_preauto);
        boton_aceptar.setOnClickListener(this);

        boton_cancel = (Button) findViewById(R.id.bot_cancelar_preauto);
        boton_cancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION "+e.getCause());

        }
    }


    @Override
    public void onClick(View v)
    {// Acciones a ejecutar cuando se tocan los botones
        switch (v.getId())
        {
            case R.id.bot_aceptar_preauto:

                // Both spinners need a selection; otherwise no query is sent and only the toast is
                // shown.
                if (cmb_marca.getSelectedItem()!= null &&  cmb_modelo.getSelectedItem() != null)
                {

                    // First step of the save chain: the car is stored as brand and model joined by
                    // one space, e.g. brand "X" and model "Y" give "X Y". The PRE_AUTO callback
                    // continues the chain.
                    obtenerDatos("SELECT * FROM PRE_AUTO where marca_pau = '" + cmb_marca.getSelectedItem().toString() + " "
                            + cmb_modelo.getSelectedItem().toString() + "' and cod_piloto_pau = " + p_dni_piloto, "PRE_AUTO", "marca_pau", db_sqlite  );

                    Toast.makeText(Nuevo_preauto.this, cmb_marca.getSelectedItem() + "-" + cmb_modelo.getSelectedItem(), Toast.LENGTH_SHORT).show();

                    // Runs right away, while the query above is still pending. If max_cod_auto
                    // holds "2005", the new code is 2006; if it is null, empty or holds "", the
                    // code is 2001.
                    if (max_cod_auto != null)
                    {
                        if (max_cod_auto.size() != 0 &&  ! max_cod_auto.get(0).equals(""))
                        {
                            cod_auto_nuevo = Integer.parseInt(max_cod_auto.get(0));
                            cod_auto_nuevo++;
                        }
                        else
                        {
                            cod_auto_nuevo = 2001;
                        }
                    }
                    else
                    {
                        cod_auto_nuevo = 2001;
                    }

                }
                else
                {
                    Toast.makeText(Nuevo_preauto.this, "Debe Seleccionar Auto, y Marca", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.bot_cancelar_preauto:
                finish();
                break;

            case R.id.imagePubli_selCarre:
                // The Intent is built even when link is empty, but it is started only when link
                // has text.
                Uri uriUrl = Uri.parse(link);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                if (!link.isEmpty()) startActivity(launchBrowser);
                break;


        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Every spinner change also refreshes the ad from the shared static state.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION "+e.getCause());

        }

        // al seleccionar un item tendremos que realizar acciones segun la opción seleccionada
        Log.e(LOGTAG, parent.getItemAtPosition(position).toString());
        String query_modelo;
        // Only the brand spinner sends a query; selecting a model just refreshes the ad.
        switch (parent.getId())
        {
            case R.id.cmb_marca:
                // Models are joined to brands through the brand code and filtered by the selected
                // brand's name.
                query_modelo =  "SELECT modelo_mod FROM PRE_MODELO, PRE_MARCA where cod_marca_mod = cod_marca_mar and marca_mar = '" + cmb_marca.getSelectedItem() + "' ORDER BY modelo_mod";

                obtenerDatos(query_modelo,"MODELO","modelo_mod", db_LUGARES);
                Log.e(LOGTAG, "QUERY MODELO "+ query_modelo);
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Posts the SQL and database name to the select endpoint. The tabla tag picks how the reply is
     * used, and campo is the JSON field that obtDatosJSON extracts. A success callback with a
     * status other than 200 is ignored.
     */
    public String obtenerDatos(final String qry, final String tabla, final String campo, String db)
    {
        Log.e(LOGTAG, "ENTRADA OBTENER DATOS");


        AsyncHttpClient client = new AsyncHttpClient();
        String IP = getResources().getString(R.string.IP_HOST);
        String HOST = getResources().getString(R.string.PHPGET);

        String url = InicioActivityGR.http_https + IP + HOST;

        RequestParams params = new RequestParams();
        params.put("sel",qry);
        params.put("bas", db);

        client.post(url, params, new AsyncHttpResponseHandler()
        {
            // A fresh parser is created for each request.
            OperacionesBaseDatos operacionesBaseDatos = new OperacionesBaseDatos();

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Log.e(LOGTAG, String.valueOf(statusCode));

                if (statusCode == 200)
                {

                    switch (tabla)
                    {
                        case "MARCA":
                            Log.e(LOGTAG, "RESPONSE BODY = "+ new String(responseBody));

                            cargaComboMarca(operacionesBaseDatos.obtDatosJSON(new String(responseBody), campo));

                            break;

                        // Last check of the save chain: if AUTO has no car of this name for the
                        // pilot, the row is inserted.
                        case "AUTO":
                            auto_base = operacionesBaseDatos.obtDatosJSON(new String(responseBody), campo);

                            if (auto_base.size() != 0)
                            {
                                Proc_muestra_mensaje("EL AUTO QUE DESEA CARGAR YA EXISTE", "ERROR", 1);
                            }
                            else
                            {
                                // Row layout: new code, pilot DNI, car name, and an empty fourth
                                // column.
                                String str_insCarrera =  "INSERT INTO PRE_AUTO values( " + cod_auto_nuevo + ", " + p_dni_piloto + " ," + "'" + cmb_marca.getSelectedItem().toString() + " " + cmb_modelo.getSelectedItem().toString() + "' , '')";

                                insertDatosPicadas(str_insCarrera, "PRE_AUTO");

                                // Prepared before the insert answers; Proc_nueva_preinscripcion
                                // sends them on after the success dialog.
                                array_autos = new ArrayList<String>();
                                array_cod_auto = new ArrayList<String>();
                                array_autos.add(cmb_marca.getSelectedItem().toString() + " " + cmb_modelo.getSelectedItem().toString());
                                array_cod_auto.add(String.valueOf(cod_auto_nuevo));
                            }


                            break;

                        case "MAX(cod_auto_pau)":
                            max_cod_auto = operacionesBaseDatos.obtDatosJSON(new String(responseBody), campo);

                            break;

                        // First duplicate check, an exact match in PRE_AUTO. If nothing matches, a
                        // second check runs against AUTO, joined to PILOTO by DNI. That one
                        // upper-cases the brand and uses LIKE.
                        case "PRE_AUTO":
                            pre_auto = operacionesBaseDatos.obtDatosJSON(new String(responseBody), campo);

                            if (pre_auto.size() != 0)
                            {
                                Proc_muestra_mensaje("EL AUTO QUE DESEA CARGAR YA EXISTE", "ERROR", 1);
                            }
                            else
                            {
                                /* VALIDACION SI EL AUTO YA EXISTE EN AUTO*/
                                String query_auto = "SELECT * FROM AUTO, PILOTO where marca_aut LIKE '" + cmb_marca.getSelectedItem().toString().toUpperCase() + " " + cmb_modelo.getSelectedItem().toString() + "' and cod_piloto_aut = cod_piloto_pil and dni_pil = " + p_dni_piloto;

                                obtenerDatos(query_auto, "AUTO", "marca_aut", db_sqlite);
                                Log.e(LOGTAG, "QUERY BUSCA AUTO IGUAL O SIMILAR " + query_auto);
                            }

                            break;

                        case "MODELO":
                            cargaComboModelo(operacionesBaseDatos.obtDatosJSON(new String(responseBody), campo));
                            break;

                        default:
                            break;
                    }

                    // Set after any 200 reply, whichever tag was handled.
                    resulSuccess = "1";
                    Log.e(LOGTAG, "SUCCESS");

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // MARCA, MODELO and MAX failures send the same query again; AUTO and PRE_AUTO
                // failures do nothing, so the save chain stops without a message.
                resulSuccess = "0";

                Log.e(LOGTAG, "STATUS CODE "+ String.valueOf(statusCode));
                Log.e(LOGTAG, "FAILURE");

                switch (tabla)
                {
                    case "MARCA":
                        String query_marca = "";
                        query_marca = "SELECT * FROM PRE_MARCA order by marca_mar";
                        obtenerDatos(query_marca,"MARCA","marca_mar", db_LUGARES);
                        break;

                    case "AUTO":

                        break;

                    case "PRE_AUTO":
                        break;

                    case "MODELO":
                        // Rebuilt from the brand selected now, which may differ from the one in
                        // the failed request.
                        String query_modelo = "SELECT modelo_mod FROM PRE_MODELO, PRE_MARCA where cod_marca_mod = cod_marca_mar and marca_mar = '" + cmb_marca.getSelectedItem() + "' ORDER BY modelo_mod";
                        obtenerDatos(query_modelo,"MODELO","modelo_mod", db_LUGARES);
                        break;


                    case "MAX(cod_auto_pau)":
                        String query_auto = "SELECT MAX(cod_auto_pau) FROM PRE_AUTO where cod_piloto_pau = " + p_dni_piloto;
                        obtenerDatos(query_auto,"MAX(cod_auto_pau)","MAX(cod_auto_pau)", db_sqlite);
                        break;

                }
            }
        });

        return resulSuccess;
    }


    /**
     * Carga el ComboBox de Marcas
     */
    public void cargaComboMarca(ArrayList<String> res){
        // A new adapter replaces the previous list completely.
        ArrayAdapter<String> cmb_adapterMarca= new ArrayAdapter<String>(this, R.layout.combo_item, res);
        cmb_marca.setAdapter(cmb_adapterMarca);
    }

    /**
     * Carga el ComboBox de Modelos
     */
    public void cargaComboModelo(ArrayList<String> res){
        ArrayAdapter<String> cmb_adapterModelo= new ArrayAdapter<String>(this, R.layout.combo_item, res);
        cmb_modelo.setAdapter(cmb_adapterModelo);
    }


    //------------------------------  INICIO Métodos para Insertar Datos ------------------------------
    public String insertDatosPicadas(final String str_query, final String campo) {

         AsyncHttpClient client = new AsyncHttpClient();

        client.setTimeout(30000);    // Tiempo de espera seteado en 30 seg
        // The client itself retries up to two times, with a 30 s timeout, before onFailure is
        // called.
        client.setMaxRetriesAndTimeout(2, 30000);    // 2 intentos de conexion, y timeout de 30 seg

        String IP = getResources().getString(R.string.IP_HOST);
        String HOST = getResources().getString(R.string.PHPINS);

        String url = InicioActivityGR.http_https + IP + HOST;

        RequestParams params = new RequestParams();
        params.put("ins",str_query);
        params.put("bas", db_sqlite );

        Log.e(LOGTAG, "qry = "+ str_query + " CAMPO " + campo);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    if (statusCode == 200) {
                        reintentos = 0;

                        switch (campo) {

                            case "PRE_AUTO": // AÑADO PRE_AUTO DE CARGA DE AUTO

                                // Success needs a body that starts with "OK". A body shorter than
                                // two characters throws in substring and is caught below. Any
                                // other body shows no dialog, but resuInsertPic is still set to
                                // "1".
                                if (new String(responseBody).substring(0, 2).equals("OK")){

                                    Log.e(LOGTAG, "INSERTO AUTO");
                                    Proc_muestra_mensaje("YA PUEDE SECCIONAR EL AUTO NUEVO","MENSAJE",2);
                                }
                                break;
                        }
                        resuInsertPic = "1";

                    }
                    else {
                        resuInsertPic = "0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOGTAG,"/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                resuInsertPic = "0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAUSE " + error.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAMPO = " + campo);

                Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (UF)" , Toast.LENGTH_LONG).show();

                switch (campo) {

                    case "PRE_AUTO":

                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!" + str_query);

                        // Each failure sends the insert again, rebuilt from the current spinners
                        // and cod_auto_nuevo. On the twentieth failure that new request is still
                        // sent first, then this thread sleeps one second and the process exits.
                        reintentos = reintentos + 1;
                        String str_insCarrera =  "INSERT INTO PRE_AUTO values( " + cod_auto_nuevo + ", " + p_dni_piloto + " ," + "'" + cmb_marca.getSelectedItem().toString() + " " + cmb_modelo.getSelectedItem().toString() + "' , '')";

                        insertDatosPicadas(str_insCarrera, "PRE_AUTO");

                        if (reintentos >= 20) {
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (UF)" , Toast.LENGTH_LONG).show();

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                            System.exit(0);
                        }
                        break;
                }

                // Only logged; the timeout case is not handled differently.
                if (error.getCause() instanceof ConnectTimeoutException) {
                    Log.e("ERROR", "timeout");
                }
            }
        });

        return resuInsertPic;
    }
    //------------------------------  FIN Métodos para Insertar Datos ------------------------------

    public void Proc_muestra_mensaje(String menError, String encabezado, int destino) {
        // The dialog cannot be dismissed without Cerrar. destino 1 closes the screen; destino 2
        // goes on to Proc_nueva_preinscripcion when p_origen is "SCAN" and otherwise closes the
        // screen. Any other value just closes the dialog.
        AlertDialog.Builder alertFecha = new AlertDialog.Builder(this);
        alertFecha.setTitle(encabezado);
        alertFecha.setMessage(menError);
        alertFecha.setCancelable(false);

        alertFecha.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (destino ==1) {
                    finish();
                }
                else if (destino == 2)
                {
                    if (p_origen.equals("SCAN"))
                    {
                        Proc_nueva_preinscripcion();

                    }
                    else
                    {
                        finish();

                    }


                }
            }
        });
        alertFecha.show();
    }

    /**
     * Passes on the pilot data and the one-car lists. The origin is rewritten: "SCAN" becomes
     * "SCAN_NUEVO_PREAUTO" and anything else becomes "NUEVO_PREAUTO".
     */
    public void Proc_nueva_preinscripcion()
    {
        Intent intent= new Intent( this, Nuevo_preinscripto.class );
        intent.putExtra("cod_piloto",p_cod_piloto);
        intent.putExtra("dni_piloto",p_dni_piloto);
        intent.putExtra("nombre_piloto",p_nombre_piloto);

        if (p_origen.equals("SCAN"))
        {
            intent.putExtra("p_origen","SCAN_NUEVO_PREAUTO");
        }
        else
        {
            intent.putExtra("p_origen","NUEVO_PREAUTO");

        }
        // The code list goes under the key "array_cod_autos", which differs from the field name.
        intent.putExtra("array_autos",array_autos);
        intent.putExtra("array_cod_autos",array_cod_auto);
        startActivity(intent);
    }
}
