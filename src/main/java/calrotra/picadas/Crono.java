/*
 * Shows the timing grids and final standings for one championship, class and date, filled from a
 * remote server that runs the SQL text sent to it. onCreate reads the selection from the launching
 * Intent, binds the views and listeners, then calls cargaGrillas. cargaGrillas fires six
 * independent asynchronous requests through obtenerDatos. Each response is routed by its tag
 * string to a JSON parser and then to the matching cargaGrilla method, which sets a list adapter.
 * Tapping a grid row either asks the server for car and driver text shown in a Toast, or opens
 * Visualiza_tiempo_tirada with codes saved from the first row of a parsed grid. Tapping any
 * section title reloads every grid.
 */
package calrotra.picadas;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

public class Crono extends AppCompatActivity implements View.OnClickListener {

    private static final String LOGTAG = "GRILLAS CRONOMETRAJE";

    String campeonato;
    String fecha;
    String clase;
    /**
     * Codes copied from the first row of the timing response parsed most recently. They stay null
     * until a non-empty grid response arrives, and they are the extras passed to the shot-time
     * screen.
     */
    String cod_camp, nro_fecha, cod_clase;

    /**
     * Limit text from the Intent: shown in txtTope, appended to three section titles and forwarded
     * unchanged to the shot-time screen.
     */
    String tope;

    /**
     * db_sqlite holds the database name copied from PicadasActivityNew; it is sent with every
     * query as the bas parameter.
     */
    String jose, db_sqlite;

    List<String> lista_crono;

    /**
     * Index of the current ad and its link, refreshed from PicadasActivityNew on each cargaGrillas
     * call; an empty link makes a tap on the ad image do nothing.
     */
    int publiInd = 0;
    String link = "";


    ImageView img_publi;

    GridView grilla_puestos;

    ListView grilla_clasi, grilla_repe, grilla_elim, grilla_final, grilla_3_4;
    /**
     * Parsed rows of the first four grids. The click listeners read them by list position, so each
     * must match the adapter currently shown; each stays null until its first response.
     */
    ArrayList<FilaGrillaCrono> datos_clasi, datos_repe, datos_elim, datos_final;
    TextView txtClasi, txtRepe, txtElim, txtFinal, txtTerceroCuarto, txtPuestos, txtTope, txt_ganador, txt_tiempo, txt_tirada, txt_auto;


    OperacionesBaseDatos operacionesBaseDatos = new OperacionesBaseDatos();
    /**
     * Outcome marker written by the request callbacks: "1" after a parsed 200 response, "0" on
     * failure, and "BLANCO" until either happens.
     */
    String resulSuccess = "BLANCO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_crono);
        // Read once, so a later reassignment of the static field is not seen until the activity is
        // created again.
        db_sqlite = PicadasActivityNew.db_sqlite;


        // campeonato y clase solo van a las consultas: se duplican sus comillas una vez aqui
        campeonato = String.valueOf(getIntent().getExtras().getSerializable("campeonato")).replace("'", "''");
        // fecha and tope are cast straight to String, so the caller must put String extras for
        // them; fecha goes unchanged into the SQL date filter.
        fecha = (String) getIntent().getExtras().getSerializable("fecha");
        clase = String.valueOf(getIntent().getExtras().getSerializable("clase")).replace("'", "''");
        tope = (String) getIntent().getExtras().getSerializable("tope");

        txtClasi = (TextView) findViewById(R.id.textView2);
        txtRepe = (TextView) findViewById(R.id.textView3);
        txtElim = (TextView) findViewById(R.id.textView4);
        txtFinal = (TextView) findViewById(R.id.textView5);
        txtTerceroCuarto = (TextView) findViewById(R.id.textView6);
        txtTope = (TextView) findViewById(R.id.textView8);

        txt_tirada = (TextView) findViewById(R.id.nro_tir_rwc);
        txt_auto = (TextView) findViewById(R.id.auto_rwc);
        txt_tiempo = (TextView) findViewById(R.id.tiempo_rwc);
        txt_ganador = (TextView) findViewById(R.id.ganador_rwc);

