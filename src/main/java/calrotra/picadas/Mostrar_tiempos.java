package calrotra.picadas;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public class Mostrar_tiempos extends AppCompatActivity implements View.OnClickListener {

    private final static String LOGTAG = "MOSTRAR TIEMPOS";
    //grilla de cronometrajes
    ListView grillaTiempos;

    TextView txtfecha;
    TextView txtAuto;
    // variable pantalla
    ArrayList<Tiempos> array_tiempos;

    TextView txt_ronda;            	        // Ronda
    TextView txt_nro_tir;          	        // Tirada
    TextView txt_piloto;				// nombre del piloto
    TextView txt_marca;				// marca del auto
    TextView lbl_parc1;

    //parciales valores
    TextView  txt_par1_r;          	        // Parcial_1
    TextView  txt_par2_r;          	        // Parcial_2
    TextView  txt_par3_r;          	        // Parcial_3
    TextView  txt_par4_r;          	        // Parcial_4
    TextView  lbl_parc2;
    TextView  lbl_parc3;
    TextView  lbl_parc4;

    //parciales metros
    TextView  txt_par1;          	        // Parcial_1 mt
    TextView  txt_par2;          	        // Parcial_2 mt
    TextView  txt_par3;          	        // Parcial_3 mt
    TextView  txt_par4;          	        // Parcial_4 mt



    TextView txt_reac;           		// Reaccion
    TextView txt_stop;           		// Stop

    String cod_campeonato;
    String nro_fecha;
    String fecha;
    String campeonato;
    String clase;
    String cod_clase;
    String auto;
    String tope;
    ListView lst_tiempos;


    ImageView imgPubli;
    int publiInd=0;
    String link = "";

    String db_sqlite;

    String resulSuccess="BLANCO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiempos_auto);

        db_sqlite = PicadasActivityNew.db_sqlite;

        Log.e(LOGTAG, "ENTRE AL ON CREATE");

        grillaTiempos = (ListView) findViewById(R.id.grilla_tiempos);
        txtfecha = (TextView) findViewById(R.id.txt_fecha);
        txtAuto = (TextView) findViewById(R.id.textAuto);

        txt_ronda     = (TextView) findViewById(R.id.txt_ronda);
        txt_nro_tir   = (TextView) findViewById(R.id.txt_nro_tirada);
        txt_stop      = (TextView) findViewById(R.id.txt_stop);
        txt_reac      = (TextView) findViewById(R.id.txt_reaccion);

        txt_par1      = (TextView) findViewById(R.id.txt_par1);
        txt_par2      = (TextView) findViewById(R.id.txt_par2);
        txt_par3      = (TextView) findViewById(R.id.txt_par3);
        txt_par4      = (TextView) findViewById(R.id.txt_par4);

        txt_par1_r      = (TextView) findViewById(R.id.txt_par1_r);
        txt_par2_r      = (TextView) findViewById(R.id.txt_par2_r);
        txt_par3_r      = (TextView) findViewById(R.id.txt_par3_r);
        txt_par4_r      = (TextView) findViewById(R.id.txt_par4_r);

        //N° Aros

        lbl_parc1   = (TextView) findViewById(R.id.lbl_parc1);
        lbl_parc2   = (TextView) findViewById(R.id.lbl_parc2);
        lbl_parc3   = (TextView) findViewById(R.id.lbl_parc3);
        lbl_parc4   = (TextView) findViewById(R.id.lbl_parc4);



        txt_piloto    = (TextView) findViewById(R.id.txtpiloto);
        txt_marca    = (TextView) findViewById(R.id.txtmarca);

        // con los parciales de la tirada obtengo los metros exactos
        PicadasActivityNew.cod_parciales = PicadasActivityNew.parciales.getCod_parcial_tpa();
        PicadasActivityNew.metros_parciales = PicadasActivityNew.parciales.getMetros_tpa();

        //encargado de mostrar los parciales segun cantidad
        if(!PicadasActivityNew.cod_parciales.isEmpty()){
            if(!PicadasActivityNew.metros_parciales.get(3).equals("0")){
                lbl_parc4.setText(PicadasActivityNew.metros_parciales.get(3) + " Mts");
            }

            if(!PicadasActivityNew.metros_parciales.get(2).equals("0")){
                lbl_parc3.setText(PicadasActivityNew.metros_parciales.get(2) + " Mts");
            }

            if(!PicadasActivityNew.metros_parciales.get(1).equals("0")){
                lbl_parc2.setText(PicadasActivityNew.metros_parciales.get(1) + " Mts");
            }

            if(!PicadasActivityNew.metros_parciales.get(0).equals("0")){
                lbl_parc1.setText(PicadasActivityNew.metros_parciales.get(0) + " Mts");
            }
        }

        //recibimos los datos del anterior activity
        campeonato       = (String) getIntent().getExtras().getSerializable("campeonato");
        fecha       = (String) getIntent().getExtras().getSerializable("fecha");
        clase       = (String) getIntent().getExtras().getSerializable("clase");



        auto  = getIntent().getExtras().getString("nro_auto");
        tope        = getIntent().getExtras().getString("tope");

        txtAuto.setText(auto);
        Log.e(LOGTAG, "AUTO === " + auto);

        String consulta = "SELECT nro_fecha_fec, dia_fec," +
                " nro_grilla_cro, fila_cro, col1_cro, col2_cro, col3_cro, col4_cro, col5_cro," +
                " col6_cro, col7_cro, col8_cro,  col9_cro,  col10_cro, nombre_pil, marca_aut," +
                " cod_campeonato_cro, clase_cro" +
                " from CRONOMETRAJE,CAMPEONATO, FECHA,CLASE, NRO_AUTO,PILOTO,AUTO" +
                " where cod_campeonato_cro = cod_campeonato_cam  and cod_campeonato_cro = cod_campeonato_cla and cod_campeonato_cro = cod_campeonato_fec " +
                " and nro_fecha_cro = nro_fecha_fec " +
                " and clase_cro = cod_clase_cla" +
                " and nombre_campeonato_cam = '" + campeonato.replace("'", "''") + "'" +
                " and dia_fec = '" + fecha + "'" +
                " and Nombre_clase_cla = '" + clase.replace("'", "''") + "' " +
                " AND col1_cro = " + auto + " and col1_cro = nro_auto_nro " +
                " and cod_campeonato_nro = cod_campeonato_cro " +
                " and cod_piloto_nro = cod_piloto_pil  and cod_piloto_aut = cod_piloto_pil  and cod_auto_aut = cod_auto_nro  and clase_nro = cod_clase_cla " +
                " ORDER BY nro_grilla_cro, fila_cro asc ";

        Log.e(LOGTAG, consulta);

        //hacemos el select al php
        obtenerDatos(consulta, "Campo");

        imgPubli = (ImageView) findViewById(R.id.imagePubli_MuesPun);

        try {

            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }

        imgPubli.setOnClickListener(this);

        /***********************************
         * detalle del tiempo
         */
        grillaTiempos.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
            {

                //sacamos los datos del listview
                String ronda = dameCodDeGrilla(array_tiempos.get(position).getRonda_tie());
                String nroTirada = array_tiempos.get(position).getTirada_tie();

                Log.e(LOGTAG, array_tiempos.get(position).getRonda_tie());
                //ENVIO A LA PANTALLA DE LOS TIEMPOS
                muestraTiemposTirada(cod_campeonato, nro_fecha, cod_clase, ronda, nroTirada, tope);


            }
        });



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
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagePubli_MuesPun:
                Uri uri = Uri.parse(link);
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;


        }
    }


    /*****************************************
     * obtenerDatos() hace el select a la bd por protocolo Post al PhpGet
     * @param sql string con la consutla sql
     * @return el estado del ultimo pedido ("1" exito, "0" fallo, "BLANCO" sin respuesta aun)
     */

    public String obtenerDatos (String sql, String catalogo) {

        AsyncHttpClient client = new AsyncHttpClient();
        String URLDATOS= InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST)+getResources().getString(R.string.PHPGET);
        RequestParams rp = new RequestParams();
        rp.put("sel",sql);
        rp.put("bas",db_sqlite);


        //por protocolo post le manddo el Arreglo

        client.post(URLDATOS, rp,  new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                Log.e(LOGTAG,String.valueOf(statusCode));
                if(statusCode==200) {

                    String datos= new String(response);
                    array_tiempos = obtDatosJSON_Tiempos(datos);

                    if(!array_tiempos.isEmpty()){
                        cargaListTiempos(array_tiempos, lst_tiempos);
                    }
                    else{

                        Toast.makeText(getApplicationContext(),"NO HAY DATOS PARA ESTE AUTO", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    resulSuccess="1";
                    Log.e(LOGTAG,"SUCCESS");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                resulSuccess="0";

                Log.e(LOGTAG,"STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG,"FAILURE");
            }
        });


        return  resulSuccess;
    }


    /****************************************
     * obtenerDatosJSON_Tiempos() Obtiene los datos del JSON y setea el objeto datosTiempos para mostrarlo en el listview
     * @param response es un Stringcon el json obtenido de Phpget
     */
    public ArrayList<Tiempos> obtDatosJSON_Tiempos(String response){

        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON");

        JSONArray jsonArray =null;
        ArrayList<Tiempos> array_tiempos = new ArrayList<Tiempos>();


        Log.e(LOGTAG, "ANTES DEL TRY /*/* ");
        try {

           jsonArray= new JSONArray(response);


            Log.e(LOGTAG, "ENTRE AL TRY *-*- ");

            Log.e(LOGTAG, "LARGO DEL JSON ===  " + jsonArray.length());


            if(jsonArray.length() > 0){
                txt_piloto.setText(jsonArray.getJSONObject(0).getString("nombre_pil"));
                txt_marca.setText("- " +  jsonArray.getJSONObject(0).getString("marca_aut"));
            }


            for(int i=0;i<jsonArray.length(); i++ ) {

                Log.e(LOGTAG, "i = " + i);

                // en campeonato e grilla pongo los datos qeu fui llenando hasta que me lleguen los nuevos
                cod_campeonato   = jsonArray.getJSONObject(i).getString("cod_campeonato_cro");

                nro_fecha   = jsonArray.getJSONObject(i).getString("nro_fecha_fec");
                String nroFechaTexto = jsonArray.getJSONObject(i).getString("nro_fecha_fec") + " - ";
                cod_clase        = jsonArray.getJSONObject(i).getString("clase_cro");
                String diaFecha = jsonArray.getJSONObject(i).getString("dia_fec");
                txtfecha.setText(nroFechaTexto + diaFecha);

                // va calculando la categoria y numero de tirada
                // el campo nro_grilla = nro grilla 1= tc d eligimpiaciones; 2 = reperchage; 3 = eliminiatorias 5 = 3-4 y 4 = final
                String categoria = Func_dame_ronda_segun_grilla( jsonArray.getJSONObject(i).getString("nro_grilla_cro").toString());
                String tirada    =  Func_calculo_tirada_con_fila(jsonArray.getJSONObject(i).getString("fila_cro"));

                String col6      = jsonArray.getJSONObject(i).getString("col6_cro");
                String col2      = jsonArray.getJSONObject(i).getString("col2_cro");

                // tiempos
                String CRO_COL7  = jsonArray.getJSONObject(i).getString("col7_cro");
                String CRO_COL8  = jsonArray.getJSONObject(i).getString("col8_cro");
                String CRO_COL9  = jsonArray.getJSONObject(i).getString("col9_cro");
                String CRO_COL10  = jsonArray.getJSONObject(i).getString("col10_cro");

                //lleno el array con los datos que necesito mostrar por pantalla
                array_tiempos.add(new Tiempos(categoria,tirada,  col2 , col2, col6, CRO_COL7, CRO_COL8,  CRO_COL9,  CRO_COL10 , CRO_COL7, CRO_COL8,  CRO_COL9,  CRO_COL10));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }


        return array_tiempos;
    }

    /********************************************************
     * cargaListTiempos() realiza el setAdapter al tiempoAdapter
     * @param array de Tiempos con los tiempos de rondas cornometrados.
     * @param lista el ListView por donde se muestran.
     */

    public void cargaListTiempos(ArrayList<Tiempos> array,ListView lista){

        if(array.size()>0){

            grillaTiempos.setAdapter(new TxtAdapterTiempos(this, R.layout.row_tiempo, array , "auto"));
            grillaTiempos.setBackgroundColor(Color.BLACK);
        }
    }


    /*******************************************************
     * Func_dame_ronda_segun_grilla() segun el numero de grilla identidica su nombre.
     * @param nro_grilla Nro de grilla
     * @return nombre de categorias
     */

    public String Func_dame_ronda_segun_grilla(String nro_grilla)
    {

        String nom_categoria = "";
        switch (nro_grilla) {


            case "1":
                //  	···········grilla 1 clasificatorias
                nom_categoria = "CLA";
                break;

            case "2":
                //      ············grilla 2  repechaje
                nom_categoria = "REP";
                break;

            case "3":
                //     ·············grilla 3 Eliminatoria
                nom_categoria = "ELI";
                break;

            case "5":
                //     ·············grilla 5  3-4 Final
                nom_categoria = "3y4";
                break;

            case "4":
                //     ·············grilla 4  Final
                nom_categoria = "FIN";
                break;


        }


        return nom_categoria;

    }

    /********************************************************
     * Func_calculo_tirada_con_fila() obtiene el numero de tirada segun la fila en el campo nro_fila
     * @param fila  fila del cronoemtraje
     * @return numero de tirada
     */
    public String Func_calculo_tirada_con_fila(String fila)
    {

        int resto =0;
        int nroFila=0;
        String tirada="";
        int res=0;
        nroFila =  Integer.parseInt(fila);

            /*
             * La función módulo %devuelve el resto de la división del primer operando por
             * el segundo. Si el resto == 0 (division entera) entonde el numero es PAR si
             * No es PAR es impar
             */
        resto = nroFila % 2;

        if (resto == 0) {
            // es un numero PAR divido para sacar la tirada
            res = nroFila / 2;

        } else {
            // es un numero IMPAR le sumo 1 antes de dividir. Ejemplo 3 + 1 = 4 / 2 = 2 (tirada 2)
            // 1 + 1 = 2 / 2 = 1 (tirada 1)
            res = (nroFila + 1) / 2;
        }
        tirada = String.valueOf(res);

        return tirada;

    }

    public void muestraTiemposTirada(String  cod_campeonato,	 String  nro_fecha,String  clase ,String  ronda , String  nroTirada,  String tope){

        Intent intent = new Intent(this, Visualiza_tiempo_tirada.class);

        intent.putExtra("campeonato", cod_campeonato);
        intent.putExtra("fecha", nro_fecha);
        intent.putExtra("clase", clase);
        intent.putExtra("grilla", ronda);
        intent.putExtra("nroTirada", nroTirada);
        intent.putExtra("tope", tope);

        startActivity(intent);

    }


    /**
     * @param ronda nombre de la ronda (CLA, REP, ELI, FIN, 3y4)
     * @return string con el codigo de grilla, "0" si no se reconoce
     */
    public String dameCodDeGrilla(String ronda)
    {

        String nro_grilla = "0";
        switch (ronda) {
            case "CLA":
                nro_grilla = "1";
                break;

            case "ELI":
                nro_grilla = "3";
                break;

            case "REP":
                nro_grilla = "2";
                break;

            case "FIN":
                nro_grilla = "4";
                break;

            case "3y4":
                nro_grilla = "5";
                break;



        }

        return nro_grilla;
    }


}
