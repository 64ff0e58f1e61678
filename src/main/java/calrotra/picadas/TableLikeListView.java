/*
 * Shows the qualifying grid of one championship, class and day as a four-column list. onCreate
 * builds a SQL query from the intent extras, and obtenerDatos posts it to the remote endpoint. A
 * 200 reply tagged CLASIFICATORIA is parsed by obtDatosJSON_Crono into the four data arrays, and
 * cargaGrillaClasi then wraps them in MyAdapter. The arrays are fields shared between these steps,
 * so parsing must finish before the adapter is built. Row 0 is a title and row 1 is the column
 * header.
 */
package calrotra.picadas;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONArray;

public class TableLikeListView extends ListActivity {

    private static final String LOGTAG = "TABLE LIKE LIST VIEW";

    String db_sqlite;
    /**
     * Column arrays for the list; they start empty and are replaced together as a set, never
     * edited in place, by obtDatosJSON_Crono.
     */
    String[] data1 = {};
    String[] data2 = {};
    String[] data3 = {};
    String[] data4 = {};

    
    String resulSuccess = "BLANCO";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db_sqlite = PicadasActivityNew.db_sqlite; //variable de la BD online

        // Requires intent extras, and the three values are read as Strings. String.valueOf turns a
        // missing one into the text "null" in the query. The query joins the timing, championship,
        // class and day tables by name and keeps only nro_grilla_cro = 1. It is tagged
        // CLASIFICATORIA so the reply is drawn as the qualifying grid, and quotes in each value
        // are doubled to stay inside the SQL literals.
        String campeonato = (String) getIntent().getExtras().getSerializable("campeonato");
        String dia = (String) getIntent().getExtras().getSerializable("fecha");
        //EL DIA lo tomo como si dijera fecha
        obtenerDatos("SELECT * FROM CRONOMETRAJE, CAMPEONATO, CLASE, FECHA where cod_campeonato_cam = cod_campeonato_cro and " +
                "nombre_campeonato_cam = '" + String.valueOf(campeonato).replace("'", "''") + "' and " +
                "cod_campeonato_cro = cod_campeonato_cla and clase_cro = cod_clase_cla " +
                "and nombre_clase_cla = '" + String.valueOf((String) getIntent().getExtras().getSerializable("clase")).replace("'", "''") + "' and " +
                "nro_fecha_cro = nro_fecha_fec and dia_fec = '" + String.valueOf(dia).replace("'", "''") + "' " +
                "and nro_grilla_cro = 1","CLASIFICATORIA");

    }



    /**
     * Posts sel with the database name to the same PHP endpoint used elsewhere; grilla names the
     * grid the reply belongs to. The list is filled from the callback, not from the returned
     * value.
     */
    public String obtenerDatos(String sel, final String grilla) {

        Log.e(LOGTAG, "ENTRADA OBTENER DATOS CRONOMETRAJE " + grilla);


        AsyncHttpClient client = new AsyncHttpClient();
        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);

        RequestParams params = new RequestParams();
        params.put("sel", sel);
        params.put("bas", this.db_sqlite);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] response) {

                Log.e(LOGTAG, String.valueOf(code));

                // Only CLASIFICATORIA is handled. A 200 reply for REPECHAJE, ELIMINATORIA or FINAL
                // is dropped but still sets resulSuccess to "1".
                if (code == 200) {
                    switch (grilla) {
                        case "CLASIFICATORIA":
                            // Parsing has to come first: MyAdapter keeps the array references it
                            // is given, so building it earlier would show the old empty arrays.
                            obtDatosJSON_Crono(new String(response), grilla);
                            cargaGrillaClasi();
                            break;

                        case "REPECHAJE":

                            break;

                        case "ELIMINATORIA":

                            break;

                        case "FINAL":

                            break;

                    }

                    resulSuccess = "1";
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

    public void cargaGrillaClasi() {
        // Builds a new adapter over the current arrays. After parsing, each array holds 200
        // entries, so the list shows 200 rows, blank ones included.
        final ListAdapter adapter = new MyAdapter(this, R.layout.tabla_layout, R.id.data1, data1, data2, data3, data4);
        setListAdapter(adapter);
    }














    /**
     * Turns the JSON array of timing rows into the four columns, placing record i at index i + 2,
     * behind the title and header rows. An odd fila_cro gets the number (fila + 1) / 2 and its
     * col3_cro. An even one gets a blank number and a blank winner cell, so each two rows share
     * one number. Example: filas 1, 2, 3, 4 show 1, blank, 2, blank.
     */
    public void obtDatosJSON_Crono( String salida, String grilla) {
        Log.e(LOGTAG, "ENTRE EN OBTIENE JSON");
        String nro_fila = "";
        ArrayList<String> datos_puntaje = new ArrayList<String>();

        String auxCol1 = "";
        String auxCol2 = "";
        String auxCol3 = "";
        String auxNroFila = "";
        String[] auxData1 = new String[200];
        Arrays.fill(auxData1, " "); // las filas sin datos (o de una respuesta que no se puede leer) quedan en blanco
        auxData1[0] = "";
        String[] auxData2 = new String[200];
        Arrays.fill(auxData2, " ");
        // The title cell is the first four letters of the grid name in upper case; for example,
        // CLASIFICATORIA gives CLAS.
        auxData2[0] = grilla.toUpperCase().substring(0,4);
        String[] auxData3 = new String[200];
        Arrays.fill(auxData3, " ");
        auxData3[0] = "";
        String[] auxData4 = new String[200];
        Arrays.fill(auxData4, " ");
        auxData4[0] = "";
        auxData1[1] = "Nº";
        auxData2[1] = "Auto";
        auxData3[1] = "Tiempo";
        auxData4[1] = "Gana";


        Log.e(LOGTAG, "POR ENTRAR AL TRY");
        try {

            JSONArray pedidosJSONS = new JSONArray(salida);
            Log.e(LOGTAG, "REGISTROS = " + pedidosJSONS.length());
            int pos = 1;
            // The arrays have 200 slots, so at most 198 records fit. A 199th throws inside the
            // try, and the rows already placed are kept.
            for (int i = 0; i < pedidosJSONS.length(); i++) {
                pos = i+2;
                nro_fila = pedidosJSONS.getJSONObject(i).getString("fila_cro");
                // A fila_cro that is not an integer throws NumberFormatException, which ends the
                // loop and keeps the rows read so far.
                int intNroFila = Integer.valueOf(nro_fila);
                if (intNroFila%2==0){ //SI ES PAR
                    auxNroFila = "";
                    datos_puntaje.add(auxNroFila);
                    auxData1[pos] = auxNroFila;
                } else{ //SI ES IMPAR
                    auxNroFila = String.valueOf((intNroFila+1)/2);//le sumo 1 y lo divido en 2 (redondeando para abajo)
                    datos_puntaje.add(auxNroFila);
                    auxData1[pos] = auxNroFila;
                }

                auxCol1 = pedidosJSONS.getJSONObject(i).getString("col1_cro");
                Log.e(LOGTAG, "COL1_CRO= " + auxCol1);
                datos_puntaje.add(auxCol1);
                auxData2[pos] = auxCol1;//le suamos al array para la lista
                auxCol2 = pedidosJSONS.getJSONObject(i).getString("col2_cro");
                Log.e(LOGTAG, "COL2_CRO= " + auxCol2);
                datos_puntaje.add(auxCol2);
                auxData3[pos] = auxCol2;//le suamos al array para la lista
                if (intNroFila%2==0) { //SI ES PAR
                    datos_puntaje.add("");
                    auxCol3 = auxCol2;
                    Log.e(LOGTAG, "COL3_CRO= VACIO");
                    auxData4[pos] = "";
                }else { //SI ES IMPAR
                    auxCol3 = pedidosJSONS.getJSONObject(i).getString("col3_cro");
                    Log.e(LOGTAG, "COL3_CRO= " + auxCol3);
                    datos_puntaje.add(auxCol3);
                    auxData4[pos] = auxCol3;//le suamos al array para la lista
                }


                Log.e(LOGTAG, "FILA = " + intNroFila + " TEXTO= " + auxCol3);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZCEPTION " + e.getCause());
        }


        // These assignments run after the catch, so a bad or partial reply still replaces the
        // columns, leaving the header plus whatever rows were parsed.
        data1 = auxData1;
        data2 = auxData2;
        data3 = auxData3;
        data4 = auxData4;
    }

    /**
     * A four-column ArrayAdapter. The base class counts rows from the first array, so the other
     * three must be at least as long.
     */
    private static class MyAdapter extends ArrayAdapter<String> {
        private String[] data1;
        private String[] data2;
        private String[] data3;
        private String[] data4;

        public MyAdapter(Context context, int tabla_layout, int data1, String[] stringsData1,
                         String[] stringsData2, String[] stringsData3, String[] stringsData4) {
            super(context, tabla_layout, data1, stringsData1);
            this.data1 = stringsData1;
            this.data2 = stringsData2;
            this.data3 = stringsData3;
            this.data4 = stringsData4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the row and fills R.id.data1; the four setText
            // calls below then set every column, data1 included.
            View row = super.getView(position, convertView, parent);
            TextView text1 = (TextView) row.findViewById(R.id.data1);
            TextView text2 = (TextView) row.findViewById(R.id.data2);
            TextView text3 = (TextView) row.findViewById(R.id.data3);
            TextView text4 = (TextView) row.findViewById(R.id.data4);
            // Every branch sets a background, so a recycled row never keeps the title or header
            // color.
            if (position == 0) {
                row.setBackgroundColor(Color.GREEN);
                text2.setTypeface(null, Typeface.BOLD);
                text2.setTextSize(15);
            } else if (position == 1){
                row.setBackgroundColor(Color.CYAN);
            }else {
                row.setBackgroundResource(android.R.drawable.list_selector_background);
            }

            text1.setText(data1[position]);
            text2.setText(data2[position]);
            text3.setText(data3[position]);
            text4.setText(data4[position]);

            //desde aca ahcws las comparaciones para pintar y desabilitar.......***

            if(text4.getText().equals("CAIDOS")) {
                text4.setTextColor(Color.RED);
            }
            return row;
        }

        @Override
        public boolean isEnabled(int position) {
            // The title row cannot be selected or clicked; the header row and the data rows can.
            if(position == 0) {
                return false;
            }
            return true;
        }
    }
}