        lista_crono = new ArrayList<>();

        grilla_clasi = (ListView) findViewById(R.id.grilla_clasi);
        grilla_repe = (ListView) findViewById(R.id.grilla_repe);
        grilla_elim = (ListView) findViewById(R.id.grilla_elim);
        grilla_final = (ListView) findViewById(R.id.grilla_final);
        grilla_3_4 = (ListView) findViewById(R.id.grilla_3_4);
        grilla_puestos = (GridView) findViewById(R.id.grilla_puestos);
        txtPuestos = (TextView) findViewById(R.id.textView7);
        img_publi = (ImageView) findViewById(R.id.imagePubli);
        // Ad taps are handled by this activity's own onClick.
        img_publi.setOnClickListener(this);


        txtTope.setText(tope);
        // Append the limit to the titles only if it is not already there
        String uno = txtClasi.getText().toString().substring(txtClasi.getText().toString().length() - 1, txtClasi.getText().toString().length());
        // The check reads only the clasi title's last character, then updates all three titles, so
        // a title "X" becomes "X  (tope)". The final and third/fourth titles never get the suffix.
        if (!uno.equals(")")) {
            txtClasi.setText(txtClasi.getText() + "  (" + tope + ")");
            txtRepe.setText(txtRepe.getText() + "  (" + tope + ")");
            txtElim.setText(txtElim.getText() + "  (" + tope + ")");

        }


        // Rows come in blocks of eight, so position % 8 picks the row kind: 1 and 5 look up a car,
        // 2 and 6 open the shot times, and other positions only reach the logging below.
        grilla_clasi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String query = "";
                int num = position % 8;

                // The car number comes from the tapped row itself. The query joins the pilot, car
                // and number tables for the escaped championship and class names and returns one
                // autopil column shaped like "12 - pilot (brand - colour)".
                if (num == 1 || num == 5) {

                    query = "SELECT nro_auto_nro ||  ' - ' || nombre_pil || ' (' || marca_aut || ' - ' || color_aut || ')' as autopil from " +
                            "PILOTO, AUTO, NRO_AUTO, CAMPEONATO, CLASE where nombre_campeonato_cam = '" + campeonato + "' and " +
                            "Cod_campeonato_cla = cod_campeonato_cam and nombre_clase_cla = '" + clase + "' and cod_campeonato_nro = cod_campeonato_cam" +
                            " and cod_campeonato_nro = Cod_campeonato_cla and clase_nro = cod_clase_cla and nro_auto_nro = " + datos_clasi.get(position).auto_fgc + " and cod_auto_aut = cod_auto_nro" +
                            " and cod_piloto_aut = cod_piloto_nro and cod_piloto_pil = cod_piloto_nro and cod_piloto_pil = cod_piloto_aut";
                    // Asynchronous: the text is shown later by cargaAuto as a Toast, not returned
                    // here.
                    obtenerDatos(query, "AUTO");

                }

                if (num == 2 || num == 6) {

                    // The shot number is read from the first row of the block, not from the tapped
                    // row. Position 10 gives num 2 and reads row 8; position 14 gives num 6 and
                    // also reads row 8.
                    String nroTirada = datos_clasi.get(position - num).tirada_fgc;
                    // This grid number matches the nro_grilla_cro used for this list in
                    // cargaGrillas: 1 here, and 2 to 4 for the other lists.
                    String grilla = "1";
                    muestraTiemposTirada(grilla, nroTirada);


                }


