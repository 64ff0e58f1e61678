/*
 * Shows the timing grids for the campeonato, fecha and clase received in the intent, in the clasi,
 * repe, elim, final, 3y4 and puestos grids, plus an ad image that opens a link when tapped.
 * cargaGrillas builds six SQL queries and sends each one, with a tag, through obtenerDatos to a
 * remote PHP service. The asynchronous response handler dispatches on that tag. It turns the JSON
 * rows into a flat list of cells with obtDatosJSON_Crono or obtDatosJSON_Puesto, then passes the
 * list to the matching cargaGrilla method, which sets a new adapter. The cell lists kept in the
 * datos_ fields let the grid click handlers map a tapped cell back to a car number or a tirada
 * number. A car number starts another query whose answer shows as a toast. A tirada number opens
 * Visualiza_tiempo_tirada with codes read from the last parsed timing response.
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
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * Activity that owns every grid and acts as its own click listener, which it uses only for the ad
 * image; the grids and header labels get anonymous listeners in onCreate.
 */
public class Carrera extends AppCompatActivity  implements View.OnClickListener {

    /**
     * Only the first four grids get item click listeners; grilla_3_4 and grilla_puestos only
     * display their cells.
     */
    GridView grilla_clasi, grilla_repe, grilla_elim, grilla_final, grilla_3_4, grilla_puestos;
    /**
     * Last cell list parsed for each of four grids. The click handlers index these lists with the
     * tapped position, so each must be the same list the grid's adapter holds. Each stays null
     * until the first response for its grid arrives.
     */
    ArrayList<String> datos_clasi, datos_repe, datos_elim, datos_final;
    List<String> lista_crono;
    TextView txtClasi, txtRepe, txtElim, txtFinal,txtTerceroCuarto, txtPuestos, txtTope;

