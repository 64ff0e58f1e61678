/*
 * Shows the latest recorded run between two lanes: its class, cars, drivers and brands, reaction
 * times, up to four split times and the final time, plus each of those times minus that lane's
 * reaction time. A Timer started in onResume fires after 200 ms and then every 30 s. It posts to a
 * main-thread Handler, which calls procConsultaTiempos. That method sends a query to a remote
 * endpoint and also refreshes the ad image and its link from static state held in
 * PicadasActivityNew. When a status 200 reply arrives, cargaTicket parses the first JSON object
 * and fills the views, showing or hiding split rows according to the split distances in
 * PicadasActivityNew.parciales. onStop cancels the timer, and a tap on the scroll view with no
 * horizontal movement forces an immediate refresh.
 */
package calrotra.picadas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;

import static calrotra.picadas.PicadasActivityNew.cod_parciales;
import static calrotra.picadas.PicadasActivityNew.g_nombre_lugar;
import static calrotra.picadas.PicadasActivityNew.linkHttpAddress;
import static calrotra.picadas.PicadasActivityNew.loadedImage;
import static calrotra.picadas.PicadasActivityNew.metros_parciales;
import static calrotra.picadas.PicadasActivityNew.parciales;
import static calrotra.picadas.PicadasActivityNew.publi_actual;

/**
 * Acts as the click listener for the ad image and the message view; the class-level onTouch is
 * never attached to a view in this class, since the scroll view gets its own anonymous listener.
 */