                // Logging calls datos_clasi.get(position) on every tap, even when no branch above
                // matched.
                Log.e(LOGTAG, "========================================================= CLICK = " + position);
                Log.e(LOGTAG, "========================================================= POS = " + String.valueOf(datos_clasi.get(position)));
                Log.e(LOGTAG, "========================================================= QUERY = " + query);
            }
        });

        // Same block-of-eight handling as the first grid, over datos_repe and grid 2, without the
        // logging.
        grilla_repe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String query = "";
                int num = position % 8;


                if (num == 1 || num == 5) {
                    query = "SELECT nro_auto_nro ||  ' - ' || nombre_pil || ' (' || marca_aut || ' - ' || color_aut || ')' as autopil from " +
                            "PILOTO, AUTO, NRO_AUTO, CAMPEONATO, CLASE where nombre_campeonato_cam = '" + campeonato + "' and " +
                            "Cod_campeonato_cla = cod_campeonato_cam and nombre_clase_cla = '" + clase + "' and cod_campeonato_nro = cod_campeonato_cam" +
                            " and cod_campeonato_nro = Cod_campeonato_cla and clase_nro = cod_clase_cla and nro_auto_nro = " + datos_repe.get(position).auto_fgc + " and cod_auto_aut = cod_auto_nro" +
                            " and cod_piloto_aut = cod_piloto_nro and cod_piloto_pil = cod_piloto_nro and cod_piloto_pil = cod_piloto_aut";
                    obtenerDatos(query, "AUTO");
                }

                if (num == 2 || num == 6) {

                    String nroTirada = datos_repe.get(position - num).tirada_fgc;
                    String grilla = "2";
                    muestraTiemposTirada(grilla, nroTirada);


                }

            }
        });

        // Same handling over datos_elim, opening grid 3 for shot times.
        grilla_elim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String query = "";
                int num = position % 8;

                if (num == 1 || num == 5) {
                    query = "SELECT nro_auto_nro ||  ' - ' || nombre_pil || ' (' || marca_aut || ' - ' || color_aut || ')' as autopil from " +
                            "PILOTO, AUTO, NRO_AUTO, CAMPEONATO, CLASE where nombre_campeonato_cam = '" + campeonato + "' and " +
                            "Cod_campeonato_cla = cod_campeonato_cam and nombre_clase_cla = '" + clase + "' and cod_campeonato_nro = cod_campeonato_cam" +
                            " and cod_campeonato_nro = Cod_campeonato_cla and clase_nro = cod_clase_cla and nro_auto_nro = " + datos_elim.get(position).auto_fgc + " and cod_auto_aut = cod_auto_nro" +
                            " and cod_piloto_aut = cod_piloto_nro and cod_piloto_pil = cod_piloto_nro and cod_piloto_pil = cod_piloto_aut";

                    obtenerDatos(query, "AUTO");
                }

                if (num == 2 || num == 6) {

                    String nroTirada = datos_elim.get(position - num).tirada_fgc;
                    String grilla = "3";
                    muestraTiemposTirada(grilla, nroTirada);


                }
            }
        });

        // Same handling over datos_final, opening grid 4; the third/fourth list gets no item
        // listener.
        grilla_final.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String query = "";
                int num = position % 8;
                if (num == 1 || num == 5) {
                    query = "SELECT nro_auto_nro ||  ' - ' || nombre_pil || ' (' || marca_aut || ' - ' || color_aut || ')' as autopil from " +
                            "PILOTO, AUTO, NRO_AUTO, CAMPEONATO, CLASE where nombre_campeonato_cam = '" + campeonato + "' and " +
                            "Cod_campeonato_cla = cod_campeonato_cam and nombre_clase_cla = '" + clase + "' and cod_campeonato_nro = cod_campeonato_cam" +
                            " and cod_campeonato_nro = Cod_campeonato_cla and clase_nro = cod_clase_cla and nro_auto_nro = " + datos_final.get(position).auto_fgc + " and cod_auto_aut = cod_auto_nro" +
                            " and cod_piloto_aut = cod_piloto_nro and cod_piloto_pil = cod_piloto_nro and cod_piloto_pil = cod_piloto_aut";

                    obtenerDatos(query, "AUTO");
                }

                if (num == 2 || num == 6) {

                    String nroTirada = datos_final.get(position - num).tirada_fgc;
                    String grilla = "4";
                    muestraTiemposTirada(grilla, nroTirada);


                }
            }
        });




        // Every section title, including the final and third/fourth ones, reloads all six sources,
        // not only its own grid.
        txtClasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cargaGrillas(campeonato, fecha, clase);
            }
        });


        // Initial load, run after the item listeners are set; the grids fill in whatever order
        // their responses arrive.
        cargaGrillas(campeonato, fecha, clase);

        txtRepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cargaGrillas(campeonato, fecha, clase);
            }
        });

        txtElim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cargaGrillas(campeonato, fecha, clase);
            }
        });

        txtFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cargaGrillas(campeonato, fecha, clase);
            }
        });

        txtTerceroCuarto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cargaGrillas(campeonato, fecha, clase);
            }
        });


    }

    /**
     * Only the ad image is registered with this listener. Uri.parse runs before the empty check,
     * but the browser Intent is started only for a non-empty link.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imagePubli) {
            Uri uri = Uri.parse(link);
            if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Builds one query per source and hands each to obtenerDatos with a tag that selects its
     * parser and grid. Each request runs on its own, so a slow or failed one leaves its grid as it
     * was. The five CRONOMETRAJE queries differ only in nro_grilla_cro (1 CLASI, 2 REPE, 3 ELIM, 4
     * FINAL, 5 3y4) and are ordered by fila_cro, so rows arrive in display order.
     */
    public void cargaGrillas(String camp, String fecha, String clase) {


        obtenerDatos("SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and nombre_campeonato_cam = '" + camp + "' and " +
                "cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + clase + "' and nro_fecha_cro = nro_fecha_fec and dia_fec = '" +
                fecha + "' and nro_grilla_cro = 1 order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro", "CLASI");


        obtenerDatos("SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and nombre_campeonato_cam = '" + camp + "' and " +
                "cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + clase + "' and nro_fecha_cro = nro_fecha_fec and dia_fec = '" +
                fecha + "' and nro_grilla_cro = 2 order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro", "REPE");


        obtenerDatos("SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and nombre_campeonato_cam = '" + camp + "' and " +
                "cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + clase + "' and nro_fecha_cro = nro_fecha_fec and dia_fec = '" +
                fecha + "' and nro_grilla_cro = 3 order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro", "ELIM");



        obtenerDatos("SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and nombre_campeonato_cam = '" + camp + "' and " +
                "cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + clase + "' and nro_fecha_cro = nro_fecha_fec and dia_fec = '" +
                fecha + "' and nro_grilla_cro = 4 order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro", "FINAL");
        // Grid 5 also drops rows whose col2_cro is empty, so a third/fourth grid with no entries
        // yields an empty list.
        obtenerDatos("SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and nombre_campeonato_cam = '" + camp + "' and " +
                "cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + clase + "' and nro_fecha_cro = nro_fecha_fec and dia_fec = '" +
                fecha + "' and nro_grilla_cro = 5 and col2_cro <> '' order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro", "3y4");
        Log.e(LOGTAG, "SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and nombre_campeonato_cam = '" + camp + "' and " +
                "cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + clase + "' and nro_fecha_cro = nro_fecha_fec and dia_fec = '" +
                fecha + "' and nro_grilla_cro = 5 and col2_cro <> '' order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro");


        // PUESTO rows are ordered by nivel_pue, and obtDatosJSON_Puesto depends on that order
        // because it keeps only the first row's times.
        obtenerDatos("SELECT * FROM PUESTO, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_pue and nombre_campeonato_cam = '" + camp + "' and " +
                "cod_campeonato_pue = cod_campeonato_cla and clase_pue = cod_clase_cla and nombre_clase_cla = '" + clase + "' and nro_fecha_pue = nro_fecha_fec and dia_fec = '" +
                fecha + "' order by cod_campeonato_pue,nro_fecha_pue,clase_pue, nivel_pue", "PUESTOS");

        Log.e(LOGTAG, "SELECT * FROM PUESTO, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_pue and nombre_campeonato_cam = '" + camp + "' and " +
                "cod_campeonato_pue = cod_campeonato_cla and clase_pue = cod_clase_cla and nombre_clase_cla = '" + clase + "' and nro_fecha_pue = nro_fecha_fec and dia_fec = '" +
                fecha + "' order by cod_campeonato_pue,nro_fecha_pue,clase_pue");

        // The ad image and link come from static fields of PicadasActivityNew. An exception stops
        // the remaining steps and is only logged, so the image may change while link keeps its
        // earlier value.
        try {
            img_publi.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
        // Shown as soon as the requests are queued, before any of them completes.
        Toast.makeText(Crono.this, "Actualizando", Toast.LENGTH_SHORT).show();
    }


    /**
     * Posts the SQL text as sel and the database name as bas to a URL built from
     * InicioActivityGR.http_https and two string resources; grilla names where the response goes.
     * post only queues the request, so the returned value is whatever an earlier callback stored,
     * or "BLANCO" if none has finished yet.
     */
    public String obtenerDatos(String sel, final String grilla) {
        Log.e(LOGTAG, "ENTRADA OBTENER DATOS CRONOMETRAJE " + grilla);

        final AsyncHttpClient client = new AsyncHttpClient();
        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);

        RequestParams params = new RequestParams();
        params.put("sel", sel);
        params.put("bas", db_sqlite);
        client.post(url,params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] bytes) {
                try {
                    // Only status 200 is parsed. Any other success code hides the third/fourth
                    // section when the tag is 3y4 and otherwise changes nothing.
                    if (statusCode == 200) {

                        // The tag picks both parser and target: AUTO goes through
                        // OperacionesBaseDatos with the autopil column, PUESTOS through
                        // obtDatosJSON_Puesto, and the rest through obtDatosJSON_Crono. An unknown
                        // tag matches no case and still records success.
                        switch (grilla) {
                            case "AUTO":
                                Log.e(LOGTAG, "[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]* VOY CON EL AUTO");
                                cargaAuto(operacionesBaseDatos.obtDatosJSON(new String(bytes), "autopil"));

                                break;

                            case "CLASI":
                                // The field is replaced before the adapter is set, so the click
                                // listener's positions line up with the new rows.
                                datos_clasi = obtDatosJSON_Crono(new String(bytes));
                                cargaGrillaClasi(datos_clasi);
                                Log.e(LOGTAG, "TERMINO CARGA GRILLA CLASIFI");
                                break;

                            case "ELIM":
                                datos_elim = obtDatosJSON_Crono(new String(bytes));
                                cargaGrillaElim(datos_elim);
                                Log.e(LOGTAG, "TERMINO CARGA GRILLA ELIM ");
                                break;

                            case "FINAL":
                                datos_final = obtDatosJSON_Crono(new String(bytes));
                                cargaGrillaFinal(datos_final);
                                Log.e(LOGTAG, "TERMINO CARGA GRILLA FINAL ");
                                break;
                            case "REPE":
                                datos_repe = obtDatosJSON_Crono(new String(bytes));
                                cargaGrillaRepe(datos_repe);
                                Log.e(LOGTAG, "TERMINO CARGA GRILLA repeCHAJE ");
                                break;

                            case "PUESTOS":
                                cargaGrillaPuestos(obtDatosJSON_Puesto(new String(bytes)));
                                Log.e(LOGTAG, "TERMINO JASON PUESTO  Y EL CARGA GRILLA PUESTOS  ");
                                break;
                            case "3y4":
                                // Third/fourth rows are not kept in a field, since that list has
                                // no click listener.
                                cargaGrilla3y4(obtDatosJSON_Crono(new String(bytes)));
                                break;
                        }


                        // Reached only if the switch branch did not throw; an exception skips this
                        // and is logged below.
                        resulSuccess = "1";
                    } else {

                        if (grilla.equals("3y4")) {
                            Log.e(LOGTAG, "3y4  - INVISIBLE INVISIBLE INVISIBLE");
                            txtTerceroCuarto.setVisibility(View.INVISIBLE);
                            grilla_3_4.setVisibility(View.INVISIBLE);
                        }


                        if (grilla.equals("PUESTOS")) {
                        }
                    }
                } catch (Exception e) {
                    // Parsing and adapter errors, including cargaAuto on an empty list, are caught
                    // here, so one bad response leaves the other requests unaffected.
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause());
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable e) {

                // Connection errors and error status codes land here, and the grid for this tag
                // keeps its previous contents.
                resulSuccess = "0";
                Log.e(LOGTAG, "FAILURE");

            }
        });

        return resulSuccess;
    }

    /**
     * Each grid method below uses TxtAdapterCrono with row_crono and the "auto" mode; only the
     * target list and the order of the background and adapter calls differ.
     */
    public void cargaGrillaClasi(ArrayList<FilaGrillaCrono> datos) {
        Log.e(LOGTAG, "C A R G A    *--**--*  C L A S I F I C A T O R I A ");
        grilla_clasi.setAdapter(new TxtAdapterCrono(Crono.this, R.layout.row_crono, datos,"auto"));
        grilla_clasi.setBackgroundColor(Color.WHITE);
        Log.e(LOGTAG, "SET ADAPTER");
    }

    public void cargaGrillaRepe(ArrayList<FilaGrillaCrono> datos) {

        grilla_repe.setBackgroundColor(Color.WHITE);
        grilla_repe.setAdapter(new TxtAdapterCrono(Crono.this, R.layout.row_crono, datos,"auto"));

    }

    public void cargaGrillaElim(ArrayList<FilaGrillaCrono> datos) {

        grilla_elim.setBackgroundColor(Color.WHITE);
        grilla_elim.setAdapter(new TxtAdapterCrono(Crono.this, R.layout.row_crono, datos,"auto"));
    }

    public void cargaGrillaFinal(ArrayList<FilaGrillaCrono> datos) {

        grilla_final.setBackgroundColor(Color.WHITE);
        grilla_final.setAdapter(new TxtAdapterCrono(Crono.this, R.layout.row_crono, datos,"auto"));
    }

    public void cargaGrilla3y4(ArrayList<FilaGrillaCrono> datos) {

        grilla_3_4.setBackgroundColor(Color.WHITE);
        grilla_3_4.setAdapter(new TxtAdapterCrono(Crono.this, R.layout.row_crono, datos,"auto"));
    }

    /**
     * Puestos go to a GridView of item_grilla cells, fed the flat label-and-three-values list from
     * obtDatosJSON_Puesto.
     */
    public void cargaGrillaPuestos(ArrayList<String> datos) {

        grilla_puestos.setBackgroundColor(Color.WHITE);
        grilla_puestos.setAdapter(new TxtAdapterPuesto(Crono.this, R.layout.item_grilla, datos));
    }

    /**
     * Shows only the first autopil value. With no match the list is empty, get(0) throws, and
     * onSuccess logs the error instead of showing anything.
     */
    public void cargaAuto(ArrayList<String> datos) {
        Toast.makeText(Crono.this, datos.get(0).toString(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Turns PUESTO rows into a flat list of ten groups: a place label from "1º" to "10º", then
     * three cells, 40 entries in all. For place K the cells are the first row's puestoK, the first
     * row's tiempoK, then the second row's puestoK, and missing ones become empty strings. With
     * one row, place 1 gives "1º", p, t, ""; with no rows every cell is empty.
     */
    public ArrayList<String> obtDatosJSON_Puesto(String response) {
        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON PUESTOS");
        ArrayList<String> datos = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            ArrayList<String> puestos1 = new ArrayList<>();
            ArrayList<String> puestos2 = new ArrayList<>();
            ArrayList<String> puestos3 = new ArrayList<>();
            ArrayList<String> puestos4 = new ArrayList<>();
            ArrayList<String> puestos5 = new ArrayList<>();
            ArrayList<String> puestos6 = new ArrayList<>();
            ArrayList<String> puestos7 = new ArrayList<>();
            ArrayList<String> puestos8 = new ArrayList<>();
            ArrayList<String> puestos9 = new ArrayList<>();
            ArrayList<String> puestos10 = new ArrayList<>();


            // Each puestosK list collects puestoK from every row, with tiempoK inserted right
            // after the first row's value; rows past the second are read but never used.
            for (int i = 0; i < jsonArray.length(); i++) {
                puestos1.add(jsonArray.getJSONObject(i).getString("puesto1_pue"));
                puestos2.add(jsonArray.getJSONObject(i).getString("puesto2_pue"));
                puestos3.add(jsonArray.getJSONObject(i).getString("puesto3_pue"));
                puestos4.add(jsonArray.getJSONObject(i).getString("puesto4_pue"));
                puestos5.add(jsonArray.getJSONObject(i).getString("puesto5_pue"));
                puestos6.add(jsonArray.getJSONObject(i).getString("puesto6_pue"));
                puestos7.add(jsonArray.getJSONObject(i).getString("puesto7_pue"));
                puestos8.add(jsonArray.getJSONObject(i).getString("puesto8_pue"));
                puestos9.add(jsonArray.getJSONObject(i).getString("puesto9_pue"));
                puestos10.add(jsonArray.getJSONObject(i).getString("puesto10_pue"));

                if (i == 0) {
                    puestos1.add(jsonArray.getJSONObject(i).getString("tiempo1_pue"));
                    puestos2.add(jsonArray.getJSONObject(i).getString("tiempo2_pue"));
                    puestos3.add(jsonArray.getJSONObject(i).getString("tiempo3_pue"));
                    puestos4.add(jsonArray.getJSONObject(i).getString("tiempo4_pue"));
                    puestos5.add(jsonArray.getJSONObject(i).getString("tiempo5_pue"));
                    puestos6.add(jsonArray.getJSONObject(i).getString("tiempo6_pue"));
                    puestos7.add(jsonArray.getJSONObject(i).getString("tiempo7_pue"));
                    puestos8.add(jsonArray.getJSONObject(i).getString("tiempo8_pue"));
                    puestos9.add(jsonArray.getJSONObject(i).getString("tiempo9_pue"));
                    puestos10.add(jsonArray.getJSONObject(i).getString("tiempo10_pue"));

                }

            }
            // The label and padding steps below cannot throw, so the result is either all 40
            // entries or, if parsing failed above, an empty list.
            datos.add("1º");
            for (int i = 0; i <= 2; i++) {
                Log.e(LOGTAG, "              I = " + i + "       Puesto size = " + puestos1.size());
                if (i < puestos1.size()) {
                    datos.add(puestos1.get(i));
                } else {
                    datos.add("");
                }


            }

            datos.add("2º");
            for (int i = 0; i <= 2; i++) {
                if (i < puestos2.size()) {
                    datos.add(puestos2.get(i));
                } else {
                    datos.add("");
                }
            }

            datos.add("3º");
            for (int i = 0; i <= 2; i++) {
                if (i < puestos3.size()) {
                    datos.add(puestos3.get(i));
                } else {
                    datos.add("");
                }
            }


            datos.add("4º");
            for (int i = 0; i <= 2; i++) {
                if (i < puestos4.size()) {
                    datos.add(puestos4.get(i));
                } else {
                    datos.add("");
                }
            }

            datos.add("5º");
            for (int i = 0; i <= 2; i++) {
                if (i < puestos5.size()) {
                    datos.add(puestos5.get(i));
                } else {
                    datos.add("");
                }
            }

            datos.add("6º");
            for (int i = 0; i <= 2; i++) {
                if (i < puestos6.size()) {
                    datos.add(puestos6.get(i));
                } else {
                    datos.add("");
                }
            }

            datos.add("7º");
            for (int i = 0; i <= 2; i++) {
                if (i < puestos7.size()) {
                    datos.add(puestos7.get(i));
                } else {
                    datos.add("");
                }
            }

            datos.add("8º");
            for (int i = 0; i <= 2; i++) {
                if (i < puestos8.size()) {
                    datos.add(puestos8.get(i));
                } else {
                    datos.add("");
                }
            }

            datos.add("9º");
            for (int i = 0; i <= 2; i++) {
                if (i < puestos9.size()) {
                    datos.add(puestos9.get(i));
                } else {
                    datos.add("");
                }
            }

            datos.add("10º");
            for (int i = 0; i <= 2; i++) {
                if (i < puestos10.size()) {
                    datos.add(puestos10.get(i));
                } else {
                    datos.add("");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION PUESTOS" + e.getCause());
        }

        return datos;
    }

    /**
     * Maps each timing row to a FilaGrillaCrono built from a shot counter, col1_cro, col2_cro and
     * col3_cro, and records the first row's codes for muestraTiemposTirada. An invalid response
     * yields an empty list; a failure partway through the array keeps the rows parsed before it.
     */
    public ArrayList<FilaGrillaCrono> obtDatosJSON_Crono(String response) {
        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON");
        ArrayList<FilaGrillaCrono> datos = new ArrayList<>();
        String contadorString = "";


        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {

                // Overwritten by every non-empty grid response, including 3y4, so the codes come
                // from whichever response arrived last.
                if (i == 0) {
                    cod_camp = jsonArray.getJSONObject(i).getString("cod_campeonato_cro");
                    nro_fecha = jsonArray.getJSONObject(i).getString("nro_fecha_cro");
                    cod_clase = jsonArray.getJSONObject(i).getString("clase_cro");
                }

                // Odd rows (and row 0) show the shot number, even rows leave it blank
                int fila = Integer.parseInt(jsonArray.getJSONObject(i).getString("fila_cro"));
                // fila 1 gives "1", 3 gives "2", 5 gives "3"; fila 0 gives (0+1)/2 = 0, so "0";
                // fila 2 gives a blank. A non-numeric fila_cro throws and ends the parse.
                if (fila % 2 != 0 || fila == 0) {
                    contadorString = String.valueOf((fila + 1) / 2);
                } else {
                    contadorString = " ";
                }

                String col1 = jsonArray.getJSONObject(i).getString("col1_cro");
                String col2 = jsonArray.getJSONObject(i).getString("col2_cro");
                String col3 = " ";
                // col3 is read only at even array indexes, which counts JSON position rather than
                // fila; odd indexes show a blank.
                if (i % 2 == 0) {
                    col3 = jsonArray.getJSONObject(i).getString("col3_cro");
                }

                datos.add(new FilaGrillaCrono(contadorString, col1, col2, col3));
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
        return datos;
    }



    /**
     * Opens the shot-time screen with the saved codes, not the names, under the campeonato, fecha
     * and clase keys; grilla is the grid number and tope passes through unchanged. The codes are
     * null if no grid response has been parsed yet.
     */
    public void muestraTiemposTirada(String grilla, String nroTirada) {
        Intent muestra_tiempo_tira = new Intent(Crono.this, Visualiza_tiempo_tirada.class);
        muestra_tiempo_tira.putExtra("campeonato", cod_camp);
        muestra_tiempo_tira.putExtra("fecha", nro_fecha);
        muestra_tiempo_tira.putExtra("clase", cod_clase);
        muestra_tiempo_tira.putExtra("grilla", grilla);
        muestra_tiempo_tira.putExtra("nroTirada", nroTirada);
        muestra_tiempo_tira.putExtra("tope", tope);
        startActivity(muestra_tiempo_tira);
    }
}
