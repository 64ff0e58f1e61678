/*
 * Shows the two cars of the next run, then polls a server until that run's result ticket appears,
 * and scores the user's favourite pick against it, saving points. onCreate reads the saved points,
 * starts a 5000 ms timer and sends a first PROXIMA_TIRADA request. obtenerDatos posts each SQL
 * string, and its success callback branches on the tabla tag. The PROXIMA_TIRADA answer starts an
 * AUTO1 lookup, AUTO1 starts AUTO2, AUTO2 displays the run, and later ult_tirada polls may load
 * the ticket through cargaTicket. Boolean fields shared by the timer task, the HTTP callbacks and
 * the dialogs gate each step, so a lookup is not restarted while another is pending.
 */
package calrotra.picadas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;

/**
 * Acts as the click listener for the ad image and both favourite buttons. Its own onTouch does
 * nothing, because the scroll view uses a separate anonymous listener.
 */
public class ProximaTirada extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener{

    /**
     * Ad image, reloaded from PicadasActivityNew.loadedImage in onCreate and on each times poll.
     */
    ImageView imgPubli;
    /**
     * Database name copied from PicadasActivityNew and sent as the bas parameter with every query.
     */
    String db_sqlite;

    /**
     * Static fields, so they point at the views of the most recently created instance; each
     * onCreate rebinds them.
     */
    public static TextView txt_pilP1,txt_pilP2, txt_marcaP1, txt_marcaP2;


    TextView txt_auto1, txt_auto2,txt_reac1;
    TextView txt_reac2,txt_par1_1,txt_par2_1,txt_par3_1,txt_par4_1,txt_stop_1;
    TextView txt_par1_2,txt_par2_2,txt_par3_2,txt_par4_2,txt_stop_2,txt_clase;
    /**
     * Points label, set from the saved Puntos value and again after each correct pick.
     */
    public static TextView txt_puntos_juego;
    String[] auto_ant = new String[2];
    String[] tiempo_ant= new String[2];
    /**
     * Address opened by tapping the ad. It is empty until procConsultaTiempos loads it, and an
     * empty value makes the tap do nothing.
     */
    String link="";
    /**
     * Index into PicadasActivityNew.linkHttpAddress for the ad currently shown.
     */
    int publiInd = 0;
    ArrayList<String> marca1_arr ;            // VECTOR MARCAS
    ArrayList<String> nompil1_arr ;           // VECTOR NOMBRES PILOTOS
    ArrayList<String> marca2_arr ;            // VECTOR MARCAS
    ArrayList<String> nompil2_arr ;           // VECTOR NOMBRES PILOTOS
    ArrayList<String> campeonato_arr             ;   // vector campeonato
    ArrayList<String> clase_arr             ;        // vector clase
    ArrayList<String> nroAuto1_arr             ;    // vector nro auto
    /**
     * Car numbers of the last ticket read from ULT_TIRADA. After a ticket has been shown,
     * PROXIMA_TIRADA answers are compared against them to decide whether the run has changed.
     */
    ArrayList<String> nroAuto1_ult_arr             ;    // vector nro auto
    ArrayList<String> nroAuto2_ult_arr             ;    // vector nro auto
    ArrayList<String> nroAuto2_arr             ;    // vector nro auto
    /**
     * Championship code of the next run. Zero makes the PROXIMA_TIRADA answer stop polling and
     * show the no-next-run dialog.
     */
    long   l_g_cod_campeonato;
    /**
     * Only onFailure changes resulSuccess, setting it to 0; obtenerDatos returns it.
     */
    String res_tiempos = "", res_prox_tir = "", resulSuccess = "BLANCO";
    Button btn_fav1, btn_fav2;
    /**
     * True once both cars' pilot data are displayed. While it is true, every timer tick polls
     * ULT_TIRADA. It turns false when the matching ticket is loaded or at the 24-tick reset.
     */
    Boolean cargo_prox_tir = false;
    /**
     * Set true after a ticket is shown and never cleared in this class. While cargo_prox_tir is
     * false, it makes a PROXIMA_TIRADA answer show a run only when the car numbers differ from the
     * last ticket.
     */
    Boolean cargo_ticket   = false;
    /**
     * Mark a pending pilot lookup for car 1 or car 2, and block a new AUTO1 chain from starting
     * until the AUTO2 answer clears both.
     */
    Boolean pidio_auto1 = false;
    Boolean pidio_auto2 = false;
    Boolean pidio_prox_tir = false;
    /**
     * True from the AUTO2 answer until the next ult_tirada answer or the 24-tick reset. It blocks
     * another AUTO1 lookup meanwhile.
     */
    Boolean espera_ult_tir = false;
    /**
     * The user's favourite picks. Both true means a tie is picked, and cargaTicket compares each
     * one with whether its car won.
     */
    Boolean btn_fav1_apretado = false;
    Boolean btn_fav2_apretado = false;