    /**
     * cod_camp, nro_fecha and cod_clase are database codes copied from the first row of every
     * parsed timing response, and each parse overwrites them. muestraTiemposTirada forwards them.
     * tope comes from the intent and is shown in the headers.
     */
    String cod_camp, nro_fecha, cod_clase, tope, jose;
    String campeonato, fecha, clase, db_sqlite;
    private static final  String LOGTAG = "GRILLAS CARRERA";
    /**
     * Holds "BLANCO" until a response arrives; the handler sets it to "1" after a 200 response is
     * fully handled and to "0" on failure, and obtenerDatos returns it.
     */
    String resulSuccess="BLANCO" ;
    /**
     * Used here only to read the autopil column from the car lookup response.
     */
    OperacionesBaseDatos operacionesBaseDatos = new OperacionesBaseDatos();
    ImageView img_publi;
    /**
     * Index of the current ad in PicadasActivityNew.linkHttpAddress, copied in cargaGrillas
     * together with the bitmap.
     */
    int publiInd = 0;
    /**
     * Address opened by a tap on the ad image; while it is empty the tap does nothing.
     */
    String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrera);
        // Database name sent as the bas parameter with every query in obtenerDatos.
        db_sqlite = PicadasActivityNew.db_sqlite;
        // campeonato y clase solo van a las consultas: se duplican sus comillas una vez aqui
        campeonato = String.valueOf(getIntent().getExtras().getSerializable("campeonato")).replace("'", "''");
        // fecha and tope are cast straight to String. campeonato and clase go through
        // String.valueOf, so a missing extra becomes the text null instead of a null reference.
        fecha = (String) getIntent().getExtras().getSerializable("fecha");
        clase= String.valueOf(getIntent().getExtras().getSerializable("clase")).replace("'", "''");
        tope= (String) getIntent().getExtras().getSerializable("tope");
        txtClasi = (TextView) findViewById(R.id.textView2);
        txtRepe = (TextView) findViewById(R.id.textView3);
        txtElim = (TextView) findViewById(R.id.textView4);
        txtFinal = (TextView) findViewById(R.id.textView5);
        txtTerceroCuarto = (TextView) findViewById(R.id.textView6);
        txtTope = (TextView) findViewById(R.id.textView8);
        lista_crono = new ArrayList<String>();
        grilla_clasi = (GridView) findViewById(R.id.grilla_clasi);
        grilla_repe = (GridView) findViewById(R.id.grilla_repe);
        grilla_elim = (GridView) findViewById(R.id.grilla_elim);
        grilla_final = (GridView) findViewById(R.id.grilla_final);
        grilla_3_4 = (GridView) findViewById(R.id.grilla_3_4);
        grilla_puestos = (GridView) findViewById(R.id.grilla_puestos);
        txtPuestos = (TextView) findViewById(R.id.textView7);
        img_publi = (ImageView) findViewById(R.id.imagePubli);
        // The image stays empty until cargaGrillas copies the current ad bitmap from
        // PicadasActivityNew.
        img_publi.setImageBitmap(null);
        img_publi.setOnClickListener(this);
        txtTope.setText(tope);
        if (txtClasi.getText().toString().substring(txtClasi.getText().toString().length()-1,txtClasi.getText().toString().length()) != ")") {
            // The three header labels get tope in parentheses, followed by spaces as padding.
            txtClasi.setText(txtClasi.getText() + "(" + tope + ")            ");
            txtRepe.setText(txtRepe.getText() + "(" + tope + ")                   ");
            txtElim.setText(txtElim.getText() + "(" + tope + ")                     ");
        }
        grilla_clasi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                         @Override
                                         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                             String queryAuto = "";
                                             String nroTirada = "";
                                             // obtDatosJSON_Crono lays out each pair of timing
                                             // rows as 8 cells: label, col1, col2, col3 of the
                                             // first row, then blank, col1, col2, blank of the
                                             // second. Cells 1 and 5 of each group hold car
                                             // numbers, and cells 2 and 6 belong to a tirada.
                                             // Example: position 13 gives 13 % 8 = 5, so
                                             // datos_clasi.get(13) goes into the car query.
                                             switch (position % 8) {
                                                 case 1:
                                                 case 5:
                                                     // nro_auto_nro is compared without quotes, so the
                                                     // tapped cell text goes into the query as a bare
                                                     // number; the answer is one autopil string per
                                                     // match.
                                                     queryAuto = "SELECT CONCAT(nro_auto_nro ,' - ' , nombre_pil , ' (' , marca_aut , ' - ' , color_aut , ')') as autopil" +
                                                             " from PILOTO, AUTO, NRO_AUTO, CLASE" +
                                                             " where cod_campeonato_nro = (select cod_campeonato_cam from CAMPEONATO where nombre_campeonato_cam = '" + campeonato + "')" +
                                                             " and cod_campeonato_nro = Cod_campeonato_cla and nombre_clase_cla = '" + clase + "'" +
                                                             " and clase_nro = cod_clase_cla and nro_auto_nro = " + datos_clasi.get(position) +
                                                             " and cod_auto_aut = cod_auto_nro and cod_piloto_aut = cod_piloto_nro and cod_piloto_pil = cod_piloto_nro and cod_piloto_pil = cod_piloto_aut";
                                                     obtenerDatos(queryAuto, "AUTO");
                                                     break;
                                                 case 2:
                                                 case 6:
                                                     // Steps back to the first cell of the pair, which
                                                     // holds the tirada number label. For position 14, 14
                                                     // % 8 = 6 and 14 - 6 = 8, so datos_clasi.get(8) is
                                                     // used.
                                                     nroTirada = datos_clasi.get(position - (position%8));
                                                     // "1" marks this grid for Visualiza_tiempo_tirada;
                                                     // the repe, elim and final handlers pass "2", "3"
                                                     // and "4".
                                                     muestraTiemposTirada("1", nroTirada);
                                                     break;
                                             }
                                             Log.e(LOGTAG, "========================================================= CLICK = " + position);
                                             Log.e(LOGTAG, "========================================================= POS = " + datos_clasi.get(position));
                                             Log.e(LOGTAG, "========================================================= QUERY = " + queryAuto);
                                         }
                                     }
        );
        // Same 8-cell layout and same car query as grilla_clasi, read from datos_repe; a tirada
        // tap passes grid "2".
        grilla_repe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                String queryAuto="";
                                                String nroTirada = "";
                                                switch (position % 8) {
                                                    case 1:
                                                    case 5:
                                                        queryAuto = "SELECT CONCAT(nro_auto_nro ,' - ' , nombre_pil , ' (' , marca_aut , ' - ' , color_aut , ')') as autopil" +
                                                                " from PILOTO, AUTO, NRO_AUTO, CLASE" +
                                                                " where cod_campeonato_nro = (select cod_campeonato_cam from CAMPEONATO where nombre_campeonato_cam = '" + campeonato + "')" +
                                                                " and cod_campeonato_nro = Cod_campeonato_cla and nombre_clase_cla = '" + clase + "'" +
                                                                " and clase_nro = cod_clase_cla and nro_auto_nro = " + datos_repe.get(position) +
                                                                " and cod_auto_aut = cod_auto_nro and cod_piloto_aut = cod_piloto_nro and cod_piloto_pil = cod_piloto_nro and cod_piloto_pil = cod_piloto_aut";
                                                        obtenerDatos(queryAuto, "AUTO");
                                                        break;
                                                    case 2:
                                                    case 6:
                                                        nroTirada = datos_repe.get(position - (position%8));
                                                        muestraTiemposTirada("2", nroTirada);
                                                        break;
                                                }
                                            }
                                        }
        );
        // Same handling against datos_elim; a tirada tap passes grid "3".
        grilla_elim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                String queryAuto="";
                                                String nroTirada = "";
                                                switch (position % 8) {
                                                    case 1:
                                                    case 5:
                                                        queryAuto = "SELECT CONCAT(nro_auto_nro ,' - ' , nombre_pil , ' (' , marca_aut , ' - ' , color_aut , ')') as autopil" +
                                                                " from PILOTO, AUTO, NRO_AUTO, CLASE" +
                                                                " where cod_campeonato_nro = (select cod_campeonato_cam from CAMPEONATO where nombre_campeonato_cam = '" + campeonato + "')" +
                                                                " and cod_campeonato_nro = Cod_campeonato_cla and nombre_clase_cla = '" + clase + "'" +
                                                                " and clase_nro = cod_clase_cla and nro_auto_nro = " + datos_elim.get(position) +
                                                                " and cod_auto_aut = cod_auto_nro and cod_piloto_aut = cod_piloto_nro and cod_piloto_pil = cod_piloto_nro and cod_piloto_pil = cod_piloto_aut";
                                                        obtenerDatos(queryAuto, "AUTO");
                                                        break;
                                                    case 2:
                                                    case 6:
                                                        nroTirada = datos_elim.get(position - (position%8));
                                                        muestraTiemposTirada("3", nroTirada);
                                                        break;
                                                }
                                            }
                                        }
        );
        // Same handling against datos_final; a tirada tap passes grid "4".
        grilla_final.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                   String queryAuto = "";
                                                   String nroTirada = "";
                                                   switch (position % 8) {
                                                       case 1:
                                                       case 5:
                                                           queryAuto = "SELECT CONCAT(nro_auto_nro ,' - ' , nombre_pil , ' (' , marca_aut , ' - ' , color_aut , ')') as autopil" +
                                                                   " from PILOTO, AUTO, NRO_AUTO, CLASE" +
                                                                   " where cod_campeonato_nro = (select cod_campeonato_cam from CAMPEONATO where nombre_campeonato_cam = '" + campeonato + "')" +
                                                                   " and cod_campeonato_nro = Cod_campeonato_cla and nombre_clase_cla = '" + clase + "'" +
                                                                   " and clase_nro = cod_clase_cla and nro_auto_nro = " + datos_final.get(position) +
                                                                   " and cod_auto_aut = cod_auto_nro and cod_piloto_aut = cod_piloto_nro and cod_piloto_pil = cod_piloto_nro and cod_piloto_pil = cod_piloto_aut";
                                                           obtenerDatos(queryAuto, "AUTO");
                                                           break;
                                                       case 2:
                                                       case 6:
                                                           nroTirada = datos_final.get(position - (position%8));
                                                           muestraTiemposTirada("4", nroTirada);
                                                           break;
                                                   }
                                               }
                                           }
        );
        // Tapping any of the five header labels reloads every grid, not just the one under it.
        txtClasi.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             cargaGrillas(campeonato, fecha, clase);
                                         }
                                     }
        );
        // Initial load of all grids and of the ad image. It returns at once, and the grids fill in
        // as the responses arrive.
        cargaGrillas(campeonato, fecha, clase);
        txtRepe.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cargaGrillas(campeonato, fecha, clase);
                                        }
                                    }
        );
        txtElim.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cargaGrillas(campeonato, fecha, clase);
                                        }
                                    }
        );
        txtFinal.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             cargaGrillas(campeonato, fecha, clase);
                                         }
                                     }
        );
        txtTerceroCuarto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cargaGrillas(campeonato, fecha, clase);
                                        }
                                    }
        );
    }

    @Override
    public void onClick(View v) {
        // Opens link with ACTION_VIEW. cargaGrillas sets link, so before any load, or if reading
        // it threw, the value may be empty and nothing starts.
        if (v.getId()== R.id.imagePubli){
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!link.isEmpty()) startActivity(intent);
        }
    }

    /**
     * Sends six independent requests and then refreshes the ad. The method does not wait for any
     * response, so the grids refresh later, one by one, in whatever order the answers come back.
     */
    public void cargaGrillas(String vcampeonato, String vfecha, String vclase ) {
        // The five CRONOMETRAJE queries join championship, class and day by name and differ only
        // in nro_grilla_cro, from 1 to 5. The rows come ordered by fila_cro, and
        // obtDatosJSON_Crono relies on that order to pair consecutive rows into 8-cell groups.
        String query = "SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and cod_campeonato_cam = cod_campeonato_fec and nombre_campeonato_cam = '" + vcampeonato + "' and cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + vclase + "'" +
                " and nro_fecha_cro = nro_fecha_fec and dia_fec = '" + vfecha + "' and nro_grilla_cro = 1 order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro";
        obtenerDatos(query,"CLASI");
        query = "SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and cod_campeonato_cam = cod_campeonato_fec and nombre_campeonato_cam = '" + vcampeonato + "' and cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + vclase + "'" +
                " and nro_fecha_cro = nro_fecha_fec and dia_fec = '" + vfecha + "' and nro_grilla_cro = 2 order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro";
        obtenerDatos(query,"REPE");

        query = "SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and cod_campeonato_cam = cod_campeonato_fec  and nombre_campeonato_cam = '" + vcampeonato + "' and cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + vclase + "'" +
                " and nro_fecha_cro = nro_fecha_fec and dia_fec = '" + vfecha + "' and nro_grilla_cro = 3 order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro";
        obtenerDatos(query,"ELIM");

        query = "SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and cod_campeonato_cam = cod_campeonato_fec  and nombre_campeonato_cam = '" + vcampeonato + "' and cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + vclase + "'" +
                         " and nro_fecha_cro = nro_fecha_fec and dia_fec = '" + vfecha + "' and nro_grilla_cro = 4 order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro";
        obtenerDatos(query,"FINAL");

        // Grid 5 also drops rows whose col2_cro is empty; if the server answers with a status
        // other than 200, the handler hides this grid and its header.
        query = "SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and cod_campeonato_cam = cod_campeonato_fec  and nombre_campeonato_cam = '" + vcampeonato + "' and cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla and nombre_clase_cla = '" + vclase + "'" +
                        " and nro_fecha_cro = nro_fecha_fec and dia_fec = '" + vfecha + "' and nro_grilla_cro = 5 and col2_cro <> '' order by cod_campeonato_cro,nro_fecha_cro,clase_cro,nro_grilla_cro,fila_cro";
        obtenerDatos(query,"3y4");
        Log.e(LOGTAG, query);

        // Place rows are ordered by nivel_pue; obtDatosJSON_Puesto takes the times only from the
        // first row in that order.
        query = "SELECT * FROM PUESTO, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_pue and cod_campeonato_cam = cod_campeonato_fec" +
                " and nombre_campeonato_cam = '" + vcampeonato + "' and cod_campeonato_pue = cod_campeonato_cla and clase_pue = cod_clase_cla " +
                "and nombre_clase_cla = '" + vclase + "' and nro_fecha_pue = nro_fecha_fec and dia_fec = '" + vfecha + "' order by cod_campeonato_pue,nro_fecha_pue,clase_pue, nivel_pue";
        obtenerDatos(query,"PUESTOS");
        Log.e(LOGTAG, "SELECT * FROM PUESTO, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_pue and cod_campeonato_cam = cod_campeonato_fec " +
                " and nombre_campeonato_cam = '" + vcampeonato + "' and cod_campeonato_pue = cod_campeonato_cla and clase_pue = cod_clase_cla " +
                "and nombre_clase_cla = '" + vclase + "' and nro_fecha_pue = nro_fecha_fec and dia_fec = '" + vfecha + "' order by cod_campeonato_pue,nro_fecha_pue,clase_pue");
        // The ad bitmap, index and link are read from static fields of PicadasActivityNew. If any
        // of these reads throws, the error is logged and link keeps whatever value it already had.
        try {
            img_publi.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
        // Appears right away, before any of the six responses has arrived.
        Toast toast1 = Toast.makeText(Carrera.this, "Actualizando", Toast.LENGTH_SHORT);
        toast1.show();
        }

    /**
     * Posts query as sel and db_sqlite as bas to the address built from
     * InicioActivityGR.http_https plus the IP_HOST and PHPGET string resources. grilla is a tag
     * that picks which parser and grid the response handler uses.
     */
    public String obtenerDatos(String query, final String grilla)
    {
        Log.e(LOGTAG, "ENTRADA OBTENER DATOS CRONOMETRAJE " + grilla);
        AsyncHttpClient client = new AsyncHttpClient();
        String servicio = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        RequestParams parametros = new RequestParams();
        parametros.put("sel",query);
        parametros.put("bas",db_sqlite);
        // The handler runs after post has returned. Each response replaces only the adapter and
        // list of its own grid, so responses arriving out of order do not mix grids.
        client.post(servicio, parametros, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ArrayList <String > listaJSON;
                try {
                    // Parsing and display happen only for status 200; any other status reaching
                    // onSuccess goes to the else branch below.
                    if(statusCode == 200) {
                        switch (grilla){
                            case "CLASI":
                                // The list is stored in datos_clasi before the adapter is set, so
                                // the click handler indexes exactly the cells the grid shows; the
                                // next three cases do the same for their grids.
                                datos_clasi = obtDatosJSON_Crono(new String(responseBody));
                                cargaGrillaClasi(datos_clasi);
                                Log.e(LOGTAG, "TERMINO CARGA GRILLA CLASIFI");
                                break;
                            case "REPE":
                                datos_repe = obtDatosJSON_Crono(new String(responseBody));
                                cargaGrillaRepe(datos_repe);
                                Log.e(LOGTAG, "TERMINO CARGA GRILLA repeCHAJE ");
                                break;
                            case "ELIM":
                                datos_elim = obtDatosJSON_Crono(new String(responseBody));
                                cargaGrillaElim(datos_elim);
                                Log.e(LOGTAG, "TERMINO CARGA GRILLA ELIM ");
                                break;
                            case "FINAL":
                                datos_final = obtDatosJSON_Crono(new String(responseBody));
                                cargaGrillaFinal(datos_final);
                                Log.e(LOGTAG, "TERMINO CARGA GRILLA FINAL ");
                                break;
                            case "3y4":
                                // The 3y4 list is not kept, since grilla_3_4 has no click handler
                                // to index it.
                                cargaGrilla3y4(obtDatosJSON_Crono(new String(responseBody)));
                                break;
                            case "PUESTOS":
                                ArrayList<String > loTengo = obtDatosJSON_Puesto(new String(responseBody));
                                cargaGrillaPuestos(loTengo);
                                Log.e(LOGTAG, "TERMINO JASON PUESTO  Y EL CARGA GRILLA PUESTOS  ");
                                break;
                            case "AUTO":
                                Log.e(LOGTAG, "[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]*[]* VOY CON EL AUTO");
                                // The car query selects a single column named autopil, which
                                // OperacionesBaseDatos reads into a list.
                                listaJSON = operacionesBaseDatos.obtDatosJSON(new String(responseBody),"autopil");
                                cargaAuto(listaJSON);
                                break;
                        }
                        // Reached only if parsing and display threw nothing; an exception skips it
                        // and leaves the previous value.
                        resulSuccess = "1"; //Existe Respuesta para trabajar
                    } else {
                        // Nothing in this class makes grilla_3_4 or its header visible again, so
                        // once hidden they stay hidden for the life of the activity.
                        if(grilla.equals("3y4")) {
                            Log.e(LOGTAG, "3y4  - INVISIBLE INVISIBLE INVISIBLE");
                            txtTerceroCuarto.setVisibility(View.INVISIBLE);
                            grilla_3_4.setVisibility(View.INVISIBLE);
                        } else if (grilla.equals("PUESTOS")) {

                        }
                        }
                } catch (Exception e) {
                    // A malformed body, or an empty car lookup whose get(0) throws in cargaAuto,
                    // ends here; the exception is logged and the grids keep their previous
                    // adapters.
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A network error or an error status ends here. No grid changes, and this value is
                // what a later call to obtenerDatos will return.
                resulSuccess = "0"; //Sin respuesta
                Log.e(LOGTAG, "FAILURE");
            }
        });
        // client.post returns before its response arrives, so this is the value left by an earlier
        // callback, or "BLANCO" if none has run yet; every caller in this class ignores it.
        return resulSuccess;
    }

    /**
     * Only this grid also gets 1-pixel spacing between cells; the other cargaGrilla methods just
     * set a white background and a new adapter.
     */
    public void cargaGrillaClasi(ArrayList<String> lista_crono) {
        Log.e(LOGTAG, "C A R G A    *--**--*  C L A S I F I C A T O R I A ");
        grilla_clasi.setAdapter(new TxtAdapter(this, R.layout.item_grilla, lista_crono));
        grilla_clasi.setBackgroundColor(Color.WHITE);
        grilla_clasi.setVerticalSpacing(1);
        grilla_clasi.setHorizontalSpacing(1);
        Log.e(LOGTAG, "SET ADAPTER");
    }

    public void cargaGrillaRepe(ArrayList<String> lista_crono) {
        grilla_repe.setBackgroundColor(Color.WHITE);
        grilla_repe.setAdapter(new TxtAdapter(this, R.layout.item_grilla, lista_crono));
    }

    public void cargaGrillaElim(ArrayList<String> lista_crono) {
        grilla_elim.setBackgroundColor(Color.WHITE);
        grilla_elim.setAdapter(new TxtAdapter(this, R.layout.item_grilla, lista_crono));
    }

    public void cargaGrillaFinal(ArrayList<String> lista_crono) {
        grilla_final.setBackgroundColor(Color.WHITE);
        grilla_final.setAdapter(new TxtAdapter(this, R.layout.item_grilla, lista_crono));
    }

    public void cargaGrilla3y4(ArrayList<String> lista_crono) {
        grilla_3_4.setBackgroundColor(Color.WHITE);
        grilla_3_4.setAdapter(
                new TxtAdapter(this, R.layout.item_grilla, lista_crono));
    }

    /**
     * Uses TxtAdapterPuesto instead of TxtAdapter for the place list built by obtDatosJSON_Puesto.
     */
    public void cargaGrillaPuestos(ArrayList<String> lista_puesto) {
        grilla_puestos.setBackgroundColor(Color.WHITE);
        grilla_puestos.setAdapter(new TxtAdapterPuesto(this, R.layout.item_grilla, lista_puesto));
    }

    /**
     * Shows only the first lookup result. If the list is empty, get(0) throws and the toast never
     * appears; the catch in onSuccess logs the error.
     */
    public void cargaAuto(ArrayList<String> autopil) {
        Toast toast1 = Toast.makeText(Carrera.this, autopil.get(0).toString(), Toast.LENGTH_SHORT);
        toast1.show();
    }

    /**
     * Turns the place rows into 10 groups of 4 cells each, one group per place from 1º to 10º.
     * Each group holds a label and the first three entries of that place's list, so a full result
     * is 40 cells.
     */
    public ArrayList<String> obtDatosJSON_Puesto(String response){
        ArrayList<String> loDevuelvo = new ArrayList<String>();
        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON PUESTOS");
        try {
            JSONArray jsonArray = new JSONArray(response);
            // One list per place column. Each list holds the first row's name, then the first
            // row's time, then the names from the later rows in nivel_pue order.
            ArrayList<String> pto1 = new ArrayList<String>();
            ArrayList<String> pto2 = new ArrayList<String>();
            ArrayList<String> pto3 = new ArrayList<String>();
            ArrayList<String> pto4 = new ArrayList<String>();
            ArrayList<String> pto5 = new ArrayList<String>();
            ArrayList<String> pto6 = new ArrayList<String>();
            ArrayList<String> pto7 = new ArrayList<String>();
            ArrayList<String> pto8 = new ArrayList<String>();
            ArrayList<String> pto9 = new ArrayList<String>();
            ArrayList<String> pto10 = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                            pto1.add(jsonArray.getJSONObject(i).getString("puesto1_pue"));
                            pto2.add(jsonArray.getJSONObject(i).getString("puesto2_pue"));
                            pto3.add(jsonArray.getJSONObject(i).getString("puesto3_pue"));
                            pto4.add(jsonArray.getJSONObject(i).getString("puesto4_pue"));
                            pto5.add(jsonArray.getJSONObject(i).getString("puesto5_pue"));
                            pto6.add(jsonArray.getJSONObject(i).getString("puesto6_pue"));
                            pto7.add(jsonArray.getJSONObject(i).getString("puesto7_pue"));
                            pto8.add(jsonArray.getJSONObject(i).getString("puesto8_pue"));
                            pto9.add(jsonArray.getJSONObject(i).getString("puesto9_pue"));
                            pto10.add(jsonArray.getJSONObject(i).getString("puesto10_pue"));
                // Times come only from row 0, so each time sits right after the first name in its
                // list.
                if (i == 0) {
                    pto1.add(jsonArray.getJSONObject(i).getString("tiempo1_pue"));
                    pto2.add(jsonArray.getJSONObject(i).getString("tiempo2_pue"));
                    pto3.add(jsonArray.getJSONObject(i).getString("tiempo3_pue"));
                    pto4.add(jsonArray.getJSONObject(i).getString("tiempo4_pue"));
                    pto5.add(jsonArray.getJSONObject(i).getString("tiempo5_pue"));
                    pto6.add(jsonArray.getJSONObject(i).getString("tiempo6_pue"));
                    pto7.add(jsonArray.getJSONObject(i).getString("tiempo7_pue"));
                    pto8.add(jsonArray.getJSONObject(i).getString("tiempo8_pue"));
                    pto9.add(jsonArray.getJSONObject(i).getString("tiempo9_pue"));
                    pto10.add(jsonArray.getJSONObject(i).getString("tiempo10_pue"));
                }
            }
            // Example with one row: the group for place 1 is 1º, puesto1_pue, tiempo1_pue and an
            // empty string. With two rows the last cell is the second row's puesto1_pue, and any
            // rows after the second are dropped. With no rows, every label is followed by three
            // empty strings.
            loDevuelvo.add("1º");
            for (int i = 0; i<=2; i++) {
                Log.e(LOGTAG, "              I = " + i + "       Puesto size = " + pto1.size());
                // Pads with empty strings so every group keeps exactly four cells and the grid
                // columns stay aligned.
                if(i < pto1.size()) {
                    loDevuelvo.add(pto1.get(i));
                }else {
                    loDevuelvo.add("");
                }
            }
            loDevuelvo.add("2º");
            for (int i = 0; i<=2; i++) {
                if(i < pto2.size()) {
                    loDevuelvo.add(pto2.get(i));
                }else {
                    loDevuelvo.add("");
                }
            }
            loDevuelvo.add("3º");
            for (int i = 0; i<=2; i++) {
                if(i < pto3.size()) {
                    loDevuelvo.add(pto3.get(i));
                }else {
                    loDevuelvo.add("");
                }
            }
            loDevuelvo.add("4º");
            for (int i = 0; i<=2; i++) {
                if(i < pto4.size()) {
                    loDevuelvo.add(pto4.get(i));
                }else {
                    loDevuelvo.add("");
                }
            }
            loDevuelvo.add("5º");
            for (int i = 0; i<=2; i++) {
                if(i < pto5.size()) {
                    loDevuelvo.add(pto5.get(i));
                }else {
                    loDevuelvo.add("");
                }
            }
            loDevuelvo.add("6º");
            for (int i = 0; i<=2; i++) {
                if(i < pto6.size()) {
                    loDevuelvo.add(pto6.get(i));
                }else {
                    loDevuelvo.add("");
                }
            }
            loDevuelvo.add("7º");
            for (int i = 0; i<=2; i++) {
                if(i < pto7.size()) {
                    loDevuelvo.add(pto7.get(i));
                }else {
                    loDevuelvo.add("");
                }
            }
            loDevuelvo.add("8º");
            for (int i = 0; i<=2; i++) {
                if(i < pto8.size()) {
                    loDevuelvo.add(pto8.get(i));
                }else {
                    loDevuelvo.add("");
                }
            }
            loDevuelvo.add("9º");
            for (int i = 0; i<=2; i++) {
                if(i < pto9.size()) {
                    loDevuelvo.add(pto9.get(i));
                }else {
                    loDevuelvo.add("");
                }
            }
            loDevuelvo.add("10º");
            for (int i = 0; i<=2; i++) {
                if(i < pto10.size()) {
                    loDevuelvo.add(pto10.get(i));
                }else {
                    loDevuelvo.add("");
                }
            }


                } catch (Exception e) {
                    // Bad JSON or a missing key fails in the first loop before anything is added,
                    // so the method returns an empty list and the place grid gets an empty
                    // adapter.
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION PUESTOS" + e.getCause());
                }

        return loDevuelvo;
    }

    /**
     * Emits four cells per timing row: a label, col1_cro, col2_cro, and either col3_cro or a
     * blank. Two consecutive rows therefore form the 8-cell groups that the click handlers decode
     * with position % 8.
     */
    public ArrayList<String> obtDatosJSON_Crono(String response){
        ArrayList<String> loDevuelvo = new ArrayList<String>();
        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON");

        try {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                // The codes are read only from the first row, and they overwrite the values left
                // by whichever timing response was parsed before.
                if (i == 0) {
                    cod_camp = jsonArray.getJSONObject(i).getString("cod_campeonato_cro");
                    nro_fecha = jsonArray.getJSONObject(i).getString("nro_fecha_cro");
                    cod_clase = jsonArray.getJSONObject(i).getString("clase_cro");
                }
                // fila_cro must be numeric, or parseInt throws and parsing stops. Odd values, and
                // zero, become (num + 1) / 2 with integer division, and other even values become a
                // blank. For example, fila 1 gives 1, fila 2 a blank, fila 3 gives 2 and fila 0
                // gives 0.
                int num = Integer.parseInt(jsonArray.getJSONObject(i).getString("fila_cro"));
                if (num % 2 == 0 && num != 0) {
                    loDevuelvo.add(" ");
                } else {
                    num++;
                    loDevuelvo.add(String.valueOf(num / 2));
                }
                loDevuelvo.add(jsonArray.getJSONObject(i).getString("col1_cro"));
                loDevuelvo.add(jsonArray.getJSONObject(i).getString("col2_cro"));
                // Tests the row index, not fila_cro, so col3_cro is kept only for the first row of
                // each pair. The second row gets a blank in that cell.
                if (i % 2 == 0) {
                    loDevuelvo.add(jsonArray.getJSONObject(i).getString("col3_cro"));
                } else {
                    loDevuelvo.add(" ");
                }
            }
        } catch (Exception e) {
            // Returns the cells built before the error, which may stop partway through a row and
            // break the 8-cell grouping for the remaining cells.
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }

        return loDevuelvo;
    }

    /**
     * The campeonato, fecha and clase extras keep the same keys this activity reads from its own
     * intent, but here they carry the codes cod_camp, nro_fecha and cod_clase taken from the last
     * parsed timing response. The grid number, the tirada label and tope are sent alongside them.
     */
    public void muestraTiemposTirada(String grilla, String nroTirada) {
        Intent nuevoFormulario = new Intent(Carrera.this, Visualiza_tiempo_tirada.class);
        nuevoFormulario.putExtra("campeonato", cod_camp);
        nuevoFormulario.putExtra("fecha", nro_fecha);
        nuevoFormulario.putExtra("clase", cod_clase);
        nuevoFormulario.putExtra("grilla", grilla);
        nuevoFormulario.putExtra("nroTirada",nroTirada);
        nuevoFormulario.putExtra("tope", tope);
        startActivity(nuevoFormulario);
    }

}