public class UltimoTiempo extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String LOGTAG = "ULTIMO TIEMPO";
    /**
     * Suffix _1 marks the first lane's views and _2 the second lane's; par1 to par4 are the split
     * times and stop is the final time.
     */
    TextView txt_pista_fecha, txt_clase, txt_marcaP1, txt_marcaP2, txt_pilP1, txt_pilP2, txt_reac1, txt_par1_1, txt_par2_1, txt_par3_1, txt_par4_1, txt_stop_1;
    TextView txt_reac2, txt_par1_2, txt_par2_2, txt_par3_2, txt_par4_2, txt_stop_2, txt_auto1, txt_auto2;
    /**
     * The _r_ views show the matching split or final time minus that lane's reaction time, as
     * computed by dameTiempoResta.
     */
    TextView txt_par1_r_2, txt_par1_r_1, txt_par2_r_2, txt_par2_r_1, txt_par3_r_2, txt_par3_r_1, txt_par4_r_2, txt_par4_r_1, txt_stop_r_2, txt_stop_r_1;
    /**
     * Labels showing each split's distance in metres, plus the label for the final row, whose
     * position Proc_on_off_par3 and Proc_on_off_par4 change.
     */
    TextView lbl_par1, lbl_par2, lbl_par3, lbl_par4, lbl_stop;
    String db_sqlite;
    /**
     * Reused holder for lbl_stop's layout params when its BELOW rule is rewritten.
     */
    RelativeLayout.LayoutParams lp;
    Timer timer;
    TimerTask timerTask;
    /**
     * One slot per lane, seeded in onCreate.
     */
    String[] auto_ant = new String[2];
    String[] tiempo_ant = new String[2];

    /**
     * Timer period in milliseconds; it must be set before startTimer runs, which onCreate
     * guarantees because it always runs before onResume.
     */
    int tiempo_timer;

    /**
     * Static, so it refers to the message view of the most recently created instance of this
     * activity.
     */
    public static TextView txt_msnje;
    /**
     * Stays empty until the first procConsultaTiempos; while it is empty, taps on the ad are
     * ignored.
     */
    String link = "";
    ImageView imgPubli;
    /**
     * Index into linkHttpAddress, copied from publi_actual.
     */
    int publiInd = 0;
    /**
     * Touch coordinates from the last ACTION_DOWN; firstTouchY is also advanced on every move.
     */
    int firstTouchX, firstTouchY;

    /**
     * Created when the activity object is constructed, which happens on the main thread, so
     * runnables posted here run where views may be touched.
     */
    final Handler handler = new Handler();
    /**
     * Holds "BLANCO" until a reply arrives, then "1" after a status 200 reply or "0" after a
     * failure.
     */
    String resulSuccess = "BLANCO";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultimo_tiempo);

        // Database name copied once at creation and sent as the "bas" parameter with every query.
        db_sqlite = PicadasActivityNew.db_sqlite;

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

        lbl_stop = (TextView) findViewById(R.id.textView14);

        txt_msnje = (TextView) findViewById(R.id.txt_mensaje_ult_tpo);
        txt_msnje.setOnClickListener(this);
        txt_msnje.setClickable(true);

        // The ad bitmap comes from shared static state; no link is set here, so the first refresh
        // is what makes the ad clickable.
        try {
            //PUBLICIDAD
            imgPubli = (ImageView) findViewById(R.id.imagePubli_UltTiempo);
            imgPubli.setImageBitmap(loadedImage);
            publiInd = publi_actual;

        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " +e.getCause());
        }
        //IMG PUBLI
        imgPubli.setOnClickListener(this);

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrolltiempo);
        // Returning true consumes every event, so the ScrollView's own scrolling never runs and
        // scrolling is done by hand in ACTION_MOVE.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int currentX = (int) event.getX();
                int currentY = (int) event.getY();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        firstTouchX = (int) event.getX();
                        firstTouchY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Scrolls by the finger's vertical travel since the last event: moving
                        // from y=400 to y=380 scrolls 20 px down. Resetting firstTouchY makes the
                        // next delta relative to this point.
                        scrollView.scrollBy(0, firstTouchY - currentY);
                        firstTouchY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // un toque sin desplazamiento horizontal refresca los tiempos
                        currentX = (int) event.getX();
                        currentY = (int) event.getY();
                        // Only X is compared, so a purely vertical drag that ends at exactly the
                        // starting X also triggers a refresh.
                        if (firstTouchX==currentX) {
                            procConsultaTiempos();

                            Log.e(LOGTAG, "FIRST X= " + firstTouchX + "FIRST Y= " + firstTouchY);
                            Toast.makeText(getApplicationContext(),"Actualizando",Toast.LENGTH_LONG).show();

                        }
                        break;
                }

                return true;
            }
        });

        // Seeds the per-lane arrays for both lanes.
        for(int i=0;i<2;i++)
        {
            auto_ant[i] = "jose";
            tiempo_ant[i] = "00:00";
            Log.e(LOGTAG,"Actualiza Actualiza aActualiza aActualiza aActualiza a "+ auto_ant[i]);
        }

        // 30000 ms gives one refresh every 30 seconds.
        tiempo_timer=30000;

        // The venue name comes from a static field of PicadasActivityNew.
        txt_pista_fecha.setText(g_nombre_lugar);
    }

    //CLIC EN LA PUBLICIDAD ABRE EL ENLACE, CLIC EN EL MENSAJE LO OCULTA
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imagePubli_UltTiempo:
                Uri uri = Uri.parse(link);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // An empty link starts no activity; the Uri is parsed beforehand either way.
                if (!link.isEmpty()) startActivity(i);
                break;
            case R.id.txt_mensaje_ult_tpo:
                // Once hidden, the message is not made visible again anywhere in this class.
                if(txt_msnje.getVisibility()==View.VISIBLE) {
                    txt_msnje.setVisibility(View.INVISIBLE);
                }
                break;

        }
    }

    /**
     * Polling restarts on every resume, paired with the cancellation in onStop.
     */
    protected void onResume() {
        super.onResume();
        Log.e(LOGTAG, "ON RESUME");

         /*REFRESH la aplicacion*/
        startTimer();
    }

    protected void onStop() {
        super.onStop();
        Log.e(LOGTAG, "ON STOP");

        // Stopping here means the activity sends no queries while it is not visible.
        stoptimertask();
    }

    public void startTimer() {
        // The old timer is cancelled so only one polling schedule ever exists; a cancelled Timer
        // cannot be rescheduled, hence the new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // A TimerTask can be scheduled only once, so a fresh task is built for each new Timer.
        initializeTimerTask();
        Log.e(LOGTAG, "S T A R T   TIMER = " + tiempo_timer);
        // The first run comes after 200 ms, then one run every tiempo_timer ms.
        timer.schedule(timerTask, 200, tiempo_timer);
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        Toast.makeText(getApplicationContext(),"EJECUTA STOP TIMER",Toast.LENGTH_SHORT);
        // The null check and the reset to null make repeated calls harmless, and startTimer later
        // creates a fresh Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Log.e(LOGTAG, "STOP TASK = " + tiempo_timer);
    }

    public void initializeTimerTask() {
        Log.e(LOGTAG, "INICIALIZA TIMER  ");

        // run() executes on the Timer's background thread, so the work is posted to the
        // main-thread handler because procConsultaTiempos and cargaTicket update views.
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        Log.e(LOGTAG, "HANDLER -  RUN RUN RUN ");
                        Toast.makeText(getApplicationContext(), "ACTUALIZANDO", Toast.LENGTH_SHORT);
                        procConsultaTiempos();

                    }
                });
            }
        };
    }

    //CONSULTA LA TABLA
    public String obtenerDatos(final String sel, String nombreTabla) {
        Log.e(LOGTAG, "ENTRADA OBTENER DATOS");
        // A new client is created for every request.
        AsyncHttpClient client = new AsyncHttpClient();
        // The URL is the scheme prefix from InicioActivityGR followed by the host and path string
        // resources.
        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        RequestParams params = new RequestParams();

        // The server receives the query text as "sel" and the database name as "bas".
        params.put("sel", sel);
        params.put("bas", db_sqlite);

        // The post is asynchronous: this call returns at once and the callbacks run later.
        client.post(url, params, new AsyncHttpResponseHandler() {

            public void onSuccess(int codigoEstado, Header[] headers, byte[] response) {
                Log.e(LOGTAG, String.valueOf(codigoEstado));

                // Only status 200 is parsed; any other code reaching onSuccess leaves resulSuccess
                // and the views unchanged.
                if (codigoEstado == 200) {
                    String strJSON = new String(response);
                    // cargaTicket handles its own parse errors, so resulSuccess becomes "1" even
                    // when the body could not be shown.
                    cargaTicket(strJSON);
                    resulSuccess = "1";
                    Log.e(LOGTAG, "SUCCESS");
                }
            }

            public void onFailure(int codigoEstado, Header[] headers, byte[] response, Throwable error) {
                resulSuccess = "0";
                Log.e(LOGTAG, "STATUS CODE " + String.valueOf(codigoEstado));
                Log.e(LOGTAG, "FAILURE");
            }
        });
        // Returns the value resulSuccess holds right now, which reflects an earlier request or the
        // initial "BLANCO", not the request just sent.
        return resulSuccess;
    }
    public void cargaTicket(String response)
    {
        try {
            // Only the first element is read; an empty array or a missing key throws, and the
            // catch below resets the time fields.
            JSONArray jsonArray = new JSONArray(response);

            String clase = jsonArray.getJSONObject(0).getString("clase_ltt");
            String clase_nombre = dameNombreClase(clase);
            txt_clase.setText(clase_nombre);

            // A non-numeric value throws NumberFormatException here, before any view is filled.
            int caidos = Integer.parseInt(jsonArray.getJSONObject(0).getString("caidos_ltt"));

            txt_auto1.setText(jsonArray.getJSONObject(0).getString("auto_p1_ltt"));
            txt_auto2.setText(jsonArray.getJSONObject(0).getString("autor_p2_ltt"));

            txt_pilP1.setText(jsonArray.getJSONObject(0).getString("piloto_p1_ltt"));
            String str_piloto1 = txt_pilP1.getText().toString();
            // A comma after the first character splits the name over two lines, and the single
            // character after the comma is dropped: "PEREZ, JUAN" gives comma index 5, so the text
            // becomes "PEREZ," then "JUAN".
            int posi = txt_pilP1.getText().toString().indexOf(",");
            if(posi>0) {
                txt_pilP1.setText(str_piloto1.substring(0, posi + 1) + "\n" + str_piloto1.substring((posi + 2), str_piloto1.length()));
            }
            txt_pilP2.setText(jsonArray.getJSONObject(0).getString("piloto_p2_ltt"));
            String str_piloto2 = txt_pilP2.getText().toString();
            int posi2 = txt_pilP2.getText().toString().indexOf(",");
            if(posi2>0) {
                txt_pilP2.setText(str_piloto2.substring(0, posi2 + 1) + "\n" + str_piloto2.substring((posi2 + 2), str_piloto2.length()));
            }

            String str_marc1 = jsonArray.getJSONObject(0).getString("marca_p1_ltt");
            // Brands longer than 24 characters are cut to their first 24.
            if(str_marc1.length()>24)
            {
                str_marc1 = str_marc1.substring(0, 24);
                txt_marcaP1.setText(str_marc1);
            }
            else {
                txt_marcaP1.setText(str_marc1);
            }

            String str_marc2 = jsonArray.getJSONObject(0).getString("marca_p2_ltt");
            if(str_marc2.length()>24)
            {
                str_marc2 = str_marc2.substring(0, 24);
                txt_marcaP2.setText(str_marc2);
            }
            else {
                txt_marcaP2.setText(str_marc2);
            }

            //PARCIALES
            cod_parciales = parciales.getCod_parcial_tpa();
            metros_parciales = parciales.getMetros_tpa();

            //PONE LAS VISTAS EN ON Y OFF
            if (!(cod_parciales.isEmpty())) {

                //PARCIAL 4
                if (!metros_parciales.get(3).equals("0")) {
                    lbl_par4.setText(metros_parciales.get(3) + " Mts");
                    Proc_on_off_par4(View.VISIBLE);
                } else {
                    Proc_on_off_par4(View.INVISIBLE);
                }
                //PARCIAL 3
                if (!metros_parciales.get(2).equals("0")) {
                    lbl_par3.setText(metros_parciales.get(2) + " Mts");
                    Proc_on_off_par3(View.VISIBLE);
                } else {
                    Proc_on_off_par3(View.INVISIBLE);
                }

                //PARCIAL 2
                if (!metros_parciales.get(1).equals("0")) {
                    lbl_par2.setText(metros_parciales.get(1) + " Mts");
                    Proc_on_off_par2(View.VISIBLE);
                } else {
                    Proc_on_off_par2(View.INVISIBLE);
                }
                //PARCIAL 1
                if (!metros_parciales.get(0).equals("0")) {
                    lbl_par1.setText(metros_parciales.get(0) + " Mts");
                    Proc_on_off_par1(View.VISIBLE);
                } else {
                    Proc_on_off_par1(View.INVISIBLE);
                }
            }

            // Each lane's difference views are computed from the text just written into the views,
            // so they always match what is displayed.
            String str_tpo_reaccion1 = jsonArray.getJSONObject(0).getString("tiempo_p1_ltt");
            txt_reac1.setText(str_tpo_reaccion1);
            txt_par1_1.setText(jsonArray.getJSONObject(0).getString("tiempo2_p1_ltt"));
            txt_par1_r_1.setText(dameTiempoResta(String.valueOf(txt_par1_1.getText()),String.valueOf(txt_reac1.getText())));

            txt_par2_1.setText(jsonArray.getJSONObject(0).getString("tiempo3_p1_ltt"));
            txt_par2_r_1.setText(dameTiempoResta(String.valueOf(txt_par2_1.getText()),String.valueOf(txt_reac1.getText())));

            txt_par3_1.setText(jsonArray.getJSONObject(0).getString("tiempo4_p1_ltt"));
            txt_par3_r_1.setText(dameTiempoResta(String.valueOf(txt_par3_1.getText()),String.valueOf(txt_reac1.getText())));

            txt_par4_1.setText(jsonArray.getJSONObject(0).getString("tiempo5_p1_ltt"));
            txt_par4_r_1.setText(dameTiempoResta(String.valueOf(txt_par4_1.getText()),String.valueOf(txt_reac1.getText())));

            txt_stop_1.setText(jsonArray.getJSONObject(0).getString("tiempo6_p1_ltt"));
            txt_stop_r_1.setText(dameTiempoResta(String.valueOf(txt_stop_1.getText()),String.valueOf(txt_reac1.getText())));

            txt_reac2.setText(jsonArray.getJSONObject(0).getString("tiempo_p2_ltt"));
            txt_par1_2.setText(jsonArray.getJSONObject(0).getString("tiempo2_p2_ltt"));
            txt_par1_r_2.setText(dameTiempoResta(String.valueOf(txt_par1_2.getText()),String.valueOf(txt_reac2.getText())));

            txt_par2_2.setText(jsonArray.getJSONObject(0).getString("tiempo3_p2_ltt"));
            txt_par2_r_2.setText(dameTiempoResta(String.valueOf(txt_par2_2.getText()),String.valueOf(txt_reac2.getText())));

            txt_par3_2.setText(jsonArray.getJSONObject(0).getString("tiempo4_p2_ltt"));
            txt_par3_r_2.setText(dameTiempoResta(String.valueOf(txt_par3_2.getText()),String.valueOf(txt_reac2.getText())));

            txt_par4_2.setText(jsonArray.getJSONObject(0).getString("tiempo5_p2_ltt"));
            txt_par4_r_2.setText(dameTiempoResta(String.valueOf(txt_par4_2.getText()),String.valueOf(txt_reac2.getText())));

            txt_stop_2.setText(jsonArray.getJSONObject(0).getString("tiempo6_p2_ltt"));
            txt_stop_r_2.setText(dameTiempoResta(String.valueOf(txt_stop_2.getText()),String.valueOf(txt_reac2.getText())));

            // Sets the final-time colours: 0 leaves both mostaza, 1 turns the first lane red, 2
            // the second, and 3 both; any other value keeps the previous colours.
            switch (caidos)
            {
                case 0:
                    txt_stop_1.setTextColor(getApplicationContext().getResources().getColor(R.color.mostaza));
                    txt_stop_2.setTextColor(getApplicationContext().getResources().getColor(R.color.mostaza));
                    break;
                case 1:
                    txt_stop_1.setTextColor(getApplicationContext().getResources().getColor(R.color.rojo));
                    txt_stop_2.setTextColor(getApplicationContext().getResources().getColor(R.color.mostaza));
                    break;
                case 2:
                    txt_stop_1.setTextColor(getApplicationContext().getResources().getColor(R.color.mostaza));
                    txt_stop_2.setTextColor(getApplicationContext().getResources().getColor(R.color.rojo));
                    break;
                case 3:
                    txt_stop_1.setTextColor(getApplicationContext().getResources().getColor(R.color.rojo));
                    txt_stop_2.setTextColor(getApplicationContext().getResources().getColor(R.color.rojo));
                    break;
            }

            Log.e(LOGTAG, "TEXTO= " + jsonArray.getJSONObject(0).getString("clase_ltt"));

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EXCEPTION error " + e.getCause());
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
     * Maps "A1" to "A15" to "CLASE n", "M1" to "M10" to "MOTOS n", and "P" to "Pruebas".
     */
    public String dameNombreClase(String clase)
    {
        String clase_nombre="";

        switch (clase)
        {
            case "A1":
                clase_nombre = "CLASE 1";
                break;
            case "A2":
                clase_nombre = "CLASE 2";
                break;
            case "A3":
                clase_nombre = "CLASE 3";
                break;
            case "A4":
                clase_nombre = "CLASE 4";
                break;
            case "A5":
                clase_nombre = "CLASE 5";
                break;
            case "A6":
                clase_nombre = "CLASE 6";
                break;
            case "A7":
                clase_nombre = "CLASE 7";
                break;
            case "A8":
                clase_nombre = "CLASE 8";
                break;
            case "A9":
                clase_nombre = "CLASE 9";
                break;
            case "A10":
                clase_nombre = "CLASE 10";
                break;
            case "A11":
                clase_nombre = "CLASE 11";
                break;
            case "A12":
                clase_nombre = "CLASE 12";
                break;
            case "A13":
                clase_nombre = "CLASE 13";
                break;
            case "A14":
                clase_nombre = "CLASE 14";
                break;
            case "A15":
                clase_nombre = "CLASE 15";
                break;



            case "M1":
                clase_nombre = "MOTOS 1";
                break;
            case "M2":
                clase_nombre = "MOTOS 2";
                break;
            case "M3":
                clase_nombre = "MOTOS 3";
                break;
            case "M4":
                clase_nombre = "MOTOS 4";
                break;
            case "M5":
                clase_nombre = "MOTOS 5";
                break;
            case "M6":
                clase_nombre = "MOTOS 6";
                break;
            case "M7":
                clase_nombre = "MOTOS 7";
                break;
            case "M8":
                clase_nombre = "MOTOS 8";
                break;
            case "M9":
                clase_nombre = "MOTOS 9";
                break;
            case "M10":
                clase_nombre = "MOTOS 10";
                break;
            case "P":
                clase_nombre = "Pruebas";
                break;
        }
        // Any other code yields an empty string, so the class view is blanked.
        return clase_nombre;
    }

     public void procConsultaTiempos()
     {
         // Only starts the asynchronous request; the ad refresh below runs immediately without
         // waiting for the reply.
         obtenerDatos("SELECT * FROM ULT_TIRADA", "ult_tirada");

         Calendar c = Calendar.getInstance();
         // The formatted time is used only in the log line.
         SimpleDateFormat df = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
         String strDate = df.format(c.getTime());

         Log.e(LOGTAG, "                                     HORA REFRESHH = " + strDate);
         try {
             //PUBLICIDAD
             imgPubli.setImageBitmap(loadedImage);
             publiInd = publi_actual;
             link = linkHttpAddress.get(publiInd);

         }catch (Exception e){
             e.printStackTrace();
             Log.e(LOGTAG,"EZXCEPTION " +e.getCause());
         }

     }
    /**
     * Subtracts two "dd:dd" strings by treating each one's four digits as one number: "12:34"
     * minus "01:50" gives 1234 - 150 = 1084, formatted as "10:84".
     */
    public String dameTiempoResta(String tiempo, String reaccion)
    {
        String tiempo_res="";
        // An empty reaction time counts as zero, so the result equals the time itself.
        if(reaccion.equals("")){reaccion="00:00";}

        // "00:00", an empty string, "GANA" and "ROTO" all yield an empty result. Any other value
        // needs digits at positions 0–1 and 3–4, or the parse throws into cargaTicket's catch.
        if(!(tiempo.equals("00:00")) && !(tiempo.equals("")) && !(tiempo.equals("GANA")) && !(tiempo.equals("ROTO")) ){
            int min = Integer.parseInt(tiempo.substring(0, 2));
            int seg = Integer.parseInt(tiempo.substring(3, 5));
            int cent = min * 100 + seg;

            int min_r = Integer.parseInt(reaccion.substring(0, 2));
            int seg_r = Integer.parseInt(reaccion.substring(3, 5));
            int cent_r = min_r * 100 + seg_r;

            // Pads to four digits before the colon is put back: 5 becomes "0005" and then "00:05".
            String str_resultado = String.format("%04d",(cent - cent_r));
            tiempo_res = str_resultado.substring(0, 2)+":"+str_resultado.substring(2, 4);

        }
        return tiempo_res;
    }

    /**
     * Toggles all five views of split 1 together; INVISIBLE keeps the space they take up in the
     * layout.
     */
    public void Proc_on_off_par1(int valor)
    {
        txt_par1_1.setVisibility(valor);
        txt_par1_2.setVisibility(valor);
        txt_par1_r_1.setVisibility(valor);
        txt_par1_r_2.setVisibility(valor);
        lbl_par1.setVisibility(valor);
    }
    /**
     * Same as split 1 but for split 2, without moving lbl_stop.
     */
    public void Proc_on_off_par2(int valor)
    {
        txt_par2_1.setVisibility(valor);
        txt_par2_2.setVisibility(valor);
        txt_par2_r_1.setVisibility(valor);
        txt_par2_r_2.setVisibility(valor);
        lbl_par2.setVisibility(valor);

    }
    public void Proc_on_off_par3(int valor)
    {
        txt_par3_1.setVisibility(valor);
        txt_par3_2.setVisibility(valor);
        txt_par3_r_1.setVisibility(valor);
        txt_par3_r_2.setVisibility(valor);
        lbl_par3.setVisibility(valor);
        // With split 3 hidden, the final row's label is placed under the split-2 label. addRule
        // replaces any earlier BELOW anchor, and a VISIBLE call leaves the rule unchanged.
        if(valor==View.INVISIBLE){
            lp = (RelativeLayout.LayoutParams) lbl_stop.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.textViewParc2);
            lbl_stop.setLayoutParams(lp);
        }

    }
    public void Proc_on_off_par4(int valor)
    {
        txt_par4_1.setVisibility(valor);
        txt_par4_2.setVisibility(valor);
        txt_par4_r_1.setVisibility(valor);
        txt_par4_r_2.setVisibility(valor);
        lbl_par4.setVisibility(valor);
        // With split 4 hidden, the final row's label is placed under the split-3 label, unless
        // Proc_on_off_par3 later overrides it.
        if(valor==View.INVISIBLE){
            lp = (RelativeLayout.LayoutParams) lbl_stop.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.textViewParc3);
            lbl_stop.setLayoutParams(lp);
        }

    }

    /**
     * Returns false and consumes nothing; the scroll view's behaviour comes from the anonymous
     * listener set in onCreate.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