    private static final String LOGTAG = "PROXIMA TIRADA";
    /**
     * Ticks since the last reset. Reaching 24 forces a fresh PROXIMA_TIRADA request with the run
     * flags cleared.
     */
    int vueltas_timer = 0;
    Timer timer;
    TimerTask timerTask;
    /**
     * Timer period in milliseconds, set to 5000 in onCreate before the first startTimer.
     */
    long tiempo_timer;
    /**
     * Created during construction on the main thread, so Runnables posted to it from the Timer
     * thread run where views may be updated.
     */
    final Handler handler = new Handler();
    /**
     * Touch reference points for the scroll listener. Y is updated on every move so the next
     * scroll uses only the new travel. X keeps its value from the down event so a release can be
     * recognised as a tap.
     */
    int firstTouchX;
    int firstTouchY;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxima_tirada);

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
        txt_clase  = (TextView) findViewById(R.id.txt_clase);
        txt_puntos_juego  = (TextView) findViewById(R.id.txt_puntos_juego);
        btn_fav1   = (Button) findViewById(R.id.bot_fav_p1);
        btn_fav2   = (Button) findViewById(R.id.bot_fav_p2);

        imgPubli = (ImageView) findViewById(R.id.imagePubli_UltTiempo);
        // The ad bitmap and its index come from static fields of PicadasActivityNew. Any exception
        // is only logged, so the screen still opens without an ad.
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + ex.getCause());
        }

        imgPubli.setOnClickListener(this);
        btn_fav1.setOnClickListener(this);
        btn_fav2.setOnClickListener(this);

        final ScrollView scrollView = (ScrollView)findViewById(R.id.scrolltiempo);
        // Scrolls the view by hand and treats a release at the same X as a refresh tap.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: {
                         firstTouchX = (int)event.getX();
                         firstTouchY = (int)event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        int touchX = (int) event.getX();
                        int touchY = (int) event.getY();
                        // Scrolls by the finger's vertical travel since the last event. For
                        // example, Y moving from 300 to 280 scrolls the content 20 pixels, and 280
                        // becomes the next reference.
                        scrollView.scrollBy(0, firstTouchY - touchY);
                        firstTouchY = touchY;
                        break;
                    case MotionEvent.ACTION_UP: {
                        int touchX_U = (int) event.getX();
                        int touchY_U = (int) event.getY();

                        // un toque sin desplazamiento horizontal actualiza los tiempos
                        if (firstTouchX == touchX_U ) {
                            // Times are queried only once a next run is displayed. The
                            // Actualizando toast shows either way.
                            if (true == cargo_prox_tir) {
                                procConsultaTiempos();
                            }
                            Log.e(LOGTAG, "FIRST X= "+firstTouchX +"FIRST Y= " + firstTouchY );
                            Toast.makeText(getApplicationContext(), "Actualizando", Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                }
                // Returning true consumes every event, so the ScrollView's own scrolling does not
                // run and movement comes only from the scrollBy above.
                return true;
            }
        });

        for (int x = 0; x < 2; x++) {
            auto_ant[x] = "jose";
            tiempo_ant[x] = "00:00";
            Log.e(LOGTAG, "Actualiza Actualiza aActualiza aActualiza aActualiza a "+auto_ant[x]);
        }
        // Must be set before startTimer, which schedules with this period.
        tiempo_timer = 5000;
        // Points persist in the picadasPU preferences under Puntos, defaulting to 0. They are
        // mirrored in PicadasActivityNew.puntos_juego, which cargaTicket increments and saves
        // back.
        SharedPreferences preferences = getSharedPreferences("picadasPU", Context.MODE_PRIVATE);
        Long puntos = preferences.getLong("Puntos", 0);
        PicadasActivityNew.puntos_juego = puntos;

        txt_puntos_juego.setText(puntos.toString());

        // Starts the timer and the first request. The timer's times poll is skipped until the
        // AUTO2 answer sets cargo_prox_tir.
        startTimer();
        procConsultaProxTirada();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagePubli_UltTiempo:
                // The Uri is parsed before the check but is used only when link is non-empty, so
                // before the first times poll the tap opens nothing.
                Uri url = Uri.parse(link);
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW,url));
                break;
            case R.id.bot_fav_p1:
                // Each tap toggles the pick and swaps the background between the red drawable and
                // the pressed drawable.
                if (true == btn_fav1_apretado) {
                    btn_fav1.setBackgroundDrawable(getResources().getDrawable(R.drawable.boton_round_rojo));
                    btn_fav1_apretado = false;
                } else {
                    btn_fav1.setBackgroundDrawable(getResources().getDrawable(R.drawable.boton_round_apretado));
                    btn_fav1_apretado = true;

                }

                // Both buttons pressed counts as a tie pick, which cargaTicket scores as right
                // only when both cars win.
                if (true == btn_fav1_apretado && true == btn_fav2_apretado) {
                    Toast.makeText(this, "HA SELECCIONADO EMPATE", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bot_fav_p2:
                if (true == btn_fav2_apretado) {
                    btn_fav2.setBackgroundDrawable(getResources().getDrawable(R.drawable.boton_round_rojo));
                    btn_fav2_apretado = false;
                } else {
                    btn_fav2.setBackgroundDrawable(getResources().getDrawable(R.drawable.boton_round_apretado));
                    btn_fav2_apretado = true;
                }
                if (true == btn_fav1_apretado && true == btn_fav2_apretado) {
                    Toast.makeText(this, "HA SELECCIONADO EMPATE", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(LOGTAG, "ON RESUME");
        if (timer == null) {
            startTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(LOGTAG, "ON STOP");
        stoptimertask();

    }

    /**
     * Builds a fresh Timer and task on each call, since a cancelled java.util.Timer cannot
     * schedule again. The first tick comes after 200 ms, then one every tiempo_timer ms.
     */
    public void startTimer() {
        timer = new Timer();

        initializeTimerTask();

        Log.e(LOGTAG, "S T A R T   TIMER = "+tiempo_timer);
        timer.schedule(timerTask, 200, tiempo_timer);
    }

    public void stoptimertask() {
        Toast.makeText(this.getApplicationContext(), "EJECUTA STOP TIMER", Toast.LENGTH_SHORT);

        // Nulling the field is what the timer == null checks in onResume, the AUTO2 branch and the
        // change-of-run dialog rely on to restart polling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        Log.e(LOGTAG, "STOP TASK = " + tiempo_timer);
    }

    /**
     * Each tick hands its work to the main-thread handler, because the Timer runs on its own
     * background thread and the work updates views.
     */
    public void initializeTimerTask() {
        Log.e(LOGTAG, "INICIALIZA TIMER  ");
        timerTask = new TimerTask() {
            public void run() {

                handler.post(new Runnable() {
                    public void run() {


                        Log.e(LOGTAG, "HANDLER -  RUN RUN RUN ");
                        // cada 24 vueltas se vuelve a pedir la proxima tirada
                        if (vueltas_timer >= 24) {
                            // Clearing these flags lets the next PROXIMA_TIRADA answer start a new
                            // AUTO1 lookup. Counting from 0 up to 24 and resetting on the 25th
                            // tick takes about 200 ms plus 24 × 5000 ms, roughly two minutes.
                            pidio_prox_tir = false;
                            cargo_prox_tir = false;
                            espera_ult_tir = false;
                            vueltas_timer = 0;
                            procConsultaProxTirada();
                        } else {
                            vueltas_timer++;
                            Log.e(LOGTAG, "VUELTAS TIMER = "+vueltas_timer + " *** *** *** ***");
                        }
                        // Runs on every tick, but on the reset tick cargo_prox_tir was just
                        // cleared, so that tick sends no times query.
                        if (true == cargo_prox_tir) {
                            procConsultaTiempos();
                        }
                    }
                });
            }
        };
    }


    /**
     * Posts the SQL text as sel and the database name as bas, then routes the answer by the tabla
     * tag. The call returns at once, so the returned resulSuccess is read before this request's
     * own callbacks run.
     */
    public String  obtenerDatos(final String consulta, final String tabla){
        Log.e(LOGTAG, "ENTRADA OBTENER DATOS");

        AsyncHttpClient cliente = new AsyncHttpClient();
        // The URL is the scheme prefix from InicioActivityGR followed by the host and script path
        // from string resources.
        String url = InicioActivityGR.http_https+ getResources().getString(R.string.IP_HOST) +getResources().getString(R.string.PHPGET);
        RequestParams parametros = new RequestParams();
        parametros.put("sel",consulta);
        parametros.put("bas",db_sqlite);

        cliente.post(url,parametros,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                Log.e(LOGTAG, String.valueOf(statusCode));

                // Answers with a status other than 200 are ignored, and no flag changes.
                if (statusCode == 200) {
                    switch (tabla) {
                        case "PROXIMA_TIRADA":
                            boolean mostrar = false;
                            // Each obtDatosJSON call reparses the whole body and returns one
                            // column. Only index 0, the first row, is used.
                            campeonato_arr  	= obtDatosJSON(new String(response), "cod_campeonato_pti");
                            if (campeonato_arr.isEmpty()) break; // sin fila de proxima tirada
                            l_g_cod_campeonato  = Long.parseLong(campeonato_arr.get(0).toString());
                            nroAuto1_arr  		= obtDatosJSON(new String(response), "auto_p1_pti");
                            nroAuto2_arr  		= obtDatosJSON(new String(response), "auto_p2_pti");
                            clase_arr  			= obtDatosJSON(new String(response), "clase_pti");
                            // CADA VEZ QUE SE BAJA UN TICKET ME FIJO SI TENGO QUE PEDIR LO SIGUIENTE
                            if (false == cargo_prox_tir && false == cargo_ticket) {
                                mostrar = true;
                            } else {
                                // After a ticket, a run is shown only if either car number differs
                                // from the last ticket. For example, cars 12 and 7 against a last
                                // ticket of 12 and 7 keep mostrar false. While cargo_prox_tir is
                                // true, mostrar stays false and the answer is ignored.
                                if (false == cargo_prox_tir && true == cargo_ticket) {
                                    Boolean cambioTirada = false;
                                    if ( nroAuto1_arr.get(0).toString().equals(nroAuto1_ult_arr.get(0).toString()) &&
                                            nroAuto2_arr.get(0).toString().equals(nroAuto2_ult_arr.get(0).toString()) ) {
                                        cambioTirada = false;
                                    } else {
                                        cambioTirada = true;
                                    }
                                    mostrar = cambioTirada;
                                }
                            }
                            if (true == mostrar) {
                                // Starts the pilot lookups only for a nonzero championship with
                                // nothing pending, and clears the previous run's times first.
                                if ( 0 != l_g_cod_campeonato && false == pidio_auto1 && false == pidio_auto2 && false == espera_ult_tir) {
                                    Proc_limpia_tiempos();
                                    // Joins PILOTO, AUTO and NRO_AUTO to fetch the pilot name and
                                    // car brand for car 1 in this championship and class.
                                    String consultaAuto1 = "select nombre_pil, marca_aut "
                                            + "from PILOTO, AUTO, NRO_AUTO "
                                            + "where cod_campeonato_nro = " + l_g_cod_campeonato + " "
                                            + "and clase_nro= '" + clase_arr.get(0).toString() + "' "
                                            + "and nro_auto_nro = " + nroAuto1_arr.get(0) + " "
                                            + "and cod_piloto_nro = cod_piloto_pil "
                                            + "and cod_piloto_pil = cod_piloto_aut "
                                            + "and cod_auto_nro = cod_auto_aut";
                                    obtenerDatos(consultaAuto1,"AUTO1");
                                    // Blocks another AUTO1 start until the AUTO1 answer hands the
                                    // pending mark to car 2.
                                    pidio_auto1 = true;
                                } else
                                    if (0 == l_g_cod_campeonato) {
                                        stoptimertask();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ProximaTirada.this);
                                        builder.setTitle("Sin Datos");
                                        builder.setMessage("NO HAY PROXIMA TIRADA \n¿Querés volver a intentar?");
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                procConsultaProxTirada();
                                            }
                                        });
                                        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                                        builder.show();
                                    }
                            }
                            break;

                        case "AUTO1":
                            try {
                                // Moves the pending mark from car 1 to car 2 and chains the second
                                // lookup with the same championship and class.
                                pidio_auto1 = false;
                                pidio_auto2 = true;
                                // If either lookup returns no rows, the get(0) calls in the AUTO2
                                // branch throw after the flags and car numbers are already set.
                                // The catch only logs this, so polling continues with the pilot
                                // and brand labels unchanged.
                                nompil1_arr = obtDatosJSON(new String(response), "nombre_pil");
                                marca1_arr  = obtDatosJSON(new String(response), "marca_aut");

                                String consultaAuto2 = "select nombre_pil, marca_aut "
                                        + "from PILOTO, AUTO, NRO_AUTO "
                                        + "where cod_campeonato_nro = " + l_g_cod_campeonato + " "
                                        + "and clase_nro= '" + clase_arr.get(0).toString() + "' "
                                        + "and nro_auto_nro = " + nroAuto2_arr.get(0) + " "
                                        + "and cod_piloto_nro = cod_piloto_pil "
                                        + "and cod_piloto_pil = cod_piloto_aut "
                                        + "and cod_auto_nro = cod_auto_aut";
                                obtenerDatos(consultaAuto2,"AUTO2");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case "AUTO2":
                            try {
                                // Marks the run as loaded, so ULT_TIRADA polling starts on the
                                // next tick. espera_ult_tir blocks another lookup until a ticket
                                // answer arrives.
                                pidio_auto1 = false;
                                pidio_auto2 = false;
                                espera_ult_tir = true;

                                cargo_prox_tir = true;
                                pidio_prox_tir = false;
                                txt_auto1.setText(nroAuto1_arr.get(0).toString());
                                txt_auto2.setText(nroAuto2_arr.get(0).toString());
                                nompil2_arr = obtDatosJSON(new String(response), "nombre_pil");
                                marca2_arr  = obtDatosJSON(new String(response), "marca_aut");
                                txt_pilP1.setText(nompil1_arr.get(0).toString());
                                txt_pilP2.setText(nompil2_arr.get(0).toString());
                                txt_marcaP1.setText(marca1_arr.get(0).toString());
                                txt_marcaP2.setText(marca2_arr.get(0).toString());
                                // Resetting the counter gives this run a full 24 ticks before the
                                // next forced refresh. The timer is restarted here when a dialog
                                // or onStop had stopped it.
                                vueltas_timer = 0;
                                if (timer == null) {
                                    startTimer();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case "ult_tirada":

                            // Any ult_tirada answer clears the wait, even when it belongs to
                            // another run.
                            pidio_prox_tir = false;
                            espera_ult_tir = false;

                            // The second car is read from the column autor_p2_ltt, the same name
                            // cargaTicket reads.
                            nroAuto1_ult_arr 	= obtDatosJSON(new String(response), "auto_p1_ltt");// CADA VEZ QUE BAJO TICKET
                            nroAuto2_ult_arr 	= obtDatosJSON(new String(response), "autor_p2_ltt");
                            if (nroAuto1_ult_arr.isEmpty() || nroAuto2_ult_arr.isEmpty()) break; // sin fila de ultima tirada
                            // A ticket counts only while a run is displayed and its two car
                            // numbers match the shown ones in either order. For example, shown 7
                            // and 12 against ticket 12 and 7 matches. Otherwise the answer is
                            // ignored and polling continues.
                            if ( (true == cargo_prox_tir) && ((txt_auto1.getText().equals(nroAuto1_ult_arr.get(0).toString()) && txt_auto2.getText().equals(nroAuto2_ult_arr.get(0).toString())) ||
                                                            (txt_auto2.getText().equals(nroAuto1_ult_arr.get(0).toString()) && txt_auto1.getText().equals(nroAuto2_ult_arr.get(0).toString())) ) ) {
                                cargaTicket(new String(response));
                                // Clearing cargo_prox_tir stops the per-tick polls. cargo_ticket
                                // makes later PROXIMA_TIRADA answers wait for a changed run.
                                cargo_prox_tir = false;
                                cargo_ticket   = true;
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // No flag is changed on failure. A timeout is recognised by the throwable's cause
                // and only logged.
                resulSuccess ="0";
                Log.e(LOGTAG, "STATUS CODE "+ String.valueOf(statusCode));
                Log.e(LOGTAG, "FAILURE");
                if (throwable.getCause() instanceof ConnectTimeoutException ) {
                    Log.e(LOGTAG, "IIIIIITT   IIII   MMM    MMM  EEEEEEEEEE ");
                    Log.e(LOGTAG, "  IIII     IIII   MMMM   MMM  EEEEEEEEEE ");
                    Log.e(LOGTAG, "  IIII     IIII   MMM M MMMM  EEE        ");
                    Log.e(LOGTAG, "  IIII     IIII   MMM  M MMM  EEEEEEEEEE ");
                    Log.e(LOGTAG, "  IIII     IIII   MMM    MMM  EEEEEEEEEE ");
                    Log.e(LOGTAG, "  IIII     IIII   MMM    MMM  EEE ");
                    Log.e(LOGTAG, "  IIII     IIII   MMM    MMM  EEEEEEEEEE ");
                    Log.e(LOGTAG, "  IIII     IIII   MMM    MMM  EEEEEEEEEE ");
                }
            }
        });
        return resulSuccess;
    }



    /**
     * Fills the championship, class label and car numbers from the first PROXIMA_TIRADA row. Any
     * parse or missing-field error blanks the car and time labels instead.
     */
    public void cargaProxTir (String TextResul){
        try {
            JSONArray json = new JSONArray(TextResul);
            l_g_cod_campeonato = Long.parseLong(json.getJSONObject(0).getString("cod_campeonato_pti"));
            Log.e(LOGTAG, "CAMPEONATO == " + l_g_cod_campeonato);
            txt_clase.setText(dameNombreClase(json.getJSONObject(0).getString("clase_pti")));
            Log.e(LOGTAG, "COD CLASE == " + json.getJSONObject(0).getString("clase_pti"));

            txt_auto1.setText(json.getJSONObject(0).getString("auto_p1_pti"));
            txt_auto2.setText(json.getJSONObject(0).getString("auto_p2_pti"));
            Log.e(LOGTAG, "AUTO 1 == " + txt_auto1.getText());
            Log.e(LOGTAG, "AUTO 2 == " + txt_auto2.getText());

            String Host = getResources().getString(R.string.IP_HOST);

        }catch(Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EXCEPTION error "+e.getCause());
            txt_auto1.setText("");
            txt_auto2.setText("");
            txt_reac1.setText("");
            txt_reac2.setText("");
            txt_par1_1.setText("");
            txt_par2_1.setText("");
            txt_par3_1.setText("");
            txt_par4_1.setText("");
            txt_stop_1.setText("");
            txt_par1_2.setText("");
            txt_par2_2.setText("");
            txt_par3_2.setText("");
            txt_par4_2.setText("");
            txt_stop_2.setText("");
        }
    }

    /**
     * Shows a result ticket and scores the favourite pick. The timer is stopped first, so polling
     * resumes only when an AUTO2 answer or onResume finds the timer null, or through the
     * change-of-run dialog.
     */
    public void cargaTicket(String TextResul){
        try {
            stoptimertask();
            JSONArray json = new JSONArray(TextResul);
            txt_clase.setText(dameNombreClase(json.getJSONObject(0).getString("clase_ltt")));
            // caidos_ltt is read as 0 when no car fell, 1 for car 1, 2 for car 2 and 3 for both,
            // as the colour and winner code below uses it.
            int resultado = Integer.parseInt(json.getJSONObject(0).getString("caidos_ltt"));
            String autop1 = json.getJSONObject(0).getString("auto_p1_ltt");
            String autop2 = json.getJSONObject(0).getString("autor_p2_ltt");



            if ( (autop1.equals(txt_auto1.getText().toString()) && autop2.equals(txt_auto2.getText()))
                    || (autop1.equals(txt_auto2.getText().toString()) && autop2.equals(txt_auto1.getText())) ) {
                // SE HAN CAMBIADO EL SENTIDO DE LA PISTA
                if (autop1.equals(txt_auto2.getText().toString()) && autop2.equals(txt_auto1.getText())) {

                    boolean auxiliar = btn_fav1_apretado;
                    btn_fav1_apretado = btn_fav2_apretado;
                    btn_fav2_apretado = auxiliar;
                    Drawable fondobtn_fav1 = btn_fav1.getBackground();
                    btn_fav1.setBackgroundDrawable(btn_fav2.getBackground());
                    btn_fav2.setBackgroundDrawable(fondobtn_fav1);

                }
                txt_auto1.setText(json.getJSONObject(0).getString("auto_p1_ltt"));
                txt_auto2.setText(json.getJSONObject(0).getString("autor_p2_ltt"));
                txt_pilP1.setText(json.getJSONObject(0).getString("piloto_p1_ltt"));
                // A name whose comma is past its first character is split over two lines, and the
                // character right after the comma is dropped. For example, LAST, FIRST becomes
                // LAST, on one line and FIRST on the next.
                String piloto_p1 = txt_pilP1.getText().toString();
                    int posicionComaP1 = txt_pilP1.getText().toString().indexOf(",");
                if (posicionComaP1 > 0) {
                    txt_pilP1.setText(piloto_p1.substring(0, posicionComaP1 + 1) + "\n" + piloto_p1.substring((posicionComaP1 + 2), piloto_p1.length()));
                }
                txt_pilP2.setText(json.getJSONObject(0).getString("piloto_p2_ltt"));
                String piloto_p2 = txt_pilP2.getText().toString();
                int posicionComaP2 = txt_pilP2.getText().toString().indexOf(",");
                if (posicionComaP2 > 0) {
                    txt_pilP2.setText(piloto_p2.substring(0, posicionComaP2 + 1) + "\n" + piloto_p2.substring((posicionComaP2 + 2), piloto_p2.length()));
                }

                String marca_p1 = json.getJSONObject(0).getString("marca_p1_ltt");
                // Brands longer than 24 characters are cut to their first 24; shorter ones are
                // shown whole.
                if (marca_p1.length() > 24) {
                    txt_marcaP1    .setText(marca_p1.substring(0, 24));
                } else {
                    txt_marcaP1    .setText(marca_p1);
                }
                String marca_p2 = json.getJSONObject(0).getString("marca_p2_ltt");
                if (marca_p2.length() > 24) {
                    txt_marcaP2    .setText(marca_p2.substring(0, 24));
                } else {
                    txt_marcaP2    .setText(marca_p2);
                }


                // For each car, the reaction label takes tiempo_pN, the four partial labels take
                // tiempo2 to tiempo5, and the stop label takes tiempo6.
                txt_reac1.setText(json.getJSONObject(0).getString("tiempo_p1_ltt"));
                txt_reac2.setText(json.getJSONObject(0).getString("tiempo_p2_ltt"));
                txt_par1_1.setText(json.getJSONObject(0).getString("tiempo2_p1_ltt"));
                txt_par2_1.setText(json.getJSONObject(0).getString("tiempo3_p1_ltt"));
                txt_par3_1.setText(json.getJSONObject(0).getString("tiempo4_p1_ltt"));
                txt_par4_1.setText(json.getJSONObject(0).getString("tiempo5_p1_ltt"));
                txt_stop_1.setText(json.getJSONObject(0).getString("tiempo6_p1_ltt"));
                txt_par1_2.setText(json.getJSONObject(0).getString("tiempo2_p2_ltt"));
                txt_par2_2.setText(json.getJSONObject(0).getString("tiempo3_p2_ltt"));
                txt_par3_2.setText(json.getJSONObject(0).getString("tiempo4_p2_ltt"));
                txt_par4_2.setText(json.getJSONObject(0).getString("tiempo5_p2_ltt"));
                txt_stop_2.setText(json.getJSONObject(0).getString("tiempo6_p2_ltt"));


                // These colours are overwritten further down once the winner is known. A code
                // outside 0 to 3 leaves the colours unchanged.
                switch (resultado) {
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

                // G marks a winner and P a loser. Car 1 starts as P, which stands when car 1 fell
                // or broke.
                String ganador_p1 = "P", ganador_p2;

                if (resultado == 3) {
                    ganador_p2 = "P";// QUIERE DECIR QUE AMBOS SE CAYERON
                } else {
                    boolean sigue_p1, sigue_p2;
                    // A car that fell, or whose stop text reads ROTO, cannot win.
                    if (resultado == 1 || "ROTO".equals(txt_stop_1.getText().toString())) {
                        sigue_p1 = false;// QUIERE DECIR QUE EL AUTO 1 SE CAYÓ
                    } else {
                        sigue_p1 = true;
                    }

                    if (resultado == 2 || "ROTO".equals(txt_stop_2.getText().toString())) {
                        ganador_p2 = "P";// QUIERE DECIR QUE EL AUTO 2 SE CAYÓ
                        sigue_p2 = false;
                    } else {
                        ganador_p2 = "";
                        sigue_p2 = true;
                    }
                    if (sigue_p1 && sigue_p2) { // QUIERE DECIR QUE LOS AUTOS NO SE CAYERON
                        // se comparan los tiempos finales usando los caracteres 0-1 y 3-4
                        String tiempo1 = txt_stop_1.getText().toString().substring(0, 2) + txt_stop_1.getText().toString().substring(3, 5);
                        String tiempo2 = txt_stop_2.getText().toString().substring(0, 2) + txt_stop_2.getText().toString().substring(3, 5);
                        // Characters 0-1 and 3-4 of each stop text are joined, and the lower
                        // number wins. For example, 08.531 gives 0853 and 09.127 gives 0912, so
                        // car 1 wins with 853 < 912. Equal numbers make both winners. Text too
                        // short or not numeric there throws, and the outer catch skips the dialog.
                        int itiempo1 = Integer.parseInt(tiempo1);
                        int itiempo2 = Integer.parseInt(tiempo2);

                        if (itiempo1 > itiempo2) {
                            ganador_p1 = "P";
                            ganador_p2 = "G";// QUIERE DECIR QUE EL AUTO 2 LLEGÓ PRIMERO

                        } else if (itiempo1 < itiempo2) {
                            ganador_p1 = "G";// QUIERE DECIR QUE EL AUTO 1 LLEGÓ PRIMERO
                            ganador_p2 = "P";
                        } else {
                            ganador_p1 = "G";// QUIERE DECIR QUE LLEGARON EN EMPATE
                            ganador_p2 = "G";
                        }
                    } else if (sigue_p1) {
                        ganador_p1 = "G";
                        ganador_p2 = "P";
                    } else if (sigue_p2) {
                        ganador_p2 = "G";
                    }
                }
                // Both stop labels turn red first, then the winners are turned green.
                txt_stop_1.setTextColor(getApplicationContext().getResources().getColor(R.color.rojo));
                txt_stop_2.setTextColor(getApplicationContext().getResources().getColor(R.color.rojo));
                boolean btn_fav1_Loggano = false;
                boolean btn_fav2_loggano = false;

                // == matches here because the ganador values are only ever the string literals
                // assigned above.
                if (ganador_p1 == "G") {
                    txt_stop_1.setTextColor(getApplicationContext().getResources().getColor(R.color.verdesemaforo));
                    btn_fav1_Loggano = true;
                }
                if (ganador_p2 == "G") {
                    txt_stop_2.setTextColor(getApplicationContext().getResources().getColor(R.color.verdesemaforo));
                    btn_fav2_loggano = true;
                }
                // The pick is right only when each button matches its car's outcome. A tie (both
                // G) needs both buttons pressed, and both cars falling (both P) needs neither
                // pressed.
                if (btn_fav1_apretado == btn_fav1_Loggano && btn_fav2_apretado == btn_fav2_loggano) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProximaTirada.this);
                    // The point is added to the shared counter and committed to picadasPU
                    // immediately, so it survives the screen closing.
                    PicadasActivityNew.puntos_juego = PicadasActivityNew.puntos_juego + 1;
                    SharedPreferences rank = getSharedPreferences("picadasPU", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = rank.edit();

                    editor.putLong("Puntos", PicadasActivityNew.puntos_juego);
                    editor.commit();
                    txt_puntos_juego.setText(String.valueOf(PicadasActivityNew.puntos_juego));

                    builder.setTitle("Resultado");
                    builder.setMessage("ACERTASTE TU FAVORITO \n¿Querés volver a intentar?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Aceptar asks for the next run. The timer stays stopped until an
                            // AUTO2 answer or onResume restarts it.
                            procConsultaProxTirada();
                        }
                    });
                    builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProximaTirada.this);
                    builder.setTitle("Resultado");
                    builder.setMessage("ERRASTE TU FAVORITO \n¿Querés volver a intentar?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            procConsultaProxTirada();
                        }
                    });
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
                    builder.show();
                }
            } else {
                // Taken when the ticket's cars match the shown ones in neither order. Here Aceptar
                // also restarts the timer.
                stoptimertask();
                AlertDialog.Builder builder = new AlertDialog.Builder(ProximaTirada.this);
                builder.setTitle("Cambio de Tirada");
                builder.setMessage("Han cambiado la tirada en pista \n¿Querés volver a intentar?");
                builder.setCancelable(false);
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        procConsultaProxTirada();
                        if (timer == null) {
                            startTimer();
                        }
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                builder.show();
            }
            Log.e(LOGTAG, "TEXTO= " + json.getJSONObject(0).getString("clase_ltt"));
        }catch(Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EXCEPTION error "+e.getCause());
        }
    }

    /**
     * Maps a class code to its label, for example A3 to CLASE 3 and M10 to MOTOS 10. Any other
     * code gives an empty label.
     */
    public String dameNombreClase(String clase){
        String laClase ="";
        switch (clase) {
            case "P":
                laClase ="PRUEBAS";
                break;
            case "A1":
                laClase ="CLASE 1";
                break;
            case "A2":
                laClase ="CLASE 2";
                break;
            case "A3":
                laClase ="CLASE 3";
                break;
            case "A4":
                laClase ="CLASE 4";
                break;
            case "A5":
                laClase ="CLASE 5";
                break;
            case "A6":
                laClase ="CLASE 6";
                break;
            case "A7":
                laClase ="CLASE 7";
                break;
            case "A8":
                laClase ="CLASE 8";
                break;
            case "A9":
                laClase ="CLASE 9";
                break;
            case "M1":
                laClase ="MOTOS 1";
                break;
            case "M2":
                laClase ="MOTOS 2";
                break;
            case "M3":
                laClase ="MOTOS 3";
                break;
            case "M4":
                laClase ="MOTOS 4";
                break;
            case "M5":
                laClase ="MOTOS 5";
                break;
            case "M6":
                laClase ="MOTOS 6";
                break;
            case "M7":
                laClase ="MOTOS 7";
                break;
            case "M8":
                laClase ="MOTOS 8";
                break;
            case "M9":
                laClase ="MOTOS 9";
                break;
            case "A10":
                laClase ="CLASE 10";
                break;
            case "A11":
                laClase ="CLASE 11";
                break;
            case "M10":
                laClase ="MOTOS 10";
                break;
        }
        return laClase;
    }

    /**
     * Requests the last ticket, then reloads the ad image and its link from PicadasActivityNew. An
     * index outside linkHttpAddress is logged and leaves link unchanged.
     */
    public void procConsultaTiempos() {
        String consultaUltTirada = "SELECT * FROM ULT_TIRADA";
        obtenerDatos(consultaUltTirada,"ult_tirada");

        Calendar timeinstante = Calendar.getInstance();
        SimpleDateFormat formatear24horas = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
        Log.e(LOGTAG, "                                     HORA REFRESHH = "+ formatear24horas.format(timeinstante.getTime()));
        try {
            imgPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + ex.getCause());
        }

    }

    /**
     * Marks the request and asks for the whole PROXIMA_TIRADA table; only its first row is used.
     */
    public void procConsultaProxTirada(){
        pidio_prox_tir = true;
        String consultaProxTir = "SELECT * FROM PROXIMA_TIRADA";
        obtenerDatos(consultaProxTir,"PROXIMA_TIRADA");
    }

    /**
     * Returns one field from each object of a JSON array, in order. For example,
     * [{"a":"1"},{"a":"2"}] with campo a gives [1, 2]. On bad JSON or a missing field the error is
     * logged and the values collected so far are returned, possibly none, which is why callers
     * test isEmpty.
     */
    public ArrayList<String> obtDatosJSON (String response,String campo){
        ArrayList<String> resultado = new ArrayList<String>();
        try{
            JSONArray json = new JSONArray(response);
            for (int i=0;i<=(json.length()-1);i++) {
                resultado.add(json.getJSONObject(i).getString(campo));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }

    /**
     * Blanks the reaction, partial and stop labels of both cars before a new run is looked up.
     */
    private void Proc_limpia_tiempos(){
        txt_reac1.setText("");
        txt_reac2.setText("");
        txt_par1_1.setText("");
        txt_par2_1.setText("");
        txt_par3_1.setText("");
        txt_par4_1.setText("");
        txt_stop_1.setText("");
        txt_par1_2.setText("");
        txt_par2_2.setText("");
        txt_par3_2.setText("");
        txt_par4_2.setText("");
        txt_stop_2.setText("");
    }

    /**
     * Shows mensaje in a short toast built from the custom_toast layout instead of the default
     * toast view.
     */
    public void mostrarPersonalizado(String mensaje){
        Toast toast = new Toast(this);
        View view = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.lytLayout));
        toast.setView(view);
        TextView message = (TextView)view.findViewById(R.id.toastMessage);

        message.setText(mensaje);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
