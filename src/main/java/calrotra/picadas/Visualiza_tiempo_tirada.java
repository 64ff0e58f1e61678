/*
 * Shows the result of one run between two cars. onCreate reads the championship, date, class,
 * grid, run number and limit from the launching intent, and procConsultaTiempos builds an SQL
 * query for the two CRONOMETRAJE rows of that run. obtenerDatos posts that query to a remote PHP
 * endpoint. When the response arrives, cargaTiempos fills both lanes of the screen from the JSON
 * array, subtracting the reaction time from each split with dameTiempoResta and showing or hiding
 * split columns by the distances in PicadasActivityNew.parciales. Static fields of
 * PicadasActivityNew and InicioActivityGR supply the database name, venue name, server scheme,
 * advertising image and links, so they must be set before this activity starts.
 */
package calrotra.picadas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;

public class Visualiza_tiempo_tirada extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Filter values copied from the intent extras; campeonato, fecha and grilla are pasted
     * unquoted into the SQL, and nroTirada must parse as an int.
     */
    String campeonato,
            fecha,
            clase,
            tope,
            nroTirada,
            grilla;
	
	/**
	 * Coordinates of the last ACTION_DOWN, recorded by onTouchEvent.
	 */
	float firstTouchX,
            firstTouchY;

    /**
     * Suffix _1 and _2 select the lane (JSON row 0 or 1); _r_ views hold the same split minus that
     * lane's reaction time.
     */
    TextView txt_pista_fecha,
            txt_clase,
            txt_pilP1,
            txt_pilP2,
            txt_marcaP1,
            txt_marcaP2,
            txt_reac1,
            txt_par1_1,
            txt_par2_1,
            txt_par3_1,
            txt_par4_1,
            txt_stop_1,
            txt_par1_r_1,
            txt_par2_r_1,
            txt_par3_r_1,
            txt_par4_r_1,
            txt_stop_r_1,
            txt_reac2,
            txt_par1_2,
            txt_par2_2,
            txt_par3_2,
            txt_par4_2,
            txt_stop_2,
            txt_par1_r_2,
            txt_par2_r_2,
            txt_par3_r_2,
            txt_par4_r_2,
            txt_stop_r_2,
            txt_auto1,
            txt_auto2,
            lbl_par1,
            lbl_par2,
            lbl_par3,
            lbl_par4;

    /**
     * One slot per lane, seeded in onCreate with "demo" and "00:00".
     */
    String[] auto_ant = new String[2],
            tiempo_ant = new String[2];

    ImageView imgPubli;
    /**
     * Index into PicadasActivityNew.linkHttpAddress for the ad image currently shown, so a click
     * opens the link that matches the picture.
     */
    int publiInd = 0;

    private static final String LOGTAG = "VISUALIZA TIEMPO";

    /**
     * Database name sent to the server as the "bas" parameter.
     */
    String db_sqlite;
    /**
     * Starts as "BLANCO"; the HTTP handler sets it to "1" after a 200 response and to "0" on
     * failure.
     */
    String resulSuccess = "BLANCO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultimo_tiempo);

        db_sqlite = PicadasActivityNew.db_sqlite;
        // Each extra is read through getSerializable and cast, so each key must hold a String or
        // the cast fails.
        campeonato = (String) getIntent().getExtras().getSerializable("campeonato");
		fecha = (String) getIntent().getExtras().getSerializable("fecha");
        clase = (String) getIntent().getExtras().getSerializable("clase");
        grilla = (String) getIntent().getExtras().getSerializable("grilla");
        nroTirada = (String) getIntent().getExtras().getSerializable("nroTirada");
        tope = (String) getIntent().getExtras().getSerializable("tope");

        Log.e(LOGTAG, "ENTRO A VISUALIZA TIEMPOS");

        txt_auto1 = (TextView) findViewById(R.id.txt_auto1);
        txt_auto2 = (TextView) findViewById(R.id.txt_auto2);
        txt_pilP1 = (TextView) findViewById(R.id.txt_pilP1);
        txt_pilP2 = (TextView) findViewById(R.id.txt_pilP2);
        txt_marcaP1 = (TextView) findViewById(R.id.txt_marcaP1);
        txt_marcaP2 = (TextView) findViewById(R.id.txt_marcaP2);
        txt_reac1 = (TextView) findViewById(R.id.txt_reac1);
        txt_reac2 = (TextView) findViewById(R.id.txt_reac2);

        txt_par1_1 = (TextView) findViewById(R.id.txt_par1_1);
        txt_par2_1 = (TextView) findViewById(R.id.txt_par2_1);
        txt_par3_1 = (TextView) findViewById(R.id.txt_par3_1);
        txt_par4_1 = (TextView) findViewById(R.id.txt_par4_1);
        txt_stop_1 = (TextView) findViewById(R.id.txt_stop_1);
        txt_par1_2 = (TextView) findViewById(R.id.txt_par1_2);
        txt_par2_2 = (TextView) findViewById(R.id.txt_par2_2);
        txt_par3_2 = (TextView) findViewById(R.id.txt_par3_2);
        txt_par4_2 = (TextView) findViewById(R.id.txt_par4_2);
        txt_stop_2 = (TextView) findViewById(R.id.txt_stop_2);
        txt_clase = (TextView) findViewById(R.id.txt_clase);
        txt_par1_r_2 = (TextView) findViewById(R.id.txt_par1_r_2);
        txt_par1_r_1 = (TextView) findViewById(R.id.txt_par1_r_1);
        txt_par2_r_2 = (TextView) findViewById(R.id.txt_par2_r_2);
        txt_par2_r_1 = (TextView) findViewById(R.id.txt_par2_r_1);
        txt_par3_r_2 = (TextView) findViewById(R.id.txt_par3_r_2);
        txt_par3_r_1 = (TextView) findViewById(R.id.txt_par3_r_1);
        txt_par4_r_2 = (TextView) findViewById(R.id.txt_par4_r_2);
        txt_par4_r_1 = (TextView) findViewById(R.id.txt_par4_r_1);
        txt_stop_r_2 = (TextView) findViewById(R.id.txt_stop_r_2);
        txt_stop_r_1 = (TextView) findViewById(R.id.txt_stop_r_1);
        txt_pista_fecha = (TextView) findViewById(R.id.txt_pista_fecha);
        lbl_par1 = (TextView) findViewById(R.id.textViewParc1);
        lbl_par2 = (TextView) findViewById(R.id.textViewParc2);
        lbl_par3 = (TextView) findViewById(R.id.textViewParc3);
        lbl_par4 = (TextView) findViewById(R.id.textViewParc4);

        imgPubli = (ImageView) findViewById(R.id.imagePubli_UltTiempo);

        try {
			// The shared bitmap and its index are read together so the click handler opens the
			// link of the image actually displayed.
			imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
		} catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
		}

        imgPubli.setOnClickListener(this);

        txt_pista_fecha.setText(PicadasActivityNew.g_nombre_lugar);

		// Fills both lanes with placeholder values before any data arrives.
		for (int a = 0; a < 2; a++) {
			auto_ant[a] = "demo";
			tiempo_ant[a] = "00:00";
            Log.e(LOGTAG, "Actualiza Actualiza aActualiza aActualiza aActualiza a " + auto_ant[a]);
		}

        Log.e(LOGTAG, "ANTES DE PROC CONSULTA TIEMPOS ");
        // Sends the query for this run; the screen is filled later, when the response reaches
        // cargaTiempos.
        procConsultaTiempos();
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imagePubli_UltTiempo) {
			// Uses the index captured when the image was loaded; an empty link leaves the click
			// without effect.
			Uri uri = Uri.parse(PicadasActivityNew.linkHttpAddress.get(publiInd));
			if (!uri.toString().isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

    /**
     * Posts the SQL text as "sel" and the database name as "bas" to the address built from the
     * scheme and the two string resources. The post is asynchronous, so the value returned is
     * whatever resulSuccess holds at call time; the handlers update it, and call cargaTiempos,
     * only when the response comes back.
     */
    public String obtenerDatos(String consulta, final String tabla) {

        Log.e(LOGTAG, "ENTRADA OBTENER DATOS");
        AsyncHttpClient cliente = new AsyncHttpClient();
        String direccion = InicioActivityGR.http_https+
                getResources().getString(R.string.IP_HOST)+
                getResources().getString(R.string.PHPGET);
		RequestParams parametros = new RequestParams();
        parametros.put("sel", consulta);
        parametros.put("bas", db_sqlite);

		cliente.post(direccion, parametros, new AsyncHttpResponseHandler() {
			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.e(LOGTAG, String.valueOf(statusCode));
                // Only a 200 status is parsed; any other success code leaves the screen and
                // resulSuccess unchanged.
                if (statusCode == 200) {
                    String resultado = new String(response);
                    cargaTiempos(resultado);
                    resulSuccess = "1";
                    Log.e(LOGTAG, "SUCCESS");
                }
            }

			// Cuando obtengamos un error en el servidor
			@Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "FAILURE");
            }

		});
        return resulSuccess;
	}

    /**
     * Expects a JSON array whose element 0 fills lane 1 and element 1 fills lane 2. Any parse
     * error, a missing key or fewer than two elements jumps to the catch, which blanks the car
     * numbers and zeroes the raw times.
     */
    public void cargaTiempos(String datosJson) {
        try {

            String pil, mcA, marcaCorta = "";
            int posComa;
            JSONArray jsonArreglo = new JSONArray(datosJson);

            // The class is converted first because the "Pruebas" test below depends on the
            // converted text: a "P" row becomes "Pruebas".
            txt_clase.setText(dameNombreClase(jsonArreglo.getJSONObject(0).getString("clase_cro")));

            txt_auto1.setText(jsonArreglo.getJSONObject(0).getString("col1_cro"));
            Log.e(LOGTAG, "AUTO 1 = " + txt_auto1.getText());

            // Test-class queries don't select nombre_pil or marca_aut, so reading them here would
            // throw; those rows skip pilot and make.
            if (!txt_clase.getText().toString().equals("Pruebas")) {

                txt_pilP1.setText(jsonArreglo.getJSONObject(0).getString("nombre_pil"));
                pil = txt_pilP1.getText().toString();
                Log.e(LOGTAG, "PILOTO 1 = " + txt_pilP1.getText());
                posComa = txt_pilP1.getText().toString().indexOf(",");

                // parte el nombre del piloto en dos lineas despues de la coma
                if (posComa != -1) {
                    // Splits "PEREZ, JUAN" at the comma (posComa 5) into "PEREZ," and "JUAN"; the
                    // character right after the comma is dropped, on the assumption that it is a
                    // space.
                    txt_pilP1.setText(pil.substring(0, posComa + 1) + "\n" + pil.substring(posComa + 2, pil.length()));
                }
                mcA = jsonArreglo.getJSONObject(0).getString("marca_aut");

                // Makes longer than 24 characters are cut to their first 24.
                if (mcA.length() > 24)
                {
                    marcaCorta = mcA.substring(0, 24);
                    txt_marcaP1.setText(marcaCorta);
                } else {
                    txt_marcaP1.setText(mcA);
                }
            }

            PicadasActivityNew.cod_parciales = PicadasActivityNew.parciales.getCod_parcial_tpa();
            PicadasActivityNew.metros_parciales = PicadasActivityNew.parciales.getMetros_tpa();

            // Distances index 0 to 3 map to splits 1 to 4. A distance of "0" hides that column
            // with INVISIBLE, which keeps its layout space. If cod_parciales is empty, the
            // visibilities are left as they were.
            if (!PicadasActivityNew.cod_parciales.isEmpty()){
                if (!PicadasActivityNew.metros_parciales.get(3).equals("0")) {
                    lbl_par4.setText(PicadasActivityNew.metros_parciales.get(3) + " Mts");
                    Proc_on_off_par4(View.VISIBLE);
                } else
                    Proc_on_off_par4(View.INVISIBLE);

                if (!PicadasActivityNew.metros_parciales.get(2).equals("0")) {
                    lbl_par3.setText(PicadasActivityNew.metros_parciales.get(2) + " Mts");
                    Proc_on_off_par3(View.VISIBLE);
                } else
                    Proc_on_off_par3(View.INVISIBLE);

                if (!PicadasActivityNew.metros_parciales.get(1).equals("0")) {
                    lbl_par2.setText(PicadasActivityNew.metros_parciales.get(1) + " Mts");
                    Proc_on_off_par2(View.VISIBLE);
                } else
                    Proc_on_off_par2(View.INVISIBLE);

                if (!PicadasActivityNew.metros_parciales.get(0).equals("0")) {
                    lbl_par1.setText(PicadasActivityNew.metros_parciales.get(0) + " Mts");
                    Proc_on_off_par1(View.VISIBLE);
                } else
                    Proc_on_off_par1(View.INVISIBLE);
            }

            // Column mapping: col6 reaction, col7 to col10 splits 1 to 4, col2 final stop time.
            txt_reac1.setText(jsonArreglo.getJSONObject(0).getString("col6_cro"));
            txt_par1_1.setText(jsonArreglo.getJSONObject(0).getString("col7_cro"));
            txt_par2_1.setText(jsonArreglo.getJSONObject(0).getString("col8_cro"));
            txt_par3_1.setText(jsonArreglo.getJSONObject(0).getString("col9_cro"));
            txt_par4_1.setText(jsonArreglo.getJSONObject(0).getString("col10_cro"));
            txt_stop_1.setText(jsonArreglo.getJSONObject(0).getString("col2_cro"));
            // Each relative time is computed from the text just written, so these lines must
            // follow the setText calls above.
            txt_par1_r_1.setText(dameTiempoResta(String.valueOf(txt_par1_1.getText()), String.valueOf(txt_reac1.getText())));
            txt_par2_r_1.setText(dameTiempoResta(String.valueOf(txt_par2_1.getText()), String.valueOf(txt_reac1.getText())));
            txt_par3_r_1.setText(dameTiempoResta(String.valueOf(txt_par3_1.getText()), String.valueOf(txt_reac1.getText())));
            txt_par4_r_1.setText(dameTiempoResta(String.valueOf(txt_par4_1.getText()), String.valueOf(txt_reac1.getText())));
            txt_stop_r_1.setText(dameTiempoResta(String.valueOf(txt_stop_1.getText()), String.valueOf(txt_reac1.getText())));
            // Reading element 1 throws if the server returned a single row, which sends control to
            // the catch.
            txt_auto2.setText(jsonArreglo.getJSONObject(1).getString("col1_cro"));

            if (!txt_clase.getText().toString().equals("Pruebas")) {

                txt_pilP2.setText(jsonArreglo.getJSONObject(1).getString("nombre_pil"));
                pil = txt_pilP2.getText().toString();
                Log.e(LOGTAG, "PILOTO 2 = " + txt_pilP2.getText());

                posComa = txt_pilP2.getText().toString().indexOf(",");
                if (posComa != -1) {
                    txt_pilP2.setText(pil.substring(0, posComa + 1) + "\n" + pil.substring(posComa + 2, pil.length()));
                }

                mcA = jsonArreglo.getJSONObject(1).getString("marca_aut");

                if (mcA.length() > 24) {
                    marcaCorta = mcA.substring(0, 24);
                    txt_marcaP2.setText(marcaCorta);
                } else {
                    txt_marcaP2.setText(mcA);
                }
            }

            txt_reac2.setText(jsonArreglo.getJSONObject(1).getString("col6_cro"));
            txt_par1_2.setText(jsonArreglo.getJSONObject(1).getString("col7_cro"));
            txt_par2_2.setText(jsonArreglo.getJSONObject(1).getString("col8_cro"));
            txt_par3_2.setText(jsonArreglo.getJSONObject(1).getString("col9_cro"));
            txt_par4_2.setText(jsonArreglo.getJSONObject(1).getString("col10_cro"));
            txt_stop_2.setText(jsonArreglo.getJSONObject(1).getString("col2_cro"));
            txt_par1_r_2.setText(dameTiempoResta(String.valueOf(txt_par1_2.getText()), String.valueOf(txt_reac2.getText())));
            txt_par2_r_2.setText(dameTiempoResta(String.valueOf(txt_par2_2.getText()), String.valueOf(txt_reac2.getText())));
            txt_par3_r_2.setText(dameTiempoResta(String.valueOf(txt_par3_2.getText()), String.valueOf(txt_reac2.getText())));
            txt_par4_r_2.setText(dameTiempoResta(String.valueOf(txt_par4_2.getText()), String.valueOf(txt_reac2.getText())));
            txt_stop_r_2.setText(dameTiempoResta(String.valueOf(txt_stop_2.getText()), String.valueOf(txt_reac2.getText())));

            Log.e(LOGTAG, "TEXTO= " + "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EXCEPTION error " + e.getCause());

                // Only the car numbers and raw times are reset; the pilot names, makes and
                // relative times keep their previous text.
                txt_auto1.setText("");
                txt_auto2.setText("");

            txt_reac1.setText("00:00");
            txt_reac2.setText("00:00");
            txt_par1_1.setText("00:00");
            txt_par2_1.setText("00:00");
            txt_par3_1.setText("00:00");
            txt_par4_1.setText("00:00");
            txt_stop_1.setText("00:00");
            txt_par1_2.setText("00:00");
            txt_par2_2.setText("00:00");
            txt_par3_2.setText("00:00");
            txt_par4_2.setText("00:00");
            txt_stop_2.setText("00:00");
        }
    }

	/**
	 * On each press, refreshes the ad image and its index from the shared state so a later click
	 * opens the current link. Returning true consumes every touch event that reaches the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// captura el evento del toque
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			firstTouchX = event.getX();
			firstTouchY = event.getY();
			try {
					imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
                    publiInd = PicadasActivityNew.publi_actual;
			} catch (Exception e) {
                e.printStackTrace();
                Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
			}

            Log.e(LOGTAG, "FIRST X= " + firstTouchX + "FIRST Y= " + firstTouchY);
		}
		return true;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the view's own handling still runs.
        return false;
    }

    /**
     * Maps a class code to its display name, for example "A3" to "CLASE 3" and "M10" to "MOTOS
     * 10". An unknown code yields an empty string.
     */
    public String dameNombreClase(String clase) {

        String nombreClase = "";

        switch (clase) {
            case "P":
                nombreClase = "Pruebas";
                break;
            case "A1":
                nombreClase = "CLASE 1";
                break;
            case "A2":
                nombreClase = "CLASE 2";
                break;
            case "A3":
                nombreClase = "CLASE 3";
                break;
            case "A4":
                nombreClase = "CLASE 4";
                break;
            case "A5":
                nombreClase = "CLASE 5";
                break;
            case "A6":
                nombreClase = "CLASE 6";
                break;
            case "A7":
                nombreClase = "CLASE 7";
                break;
            case "A8":
                nombreClase = "CLASE 8";
                break;
            case "A9":
                nombreClase = "CLASE 9";
                break;
            case "M1":
                nombreClase = "MOTOS 1";
                break;
            case "M2":
                nombreClase = "MOTOS 2";
                break;
            case "M3":
                nombreClase = "MOTOS 3";
                break;
            case "M4":
                nombreClase = "MOTOS 4";
                break;
            case "M5":
                nombreClase = "MOTOS 5";
                break;
            case "M6":
                nombreClase = "MOTOS 6";
                break;
            case "M7":
                nombreClase = "MOTOS 7";
                break;
            case "M8":
                nombreClase = "MOTOS 8";
                break;
            case "M9":
                nombreClase = "MOTOS 9";
                break;
            case "A10":
                nombreClase = "CLASE 10";
                break;
            case "A11":
                nombreClase = "CLASE 11";
                break;
            case "A12":
                nombreClase = "CLASE 12";
                break;
            case "A13":
                nombreClase = "CLASE 13";
                break;
            case "A14":
                nombreClase = "CLASE 14";
                break;
            case "A15":
                nombreClase = "CLASE 15";
                break;
            case "M10":
                nombreClase = "MOTOS 10";
                break;
            default: nombreClase = "";
        }

        return nombreClase;
    }

    /**
     * Builds and sends the query for the two rows of this run, then shows the current time as a
     * toast. The toast appears as soon as the request is sent, not when data arrives.
     */
    public void procConsultaTiempos() {
        String QtoPil = "";

        Log.e(LOGTAG, "ANTES DE CALCULAR LA FILA SEGUN NRO TIRADA" + nroTirada);

        // Run 3 gives fila 5 and fila2 6, so the query fetches both rows of that run.
        int fila = funcDameFilaSegunNroTirada(Integer.parseInt(nroTirada));
        int fila2 = fila + 1;

        Log.e(LOGTAG, "DESPUES  -- -- -- DE CALCULAR LA FILA SEGUN NRO TIRADA");

        // A test run needs no joins. Other classes join the timing row to NRO_AUTO by car number
        // (col1_cro), then to AUTO and PILOTO, to fetch the pilot name and car make.
        if (clase.equals("P")) {
            QtoPil = "SELECT clase_cro,nro_grilla_cro,fila_cro, col1_cro, col2_cro, col3_cro, col4_cro, col5_cro, col6_cro, col7_cro, col8_cro, col9_cro, col10_cro FROM CRONOMETRAJE where " +
                    "cod_campeonato_cro = " + campeonato + " and " +
                    "nro_fecha_cro = " + fecha + " and " +
                    "clase_cro = '" + clase + "' and " +
                    "nro_grilla_cro = " + grilla + " and " +
                    "(fila_cro = " + fila + " or fila_cro = " + fila2 + ")";
        } else {
                QtoPil = "SELECT clase_cro,nro_grilla_cro,fila_cro, col1_cro, col2_cro, col3_cro, col4_cro, col5_cro, col6_cro, col7_cro, col8_cro, col9_cro, col10_cro, nombre_pil, marca_aut FROM CRONOMETRAJE, PILOTO, AUTO, NRO_AUTO where " +
                        "cod_campeonato_cro = " + campeonato + " and " +
                        "nro_fecha_cro = " + fecha + " and " +
                        "clase_cro = '" + clase + "' and " +
                        "nro_grilla_cro = " + grilla + " and " +
                        "(fila_cro = " + fila + " or fila_cro = " + fila2 + ") and " +
                        "cod_campeonato_nro = cod_campeonato_cro  and " +
                        "clase_nro = clase_cro and " +
                        "nro_auto_nro = col1_cro and " +
                        "cod_auto_aut = cod_auto_nro and " +
                        "cod_piloto_aut = cod_piloto_nro  and " +
                        "cod_piloto_pil = cod_piloto_nro and " +
                        "cod_piloto_pil = cod_piloto_aut";
        }

            Log.e(LOGTAG, "QUERY  = " + QtoPil);
            obtenerDatos(QtoPil, "ult_tirada");

            Calendar calendario = Calendar.getInstance();
            // The pattern uses colons in the date and adds an AM/PM marker after a 24-hour clock.
            SimpleDateFormat formato = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
            String hora = formato.format(calendario.getTime());

            Log.e(LOGTAG, "                                     HORA REFRESHH = " + hora);
            Toast.makeText(getApplicationContext(), hora, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each run takes two consecutive rows, the odd one first: run n starts at row 2n - 1, for
     * example run 1 at row 1 and run 4 at row 7.
     */
    public int funcDameFilaSegunNroTirada(int nrotirada) {

        int resultado = 0;

        Log.e(LOGTAG, "NRO TIRADA  = " + nrotirada);

        resultado = (nrotirada * 2) - 1;

        return resultado;
    }

    /**
     * Subtracts two "NN:NN" times by reading each as the four-digit number first*100 + second. An
     * empty right operand counts as "00:00". A left operand that is empty, "00:00", "GANA" or
     * "ROTO" gives an empty result.
     */
    public String dameTiempoResta(String tiempoIzq, String tiempoDer) {

        int diferencia = 0;
        String tiempoResto = "";

        if (tiempoDer.equals("")) {
            tiempoDer = "00:00";
        }

        if (tiempoIzq.equals("00:00") || tiempoIzq.equals("")) {

        } else if (tiempoIzq.equals("GANA") || tiempoIzq.equals("ROTO")) {

        } else {
            // For "12:34" minus "01:50", 1234 - 150 = 1084, which formats as "10:84"; a borrow
            // takes 100 from the second pair, not 60.
            diferencia = (Integer.parseInt(tiempoIzq.substring(0, 2)) * 100 + Integer.parseInt(tiempoIzq.substring(3, 5))) -
                    (Integer.parseInt(tiempoDer.substring(0, 2)) * 100 + Integer.parseInt(tiempoDer.substring(3, 5)));
            // Zero-padding keeps four digits so the colon can go after the first two: a difference
            // of 75 becomes "0075" and then "00:75".
            tiempoResto = String.format("%04d", diferencia);
            tiempoResto = tiempoResto.substring(0, 2) + ":" + tiempoResto.substring(2, 4);
        }

        return tiempoResto;
    }
	
	 /**
	  * Sets one visibility for the split-1 label and for both lanes' raw and relative split-1
	  * values, so the column always shows or hides as a unit.
	  */
	 public void Proc_on_off_par1(int visib){
        txt_par1_1.setVisibility(visib);
        txt_par1_2.setVisibility(visib);
        txt_par1_r_1.setVisibility(visib);
        txt_par1_r_2.setVisibility(visib);
        lbl_par1.setVisibility(visib);
    }
	
	 /**
	  * Same as the split-1 toggle, for the split-2 column.
	  */
	 public void Proc_on_off_par2(int visib){
        txt_par2_1.setVisibility(visib);
        txt_par2_2.setVisibility(visib);
        txt_par2_r_1.setVisibility(visib);
        txt_par2_r_2.setVisibility(visib);
        lbl_par2.setVisibility(visib);
    }

    /**
     * Same as the split-1 toggle, for the split-3 column.
     */
    public void Proc_on_off_par3(int visib){
        txt_par3_1.setVisibility(visib);
        txt_par3_2.setVisibility(visib);
        txt_par3_r_1.setVisibility(visib);
        txt_par3_r_2.setVisibility(visib);
        lbl_par3.setVisibility(visib);
    }

    /**
     * Same as the split-1 toggle, for the split-4 column.
     */
    public void Proc_on_off_par4(int visib){
        txt_par4_1.setVisibility(visib);
        txt_par4_2.setVisibility(visib);
        txt_par4_r_1.setVisibility(visib);
        txt_par4_r_2.setVisibility(visib);
        lbl_par4.setVisibility(visib);
    }
}
