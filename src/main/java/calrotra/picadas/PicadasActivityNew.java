/*
 * Drives the app's main screen: it identifies the device, logs it to the server, and sends a
 * series of SQL queries through obtenerDatos to a PHP endpoint. It also downloads and rotates
 * advertising images, warns pilots when their run is called, and builds the main menu from server
 * configuration. onCreate posts all its queries without waiting, so replies arrive in any order;
 * each obtDatosJSON result is routed by its campo key into shared fields, and some replies chain
 * further work (PL_UAC leads to obtenerPublicidad, then DownloadImageTask, then startTimer). The
 * Timer tick is posted to the main thread and reads those same fields to rotate ads, poll
 * messages, reload config and, for pilots, check the next run. Most failure callbacks retry and
 * share one reintentos counter, and several exit the process once it reaches its limit.
 */
package calrotra.picadas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;

/**
 * Main screen: handles clicks on the ad image and the message banner, handles a rightward swipe
 * above the menu, and feeds the menu list built by carga_iconos_en_array. The NavigationView and
 * View touch listener methods are stubs that return false.
 */
public class PicadasActivityNew extends AppCompatActivity
        implements View.OnClickListener, View.OnTouchListener, NavigationView.OnNavigationItemSelectedListener {

    private final static String LOGTAG = "PICADAS ACTIVITY";
    /**
     * Request code passed to ActivityCompat.requestPermissions by solicitarPermiso.
     */
    private static final int SOLICITUD_PERMISO = 1;
    /**
     * Device identifier from getPhoneNumber, or a fixed warning text when that call throws; it is
     * embedded in every per-device query and compared against server rows.
     */
    String imei = null;
    ArrayList<String> array_imei_base;
    /**
     * Pilot codes from the PILOTO row matching this device; filled only once the device is known
     * to be a pilot.
     */
    public static ArrayList<String> array_cod_pil_base;
    ArrayList<String> array_dni_pil_base = null;
    public static ArrayList<String> array_nombre_pil_base;
    /**
     * Timer period in milliseconds: 7000 while the screen is on and 30000 while it is off.
     * Timer.schedule reads it only once, so a new value takes effect only after stoptimertask
     * followed by startTimer.
     */
    int tiempo_timer = 7000;
    /**
     * Ad click targets, parallel by index to imageHttpAddress because both come from the same JSON
     * rows.
     */
    public static ArrayList<String> linkHttpAddress;
    ArrayList<String> imageHttpAddress;
    /**
     * First row's imei_p1_pti and imei_p2_pti from PROXIMA_TIRADA; controlaSiEsProxPiloto compares
     * the device identifier with element 0 of each.
     */
    ArrayList<String> imei_p1;
    ArrayList<String> imei_p2;
    ArrayList<String> array_cel_perm;
    ArrayList<String> array_cel_ADM;
    ArrayList<String> lugarPicadas;
    ArrayList<String> ultActPublicidad;
    /**
     * First element controls the CARRERA menu item: "1" shows it to everyone, "2" only to phones
     * in CELULAR_PERMITIDO.
     */
    ArrayList<String> configApp;
    ArrayList<String> configPunt;
    /**
     * First element "1" adds the INSCRIBIR item to the menu.
     */
    ArrayList<String> configInscrip;
    public static ArrayList<String> configCantInscrip;
    public static WifiManager wifiManager;
    /**
     * Starts as an empty list so the isEmpty checks in onClick work before the first MENSAJE_INM
     * reply arrives.
     */
    public static ArrayList<String> mensaje_INM = new ArrayList<>();
    ArrayList<String> fec_mensaje_INM;
    /**
     * Bitmap currently shown; DownloadImageTask and the timer tick both overwrite it.
     */
    public static Bitmap loadedImage;
    ImageView imaPubli;
    /**
     * Index of the ad now on screen. onClick uses it to pick the link from linkHttpAddress.
     */
    public static int publi_actual = 0;
    Timer timer;
    TimerTask timerTask;
    /**
     * Counts timer ticks between ad rotations. The tick alternates between refreshing the instant
     * message (increments) and rotating the ad (resets to 0), so at 7000 ms an ad stays for about
     * 14 s.
     */
    int vueltas_timer = 0;
    /**
     * Counts ticks since the last CONFIG_UAC reload. A reload happens when it reaches 100, which
     * means about every 101 counted ticks, roughly 707 s at the 7000 ms period.
     */
    int vueltas_config = 0;
    int proxima_imagen = 0;
    /**
     * True from the start of the ad downloads until every DownloadImageTask has finished. While it
     * is true, the tick skips ad rotation, message polling and config reload.
     */
    boolean downloadingImage;
    ArrayList<String> mensaje_base = new ArrayList<>();
    /**
     * Status of the most recently completed obtenerDatos request, "1" or "0"; it is set inside the
     * async callbacks.
     */
    String resulSuccess;
    /**
     * "1" once an ad list has been received; the tick and the ad click handler act only in that
     * state.
     */
    String resultExito = "0";
    Boolean esCelPermitido = false;
    Boolean esAdministrador = false;
    public static Boolean esPiloto = false;
    /**
     * Created during construction on the main thread, so the Runnables the TimerTask posts to it
     * run on the UI thread.
     */
    final Handler handler = new Handler();
    public static TextView txt_mensaje;
    /**
     * Decoded ads in download completion order, with null kept for failed downloads so positions
     * match imageHttpAddress. AsyncTask.execute runs the tasks one at a time on its serial
     * executor, so completion order is request order.
     */
    ArrayList<Bitmap> arrayPubliimage = null;
    boolean delPubli = false;
    ArrayList<String> nombresArchPubli = new ArrayList<>();
    /**
     * Expected number of completions. The image download, upload and PUBLICIDAD insert flows all
     * compare cantImagcargadas against this value.
     */
    int cantImagAcargar;
    int cantImagcargadas;
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000. DifereciaEntreFechas uses it to turn a
     * millisecond difference into whole days.
     */
    final long MILLSECS_PER_DAY = 24 * 60 * 60 * 1000;
    ListView list_mnu_ppal;
    boolean paseDifFech = false;
    long cont_v_timer = 0;
    /**
     * Failure counter shared by every request type. It is reset to 0 by any 200 reply to
     * obtenerDatos, obtenerPublicidad, insertDatosPublicidad or insertDatosPicadas, so a success
     * on one query also clears the failures counted for another.
     */
    int reintentos;
    /**
     * Welcome text handed to MostrarMensaje; an empty value means there is no welcome to show.
     */
    String param_men_bienv = "";
    /**
     * Instant message text. It is set only when the server timestamp is newer than
     * fecha_ult_mensaje.
     */
    String param_men_inme = "";
    Boolean mostro_men_bien = false;
    /**
     * Server timestamp of the last instant message opened in MostrarMensaje. The message is not
     * reopened until fecha_long exceeds it.
     */
    long fecha_ult_mensaje = 0;
    long fecha_long = 0;
    String resuNewUpload = "0";
    String resuInsert = "1";
    String resuInsertPic = "1";
    /**
     * Database name sent as the "bas" parameter on queries and inserts.
     */
    public static String db_sqlite;
    String lugpic;
    public static String g_nombre_lugar;
    ArrayList<ItemMnuPpal> items_mnu_ppal = new ArrayList<>();
    ListMnuPpalAdapter listMnuPpalAdapter;
    /**
     * Set when the CELULAR_PERMITIDO reply arrives. Only after that does carga_iconos_en_array
     * read configInscrip and configApp to add the optional items.
     */
    boolean paso_configuracion = false;
    ArrayList<String> imei_base = new ArrayList<String>();

    public static Parciales parciales ;
    public  static ArrayList<Integer> cod_parciales = new ArrayList<>();
    public  static ArrayList<String>  metros_parciales   = new ArrayList<>();
    public static long puntos_juego  = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry these three extras; getExtras() returning null would
        // throw here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picadas);

        lugpic = (String) getIntent().getExtras().getSerializable("lugar");
        db_sqlite = (String) getIntent().getExtras().getSerializable("base");
        g_nombre_lugar = (String) getIntent().getExtras().getSerializable("nombre_lugar");

        // Cleared until the DETALLE_MEN reply supplies the welcome text.
        txt_mensaje = findViewById(R.id.txt_mensaje_ppal);
        txt_mensaje.setText("");

        imaPubli = findViewById(R.id.imagePubli_main);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        list_mnu_ppal = findViewById(R.id.list_mnu_ppal);

        txt_mensaje.setOnClickListener(this);
        txt_mensaje.setClickable(true);
        imaPubli.setOnClickListener(this);

        // getPhoneNumber falls back to ANDROID_ID internally. This catch handles only an exception
        // thrown from it, replacing the identifier with the warning text and showing a
        // non-cancelable notice.
        try {
            imei = getPhoneNumber();

        }
        catch (Exception ex) {
            imei = "DEBE ASIGNAR PERMISOS A LA APLICACION";

            final AlertDialog.Builder mensaje = new AlertDialog.Builder(this);
            mensaje.setTitle("Importante");
            String mensajeS = "PARA PODER CONTINUAR INGRESE AL ADMINISTRADOR DE APLICACIONES Y OTORGUE LOS PERMISOS DE LA APLICACION";
            mensaje.setMessage(mensajeS);
            mensaje.setCancelable(false);
            // The button only dismisses the dialog; the activity continues with the warning text
            // as its identifier.
            mensaje.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            mensaje.show();
        }

        // inserto el log  del celular

        Date dNow = new Date();
        // Day/month/four-digit-year format, the same pattern used for the FECHA_PUB_UAC updates.
        SimpleDateFormat ft = new SimpleDateFormat( "dd/MM/yyyy");
        String currentDate = ft.format(dNow.getTime());

        // One LOG row per launch with the identifier and today's date; the success callback only
        // writes to logcat.
        String queIngresaLog = "INSERT INTO LOG VALUES('" + this.imei + "' ,'" + currentDate + "')";
        insertDatosPicadas(queIngresaLog,"LOG");
        Log.e(LOGTAG,"%.%.%.%.% % % % % % % INSERT INTO LOG VALUES " + queIngresaLog);

        // Pilot lookup. The imei_pil reply sets esPiloto, loads the pilot's name, code and DNI,
        // and rebuilds the menu.
        String qry = "SELECT * from " + "PILOTO" + " where imei_pil = '" + this.imei + "'";
        // Blocks the main thread for 5 ms between posts. The requests are asynchronous, so this
        // only spaces out their dispatch and does not wait for any reply.
        esperar_miliseg(5);
        obtenerDatos(qry,"imei_pil");

        esperar_miliseg(5);
        obtenerDatos("SELECT COD_CELULAR_CPR from " + "CELULAR_PERMITIDO" + " where COD_CELULAR_CPR = '" + this.imei + "'" , "COD_CELULAR_CPR");


        // Must exist before the PL_UAC reply, because that reply starts the downloads that append
        // into this list.
        arrayPubliimage = new ArrayList<>();

        // Starts the chain: the place code and config come first, then the place's ad list, then
        // the image downloads and startTimer.
        obtenerDatos("SELECT * from " + "ULT_ACT", "PL_UAC");


        esperar_miliseg(5);
        obtenerDatos("SELECT COD_CELULAR_ADM from " + "ADMINISTRADOR" + " where COD_CELULAR_ADM = '" + this.imei + "'", "COD_CELULAR_ADM");

        esperar_miliseg(5);
        // Welcome message; TIPO_MEN 'B' with COD_MEN 1.
        obtenerDatos("SELECT * from " + "MENSAJE" + " WHERE TIPO_MEN = 'B' AND COD_MEN = 1", "DETALLE_MEN");

        esperar_miliseg(5);
        // Instant message; TIPO_MEN 'I' with COD_MEN 1. The tick repeats this query.
        obtenerDatos("SELECT * from " + "MENSAJE" + " WHERE TIPO_MEN = 'I' AND COD_MEN = 1", "MENSAJE_INM");

        // Parciales gets the same GET endpoint that obtenerDatos uses. An interruption during
        // buscarEnBase is only printed and does not stop onCreate.
        String phpdir = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        parciales = new Parciales(phpdir);
        try {
            parciales.buscarEnBase();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Si el timer estaba dormido en 30000 lo vuelvo a poner en 7000

        if (tiempo_timer == 30000) {
            tiempo_timer = 7000;
            stoptimertask();
            startTimer();
            Log.e(LOGTAG, "*T*T*T**T**T**T*  *T**T**T*  *T**T*  *T**T**T* VUELVE A PRENDER EL TIMER CON TIEMPO " + tiempo_timer / 1000 + " seg.");
        }
    }

    /**
     * Creates a new Timer on every call and does not cancel an existing one, so callers that
     * change the period call stoptimertask first.
     */
    public void startTimer() {

        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 200ms the TimerTask will run every tiempo_timer ms
        Log.e(LOGTAG, "S T A R T   TIMER = " +  tiempo_timer );

        // First run after 200 ms, then one run every tiempo_timer ms read at this moment.
        timer.schedule(timerTask, 200, tiempo_timer);
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            // Cancelling and nulling makes repeated calls harmless, including the call from
            // onDestroy.
            timer.cancel();
            timer = null;
        }

        Log.e(LOGTAG, "STOP TASK = " + tiempo_timer);
    }

    public void initializeTimerTask() {
        Log.e(LOGTAG, "INICIALIZA TIMER  ");

        // run() executes on the Timer's own thread, so all work is posted to handler to touch
        // views and shared fields on the UI thread.
        timerTask = new TimerTask() {
            public void run() {
                //use a handler to run the job on the main thread
                handler.post(new Runnable() {
                    public void run() {

                        // Pilots poll PROXIMA_TIRADA on every tick, even while images are
                        // downloading; a match makes controlaSiEsProxPiloto ring and vibrate.
                        if (esPiloto) {

                            Log.e(LOGTAG, "CHEQUEANDO PROXIMA TIRADA CADA " + tiempo_timer/1000 + " seg.");

                            String query = "SELECT * FROM PROXIMA_TIRADA where imei_p1_pti = '" + imei + "' or imei_p2_pti = '" + imei + "'";
                            obtenerDatos(query, "imei_p1_pti");
                        }

                        if (!downloadingImage) {

                            // Example at 7000 ms: on tick 1 vueltas_timer is 0, so the else branch
                            // refreshes the instant message and sets it to 1. On tick 2 this
                            // branch checks messages, rotates the ad and resets it to 0.
                            if (vueltas_timer >=  1 ) {

                                // A normal call with false: MostrarMensaje opens only for an
                                // unseen welcome or a newer instant message.
                                Proc_muestra_mensaje_bienvenida_imnediato(false);

                                if (resultExito == "1" && arrayPubliimage != null) {
                                    // Checks that proxima_imagen is within the list; an
                                    // out-of-range index, such as the one DownloadImageTask can
                                    // leave, wraps to 0.
                                    if (arrayPubliimage.size() >= (proxima_imagen + 1)) {
                                        // proximai_imagen está apuntando a la próxima imagen a mostrar
                                        String publinow = null;

                                        Log.e(LOGTAG, "            PUBLI ANTERIOR = " + publi_actual);
                                        publi_actual = proxima_imagen;
                                        publinow = imageHttpAddress.get(publi_actual);

                                        // A failed download left null at this position, so the ad
                                        // on screen stays unchanged and only the index advances.
                                        if (arrayPubliimage.get(publi_actual) != null) {
                                            loadedImage = arrayPubliimage.get(publi_actual);

                                            try {
                                                imaPubli.setImageBitmap(loadedImage);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
                                            }
                                            // Also updates the image in MostrarMensaje when that
                                            // screen has set its static view.
                                            if (MostrarMensaje.imaPubliMen != null)
                                                MostrarMensaje.imaPubliMen.setImageBitmap(loadedImage);
                                        }

                                        // Wraps after the last address. With 3 addresses,
                                        // publi_actual 2 gives size 3 == 2+1, so the next index is
                                        // 0; publi_actual 0 gives 1.
                                        if (imageHttpAddress.size() == (publi_actual + 1))
                                            proxima_imagen = 0;
                                        else
                                            proxima_imagen += 1;
                                    } else proxima_imagen = 0;
                                }
                                vueltas_timer = 0;
                            } else {
                                vueltas_timer += 1;
                                obtenerDatos("SELECT * from " + "MENSAJE" + " WHERE TIPO_MEN = 'I' AND COD_MEN = 1", "MENSAJE_INM");
                            }

                            // Periodic reload of the ULT_ACT config so menu options follow server
                            // changes without restarting the activity.
                            if (vueltas_config >=  100) {
                                obtenerDatos("SELECT * from " + "ULT_ACT", "CONFIG_UAC");
                                vueltas_config = 0;
                            } else {
                                vueltas_config += 1;
                            }
                        }

                        // averiguo si la pantalla se apago o no
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                        boolean isScreenOn;
                        // isInteractive exists from API 20 (KITKAT_WATCH); older devices use the
                        // deprecated isScreenOn.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                            isScreenOn = pm.isInteractive();
                        else
                            isScreenOn = pm.isScreenOn();

                        if (isScreenOn == false){

                            // si el timer esta en 7000 lo paso a 30000

                            if (tiempo_timer == 7000) {
                                tiempo_timer = 30000;
                                // Cancels the current timer and schedules a new one at 30000 ms.
                                // This runs on the main thread, not on the Timer thread, so the
                                // cancel simply stops future runs.
                                stoptimertask();
                                startTimer();
                                Log.e(LOGTAG, "*T*T*T**T**T**T*  *T**T**T*  *T**T*  *T**T**T* DORMIMOS EL TIMER CON TIEMPO " + tiempo_timer/1000 + " seg.");
                            }
                        }
                        else{
                            Log.e(LOGTAG, "*T*T*T**T**T**T*  PANTALLA ACTIVA  TIMER= " + tiempo_timer/1000 + " seg.");
                        }
                    }

                });
            }
        };
    }

    @Override
    public void onClick(View v) {

        String link = "";
        int id = v.getId();
        switch (id) {
            // Ad tap: redraws the current ad and opens its link in a browser through ACTION_VIEW;
            // an empty link opens nothing.
            case R.id.imagePubli_main:
                if (resultExito == "1") {
                    try {
                        // An index error here leaves link as "", which later suppresses
                        // startActivity.
                        imaPubli.setImageBitmap(arrayPubliimage.get(publi_actual));
                        link = linkHttpAddress.get(publi_actual);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
                    }
                    Log.e(LOGTAG, "                                     LINK ULT IMAGEN !! = " + link);

                    // abre el link de la publicidad
                    Uri uri = Uri.parse(link);
                    Log.e(LOGTAG, "                                     ENTRA A LA WEB CLOCK EN LA IMAGEN !! = ");

                    if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));

                }
                break;

            case R.id.txt_mensaje_ppal:
                // The banner cycles in two steps. If it shows the welcome text, it switches to the
                // instant message on a red background, or hides when there is no instant message.
                // If it shows the instant message, it hides.
                if (!mensaje_base.isEmpty() && txt_mensaje.getText().toString().equals(mensaje_base.get(0).toString())) {
                    if (!mensaje_INM.isEmpty()) {
                        if (!mensaje_INM.get(0).equals("")) {
                            txt_mensaje.setBackgroundDrawable(getResources().getDrawable(R.drawable.mensaje_round_rojo));
                            txt_mensaje.setText(mensaje_INM.get(0).toString());
                            txt_mensaje.setVisibility(View.INVISIBLE);
                            // Elevation 100 draws the banner above siblings with lower elevation.
                            txt_mensaje.setElevation(100);
                            txt_mensaje.setVisibility(View.VISIBLE);
                        } else {

                            txt_mensaje.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        txt_mensaje.setVisibility(View.INVISIBLE);
                    }
                }
                else{
                    // si estoy mostrando un mensaje instantaneo, lo apago
                    if (!mensaje_INM.isEmpty())
                        if (txt_mensaje.getText().toString().equals(mensaje_INM.get(0).toString()))
                            txt_mensaje.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_picadas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and does nothing.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the default ringtone and then, on a worker thread, three vibration pulses, each
     * followed by the "LLAMADO A PISTA" toast. The ringtone stops about 2 s after the last pulse.
     * If the ringtone cannot be created, sonido is null and the stop call throws inside the catch.
     */
    public void vibrarLlamaPilotos() {
        // sonido
        Ringtone r = null;
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Get instance of Vibrator from current Context
        final Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        final Ringtone sonido = r;

        // las esperas corren fuera del hilo de la pantalla, que asi no se traba
        new Thread(new Runnable() {
            public void run() {
                // Each pass starts an 800 ms vibration and then sleeps 700 ms, so the three pulses
                // take about 2.1 s.
                for (int i = 0; i < 3; i++) {
                    // Vibrate for 800 milliseconds
                    v.vibrate(800);
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("dd:MM HH:mm:ss a");
                    String formattedDate = df.format(c.getTime());
                    Log.e(LOGTAG, "                                     HORA REFRESHH = " + formattedDate);
                    try {
                        //Blocking
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Toasts need a Looper thread, so each one is posted back to the UI thread.
                    if (i<= 3) runOnUiThread(new Runnable() {
                        public void run() { mostrarPersonalizado("LLAMADO A PISTA ", R.layout.custom_toast); }
                    });

                }
                try {
                    Thread.sleep(2000);
                    sonido.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns ANDROID_ID unless READ_PHONE_STATE is granted and getDeviceId returns a non-blank
     * value, in which case the device ID replaces it. Exceptions from TelephonyManager are
     * swallowed so the ANDROID_ID fallback still applies.
     */
    private String getPhoneNumber() {

        String imeiR = null;

        imeiR = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);

        TelephonyManager Tmanager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return imeiR;
        }
        String imei = "";
        String tm = "";

        try {
            imei = Tmanager.getDeviceId();
            // The line number is only written to the log and does not affect the result.
            tm = Tmanager.getLine1Number();
        }
        catch (Exception e){}

        String serial =  Build.SERIAL;

        Log.e(LOGTAG, "IMEI TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTEL nº=  " + imei);
        Log.e(LOGTAG, "NUMERO DE TELEFONO == PRUEBA NUEVA PEDRO  nº=  " + tm);
        if (!chkEmpty(imei)) imeiR = imei;

        Log.e(LOGTAG, "ANDROID ID nº=  " + imeiR);

        return imeiR;
    }

    // consultas en base de datos

    public  String obtenerDatos(String StrQuery, final String campo) {

        AsyncHttpClient cliente = new AsyncHttpClient();
        cliente.setTimeout(30000);
        cliente.setMaxRetriesAndTimeout(2, 30000);

        String  phpdir  = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        RequestParams params = new RequestParams();
        params.put("sel", StrQuery);
        params.put("bas", db_sqlite);

        Log.e(LOGTAG, "qry = "+StrQuery+" CAMPO "+campo);

        cliente.post(phpdir, params, new AsyncHttpResponseHandler() {

            //200 success response
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    if (statusCode == 200) {

                        reintentos = 0;

                        Date dNow = new Date();
                        SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy");
                        String currentDate = ft.format(dNow.getTime());

                        switch (campo) {
                            // Both imei columns come from one reply. An empty result makes get(0)
                            // throw inside controlaSiEsProxPiloto; the outer catch logs it and
                            // nothing rings.
                            case "imei_p1_pti":
                                imei_p1 = obtDatosJSON(new String(response), campo);
                                imei_p2 = obtDatosJSON(new String(response), "imei_p2_pti");
                                controlaSiEsProxPiloto();
                                break;

                            case "imei_pil":
                                array_imei_base = obtDatosJSON(new String(response), campo);
                                // When the device has no PILOTO row, get(0) throws here; the catch
                                // leaves esPiloto false and resulSuccess unchanged.
                                Log.e(LOGTAG, "ARRAY IMEI CARGADO -=-=-=-=-=  !!! " + array_imei_base.get(0));
                                controlaSiEsPiloto();

                                if (esPiloto) {
                                    array_nombre_pil_base = obtDatosJSON(new String(response), "nombre_pil");
                                    array_cod_pil_base = obtDatosJSON(new String(response), "cod_piloto_pil");
                                    array_dni_pil_base = obtDatosJSON(new String(response), "dni_pil");
                                    // Greets the pilot by the first name returned, then rebuilds
                                    // the menu with the now-known state.
                                    Proc_muestra_mensaje("BIENVENIDO/A A PICADAS APP \n" + array_nombre_pil_base.get(0).toString(), "");
                                    carga_iconos_en_array();
                                }
                                break;

                            case "DETALLE_MEN":

                                // An empty welcome text sets mostro_men_bien so that
                                // Proc_muestra_mensaje_bienvenida_imnediato does not try to open
                                // it.
                                mensaje_base = obtDatosJSON(new String(response), campo);
                                txt_mensaje.setBackgroundDrawable(getResources().getDrawable(R.drawable.mensaje_round_oscuro));
                                txt_mensaje.setText(mensaje_base.get(0).toString());
                                param_men_bienv = mensaje_base.get(0).toString();
                                if (mensaje_base.get(0).toString().equals("")) {mostro_men_bien = true;}


                                break;

                            case "MENSAJE_INM":

                                mensaje_INM = obtDatosJSON(new String(response), "DETALLE_MEN");
                                fec_mensaje_INM = obtDatosJSON(new String(response), "FECHA_HORA_MEN");
                                // Parsed through Double so numeric text such as "123.0" or
                                // exponent forms is accepted and then truncated to long. A newer
                                // timestamp than the last one shown makes the text pending in
                                // param_men_inme.
                                fecha_long = (long)Double.parseDouble(fec_mensaje_INM.get(0).toString());

                                if (fecha_ult_mensaje < fecha_long ) {
                                    param_men_inme = mensaje_INM.get(0).toString();
                                }
                                break;
                            case "PL_UAC":
                                Log.e(LOGTAG, "-=-=-=-=-=-=-=-= ANTES -=-=-=-=-=  DE -=-=-=-=-=-=CARGAR EL -=-=-=-= LUGAR -=-=-=DE PICADAS !!! ");

                                // First row of ULT_ACT: place code, ad update date, and the app,
                                // scoring and pre-registration flags, plus the pre-registration
                                // count.
                                lugarPicadas = obtDatosJSON(new String(response), campo);
                                ultActPublicidad = obtDatosJSON(new String(response), "FECHA_PUB_UAC");
                                configApp = obtDatosJSON(new String(response), "CONFIG_UAC");
                                configPunt = obtDatosJSON(new String(response), "PUNTAJE_UAC");
                                configInscrip = obtDatosJSON(new String(response), "PREINS_UAC");
                                configCantInscrip = obtDatosJSON(new String(response), "CANT_PREINS_UAC");
                                Log.e(LOGTAG, "         *******----  PASO POR  PREINS_UAC = "+configInscrip);
                                Log.e(LOGTAG, "LUGAR DE PICADAS = " + lugarPicadas.get(0));

                                String queHacer = " * from " + "PUBLICIDAD" + " where cod_lugar_pub = '" + lugarPicadas.get(0) + "'";
                                Log.e(LOGTAG, "FECHA ULT ACT PUBLIC BASE = " + ultActPublicidad.get(0));
                                Log.e(LOGTAG, "FECHA HOY = " + currentDate);

                                // Fetches this place's ads; the reply starts the downloads and the
                                // timer.
                                obtenerPublicidad(queHacer, "ruta_publicidad_pub");
                                carga_iconos_en_array();

                                break;

                            case "CONFIG_UAC":
                                // Periodic refresh of the config flags only; the place code and
                                // configCantInscrip keep their first values.
                                configApp = obtDatosJSON(new String(response), "CONFIG_UAC");
                                configPunt = obtDatosJSON(new String(response), "PUNTAJE_UAC");
                                configInscrip = obtDatosJSON(new String(response), "PREINS_UAC");
                                carga_iconos_en_array();
                                break;

                            case "COD_CELULAR_CPR":
                                // Set even when the phone is not in the list, because it only
                                // means the config gate may now be read.
                                paso_configuracion = true;
                                array_cel_perm = obtDatosJSON(new String(response), campo);
                                esCelPermitido = controlaSiEsCelPermitido(array_cel_perm);
                                carga_iconos_en_array();
                                break;

                            case "COD_CELULAR_ADM":
                                array_cel_ADM = obtDatosJSON(new String(response), campo);
                                // Reuses the list-membership check against the ADMINISTRADOR rows;
                                // this flag sends the identifier dialog to MnuAdmin.
                                esAdministrador = controlaSiEsCelPermitido(array_cel_ADM);
                                break;
                        }

                        Log.e(LOGTAG, "SUCCESS");
                        resulSuccess ="1";
                    } else {
                        resulSuccess = "0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                    }
                }catch(Exception ex)
                    {
                        ex.printStackTrace();
                        Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + ex.getCause() + ex.getMessage() );


                    }
            }

            //when the response returned by REST has Http response code other than '200'
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                resulSuccess = "0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAUSE " + e.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAMPO = " + campo);

                switch (campo) {
                    case "PL_UAC":

                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! ENTRE EN CAMPO LUGAR PICADAS = " + campo);
                        // The retry is posted before the count is checked. Example: reintentos at
                        // 4, this failure makes it 5, so the toast shows and the process exits 1 s
                        // later with the retry still pending.
                        obtenerDatos(StrQuery, "PL_UAC");

                        reintentos = reintentos + 1;
                        if (reintentos >=5) {
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (UAC)", Toast.LENGTH_LONG).show();
                            // Generating delay before continuing
                            try {
                                // This sleep runs in a callback on the main thread, so the UI is
                                // blocked for that second before System.exit.
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            System.exit(0);
                        }
                    break;

                    case "MENSAJE_INM":
                        // At the third failure it stops retrying without exiting; the tick issues
                        // this query again on its own schedule.
                        reintentos = reintentos + 1;
                        if (reintentos >= 3) {
                            Log.e(LOGTAG, "@@@@@@@@@ @@@@@@@ @@@@@@ SALIDA POR REINTENTOS !!!! !!! !!! CAMPO IMEI QUERY = " + StrQuery);
                            // Generating delay before continuing
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            obtenerDatos("SELECT * from " + "MENSAJE" + " WHERE TIPO_MEN = 'I' AND COD_MEN = 1", "MENSAJE_INM");
                        }
                        break;

                    case "DETALLE_MEN":
                        reintentos = reintentos + 1;
                        if (reintentos >= 3) {
                            Log.e(LOGTAG, "@@@@@@@@@ @@@@@@@ @@@@@@ SALIDA POR REINTENTOS !!!! !!! !!! CAMPO IMEI QUERY = " + StrQuery);
                            // Generating delay before continuing
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }

                            System.exit(0);
                        } else {
                            obtenerDatos("SELECT * from " + "MENSAJE" + " WHERE TIPO_MEN = 'B' AND COD_MEN = 1", "DETALLE_MEN");
                        }
                        break;

                    case "COD_CELULAR_CPR":
                        // Rebuilt from the current identifier and retried with no limit.
                        String q = "SELECT COD_CELULAR_CPR from " + "CELULAR_PERMITIDO" + " where COD_CELULAR_CPR = '" + imei + "'";
                        obtenerDatos(q, "COD_CELULAR_CPR");
                        break;

                    case "imei_pil":
                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! ENTRE EN CAMPO IMEI QUERY = " + StrQuery);
                        obtenerDatos(StrQuery, "imei_pil");

                        reintentos = reintentos + 1;
                        if (reintentos >= 5) {
                            Log.e(LOGTAG, "@@@@@@@@@ @@@@@@@ @@@@@@ SALIDA POR REINTENTOS !!!! !!! !!! CAMPO IMEI QUERY = " + StrQuery);
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (IM)", Toast.LENGTH_LONG).show();
                            // Generating delay before continuing
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            System.exit(0);
                        }
                        break;

                    case "imei_p1_pti":
                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! ENTRE EN CAMPO IMEI PILOTO 1  QUERY = " + StrQuery);
                        break;
                }
                if (e.getCause() instanceof ConnectTimeoutException) {
                    Log.e("ERROR", "timeout");
                }
            }

        });

        return resulSuccess;
    }

    /**
     * Parses the reply as a JSON array of objects and collects the value of key campo from each
     * element, in order. Example: [{"a":"1"},{"a":"2"}] with "a" gives ["1","2"]. A parse error or
     * a missing key stops the loop, and the rows gathered so far are returned, so the result is
     * never null but may be empty.
     */
    public ArrayList<String> obtDatosJSON(String response, String campo)  {
        ArrayList<String> direcciones = new ArrayList<String>();
        try {

            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {

                // getString converts numeric values to their text form, so numeric columns come
                // back as strings.
                String direccionWeb = jsonArray.getJSONObject(i).getString(campo);

                direcciones.add(direccionWeb);

                Log.e(LOGTAG, direccionWeb);

            };

        } catch (Exception e) {

            e.printStackTrace();

            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());

        }
        return  direcciones;
    }

    /**
     * Posts the ad query to the photo endpoint, without a database parameter. On a 200 reply it
     * stores the image addresses and their links, starts one DownloadImageTask per address, starts
     * the timer and checks for pending messages. On failure it retries and exits after 5 counted
     * failures.
     */
    public String obtenerPublicidad(String StrQuery, final String campo) {

        AsyncHttpClient cliente = new AsyncHttpClient();

        String phpdir = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPFOT);

        cliente.setTimeout(30000);
        cliente.setMaxRetriesAndTimeout(2,30000);

        Log.e(LOGTAG, "SETEO TIME OUT */*/*/*/*/* BUSCA PUBLICIDAD EN SERVER *-*-*-*-*-*-*-"+phpdir);

        RequestParams params = new RequestParams();
        params.put("sel",StrQuery);

        cliente.post(phpdir, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                Log.e(LOGTAG,"ESTOY EN EL SUCCESS BAJANDO IMAGENES DE PUBLICIDAD");
                Log.e(LOGTAG, String.valueOf(statusCode));
                try {
                    if (statusCode ==  200) {

                        reintentos = 0;

                        imageHttpAddress = obtDatosJSON(new String(response), campo);
                        linkHttpAddress = obtDatosJSON(new String(response), "link_web_pub");
                        Log.e(LOGTAG, "DENTRO DE OBTENER DATOS IMAGE HTTP ADDRESS  = " + (imageHttpAddress.size() > 2 ? imageHttpAddress.get(2) : ""));
                        // Marks that an ad list exists, so the tick and the click handler start
                        // using the ad arrays.
                        resultExito = "1";
                        //cantidad de imagenes que voy a cargar
                        cantImagAcargar = imageHttpAddress.size();
                        // Set before the downloads start, so the tick does not rotate ads from a
                        // half-filled list.
                        downloadingImage = true;
                        for (int i = 0; i < imageHttpAddress.size(); i++) {
                            String imageAux = imageHttpAddress.get(i);
                            downloadFile(imageAux);
                        }
                        // al empezar siempre debe correr
                        startTimer();
                        Proc_muestra_mensaje_bienvenida_imnediato(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                resultExito = "0";
                Log.e(LOGTAG, "ON FAILURE DE OBTENER PUBLICIDAD +++  STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "ON FAILURE RESPONSE BODY = " + e.getMessage());
                // The retry is posted first; the shared counter then decides whether to exit.
                obtenerPublicidad(StrQuery,"ruta_publicidad_pub");

                reintentos = reintentos + 1;
                if (reintentos >= 5) {
                    Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (OP)", Toast.LENGTH_LONG).show();

                    // Generating delay before continuing

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    System.exit(0);
                }
            }
        });
        return resultExito;
    }

    // chequea si el imei es el de la próxima tirada
    // y llama a vibrar el cel
    public void controlaSiEsProxPiloto() {
        // Compares only element 0 of each column, so only the first PROXIMA_TIRADA row matching
        // this device counts.
        Log.e(LOGTAG, "PROXIMA TIRADA IMEIS = "+ imei_p1.get(0).toString()+" Y TAMBIEN IMEI = "+ imei_p2.get(0).toString());

        // A match rings and vibrates on every tick for as long as the row exists, which is about
        // every 7 s while the screen is on.
        if (imei.toString().equals(imei_p1.get(0).toString()) || imei.toString().equals(imei_p2.get(0).toString())) {
            // The permission request is asynchronous and vibrarLlamaPilotos runs right after it
            // without waiting for the answer.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
                solicitarPermiso(Manifest.permission.VIBRATE);
            }
            vibrarLlamaPilotos();
        }
    }

    public void controlaSiEsPiloto() {
        Log.e(LOGTAG, "ENTRO EN CONTROL SI ES PILOTO  --- SI ES PILOTO   --- SI ES PILOTO   ---  SI ES PILOTO ");

        // Only sets esPiloto to true; nothing here resets it, so a later non-matching reply does
        // not revoke pilot status.
        if (array_imei_base.size() != 0) {

            if (imei.equals(array_imei_base.get(0).toString())) {

                esPiloto = true;
                Log.e(LOGTAG, "☻ ☻ ☻ ☻ ☻ ☻ ☻ ☻ ☻ ☻ SOY PILOTO = " + array_imei_base.get(0).toString());
            }
        }
    }


    /**
     * Linear scan of the given list for the device identifier. An empty list gives false, and
     * setting i to size ends the loop at the first match.
     */
    public Boolean controlaSiEsCelPermitido(ArrayList<String> array_cel_perm) {

        // aqui compruebo si el imei del celular esta en la array

        Boolean esPermitido = false;

        for (int i = 0; i < array_cel_perm.size(); i++) {
            if (imei.equals(array_cel_perm.get(i).toString())) {
                Log.e(LOGTAG, "SOY CELULAR PERMITIDO = " + array_cel_perm.get(i).toString());
                esPermitido = true;
                i = array_cel_perm.size();
            }
        }
        return esPermitido;
    }

    /**
     * Start point of the current gesture, recorded on ACTION_DOWN.
     */
    float firstTouchX;
    float firstTouchY;
    /**
     * Set when a gesture moves right from a start point above the menu list; ACTION_UP then opens
     * the identifier dialog.
     */
    boolean deslizo_titulo = false;

     /**
      * Receives only touches no child view consumed. Example: a press at y=50 with the list top at
      * 300 that then moves right sets the flag, and lifting the finger shows mostrar_imei. Moves
      * to the left or upward are only logged.
      */
     public boolean onTouchEvent(MotionEvent touchevent) {

        // Handle touch event actions

        switch (touchevent.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                firstTouchX = touchevent.getX();
                firstTouchY = touchevent.getY();

                Log.e(LOGTAG, "FIRST X= " + firstTouchX + "FIRST Y= " + firstTouchY);
                deslizo_titulo = false;

                break;
            }
            case MotionEvent.ACTION_UP: {

                if (deslizo_titulo) {
                    mostrar_imei();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:

                if (firstTouchX > touchevent.getX()) {
                    Log.e(LOGTAG, "F = " + firstTouchX + "AHORA IZQ = " + touchevent.getX());
                } else {
                    // getTop is in the parent's coordinates while firstTouchY is in the activity's
                    // event coordinates, so the test compares the start height with the list's top
                    // offset.
                    if (firstTouchY <list_mnu_ppal.getTop() )
                    {
                        deslizo_titulo = true;
                        Log.e(LOGTAG, "ENTROOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO= " + imei);

                    }
                    Log.e(LOGTAG, "F = " + firstTouchX + " AHORA HACIA LA DERECHA = " + touchevent.getX());
                };

                if (firstTouchY > touchevent.getY()) {
                    Log.e(LOGTAG, "F = " + firstTouchY + "AHORA ARRIBA = " + touchevent.getY());
                }
                break;
        }
        return true;
     }

    // descarga una imagen de publicidad y la agrega al array de imagenes
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            if (Debug.isDebuggerConnected())
                Debug.waitForDebugger();
            loadedImage = download_Image(urls[0]);
            return loadedImage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (Debug.isDebuggerConnected())
                Debug.waitForDebugger();

            cantImagcargadas += 1;

            arrayPubliimage.add(result);
            // Completion test, with cantImagcargadas counting up from whatever value the field
            // held before the downloads began.
            if (cantImagAcargar == cantImagcargadas) {
                downloadingImage = false;

                Log.e(LOGTAG, "CANTIDAD DE IMAGENTES ==== ==== === " + arrayPubliimage.size());
                // elijo el primer numero de inicio

                int random = (int) ((Math.random() * arrayPubliimage.size()));

                try {
                    imaPubli.setImageBitmap(arrayPubliimage.get(random));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
                }
                loadedImage = arrayPubliimage.get(random);
                publi_actual = random;
                // The next index may equal size. Example: with 3 images and random 2,
                // proxima_imagen becomes 3, and the tick's size >= proxima+1 test fails and resets
                // it to 0.
                proxima_imagen = random + 1;
                if (random == cantImagcargadas) proxima_imagen = 0;
                Log.e(LOGTAG, "CARGUE TODAS LAS IMAGENES Y PONGO LA NRO = " + random);


            }
        }

        /**
         * Opens a URLConnection, decodes the stream with BitmapFactory and closes both streams. An
         * IOException returns null, and decodeStream also returns null for data it cannot decode.
         */
        private Bitmap download_Image(String url)
        {
            Bitmap bm = null;
            try
            {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            }
            catch (IOException e)
            {
                Log.e("Hub", "Error getting the image from server : " + e.getMessage().toString());
            }
            return bm;
        }
    }

    /**
     * Starts one serial AsyncTask for the address; an exception while starting it is only logged.
     */
    void downloadFile(String imageURL) {
        try{
            if(Debug.isDebuggerConnected())
                Debug.waitForDebugger();

            DownloadImageTask downloadImageTask = new DownloadImageTask();
            downloadImageTask.execute(imageURL);
        }
        catch (Exception e) {
            Log.e("Hub", "Error getting the image from server : " + e.getMessage().toString());
        }

    }

    /**
     * Compresses the bitmap to JPEG at quality 100, Base64-encodes it and posts it as "image" with
     * "name" to the given address, with a very long timeout and 5 retries. Each 200 reply counts
     * toward cantImagAcargar, and reaching it resets the count and calls startTimer. The return
     * value is resuNewUpload as it stood before this request completed.
     */
    public String upLoadimageNew(Bitmap bitmapOrg, final String name, String web){
        AsyncHttpClient cliente = new AsyncHttpClient();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();

        final String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

        cliente.setTimeout(50000000);
        cliente.setMaxRetriesAndTimeout(5,50000000);

        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("image", encodedImage);

        cliente.post(web, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.e(LOGTAG,"ESTOY EN EL SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS ");
                if (statusCode ==  200) {
                    try  {
                        Log.e(LOGTAG, "NUEVO UPLOAD STATUS 200  = " + name);
                        resuNewUpload = "1";
                        cantImagcargadas += 1;

                        if (cantImagAcargar == cantImagcargadas) {
                            cantImagcargadas = 0;
                            startTimer();
                        }
                    }
                    catch(Exception e) {

                        e.printStackTrace();
                        Log.e(LOGTAG, "/*/*/* UPLOAD ERROR " + e.getCause() );
                    }
                }

            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                resuNewUpload = "0";

                // itero por cada elemento de la array imageHTTPAddresss

                for (int i = 0; i < imageHttpAddress.size() ; i++) {
                    Uri uri_i = Uri.parse(imageHttpAddress.get(i));
                    String nombreFichero = uri_i.getLastPathSegment();
                    int posicionExtension = nombreFichero.lastIndexOf( '.' );
                    String nombreSinExtension = nombreFichero.substring(0,posicionExtension);

                    Log.e(LOGTAG, ";;;;;;;;;;;;;;;;;;;;;;;; NOMBRE ARCHIVO SIN EXT = " + nombreSinExtension);

                    // subo el archivo

                    if (arrayPubliimage.size() > 0)
                    {
                        upLoadimageNew(arrayPubliimage.get(i), nombreSinExtension, InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) +"/uploadImage.php");
                        Log.e(LOGTAG, ";;;;;;;;;;;;;;;;;;;;;;;; PASO EL UPLOAD = " + nombreSinExtension);
                    }

                }

                Log.e(LOGTAG, "ON FAILURE DE NEW UPLOAD +++  STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "ON FAILURE DE NEW UPLOAD  = " + e.getMessage());

            }
        });

        return resuNewUpload;
    }

    /**
     * Posts an insert or delete statement ("ins") with the database name to the advertising
     * endpoint. A "delete publi" reply starting with "OK" rebuilds the address list from
     * nombresArchPubli and inserts the PUBLICIDAD rows; each "insert publi" reply starting with
     * "OK" counts toward cantImagAcargar. A reply shorter than 2 characters makes substring throw,
     * which the catch logs.
     */
    public String insertDatosPublicidad(String StrQuery, final String campo) {
        delPubli = true;
        AsyncHttpClient cliente = new AsyncHttpClient();
        cliente.setTimeout(30000);
        cliente.setMaxRetriesAndTimeout(2,30000);

        String phpdir = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPPUB);

        RequestParams params = new RequestParams();
        params.put("ins",StrQuery);
        params.put("bas",db_sqlite);

        Log.e(LOGTAG,"qry = "+StrQuery+" CAMPO "+campo);

        cliente.post(phpdir, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    if (statusCode == 200) {
                        reintentos = 0;
                        switch (campo) {
                        case "delete publi":
                            // Cleared before the OK check, so a reply that is not OK leaves the
                            // list empty.
                            imageHttpAddress.clear();
                                if (new String(response).substring(0, 2).equals("OK"))
                                {
                                    delPubli = true;
                                    for (int i = 0; i < cantImagAcargar; i++) {
                                        // Rows are numbered from 1: i=0 inserts row 1 with the
                                        // first rebuilt address and the first link. Each insert
                                        // reports back under "insert publi".
                                        int j = i + 1;
                                        imageHttpAddress.add(InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) +"/" + nombresArchPubli.get(i).toString() + ".jpg");
                                        String queIngresaPub = "INSERT INTO PUBLICIDAD VALUES (" +  j + ", '" + imageHttpAddress.get(i).toString() + "' , '" + linkHttpAddress.get(i).toString() + "')";
                                        insertDatosPublicidad(queIngresaPub,"insert publi");
                                    }
                                }
                            break;
                        case "insert publi":

                            if (new String(response).substring(0, 2).equals("OK")) {
                                cantImagcargadas += 1;
                            }
                            // After the last OK insert, the count is reset and today's date is
                            // written to FECHA_PUB_UAC, whose success clears downloadingImage.
                            if (cantImagAcargar == cantImagcargadas) {
                                cantImagcargadas = 0;

                                Date dNow = new Date();
                                SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy");
                                String currentDate = ft.format(dNow.getTime());
                                String queActPub = "UPDATE ULT_ACT  SET FECHA_PUB_UAC = '" + currentDate + "'";
                                insertDatosPicadas(queActPub, "update PUB_UAC");
                            }
                            break;
                        }
                        Log.e(LOGTAG, "SUCCESS");
                        resuInsert="1";
                    } else {
                        resuInsert="0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause() );
                }
            }
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                resuInsert = "0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!insertDatosPublicidad STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!insertDatosPublicidad CAUSE " + e.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!insertDatosPublicidad CAMPO = " + campo);


                switch (campo) {
                    case "delete publi":
                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!" + StrQuery);
                        // Only delete failures are handled: they count toward the shared limit,
                        // and the fifth one sleeps 1 s and exits; insert failures are only logged.
                        delPubli = false;
                        reintentos = reintentos + 1;
                        if (reintentos >= 5) {
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (B)", Toast.LENGTH_LONG);
                            // Generating delay before continuing

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            System.exit(0);
                        }
                        break;
                }
                if(e.getCause() instanceof ConnectTimeoutException){
                    Log.e("ERROR", "timeout");
                }
            }

        });
        return resuInsert;
    }

    /**
     * Posts a write statement to the insert endpoint. Only "update PUB_UAC", "IMEI" and "LOG" have
     * handling; other campo values just set resuInsertPic. The return value is resuInsertPic as it
     * stood before this request completed.
     */
    public String insertDatosPicadas(String StrQuery, final String campo) {

        AsyncHttpClient cliente = new AsyncHttpClient();
        cliente.setTimeout(30000);
        cliente.setMaxRetriesAndTimeout(2,30000);
        String phpdir = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPINS);
        RequestParams params = new RequestParams();
        params.put("ins",StrQuery);
        params.put("bas",db_sqlite);

        Log.e(LOGTAG, "qry = "+StrQuery+" CAMPO "+campo);
        cliente.post(phpdir, params, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    if (statusCode == 200) {

                        reintentos = 0;
                        switch (campo) {

                            case "update PUB_UAC":
                                // Only an OK reply to the date update ends the downloading state,
                                // and the tick then resumes ad rotation.
                                if (new String(response).substring(0, 2).equals("OK"))
                                    downloadingImage = false;
                                break;

                            case "IMEI":
                                if (new String(response).substring(0, 2).equals("OK")) {
                                    Log.e(LOGTAG,"INSERTO EN IMEI");

                                    Toast.makeText(getApplicationContext(), "CODIGO DE CELULAR CARGADO", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case "LOG":
                                Log.e(LOGTAG,"INSERTO EN LOG ");
                                break;

                        }
                        Log.e(LOGTAG, "SUCCESS INSERT PUBLICIDADES EN TABLA");
                        resuInsertPic = "1";
                    } else {
                        resuInsertPic= "0";

                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause() );
                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                resuInsertPic = "0";

                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAUSE " + e.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAMPO = " + campo);
                switch (campo) {

                        case "update PUB_UAC":

                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!" + StrQuery);

                        // Each failure reposts the update with a freshly formatted date; at the
                        // fifth counted failure the process exits after a 1 s sleep.
                        reintentos = reintentos + 1;

                        Date dNow = new Date();
                        SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy");

                        String currentDate = ft.format(dNow.getTime());
                        String queActPub = "UPDATE ULT_ACT  SET FECHA_PUB_UAC = '" + currentDate + "'";

                        insertDatosPicadas(queActPub, "update PUB_UAC");

                        if (reintentos >= 5) {

                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (UF)", Toast.LENGTH_LONG);
                            // Generating delay before continuing

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            System.exit(0);
                        }

                        break;

                    case "IMEI":
                        Log.e(LOGTAG,"FALLO UPDATE DE IMEI");
                        Toast.makeText(getApplicationContext(), "FALLA AL CARGAR", Toast.LENGTH_SHORT).show();
                        break;

                }

                if(e.getCause() instanceof ConnectTimeoutException){
                    Log.e("ERROR", "timeout");
                }
            }

        });
        return resuInsertPic;
    }

    // We'll need all these methods to convert the date to int

    private int ConvertstringdateToint(String dateinstring){

        String diainstring= dateinstring.substring(6, 10) + dateinstring.substring(3,5) + dateinstring.substring(0,2);

        int horainint=Integer.valueOf(diainstring);

        return horainint;
    }

    /**
     * Returns the whole days from the second date to the first, both in YYYYMMDD form, so the
     * result is positive when the first date is later. n/10000 gives YYYY, (n - YYYY*10000)/100
     * gives MM, and n minus n/100*100 gives DD.
     */
    private long DifereciaEntreFechas (int diaactual,int diapublicidadbase){

        int year1 = diaactual / 10000;
        int month1 = (diaactual - year1 * 10000) / 100;
        int day1 = diaactual - (diaactual / 100) * 100;
        int year2 = diapublicidadbase / 10000;
        int month2 = (diapublicidadbase - year2 * 10000) / 100;
        int day2 = diapublicidadbase - (diapublicidadbase / 100) * 100;

        // GregorianCalendar months are zero-based, hence the month - 1; both calendars start at
        // local midnight.
        Calendar calendar1 = new GregorianCalendar(year1,
                month1 - 1,
                day1);

        Calendar calendar2 = new GregorianCalendar(year2,
                month2 - 1,
                day2);
        java.sql.Date tiempoactual = new java.sql.Date(calendar1.getTimeInMillis());
        java.sql.Date tiempopubli = new java.sql.Date(calendar2.getTimeInMillis());
        // Long division truncates toward zero, so a difference of 1.9 days reads as 1.
        return (tiempoactual.getTime() - tiempopubli.getTime()) / MILLSECS_PER_DAY;
    }

    /**
     * Copies the stream to the destination path in 1 KB chunks until read returns -1. An
     * IOException is logged and ends the copy.
     */
    private void saveFile(InputStream inputStream,File Destino)
    {


        Log.e(LOGTAG, "%&/%&/%&/%&/%&/%&/ ENTRA EN SAVEFILE PARA COPIAR= ");
        try
        {
            OutputStream out = new FileOutputStream(Destino.toString());
            byte[] buf = new byte[1024];
            int len;
            while((len=inputStream.read(buf))!=-1){
                out.write(buf, 0, len);
            }
        }
        catch (IOException e)
        {
            Log.e(LOGTAG, "%&/%&/%&/%&/%&/%&/ ERROR EN LA COPIA DE ARCHIVOS = "+e.getMessage() );
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG quality 90 to saved_images/Image-.jpg on external storage. The
     * name is fixed, so each call deletes and replaces the previous file.
     */
    private void SaveImage(Bitmap finalBitmap) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/saved_images");
        myDir.mkdirs();
        String fname = "Image-.jpg";
        File file = new File (myDir, fname);
        if (file.exists ()) file.delete ();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDbSqlite(){
        return db_sqlite;
    }

    /**
     * Shows a short custom toast. The given layout must contain a TextView with id toastMessage,
     * because the text is written into it.
     */
    public void mostrarPersonalizado(String mensaje, int layout){

        Toast toast = new Toast(this);
        View view = getLayoutInflater().inflate(layout,(ViewGroup)findViewById(R.id.lytLayout));
        toast.setView(view);

        //Configurar el mensaje en el Toast
        TextView txtMensaje = (TextView)view.findViewById(R.id.toastMessage);
        txtMensaje.setText(mensaje);

        //Mostrar el Toast
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    private void solicitarPermiso (String permiso  ){

        Log.e(LOGTAG,"SOLICITANDO PERMISOS =====   " + permiso);

        // The request is answered asynchronously; callers carry on without waiting for the user's
        // choice.
        ActivityCompat.requestPermissions(this, new String[]{permiso}, SOLICITUD_PERMISO);

    }

    @Override
    public void onDestroy() {

        // Stops further ticks so no Runnables are posted to handler for a destroyed activity.
        stoptimertask();
        timerTask = null;
        super.onDestroy();
    }

    /**
     * The UPDATE has no WHERE clause, so every ULT_IMEI row gets this identifier. Success and
     * failure each show a toast from insertDatosPicadas.
     */
    private void proc_cargar_imei_en_base(String imei ){
        String queIngresaIm = "UPDATE ULT_IMEI"  + " SET COD_IMEI = '" + imei + "'";
        insertDatosPicadas(queIngresaIm,"IMEI");

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves the navigation item unselected.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Decides whether to open MostrarMensaje. With no welcome and no instant message, it only
     * shows "SIN NOVEDADES", and only when called from the menu. An unshown welcome, or any
     * welcome when called from the menu, opens both texts and marks the welcome shown. Otherwise a
     * pending instant message opens alone, after the welcome was shown or when called from the
     * menu.
     */
    public void Proc_muestra_mensaje_bienvenida_imnediato(boolean llamado_desde_menu) {

        if (param_men_bienv.equals("") && param_men_inme.equals("")) {
            if  (llamado_desde_menu)       mostrarPersonalizado("SIN NOVEDADES ", R.layout.custom_toast_2);
        } else {
            if ((!param_men_bienv.equals("")  && !mostro_men_bien) ||
                (!param_men_bienv.equals("") && llamado_desde_menu) ) {

                mostro_men_bien = true;

                // Records the instant message as seen, because it is shown together with the
                // welcome, so the next tick does not reopen it.
                if (!param_men_inme.equals("")) fecha_ult_mensaje = fecha_long;

                    Intent intent_lic = new Intent(this, MostrarMensaje.class);
                    intent_lic.putExtra("mje_bienve", param_men_bienv);
                    intent_lic.putExtra("mje_instan", param_men_inme);
                    startActivity(intent_lic);

            } else if (mostro_men_bien == true && !param_men_inme.equals("") ||   // desde llamado normal no se esta mostrando el mensaje
                        !param_men_inme.equals("") && llamado_desde_menu) {   // desde el menu y esta el mensaje instantaneo a mostrar

                // Example: fecha_ult_mensaje 0 and fecha_long 1000 opens the message once and
                // stores 1000, so later ticks skip it until the server timestamp grows; a menu
                // call reopens it regardless.
                if (fecha_ult_mensaje < fecha_long || llamado_desde_menu) {
                    fecha_ult_mensaje = fecha_long;

                    Intent intent_lic = new Intent(this, MostrarMensaje.class);
                    intent_lic.putExtra("mje_bienve", "");
                    intent_lic.putExtra("mje_instan", param_men_inme);
                    startActivity(intent_lic);
                }
            }
        }
    }

    public void Proc_muestra_mensaje(String texto, String titulo_mensaje) {
        // A non-cancelable dialog whose only button closes it; used for the pilot greeting.
        final AlertDialog.Builder mensaje = new AlertDialog.Builder(this);
        mensaje.setTitle(titulo_mensaje);
        mensaje.setMessage(texto);
        mensaje.setCancelable(false);
        mensaje.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        mensaje.show();

    }

    /**
     * Display metrics of the system resources, in pixels, not those of this activity's window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Gets the screen height.
     *
     * @return the screen height
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * True for null, empty or whitespace-only text; getPhoneNumber uses it to reject a missing
     * device ID.
     */
    public static boolean chkEmpty(String texto) {
        return (texto == null || texto.trim().isEmpty());
    }

    // Carga en el array las ImagenesDeBotonesPpal para las 5 opciones, informacion, campeonato, tiempos, inscribir, carrera

    private void carga_iconos_en_array() {

        items_mnu_ppal.clear();
        items_mnu_ppal.add(new ItemMnuPpal(R.drawable.tiempos_bl, "TIEMPOS"));

        items_mnu_ppal.add(new ItemMnuPpal(R.drawable.campeonato_bl, "CAMPEONATO"));

        if (paso_configuracion) {

            if (configInscrip.get(0).toString().equals("1")) {
                Log.e(LOGTAG, "         *******----  MUESTRO LA OPCION INSCRIP ");
                items_mnu_ppal.add(new ItemMnuPpal(R.drawable.inscribir_bl, "INSCRIBIR"));
            }

            // CARRERA appears for config "1", or for config "2" when the phone is in
            // CELULAR_PERMITIDO.
            if (configApp.get(0).equals("1") || (configApp.get(0).equals("2") && esCelPermitido)) {
                items_mnu_ppal.add(new ItemMnuPpal(R.drawable.carrera_bl, "CARRERA"));
            }

        }

        items_mnu_ppal.add(new ItemMnuPpal(R.drawable.informacion_bl, "INFORMACION"));

        listMnuPpalAdapter = new ListMnuPpalAdapter(this, items_mnu_ppal);
        list_mnu_ppal.setAdapter(listMnuPpalAdapter);

        list_mnu_ppal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemMnuPpal item  = (ItemMnuPpal) listMnuPpalAdapter.getItem(position);

                ArrayList<String> array_nro_pil  = new ArrayList<String>();
                ArrayList<String> array_nombre_pil  = new ArrayList<String>();

                // Dispatches by the item's label, so labels here must match those added above.
                switch(item.getTexto_mnu_ppal()) {
                    case "TIEMPOS":
                        llama_activity(MnuTiradasNew.class,"","");
                        break;
                    case "CAMPEONATO":
                        llama_activity_puntaje();
                        break;
                    case "INFORMACION":
                        mostrar_imei();
                        break;
                    case "CARRERA":
                        // The config is checked again at click time, because the periodic
                        // CONFIG_UAC reload may have changed it since the menu was built.
                        if (configApp.get(0).equals("1")) {
                            llama_activity(sel_datos_carrera.class,"act_llamada","VER_CARRERAS");
                        }
                        else {
                            if (configApp.get(0).equals("2") && esCelPermitido) {
                                llama_activity(sel_datos_carrera.class, "act_llamada", "VER_CARRERAS");
                            } else {
                                mostrar_toast("FUNCION NO HABILITADA");
                            }
                        }
                        break;
                    case "INSCRIBIR":
                        llama_activity_inscribir();
                        break;
                }
            }
        });
    }

    /**
     * Starts the given activity with a single String extra.
     */
    private void llama_activity(Class clase,String clave,String valor) {
        Intent intent_lic = new Intent(this, clase);
        intent_lic.putExtra(clave, valor);
        startActivity(intent_lic);
    }

    private void llama_activity_inscribir() {

        int cod_piloto = 0;

        // Sends the first DNI parsed as an int under "cod_piloto", and 0 with an empty name when
        // the device is not a pilot; a non-numeric DNI makes parseInt throw.
        if (array_dni_pil_base != null) cod_piloto =  Integer.parseInt(array_dni_pil_base.get(0));
        String nom_piloto = "";
        if (array_nombre_pil_base != null) nom_piloto = array_nombre_pil_base.get(0);

        Intent  intent_ins = new Intent(this, ScanActivityNew.class);
        intent_ins.putExtra("cod_piloto", cod_piloto);
        intent_ins.putExtra("nombre_piloto", nom_piloto);
        startActivity(intent_ins);
    }  //recordar que la informacion del select viene en texto

    private void llama_activity_puntaje() {
        // Before the PL_UAC reply, configPunt is null and the tap does nothing; afterwards "1"
        // opens MnuPuntajeNew and any other value shows a toast.
        if (configPunt != null) {
            if (configPunt.get(0).equals("1")) {
                llama_activity(MnuPuntajeNew.class, "act_llamada", "PUNTAJE");

            } else {
                mostrar_toast("FUNCION NO HABILITADA");
            }
        }
    }

    private void mostrar_toast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the device identifier. Confirm writes it to ULT_IMEI, then opens MnuAdmin for
     * administrators, or for everyone else checks for messages as a menu call.
     */
    private void mostrar_imei() {
        AlertDialog.Builder mensaje = new AlertDialog.Builder(this);
        mensaje.setTitle("Importante");
        String mensajeS = "COD CEL = " + imei;
        mensaje.setMessage(mensajeS);
        mensaje.setCancelable(false);
        mensaje.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // vuelve a grabar el cod de Celular en la base ULT_IMEI
                // en caso que sea administrador lo lleva al menu correspondiente
                proc_cargar_imei_en_base(imei);

                if (esAdministrador) {

                    String admin = "";

                    if (esAdministrador) {admin = "Admin" ;}

                    llama_activity(MnuAdmin.class,"admin", admin);
                }
                else {
                    Proc_muestra_mensaje_bienvenida_imnediato(true);
                }
            }
        });
        mensaje.show();
    }

    /**
     * Sleeps the calling thread, which is the main thread when called from onCreate, so the UI is
     * blocked for the given milliseconds.
     */
    private void esperar_miliseg (int mili){
        try {
            Log.e(LOGTAG, "ESPERO  " + mili + " MILISEGUNDOS");
            Thread.sleep(mili);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
