/*
 * Drives the app's main screen by identifying the device, then loading its role, settings,
 * messages and advertising from a remote server. onCreate sends several asynchronous queries
 * through obtenerDatos, and each carries a tag that decides which fields its response fills. The
 * ULT_ACT response leads to obtenerPublicidad, which downloads the ad images and starts a
 * repeating Timer. On the main thread, that timer polls for a heat calling this device, rotates
 * the ads, rechecks messages and settings, and slows down while the screen is off. Click handlers
 * read the same fields, which stay null until their responses arrive.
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
import android.widget.Button;
import android.widget.ImageView;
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
import org.json.JSONObject;

import static calrotra.picadas.PicadasActivityNew.*;

public class PicadasActivity extends AppCompatActivity
                         implements View.OnClickListener,View.OnTouchListener,
                                 NavigationView.OnNavigationItemSelectedListener
{

    private static final String LOGTAG = "PICADAS ACTIVITY";

    /**
     * Request code passed to ActivityCompat.requestPermissions by solicitarPermiso.
     */
    private static final int SOLICITUD_PERMISO= 1;
    Button btnins,btn,btnTicket,btnAdm;

    View btnPuntaje;
    /**
     * imei_pil values from the PILOTO lookup. controlaSiEsPiloto compares them with this device's
     * id.
     */
    ArrayList<String> array_imei_base;

    /**
     * Value of the "lugar" extra from the launching intent.
     */
    String lugpic;
    /**
     * Lists filled from the ULT_ACT response, and each list is read at index 0. configApp "1"
     * enables the race view for every device and "2" enables it only for permitted devices.
     * configPunt "1" enables the score screen. PL_UAC fills these lists first, and CONFIG_UAC
     * refreshes them later.
     */
    ArrayList<String> lugarPicadas,ultActPublicidad,configApp,configPunt;
    /**
     * When index 0 is "1", the registration button is made visible. Neither response handler hides
     * it again.
     */
    ArrayList<String> configInscrip;
    ImageView imaPubli;
    /**
     * Status of the last insertDatosPublicidad response. The request is asynchronous, so the
     * method returns the value left by an earlier request, not by the one it just sent.
     */
    String resuInsert="1";
    /**
     * Ad image URLs from the PUBLICIDAD query. Rotation stops at this list's size to wrap back to
     * the first ad.
     */
    ArrayList <String> imageHttpAddress;
    /**
     * Counter and target shared by the image downloads, the uploads and the PUBLICIDAD inserts.
     * Each compares the counter with cantImagAcargar to detect the last completion.
     */
    int cantImagcargadas,cantImagAcargar;
    /**
     * Device id from getPhoneNumber, or a fixed warning text when that call throws. It is embedded
     * in every per-device query and compared with server rows.
     */
    String imei=null;
    /**
     * The three pilot lists stay null until the PILOTO lookup matches this device. The
     * registration click reads their index 0 only when they are non-null.
     */
    ArrayList<String>  array_nombre_pil_base=null;
    ArrayList<String>  array_cod_pil_base=null;
    ArrayList<String>  array_dni_pil_base=null;
    // el timer
    Timer timer;
    TimerTask timerTask;
    /**
     * Created as a field on the main thread, so runnables posted from the timer thread run on the
     * main thread and can touch views.
     */
    final Handler handler = new Handler();
    /**
     * Timer period in ms. It is switched to 30000 while the screen is off and set back to 7000 in
     * onResume.
     */
    int tiempo_timer= 7000; // en ms
    /**
     * Alternates between 0 and 1 on each tick. At 7000 ms the ads rotate every 14 s, and messages
     * are re-queried on the ticks in between.
     */
    int vueltas_timer=0;
    long cont_v_timer;
    /**
     * Consecutive failure count shared by every request kind. Any 200 response resets it to 0, and
     * several failure handlers end the process once it reaches 20.
     */
    int reintentos;
    /**
     * Status of the last obtenerDatos response. Like resuInsert, it is returned before the current
     * request completes.
     */
    String resulSuccess;
    ArrayList<String> fec_mensaje_INM,imei_p1,imei_p2;
    /**
     * Starts as an empty list so that the message-banner click can call isEmpty before the first
     * welcome response arrives.
     */
    ArrayList<String> mensaje_base = new ArrayList<>();

    /**
     * Index in arrayPubliimage of the ad to show on the next rotation tick.
     */
    int proxima_imagen=0;
    Boolean esCelPermitido=false,esAdministrador=false;
    /**
     * Decoded ad bitmaps, appended as each download finishes. An entry is null when its download
     * or decode failed.
     */
    ArrayList<Bitmap> arrayPubliimage;
    ArrayList<String> array_cel_perm;
    ArrayList<String> array_cel_ADM;

    /**
     * downloadingImage is true from the start of the ad downloads until the last one finishes.
     * While it is true, the timer skips ad rotation, message checks and config rereads.
     */
    boolean downloadingImage,delPubli,paseDifFech=false;
    /**
     * Incremented on each timer tick while images are not downloading. The reread fires when it
     * reaches 100, so it happens once every 101 counted ticks, about 707 s at 7000 ms.
     */
    int vueltas_config=0;
    /**
     * Base file names that the "delete publi" handler turns back into image URLs ending in .jpg.
     */
    ArrayList<String> nombresArchPubli = new ArrayList<>();


    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. DifereciaEntreFechas divides by it.
     */
    final long MILLSECS_PER_DAY= 24 * 60 * 60 * 1000; //Milliseconds in a day
    /**
     * Set during a rightward drag that started above the top of the race button. On release it
     * opens the device-id dialog.
     */
    boolean deslizo_titulo;
    float firstTouchX;
    float firstTouchY;
    /**
     * True once the welcome message has been shown. It is also set when the welcome text comes
     * back empty, so that an empty welcome never opens the message screen.
     */
    Boolean mostro_men_bien=false;
    /**
     * fecha_ult_mensaje is the timestamp of the last immediate message shown, and fecha_long is
     * the latest one read from the server. An immediate message is shown again only when
     * fecha_long is larger.
     */
    long fecha_ult_mensaje=0,fecha_long=0;
    /**
     * Texts handed to MostrarMensaje. An empty string means there is no message of that kind.
     */
    String param_men_bienv="",param_men_inme="";
    ArrayList<String> imei_base = new ArrayList<>();
    //------------------------------------------------

    String resuNewUpload ="0";
    String resuInsertPic ="1";
    /**
     * Set to "1" when the ad list has been received. Ad rotation and ad taps run only when it is
     * "1".
     */
    String resultExito="0";
    //------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the "lugar" and "base" extras, so getExtras() must be non-null. It then wires the
        // views and queues the initial queries, whose responses may arrive in any order. The
        // COD_CELULAR_CPR handler reads configApp, so it relies on the ULT_ACT response having
        // arrived first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picadas);
        lugpic = (String) getIntent().getExtras().getSerializable("lugar");
        // db_sqlite is sent as the "bas" parameter on every data and insert request.
        db_sqlite = (String) getIntent().getExtras().getSerializable("base");

        btn = (Button) findViewById(R.id.bot_ver_carrera);
        btnins = (Button) findViewById(R.id.bot_inscribir);
        btnAdm = (Button) findViewById(R.id.bot_administrar);
        btnTicket = (Button) findViewById(R.id.bot_tiempos_ult_tirada);
        btnPuntaje = findViewById(R.id.bot_ver_puntaje);
        // Exit button. Its click first hides the message banner and ends the process only when the
        // banner is already hidden.
        View btn1 = findViewById(R.id.bot_salir);

        txt_mensaje = (TextView) findViewById(R.id.txt_mensaje_ppal);
        // The banner stays empty until the DETALLE_MEN response sets the welcome text.
        txt_mensaje.setText("");
        imaPubli = (ImageView)findViewById(R.id.imagePubli_main);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        btn .setOnClickListener(this);
        btnTicket .setOnClickListener(this);
        btnPuntaje.setOnClickListener(this);
        btn1 .setOnClickListener(this);
        btnAdm.setOnClickListener(this);
        txt_mensaje.setOnClickListener(this);
        txt_mensaje.setClickable(true);
        btnins.setOnClickListener(this);
        imaPubli.setOnClickListener(this);

        // Display size in pixels from the system resources. This covers the whole display, not
        // only this window.
        int ancho=getScreenWidth();
        int alto=getScreenHeight();
        Log.e(LOGTAG,"PANTALLA ALTO = "+alto+" -- PANTALLA ANCHO= "+ancho) ;

        // On tall screens the times button is pushed down 100 px. If its top margin was 0, it ends
        // at 100 and gets 500 more. For example, 0 becomes 600 and 20 becomes 120.
        if (alto>800) // pantalla mas grande, bajo el boton de tiempos
        {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) btnTicket.getLayoutParams();
            Log.e(LOGTAG,"♥ ♥ ♥ ♥ ♥ ♥ ♥ ♥ EL TOP MARGIN ERA DE = "+marginParams.topMargin) ;
            marginParams.topMargin += 100;
            if (marginParams.topMargin==100) marginParams.topMargin += 500;
            btnTicket.setLayoutParams(marginParams);
            Log.e(LOGTAG,"♥ ♥ ♥ ♥ ♥ ♥ ♥ ♥ CAMBIO MARGEN DE BOTON A 100");
        }

        try
        {
            // getPhoneNumber falls back to ANDROID_ID itself. Only an exception thrown from it
            // reaches the catch below, which sets the warning text as the id.
            imei = getPhoneNumber();

        }
        catch (Exception e)
        {
            imei="DEBE ASIGNAR PERMISOS A LA APLICACION"; // es como fotos o camara q hay q permitirle el acceso
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Importante");
            builder.setMessage("PARA PODER CONTINUAR INGRESE AL ADMINISTRADOR DE APLICACIONES Y OTORGUE LOS PERMISOS DE LA APLICACION" );
            builder.setCancelable(false);
            // The positive button only dismisses the dialog. Startup continues using the warning
            // text as the device id.
            builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
        }

        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = formatter.format(date.getTime());
        // Records this device id and today's date as dd/MM/yyyy in the LOG table. The "LOG"
        // response case only writes to the log.
        String ins="INSERT INTO LOG VALUES('"+imei+"' ,'"+dateString+"')";
        insertDatosPicadas(ins,"LOG");
        Log.e(LOGTAG,"%.%.%.%.% % % % % % %INSERT INTO LOG VALUES "+ins) ;

        Log.e(LOGTAG,"A N T E S   D E ++++++++++ BUSCO IMEI    IMEI    IMEI    IMEI    I M E I   IMEI    IMEI    IMEI    IMEI EN TABLA PILOTO ");
        String ct = "SELECT * from PILOTO where imei_pil = '"+ imei+"'" ; // veo q celular es
        // Looks this device up in PILOTO. A match sets esPiloto, which enables the next-heat
        // polling in the timer.
        obtenerDatos(ct,"imei_pil");
        Log.e(LOGTAG,"++++++++++ BUSCO IMEI    IMEI    IMEI    IMEI    I M E I   IMEI    IMEI    IMEI    IMEI EN TABLA PILOTO ");

        ct = "SELECT COD_CELULAR_CPR from CELULAR_PERMITIDO where COD_CELULAR_CPR = '"+ imei+"'" ; // veo q celular es
        obtenerDatos(ct,"COD_CELULAR_CPR");

        arrayPubliimage = new ArrayList<Bitmap>();
        // arrayPubliimage must exist before this query because its response chain downloads the
        // ads and appends the bitmaps. The same chain also starts the timer.
        ct = "SELECT * from ULT_ACT" ; // configuracion y lugar, luego se busca la publicidad
        obtenerDatos(ct,"PL_UAC");
        ct = "SELECT COD_CELULAR_ADM from ADMINISTRADOR where COD_CELULAR_ADM = '"+ imei+"'" ; // veo q celular es
        obtenerDatos(ct,"COD_CELULAR_ADM");

        // Welcome message (type B) and immediate message (type I). The timer re-sends both queries
        // on alternate ticks.
        ct = "SELECT * from MENSAJE WHERE TIPO_MEN = 'B' AND COD_MEN = 1" ;
        obtenerDatos(ct,"DETALLE_MEN");
        ct = "SELECT * from MENSAJE WHERE TIPO_MEN = 'I' AND COD_MEN = 1" ;
        obtenerDatos(ct,"MENSAJE_INM");

        // creo el objeto parciales y busco en la base los parciales
        String url = InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST) +getResources().getString(R.string.PHPGET);
        // Builds Parciales with the same data-script URL used by obtenerDatos and asks it to load
        // from the server. Its InterruptedException is only logged.
        parciales = new Parciales(url);
        try { parciales.buscarEnBase(); }
        catch (InterruptedException e) { e.printStackTrace();}
    }

    /**
     * A java.util.Timer's period cannot be changed once scheduled. If the screen-off branch left
     * it at 30000, this cancels that timer and starts a new one at 7000.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (tiempo_timer==30000)
        {
            tiempo_timer=7000;
            stoptimertask();
            startTimer();
            Log.e(LOGTAG,"*T*T*T**T**T**T*  *T**T**T*  *T**T*  *T**T**T* VUELVE A PRENDER EL TIMER CON TIEMPO "+tiempo_timer/1000+" seg.") ;
        }
    }

    /**
     * Creates a new Timer on each call because a cancelled Timer cannot be scheduled again. The
     * first run comes after 200 ms and then repeats every tiempo_timer ms. Callers that change the
     * period call stoptimertask first, since a timer that is not cancelled keeps firing.
     */
    public void startTimer() { // comienzo el timer el una funcion porq cuando paro, necesito comenzar
        //crea una clase de tipo timer
        timer = new Timer();

        //inicializar la tarea que queremos ejecutar
        initializeTimerTask();

        //agendar la tarea para que se repita cada tiempo fijado arriba en ms.
        Log.e(LOGTAG,"S T A R T   TIMER = " + tiempo_timer) ;
        timer.schedule(timerTask,200,tiempo_timer); // en milisegundos, tiempo de ejecucion
    }

    /**
     * Does nothing but log when no timer exists. Nulling the field lets startTimer build a fresh
     * one.
     */
    public void stoptimertask() {
        //stoptimerTask no es un metodo de Android, nosotros lo creamos
        //detiene la ejecucion de la tarea
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Log.e(LOGTAG,"STOP TASK = "+tiempo_timer) ;
    }

    /**
     * Builds the task run by startTimer. Its run only posts a Runnable to handler, so the polling,
     * ad rotation, view updates and request setup all happen on the main thread.
     */
    public void initializeTimerTask() {
        Log.e(LOGTAG,"INICIALIZA TIMER  ") ;
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() { // se ejecuta en el hilo principal en cada vuelta del timer
                    public void run() {
                        if (esPiloto){
                            Log.e(LOGTAG, "CHEQUEANDO PROXIMA TIRADA CADA " + tiempo_timer / 1000 + " seg.");

                            // Matches this device in either pilot column of PROXIMA_TIRADA.
                            String psSQL = "SELECT * FROM PROXIMA_TIRADA where imei_p1_pti = '" + imei + "'" +
                                    " or imei_p2_pti = '" + imei + "'";
                            // Both calls send the same query. Only the "imei_p1_pti" response case
                            // reads both columns and checks for a match; the "imei_p2_pti" tag has
                            // no case in the success switch.
                            obtenerDatos(psSQL, "imei_p1_pti");
                            obtenerDatos(psSQL, "imei_p2_pti");
                        }

                        if (!downloadingImage){ // no rota publicidad mientras se bajan las imagenes

                            // On the tick after an increment, vueltas_timer is 1 and the branch
                            // shows messages and rotates the ad. On the next tick it is 0 and the
                            // else branch re-queries both messages.
                            if (vueltas_timer>=1) { // cada dos vueltas muestro mensajes y roto la publicidad
                                // Passing false opens MostrarMensaje only for a welcome not yet
                                // shown or an immediate message newer than the last one shown.
                                Proc_muestra_mensaje_bienvenida_imnediato(false);

                                Log.e("PICADAS ACTIVITY", "CHEQUEANDO PUBLICIDAD CADA " + tiempo_timer * vueltas_timer / 1000 + " seg.");
                                Log.e("PICADAS ACTIVITY", "           VUELTAS TIMER= " + vueltas_timer);

                                if (resultExito=="1") // si se obtuvo la lista de publicidades
                                {
                                    Log.e("PICADAS ACTIVITY", "           CANT DE PUBLICIDADES = " + imageHttpAddress.size());
                                    if(arrayPubliimage!=null){
                                        // Checks that proxima_imagen is a valid index. Otherwise
                                        // the index wraps to 0 and nothing is shown this tick.
                                        if (arrayPubliimage.size() >= proxima_imagen+1)
                                        {
                                            Log.e("PICADAS ACTIVITY", "            PUBLI ANTERIOR = " + publi_actual);
                                            publi_actual = proxima_imagen;
                                            String ruta =imageHttpAddress.get(publi_actual);
                                            Log.e("PICADAS ACTIVITY", "            PUBLI ACTUAL= " + publi_actual);
                                            Log.e("PICADAS ACTIVITY", "           RUTA PUBLICIDAD = " + ruta);

                                            // A null bitmap from a failed download is skipped, but
                                            // the index below still advances past it.
                                            if (arrayPubliimage.get(publi_actual)!=null) {
                                                loadedImage=arrayPubliimage.get(publi_actual);
                                                try {
                                                    imaPubli.setImageBitmap(loadedImage);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
                                                }
                                                // Shows the same ad on the message screen's image
                                                // view when that view exists.
                                                if (MostrarMensaje.imaPubliMen!=null) MostrarMensaje.imaPubliMen.setImageBitmap(loadedImage); // muestro en la pantalla de mensajes
                                            }

                                            // Wraps after the last URL. For example, with 3 ads
                                            // and publi_actual 2, size 3 equals 2 + 1, so the next
                                            // index is 0.
                                            if (imageHttpAddress.size() == publi_actual+1)// si llegue al final del arreglo vuelvo a iniciar el contador
                                                proxima_imagen = 0;
                                            else proxima_imagen ++;
                                            Log.e("PICADAS ACTIVITY", "            PROXIMA PUBLI = " + proxima_imagen);
                                        }
                                        else proxima_imagen = 0;
                                    }
                                }
                                vueltas_timer=0;
                            }
                            else {vueltas_timer++;
                                String ct = "SELECT * from MENSAJE WHERE TIPO_MEN = 'B' AND COD_MEN = 1" ;
                                obtenerDatos(ct,"DETALLE_MEN");
                                ct = "SELECT * from MENSAJE WHERE TIPO_MEN = 'I' AND COD_MEN = 1" ;
                                obtenerDatos(ct,"MENSAJE_INM");
                            }

                            // Rereads only the configuration columns. The CONFIG_UAC case updates
                            // the button rules without downloading the ads again.
                            if (vueltas_config>=100) // cada 100 vueltas vuelvo a leer la configuracion
                            {
                                String psSQL;
                                psSQL = "SELECT * from ULT_ACT";
                                obtenerDatos(psSQL,"CONFIG_UAC");
                                vueltas_config=0;
                            }
                            else vueltas_config++;
                        }

                        //------ ACA COMIENZAN LOS CHEQUEOS PARA LA PANTALLA (MAINSCREEN)
                        PowerManager pm  = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        boolean isAmbientMode = false;
                        // isInteractive exists from API 20; older versions use isScreenOn. Either
                        // result being false counts as a dark screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                            if (!pm.isInteractive()) isAmbientMode = true;
                        }
                        else {
                            if (!pm.isScreenOn()) isAmbientMode = true;
                        }
                        if (isAmbientMode){ //ELEMENTOS DEL TIMER PARA PANTALLAS APAGADAS
                            // The switch happens once, from 7000 to 30000. The current run belongs
                            // to the timer being cancelled, and the new timer continues at the
                            // slower period.
                            if (tiempo_timer==7000) {
                                tiempo_timer=30000; // para no malgastar bateria con pantalla dormida
                                stoptimertask();
                                startTimer();
                                Log.e(LOGTAG,"*T*T*T**T**T**T*  *T**T**T*  *T**T*  *T**T**T* DORMIMOS EL TIMER CON TIEMPO "+tiempo_timer/1000+" seg.") ;
                            }
                        }
                        else{ //ELEMENTOS DEL TIMER PARA PANTALLA HABILITADA
                            Log.e(LOGTAG,"*T*T*T**T**T**T*  PANTALLA ACTIVA  TIMER= " + tiempo_timer/1000+" seg.") ;
                        }
                    }
                });
            }
        };
    }

    /**
     * Handles every button on the screen. Buttons gated by the configuration do nothing, or show a
     * toast, until the matching server responses have set their fields.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId(); // pasarle el id a una variable para evitar malos entendidos
        Intent i;
        switch (id){
            case  R.id.bot_ver_carrera:
                // A tap before the ULT_ACT response arrives is ignored.
                if (configApp == null) break; // la configuracion del lugar aun no llego
                if (configApp.get(0).equals("1") ||    // todos o solo los celulares permitidos
                        (configApp.get(0).equals("2") && esCelPermitido )) {
                    Intent someActivity = new Intent(this, sel_datos_carrera.class);
                    someActivity.putExtra("act_llamada", "VER_CARRERAS") ;
                    startActivity(someActivity);
                }
                else {
                    Toast.makeText(this, "FUNCION NO HABILITADA", Toast.LENGTH_LONG).show();
                }
                break;

            case  R.id.bot_ver_puntaje:
                // Nothing happens while configPunt is still null. Otherwise "1" opens the score
                // menu and any other value shows a toast.
                if (configPunt!=null) {
                    if  (configPunt.get(0).equals("1"))
                    {
                        Intent someActivity = new Intent(this, MnuPuntaje.class);
                        someActivity.putExtra("act_llamada", "PUNTAJE") ;
                        startActivity(someActivity);
                    }
                    else
                    Toast.makeText(this, "FUNCION NO HABILITADA", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.bot_administrar:
            String esAdmin="";
                if (esAdministrador){
                    // This branch runs only for administrators, so esAdmin is always "Admin" when
                    // MnuAdmin is started.
                    if (esAdministrador) esAdmin = "Admin"; else esAdmin ="";
                    Intent someActivity = new Intent(this, MnuAdmin.class);
                    someActivity.putExtra("admin" , esAdmin);
                    startActivity(someActivity);
                }
                else { // si no es administrador muestro los mensajes
                    // Passing true shows the messages even when they were already seen, or a "SIN
                    // NOVEDADES" toast when both messages are empty.
                    Proc_muestra_mensaje_bienvenida_imnediato(true);
                }
                break;
            case R.id.bot_tiempos_ult_tirada:
                i = new Intent(this, MnuTiradas.class);
                startActivity(i);
                break;
            case R.id.bot_inscribir:
                int cod_piloto = 0; String nom_piloto = "";
                // Integer.parseInt throws on a dni value that is not a plain integer. Non-pilots
                // send code 0 and an empty name.
                if (array_dni_pil_base != null) cod_piloto = Integer.parseInt(array_dni_pil_base.get(0));
                if (array_nombre_pil_base != null) nom_piloto = array_nombre_pil_base.get(0);

                Intent someActivity2 = new Intent(this, ScanActivity.class);
                someActivity2.putExtra("cod_piloto" ,cod_piloto );
                someActivity2.putExtra("nombre_piloto" , nom_piloto);
                startActivity(someActivity2);
                break;
            case R.id.bot_salir:
                // First press hides a visible banner. A press with the banner hidden ends the
                // process through System.exit(0).
                if (txt_mensaje.getVisibility()==View.VISIBLE) txt_mensaje.setVisibility(View.INVISIBLE); //si esta visible
                else {
                    System.exit(0);
                }
                break;
            case R.id.txt_mensaje_ppal: // si se clickea muestro el mensaje instantaneo o lo oculto
                // When the banner shows the welcome text, a tap swaps in a non-empty immediate
                // message on a red background or hides the banner. When it shows the immediate
                // message, a tap hides it.
                if (!mensaje_base.isEmpty() && txt_mensaje.getText().toString().equals(mensaje_base.get(0).toString())){
                    if (!mensaje_INM.isEmpty())
                    { // si hay mensajes en inme
                        if (!mensaje_INM.get(0).equals("")){
                            txt_mensaje.setBackgroundDrawable(getResources().getDrawable(R.drawable.mensaje_round_rojo));
                            txt_mensaje.setText(mensaje_INM.get(0).toString());
                            txt_mensaje.setVisibility(View.INVISIBLE);
                            // Elevation 100 makes the banner draw above sibling views that have
                            // lower elevation.
                            txt_mensaje.setElevation(100);
                            txt_mensaje.setVisibility(View.VISIBLE);
                        }
                        else
                            txt_mensaje.setVisibility(View.INVISIBLE); // si no hay nada instantaneo lo borro
                    }
                    else
                        txt_mensaje.setVisibility(View.INVISIBLE);
                }
                else{
                    if (!mensaje_INM.isEmpty()){
                        if (txt_mensaje.getText().toString().equals(mensaje_INM.get(0).toString())) {
                            txt_mensaje.setVisibility(View.INVISIBLE); //si esta visible el mensaje instantaneo
                        }
                    }
                }
                break;
            case R.id.imagePubli_main:
                String link_ult="";
                // Opens the web link stored at the same index as the current ad through
                // ACTION_VIEW. When no link was read, the empty string stops startActivity.
                if (resultExito=="1"){
                    try {
                        imaPubli.setImageBitmap(arrayPubliimage.get(publi_actual));
                        link_ult = linkHttpAddress.get(publi_actual);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Log.e(LOGTAG,"EZXCEPTION " +e.getCause());
                    }
                    Log.e(LOGTAG,"                                     LINK ULT IMAGEN !! = " +link_ult);
                    Uri uri = Uri.parse(link_ult);
                    Log.e(LOGTAG,"                                     ENTRA A LA WEB CLOCK EN LA IMAGEN !! = ");
                    if (!link_ult.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));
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

    /**
     * The settings item is consumed with no action. All other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Alerts a pilot called to the track with the default ringtone, five vibration pulses and four
     * "LLAMADO A PISTA" toasts. controlaSiEsProxPiloto calls it on every poll that matches, so the
     * alert repeats each tick while this device is listed.
     */
    public void vibrarLlamaPilotos() {
        Ringtone r =null;
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();

        } catch (Exception e) {e.printStackTrace();}

        // A final copy is needed because the anonymous Runnable below can only capture effectively
        // final locals.
        final Vibrator vibrador =(Vibrator)getSystemService(getApplicationContext().VIBRATOR_SERVICE);
        final Ringtone sonido = r;

        // las esperas corren fuera del hilo de la pantalla, que asi no se traba
        new Thread(new Runnable() {
            public void run() {
                // Each vibrate call returns at once, so the pulses are spaced by the 700 ms sleep.
                // The whole loop takes about 3.5 s, and the ringtone stops about 2 s later.
                for (int li=0;li<5;li++) {
                    vibrador.vibrate(800);
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat dateformat = new SimpleDateFormat("dd:MM HH:mm:ss a");
                    String formattedDate = dateformat.format(c.getTime());
                    Log.e(LOGTAG,"                                     HORA REFRESHH = " +formattedDate);
                    try { Thread.sleep(700); }
                    catch (InterruptedException e) { e.printStackTrace(); }

                    // li runs from 0 to 4, so the toast is posted on the first four passes. It
                    // goes through runOnUiThread because Toast needs the main thread.
                    if (li <=3)
                        runOnUiThread(new Runnable() {
                            public void run() { mostrarPersonalizado("LLAMADO A PISTA ",R.layout.custom_toast); }
                        });
                }

                try {
                    Thread.sleep(2000);
                    // If the ringtone could not be created, sonido is null and the exception from
                    // this call is caught and logged.
                    sonido.stop();
                } catch (Exception e) { e.printStackTrace(); }
            }
        }).start();
    }

    // devuelve el IMEI del celular o, si no se puede leer, el ANDROID_ID
    private String getPhoneNumber(){
        // Returns the telephony device id, or ANDROID_ID when the phone-state permission is not
        // granted or the device id is empty. The line number is read only for the log, and the
        // serial is only assigned.
        String m_szAndroidID, IMEI, serial;
        String m_phoneNumber = "";

        m_szAndroidID = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        TelephonyManager m_telephonyManager =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(ActivityCompat.checkSelfPermission(this , Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {

            return m_szAndroidID;
        }

        IMEI = "";
        try {
            // getDeviceId can throw on some API levels. The catch leaves IMEI as "", which
            // chkEmpty then replaces with ANDROID_ID.
            IMEI = m_telephonyManager.getDeviceId();
            m_phoneNumber=m_telephonyManager.getLine1Number();
        }catch (Exception e){
        }

        serial = Build.SERIAL;
        Log.e(LOGTAG,"IMEI TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTEL nº=  " + IMEI);
        Log.e(LOGTAG,"NUMERO DE TELEFONO == PRUEBA NUEVA MARIO  nº=  " + m_phoneNumber);

        if (chkEmpty(IMEI)) {
            IMEI = m_szAndroidID;
        }
        return IMEI;
    }

    /**
     * Shows index 0 of the list as a short toast. An empty list makes get(0) throw.
     */
    public void cargaIMEI(ArrayList<String> array) {
        String text = array.get(0).toString();
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(this, text, duration);
        toast.show();
    }

    /**
     * Posts the SQL text as "sel" and the database name as "bas" to the data script. The library
     * times out after 30 s and retries twice. The JSON array of rows that comes back is routed by
     * campo to the handler that fills the matching fields, so one method serves every lookup. The
     * returned string is read before this request completes.
     */
    public String obtenerDatos(final String StrQuery, final String campo){
        //creamos el cliente
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.setMaxRetriesAndTimeout(2,30000);
        // especificamos la URL donde estan nuestros scripts remotos
        String url= InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST)+getResources().getString(R.string.PHPGET);
        // instanciamos un objeto requestParams
        RequestParams params = new RequestParams();
        // mediante put agregamos los datos a enviar: key -> value
        params.put("sel", StrQuery);
        params.put("bas",db_sqlite);
        //enviamos la peticion
        Log.e(LOGTAG, "qry = " + StrQuery+" CAMPO "+campo);
        Log.e(LOGTAG, "url = " + url);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The library calls onSuccess for 2xx codes, so a 2xx other than 200 takes the
                    // else branch and leaves the fields unchanged.
                    if (statusCode == 200) { // si tuvo exito
                        reintentos=0;
                        Date date = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        String dateString = simpleDateFormat.format(date.getTime());

                        switch (campo){
                            case "imei_pil":
                                // When this device is not in PILOTO, the array is empty. get(0)
                                // then throws, the catch below logs it, and esPiloto keeps its
                                // value.
                                array_imei_base = obtDatosJSON(new String(responseBody),campo);
                                Log.e(LOGTAG,"ARRAY IMEI CARGADO -=-=-=-=-=  !!! " + array_imei_base.get(0));
                                controlaSiEsPiloto();
                                if (esPiloto){
                                    array_nombre_pil_base = obtDatosJSON(new String(responseBody),"nombre_pil");
                                    array_cod_pil_base = obtDatosJSON(new String(responseBody),"cod_piloto_pil");
                                    array_dni_pil_base = obtDatosJSON(new String(responseBody),"dni_pil");
                                    // Pilots get a blocking welcome dialog with the first matching
                                    // name.
                                    Proc_muestra_mensaje("BIENVENIDO A PICADAS APP \n"+ array_nombre_pil_base.get(0),"Mensaje");
                                }
                                break;

                            case "imei_p1_pti":
                                // controlaSiEsProxPiloto reads index 0 of both lists. When no heat
                                // lists this device, the empty result throws there and the catch
                                // below logs it.
                                imei_p1 = obtDatosJSON(new String(responseBody),campo);
                                imei_p2 = obtDatosJSON(new String(responseBody),"imei_p2_pti");
                                controlaSiEsProxPiloto();
                                break;

                            case "PL_UAC":
                                Log.e(LOGTAG,"-=-=-=-=-=-=-=-= ANTES -=-=-=-=-=  DE -=-=-=-=-=-=CARGAR EL -=-=-=-= LUGAR -=-=-=DE PICADAS !!! ");
                                // All five lists come from the same ULT_ACT response, and each is
                                // read at its first row.
                                lugarPicadas = obtDatosJSON(new String(responseBody),campo);
                                ultActPublicidad = obtDatosJSON(new String(responseBody),"FECHA_PUB_UAC");
                                configApp = obtDatosJSON(new String(responseBody),"CONFIG_UAC");
                                configPunt = obtDatosJSON(new String(responseBody),"PUNTAJE_UAC");
                                configInscrip = obtDatosJSON(new String(responseBody),"PREINS_UAC");

                                Log.e(LOGTAG,"         *******----  PASO POR  PREINS_UAC = " + configInscrip);
                                if (configInscrip.get(0).toString().equals("1")) {
                                    Log.e(LOGTAG,"         *******----  ENTRO A VISIBILIZAR EL BOTON INSCRIP PL_UAC");
                                    btnins.setVisibility(View.VISIBLE);
                                }

                                Log.e(LOGTAG,"LUGAR DE PICADAS = " + lugarPicadas.get(0));
                                // This query text is sent as-is to obtenerPublicidad, which posts
                                // it to the picture script.
                                String sel_publi =  " * from PUBLICIDAD where cod_lugar_pub = '" + lugarPicadas.get(0) + "'";

                                Log.e(LOGTAG,"FECHA ULT ACT PUBLIC BASE = " +ultActPublicidad.get(0));
                                Log.e(LOGTAG,"FECHA HOY = " + dateString);

                                obtenerPublicidad(sel_publi,"ruta_publicidad_pub");
                                break;

                            case "CONFIG_UAC":
                                configApp = obtDatosJSON(new String(responseBody),"CONFIG_UAC");
                                configPunt = obtDatosJSON(new String(responseBody),"PUNTAJE_UAC");
                                configInscrip = obtDatosJSON(new String(responseBody),"PREINS_UAC");
                                // Same rule as the race-button click: "1" means every device and
                                // "2" means permitted devices only. Otherwise the button is
                                // removed from the layout with GONE.
                                if (configApp.get(0).equals("1") || // todos o solo los celulares permitidos
                                        (configApp.get(0).equals("2") && esCelPermitido ))
                                    btn.setVisibility(View.VISIBLE);
                                else btn.setVisibility(View.GONE);

                                Log.e(LOGTAG,"         *******----  PASO POR  CONFIG UAC");
                                if (configInscrip.get(0).equals("1")) {
                                    Log.e(LOGTAG,"         *******----  ENTRO A VISIBILIZAR EL BOTON INSCRIP CONFIG UAC");
                                    btnins.setVisibility(View.VISIBLE);
                                }
                                break;

                            case "COD_CELULAR_CPR":
                                array_cel_perm = obtDatosJSON(new String(responseBody),campo);
                                esCelPermitido= controlaSiEsCelPermitido(array_cel_perm);
                                // This reads configApp, which is set by the PL_UAC response. It
                                // throws, and is caught, when that response has not yet arrived.
                                if (configApp.get(0).equals("1") || // todos o solo los celulares permitidos
                                        (configApp.get(0).equals("2") && esCelPermitido ))
                                    btn.setVisibility(View.VISIBLE);
                                else btn.setVisibility(View.GONE);
                                break;

                            case "COD_CELULAR_ADM":
                                array_cel_ADM = obtDatosJSON(new String(responseBody),campo);
                                // The same matcher serves the permitted-device and administrator
                                // lists.
                                esAdministrador = controlaSiEsCelPermitido(array_cel_ADM);
                                break;

                            case "DETALLE_MEN":
                                mensaje_base = obtDatosJSON(new String(responseBody),campo);
                                txt_mensaje.setBackgroundDrawable(getResources().getDrawable(R.drawable.mensaje_round_oscuro));
                                txt_mensaje.setText(mensaje_base.get(0).toString());
                                param_men_bienv=mensaje_base.get(0).toString();
                                // An empty welcome is marked as already shown, so the message
                                // screen only opens for immediate messages.
                                if (mensaje_base.get(0).toString().equals(""))  mostro_men_bien=true;
                                break;

                            case "MENSAJE_INM":  // verifico si el mensaje instantaneo es mas nuevo que el ultimo mostrado
                                // The text comes from the DETALLE_MEN column of the type-I row.
                                // Its timestamp is parsed as a double and truncated to a long.
                                mensaje_INM = obtDatosJSON(new String(responseBody),"DETALLE_MEN");
                                fec_mensaje_INM = obtDatosJSON(new String(responseBody),"FECHA_HORA_MEN");
                                fecha_long = (long) Double.parseDouble(fec_mensaje_INM.get(0).toString());

                                // param_men_inme changes only for a newer message. For example,
                                // with fecha_ult_mensaje 100 and fecha_long 200 it takes the new
                                // text; an older or equal timestamp keeps the previous text.
                                if (fecha_ult_mensaje < fecha_long) {
                                    param_men_inme=mensaje_INM.get(0).toString();
                                }
                                break;
                            case "FECHA":
                                break;
                        }
                        Log.e(LOGTAG,"SUCCESS");
                        resulSuccess="1";
                    }
                    else { // status code invalido, no hay datos
                        resulSuccess="0";
                        Log.e(LOGTAG,"ERROR EN OBTENER DATOS") ;

                    }
                }   catch(Exception ex) {
                    ex.printStackTrace();
                    Log.e(LOGTAG,"/*/*/* ERROR EXCEPTION SIN DATOS JSON" + ex.getCause()+ ex.getMessage());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            { // unicamente reporta error en la conexion con el servidor
                resulSuccess="0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG,"/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAUSE "+error.getCause()) ;
                Log.e(LOGTAG,"/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAMPO = " +campo);

                switch (campo){
                    case "imei_pil":
                        Log.e(LOGTAG,"/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! ENTRE EN CAMPO IMEI QUERY = " +StrQuery);
                        // The same request is re-sent at once, so repeated failures chain. Because
                        // reintentos is reset by any 200, reaching 20 means 20 failures with no
                        // success of any request in between.
                        obtenerDatos(StrQuery,"imei_pil"); // si fallo vuelvo a intentarlo
                        reintentos++;
                        if (reintentos>=20) {
                            Log.e(LOGTAG,"@@@@@@@@@ @@@@@@@ @@@@@@ SALIDA POR REINTENTOS !!!! !!! !!! CAMPO IMEI QUERY = " +StrQuery);
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (IM)",Toast.LENGTH_LONG);
                            try { Thread.sleep(1000); }
                            catch (InterruptedException e) { e.printStackTrace(); }
                            System.exit(0);
                        }
                        break;
                    case "PL_UAC":
                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! ENTRE EN CAMPO LUGAR PICADAS = " + campo);
                        obtenerDatos(StrQuery,"PL_UAC");
                        reintentos++;
                        if (reintentos>=20) {
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (UAC)",Toast.LENGTH_LONG);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            System.exit(0);
                        }
                        break;
                    case "imei_p1_pti":
                        Log.e(LOGTAG,"/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! ENTRE EN CAMPO IMEI PILOTO 1  QUERY = " +StrQuery);
                        break;
                    // The message and permitted-device retries do not touch reintentos, so they
                    // repeat on each failure with no limit.
                    case "DETALLE_MEN":
                        obtenerDatos("SELECT * from MENSAJE WHERE TIPO_MEN = 'B' AND COD_MEN = 1" ,"DETALLE_MEN");
                        break;
                    case "COD_CELULAR_CPR":
                        String ct = "SELECT COD_CELULAR_CPR from CELULAR_PERMITIDO where COD_CELULAR_CPR = '"+ imei+"'" ; // veo q celular es
                        obtenerDatos(ct,"COD_CELULAR_CPR");
                        break;
                    case "MENSAJE_INM":
                        obtenerDatos("SELECT * from MENSAJE WHERE TIPO_MEN = 'I' AND COD_MEN = 1" ,"MENSAJE_INM");
                        break;
                }
                if (error.getCause() instanceof ConnectTimeoutException) Log.e("ERROR", "timeout");
            }
        });
        return resulSuccess;
    }

    /**
     * Parses the response as a JSON array and collects the string value of campo_tabla from each
     * object, in order. Any parse error or missing key ends the loop and returns what was
     * collected so far. For example, for key "a", [{"a":"1"},{"b":"2"}] gives ["1"], and a
     * response that is not an array gives an empty list.
     */
    public ArrayList<String> obtDatosJSON(String response, String campo_tabla)
    { // devuelve el valor del campo en cada objeto del arreglo JSON
        Log.e(LOGTAG,"LLEGADA A JSON FUNCION %%%%%%%%%%%%%%%%%%%%%%% = CAMPO_TABLA ="+campo_tabla+" --  RESPONSE = "+response);

        ArrayList<String> datos = new ArrayList <String>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            int i =0;
            while (i<jsonArray.length()){
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String d = jsonObject.getString(campo_tabla);
                datos.add(d);
                Log.e(LOGTAG, d);
                i += 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " +e.getCause());
        }
        return datos;
    }

    /**
     * Posts the ad query to the picture script, with only the "sel" parameter. On success it
     * stores the image URLs and links, downloads every image, starts the timer and checks the
     * messages. On failure it resends the same query and ends the process after 20 consecutive
     * failures. The returned value is read before the request completes.
     */
    public String obtenerPublicidad(final String StrQuery,final String campo){  // obtiene las fotos de publicidad
        AsyncHttpClient client = new AsyncHttpClient();
        String url= InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST)+getResources().getString(R.string.PHPFOT);

        client.setTimeout(30000);
        client.setMaxRetriesAndTimeout(2,30000);
        Log.e(LOGTAG, "SETEO TIME OUT */*/*/*/*/* BUSCA PUBLICIDAD EN SERVER *-*-*-*-*-*-*-"+url);

        RequestParams params = new RequestParams(); // instancio un objeto de requestparams mediante put agregamos datos a mandar
        params.put("sel", StrQuery);
        client.post(url, params, new AsyncHttpResponseHandler() { // enviamos la peticion
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e(LOGTAG, "ESTOY EN EL SUCCESS BAJANDO IMAGENES DE PUBLICIDAD");
                Log.e(LOGTAG, String.valueOf(statusCode));

                if(statusCode == 200) { // si tuvo exito
                    try {
                        reintentos=0;
                        imageHttpAddress = obtDatosJSON(new String(responseBody),campo);
                        linkHttpAddress = obtDatosJSON(new String(responseBody),"link_web_pub");
                        Log.e(LOGTAG,"DENTRO DE OBTENER DATOS IMAGE HTTP ADDRESS  = "+imageHttpAddress);

                        // Set before any image arrives. downloadingImage keeps the timer from
                        // rotating until the last download finishes.
                        resultExito="1";
                        // With an empty list no download task runs, so downloadingImage stays true
                        // and the timer skips its rotation, message and config block.
                        cantImagAcargar = imageHttpAddress.size();

                        downloadingImage = true;
                        for (int i=0;i<imageHttpAddress.size();i++){
                            String ruta=imageHttpAddress.get(i);
                            downloadFile(ruta);
                        }

                        // The timer is started here, so polling begins only after the ad list has
                        // arrived.
                        startTimer(); // timer del chequeo de proxima tirada, mensajes y publicidad
                        Proc_muestra_mensaje_bienvenida_imnediato(false);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // la clase cliente no obtuvo una respuesta valida del servidor...debido a algún problema en la conexión en sí...por ej: caida de internet
                resultExito="0";
                Log.e(LOGTAG, "ON FAILURE DE OBTENER PUBLICIDAD +++  STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "ON FAILURE RESPONSE BODY = " + error.getMessage());
                obtenerPublicidad(StrQuery,"ruta_publicidad_pub"); // si fallo vuelvo a intentarlo
                reintentos++;
                if (reintentos>=20) {
                    Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (OP)", Toast.LENGTH_LONG);
                    try { Thread.sleep(1000); }
                    catch (InterruptedException e) { e.printStackTrace(); }
                    System.exit(0);
                }
            }
        });
        return resultExito;
    }

    /**
     * Compares this device id with the first row's two pilot columns of PROXIMA_TIRADA.
     * requestPermissions is asynchronous, so the alert runs whether or not the permission dialog
     * has been answered.
     */
    public void controlaSiEsProxPiloto(){
        Log.e(LOGTAG, "PROXIMA TIRADA IMEIS = " + imei_p1.get(0).toString() + " Y TAMBIEN IMEI = " + imei_p2.get(0).toString());

        if (imei.equals(imei_p1.get(0).toString()) || imei.equals(imei_p2.get(0).toString())) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
                solicitarPermiso(Manifest.permission.VIBRATE);
            }
            vibrarLlamaPilotos();
        }
    }

    /**
     * The query already filtered PILOTO by this id, so any row means a match. The check reads
     * element 0 on each pass and ends the loop by setting i to the size. esPiloto is only ever set
     * to true here.
     */
    public void controlaSiEsPiloto(){
        Log.e(LOGTAG,"ENTRO EN CONTROL SI ES PILOTO  --- SI ES PILOTO   --- SI ES PILOTO   ---  SI ES PILOTO ");
        for (int i=0;i<array_imei_base.size();i+=1){
            if (imei.equals(array_imei_base.get(0).toString())) {
                esPiloto =true;
                Log.e(LOGTAG, "☻ ☻ ☻ ☻ ☻ ☻ ☻ ☻ ☻ ☻ SOY PILOTO = " + array_imei_base.get(0).toString());
                i = array_imei_base.size();
            }
        }
    }

    /**
     * Linear search that returns true on the first element equal to this device id, stopping the
     * loop by setting i to the size. An empty list returns false.
     */
    public Boolean controlaSiEsCelPermitido(ArrayList<String> array_cel_perm){ // return true si es celular permitido
        Boolean esIgual=false;
        for (int i=0;i<array_cel_perm.size();i++){
            if (imei.equals(array_cel_perm.get(i).toString())) {
                Log.e(LOGTAG,"SOY CELULAR PERMITIDO = " + array_cel_perm.get(i).toString());
                i = array_cel_perm.size();
                esIgual=true;
            }
        }
        return esIgual;
    }

    /**
     * Returning false leaves navigation items unhandled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Returning false lets touches on views with this listener continue to their normal handling.
     */
    @Override public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Receives touches that no child view consumed. A drag that starts above the race button and
     * moves right offers a dialog that stores this device id on the server. deslizo_titulo is
     * cleared on each press and checked on release. Returning true consumes every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) { // deslizando sobre el titulo se ofrece cargar el codigo del celular
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstTouchX = e.getX();
                firstTouchY = e.getY();
                Log.e(LOGTAG,"FIRST X= " + firstTouchX + "FIRST Y= " + firstTouchY);
                deslizo_titulo=false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Leftward movement only logs. Movement to the right, or no horizontal movement,
                // can set the flag.
                if (firstTouchX>e.getX()){ // si se desplazo hacia la izquierda
                    Log.e(LOGTAG,"F = " + firstTouchX + "AHORA IZQ = "+ e.getX());
                }
                else {
                    Log.e(LOGTAG,"TOP TOP TOP DEL BOTON VER CARRERA" + btn.getTop()) ;
                    if (firstTouchY< btn.getTop()){
                        deslizo_titulo=true;
                        Log.e(LOGTAG,"ENTROOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO= " + imei);
                    }
                    Log.e(LOGTAG,"F = " + firstTouchX +" AHORA HACIA LA DERECHA = "+ e.getX()) ;
                }
                if (firstTouchY> e.getY()) {
                    Log.e(LOGTAG, "F = " + firstTouchY + "AHORA ARRIBA = "+ e.getY());
                }
                break;
            case MotionEvent.ACTION_UP: // al soltar la pantalla
                if (deslizo_titulo){ // si deslizo sobre el titulo
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Importante");
                    String mensaje ="COD CEL = "+imei;
                    builder.setMessage(mensaje);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            proc_cargar_imei_en_base(imei);
                        }
                    });
                    builder.show();
                }
                break;
        }
        return true;
    }

    /**
     * Waits for an attached debugger before starting the download task. execute() runs tasks one
     * at a time on AsyncTask's default serial executor, so bitmaps are appended in the same order
     * as the URLs.
     */
    void downloadFile(String uRl) {
        try {
            if( android.os.Debug.isDebuggerConnected() ) android.os.Debug.waitForDebugger();
            new DownloadImageTask().execute(uRl); // la imagen cargada queda en loadedImage
        } catch (Exception e) { Log.e("Hub", "Error getting the image from server : " + e.getMessage().toString());
        }
    }

    /**
     * Downloads one ad URL off the main thread. onPostExecute then appends the bitmap on the main
     * thread and detects the last completion.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> { // descarga una imagen de publicidad

        protected Bitmap doInBackground(String... urls) {
            if( android.os.Debug.isDebuggerConnected() ) android.os.Debug.waitForDebugger();
            loadedImage = download_Image(urls[0]);
            return loadedImage;
        }

        /**
         * Counts each completion, including null results. When the count reaches cantImagAcargar,
         * it clears downloadingImage and shows a random ad.
         */
        protected void onPostExecute(Bitmap result) {
            if( android.os.Debug.isDebuggerConnected() ) android.os.Debug.waitForDebugger();
            cantImagcargadas++;
            arrayPubliimage.add(result);
            if (cantImagAcargar == cantImagcargadas) {
                downloadingImage=false;
                Log.e(LOGTAG, "CANTIDAD DE IMAGENTES ==== ==== === " + arrayPubliimage.size());

                // Math.random() is in [0, 1), so the index runs from 0 to size - 1.
                int nroAleatorio = (int) (Math.random() * arrayPubliimage.size());
                try {
                    imaPubli.setImageBitmap(arrayPubliimage.get(nroAleatorio));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
                }
                loadedImage = arrayPubliimage.get(nroAleatorio);
                publi_actual = nroAleatorio;
                // The next index can be one past the end. For example, with 4 images and a pick of
                // 3, proxima_imagen is 4; the timer's size check fails on the next rotation and
                // wraps to 0 without showing anything.
                proxima_imagen = nroAleatorio + 1;
                if (nroAleatorio == cantImagcargadas) proxima_imagen = 0;

                Log.e(LOGTAG, "CARGUE TODAS LAS IMAGENES Y PONGO LA NRO = " + nroAleatorio);
            }
        }

        /**
         * Opens the URL and decodes the stream into a bitmap. It returns null on an IOException,
         * or when BitmapFactory cannot decode the data.
         */
        private Bitmap download_Image(String url) {
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            } catch (IOException e) {
                Log.e("Hub", "Error getting the image from server : " + e.getMessage().toString());
            }
            return bm;
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100, Base64-encodes it and posts it with its name.
     * The 50,000,000 ms timeout is about 13.9 hours, with 5 retries. When all uploads succeed, the
     * counter resets and the timer starts. Any failure uploads the whole list again.
     */
    public String upLoadimageNew(final Bitmap bitmap, final String nombre, String url) { // sube la imagen en base64
        AsyncHttpClient client = new AsyncHttpClient();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); // lo comprime
        String codigoBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT); // arma el codigo de base64
        client.setTimeout(50000000);
        client.setMaxRetriesAndTimeout(5,50000000);
        RequestParams params = new RequestParams(); // instanciamos un objeto requestparams para enviar

        params.put("name", nombre);
        params.put("image", codigoBase64);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { // las cabeceras enviadas por el servidor, el statuscode que envio el servidor
                Log.e(LOGTAG,"ESTOY EN EL SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS ");
                if(statusCode == 200) { // si tuvo exito
                    try {
                        Log.e(LOGTAG, "NUEVO UPLOAD STATUS 200  = " + nombre);
                        resuNewUpload = "1";
                        cantImagcargadas++;
                        if (cantImagAcargar == cantImagcargadas) {
                            cantImagcargadas = 0;
                            startTimer();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace(); Log.e(LOGTAG,"/*/*/* UPLOAD ERROR " + e.getCause());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                resuNewUpload = "0";
                // The file name is the last path segment without its extension: "promo1.jpg"
                // becomes "promo1". A segment with no dot makes lastIndexOf return -1, and
                // substring then throws.
                for (int i = 0; i < imageHttpAddress.size(); i++) {
                    Uri uri = Uri.parse(imageHttpAddress.get(i));
                    String nombrearch = uri.getLastPathSegment();
                    nombrearch = nombrearch.substring(0, nombrearch.lastIndexOf("."));
                    Log.e(LOGTAG, ";;;;;;;;;;;;;;;;;;;;;;;; NOMBRE ARCHIVO SIN EXT = " + nombrearch);
                    // arrayPubliimage.get(i) needs at least as many bitmaps as URLs.
                    if (arrayPubliimage.size()>0){
                        upLoadimageNew(arrayPubliimage.get(i), nombrearch, InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + "/uploadImage.php");
                        Log.e(LOGTAG, ";;;;;;;;;;;;;;;;;;;;;;;; PASO EL UPLOAD = " + nombrearch);
                    }
                }

                // la clase cliente no obtuvo una respuesta valida del servidor...debido a algún problema en la conexión en sí...por ej: caida de internet
                Log.e(LOGTAG, "ON FAILURE DE NEW UPLOAD +++  STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "ON FAILURE DE NEW UPLOAD  = " + error.getMessage());
            }
        });
        return resuNewUpload;
    }

    /**
     * Posts a statement as "ins" to the advertising script. The "delete publi" response rebuilds
     * the URL list and inserts one PUBLICIDAD row per image. After the last "insert publi"
     * response, ULT_ACT's ad date is set to today. Only the delete counts toward the 20-failure
     * exit.
     */
    public String insertDatosPublicidad(final String StrQuery, final String campo){
        //creamos el cliente
        delPubli =true;

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.setMaxRetriesAndTimeout(2,30000);

        // especificamos la URL donde estan nuestros scripts remotos
        String url= InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST)+getResources().getString(R.string.PHPPUB);
        // instanciamos un objeto requestParams
        RequestParams params = new RequestParams();
        // mediante put agregamos los datos a enviar: key -> value
        params.put("ins", StrQuery);
        params.put("bas",db_sqlite);
        //enviamos la peticion
        Log.e(LOGTAG, "qry = " + StrQuery+" CAMPO "+campo);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if (statusCode == 200) {
                        reintentos=0;
                        switch (campo){
                            case "delete publi": // si se borraron las publicidades de la base, cargo las nuevas
                                imageHttpAddress.clear();
                                // substring(0, 2) throws on a response shorter than two
                                // characters, and the catch below logs it. Only a response
                                // starting with "OK" goes ahead.
                                if (new String(responseBody).substring(0, 2).equals("OK")) {
                                    delPubli =true;

                                    // la id empieza en 1
                                    for (int i = 0; i < cantImagAcargar; i ++) {
                                        // Needs cantImagAcargar entries in both nombresArchPubli
                                        // and linkHttpAddress. Row ids start at 1, so index 0 is
                                        // inserted as id 1.
                                        imageHttpAddress.add(InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST)+"/"+nombresArchPubli.get(i)+".jpg");
                                        String queryInsert = "INSERT INTO PUBLICIDAD VALUES (" + (i+1) +
                                                ", '" + imageHttpAddress.get(i) +
                                                "' , '" + linkHttpAddress.get(i)+ "')";
                                        insertDatosPublicidad(queryInsert, "insert publi");
                                    }
                                }
                                break;

                            case "insert publi":// al terminar de insertar, actualizo fecha de ultima actualizacion de publicidad
                                // Only "OK" responses are counted. For example, with 3 images the
                                // third OK triggers the date update and resets the counter.
                                if (new String(responseBody).substring(0, 2).equals("OK")) cantImagcargadas++;
                                if (cantImagAcargar == cantImagcargadas) { // se insertaron todas
                                    cantImagcargadas = 0;
                                    Date date = new Date();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    String dateString = simpleDateFormat.format(date.getTime());

                                    String ins;
                                    ins = "UPDATE ULT_ACT" + "  SET FECHA_PUB_UAC" + " = '" + dateString + "'";
                                    insertDatosPicadas(ins, "update PUB_UAC");

                                }
                                break;

                        }
                        Log.e(LOGTAG,"SUCCESS");
                        resuInsert="1";
                    }
                    else { // status code invalido, no hay datos
                        resuInsert="0";
                        Log.e(LOGTAG,"ERROR EN OBTENER DATOS") ;
                    }
                }   catch(Exception ex) {
                    ex.printStackTrace();
                    Log.e(LOGTAG,"/*/*/* ERROR EXCEPTION SIN DATOS JSON" + ex.getCause());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            { // unicamente reporta error en la conexion con el servidor
                resuInsert="0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!insertDatosPublicidad STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG,"/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!insertDatosPublicidad CAUSE "+error.getCause()) ;
                Log.e(LOGTAG,"/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!insertDatosPublicidad CAMPO = " +campo);

                switch (campo){
                    case "delete publi":
                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!" +StrQuery);
                        delPubli =false;
                        reintentos++;
                        if (reintentos>=20) {
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (B)", Toast.LENGTH_LONG);
                            try { Thread.sleep(1000); }
                            catch (InterruptedException e) { e.printStackTrace(); }
                            System.exit(0);
                        }
                        break;
                }
                if (error.getCause() instanceof ConnectTimeoutException) Log.e("ERROR", "timeout");
            }
        });
        return resuInsert;
    }

    /**
     * Posts a statement as "ins" to the insert script, and the response is handled by campo. An
     * "OK" for the ad-date update clears downloadingImage. A failed date update is re-sent with
     * today's date and counts toward the 20-failure exit. The returned value is read before the
     * request completes.
     */
    public String insertDatosPicadas(final String StrQuery, final String campo){
        //creamos el cliente
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.setMaxRetriesAndTimeout(2,30000);
        // especificamos la URL donde estan nuestros scripts remotos
        String url= InicioActivityGR.http_https+getResources().getString(R.string.IP_HOST)+getResources().getString(R.string.PHPINS);
        // instanciamos un objeto requestParams
        RequestParams params = new RequestParams();
        // mediante put agregamos los datos a enviar: key -> value
        params.put("ins", StrQuery);
        params.put("bas",db_sqlite);
        //enviamos la peticion
        Log.e(LOGTAG, "qry = " + StrQuery+" CAMPO "+campo);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if (statusCode == 200) { // si tuvo exito
                        reintentos = 0;
                        switch (campo) {

                            case "update PUB_UAC":
                                if (new String(responseBody).substring(0, 2).equals("OK")) downloadingImage = false;
                                break;

                            case "IMEI":
                                // A confirmation toast appears only for a response starting with
                                // "OK".
                                if (new String(responseBody).substring(0, 2).equals("OK")) {
                                    Log.e(LOGTAG, "INSERTO EN IMEI");
                                    Toast.makeText(getApplicationContext(), "CODIGO DE CELULAR CARGADO", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "LOG":
                                Log.e(LOGTAG, "INSERTO EN LOG ");
                                break;

                        }
                        Log.e(LOGTAG, "SUCCESS INSERT PUBLICIDADES EN TABLA");
                        resuInsertPic="1";
                    }
                    else { // status code invalido, no hay datos
                        resuInsertPic="0";
                        Log.e(LOGTAG,"ERROR EN OBTENER DATOS") ;
                    }
                }   catch(Exception ex) {
                    ex.printStackTrace();
                    Log.e(LOGTAG,"/*/*/* ERROR EXCEPTION SIN DATOS JSON" + ex.getCause());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            { // unicamente reporta error en la conexion con el servidor
                resuInsertPic="0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG,"/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAUSE "+error.getCause()) ;
                Log.e(LOGTAG,"/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! INSERT PICADAS @@@ CAMPO = " +campo);

                switch (campo){
                    case "update PUB_UAC":
                        Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!!" +StrQuery);
                        reintentos++;
                        Date date = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        String dateString = simpleDateFormat.format(date.getTime());

                        String ins;
                        ins="UPDATE ULT_ACT" + "  SET FECHA_PUB_UAC" + " = '" + dateString + "'" ;
                        insertDatosPicadas(ins,"update PUB_UAC");
                        if (reintentos>=20) {
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (UF)", Toast.LENGTH_LONG);
                            try { Thread.sleep(1000); }
                            catch (InterruptedException e) { e.printStackTrace(); }
                            System.exit(0);
                        }
                        break;

                    case "IMEI":
                        Log.e(LOGTAG, "FALLO UPDATE DE IMEI");
                        Toast.makeText(getApplicationContext(), "FALLA AL CARGAR", Toast.LENGTH_SHORT);
                        break;
                }
                if (error.getCause() instanceof ConnectTimeoutException) Log.e("ERROR", "timeout");
            }
        });
        return resuInsertPic;
    }

    /**
     * Reads the day from characters 0-1, the month from 3-4 and the year from 6-9 of a dd/MM/yyyy
     * string, and joins them as the integer yyyyMMdd. A string shorter than 10 characters throws,
     * and so does one with non-digits in those positions.
     */
    private int ConvertstringdateToint(String fech) { // convierte una fecha dd/MM/yyyy en un entero yyyymmdd
        String anio = fech.substring(6,10);
        String mes = fech.substring(3,5);
        String dia =fech.substring(0,2);
        String fecha = anio+mes+dia;
        int ret = Integer.valueOf (fecha).intValue();
        return ret;
    }

    /**
     * Returns fecb minus feca in whole days, negative when fecb is earlier. Both arguments are
     * yyyyMMdd integers: dividing by 10000 gives the year, the middle two digits give the month,
     * and v - (v / 100) * 100 equals v % 100, the day. Both calendars use midnight in the default
     * time zone. A span that crosses a daylight-saving change can therefore be an hour short, and
     * the truncating division then gives one day less.
     */
    private long DifereciaEntreFechas(int fecb, int feca) {
        //calcula la diferencia de entre las dos fechas en dias
        //fec a esta es la anterior
        int acom= feca/10000;
        int mcom= (feca-acom*10000)/100;
        int dcom = (feca-(feca/100)*100);

        int afpag= fecb/10000;
        int mfpag= (fecb-afpag*10000)/100;
        int dfpag = (fecb-(fecb/100)*100);

        //1) get a calendar
        GregorianCalendar ab = new GregorianCalendar(acom,mcom-1,dcom); //ORD CALE -1 ES ENERO
        GregorianCalendar hoy = new GregorianCalendar(afpag,mfpag-1,dfpag);
        Date datehoy = new Date(hoy.getTimeInMillis());
        Date dateab = new Date(ab.getTimeInMillis());

        long difference = datehoy.getTime()- dateab.getTime(); //getTime devuelve long el numero de ms desde el 1 de enero del 70
        long days = difference/(MILLSECS_PER_DAY);      // asi q lo divido por cant millis en un dia
        return days;
    }

    /**
     * Copies the stream into targetFile in chunks of up to 1024 bytes until read returns -1,
     * creating or overwriting the file. IO errors are logged and end the copy.
     */
    private void saveFile(InputStream sourceStreams, File targetFile) {
        Log.e(LOGTAG, "%&/%&/%&/%&/%&/%&/ ENTRA EN SAVEFILE PARA COPIAR= ");
        try{
            OutputStream outStream = null;

            // write the inputStream to a FileOutputStream
            outStream = new FileOutputStream(targetFile.toString());

            int read = 0;
            byte[] bytes = new byte[1024];

            while ((read = sourceStreams.read(bytes)) != -1) {
                outStream.write(bytes, 0, read);
            }
        } catch (IOException e) {
            Log.e(LOGTAG, "%&/%&/%&/%&/%&/%&/ ERROR EN LA COPIA DE ARCHIVOS = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Every call writes to the same saved_images/Image-.jpg under external storage. Any previous
     * file is deleted, then the image is written as JPEG at quality 90.
     */
    private void SaveImage(Bitmap finalBitmap) {
        // guarda la imagen en saved_images del almacenamiento externo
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
        } catch (Exception e) { e.printStackTrace(); }
    }

    public String getDbSqlite() { return db_sqlite;}

    /**
     * Shows a short Toast with the given layout. That layout must contain a TextView with id
     * toastMessage, otherwise setText throws.
     */
    public void mostrarPersonalizado(String message, int resource) {
        Toast toast = new Toast(this);
        View layout = getLayoutInflater().inflate(resource,
                (ViewGroup) findViewById(R.id.lytLayout));

        toast.setView(layout);
        TextView text = (TextView) layout.findViewById(R.id.toastMessage);
        text.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);

        //mostrando el Toast personalizado
        toast.show();
    }

    /**
     * The request is asynchronous and is tagged with SOLICITUD_PERMISO. The caller goes on without
     * waiting for the answer.
     */
    private void solicitarPermiso(String strPermiso) {
        Log.e(LOGTAG,"SOLICITANDO PERMISOS =====   " + strPermiso);
        ActivityCompat.requestPermissions(this,new String[]{strPermiso},SOLICITUD_PERMISO);
    }

    /**
     * Clears the bitmap list and cancels the timer before super.onDestroy, so no further tick
     * touches this activity's views.
     */
    @Override
    public void onDestroy() {
        arrayPubliimage.clear(); // para la finalizacion liberar memoria
        stoptimertask();
        timerTask=null;

        super.onDestroy();
    }

    /**
     * The UPDATE has no WHERE clause, so it sets COD_IMEI on every row of ULT_IMEI. The "IMEI"
     * response case shows the confirmation toast.
     */
    private void proc_cargar_imei_en_base(String imei) {

        String ins  = "UPDATE ULT_IMEI" + " SET COD_IMEI" + " = '" + imei + "'" ;
        insertDatosPicadas(ins,"IMEI"); // cargo el imei en ultimo imei
    }

    /**
     * Applies the given visibility to the screen buttons. The race button changes only when the
     * configuration allows it, which needs configApp to be non-null. Both administrator branches
     * apply the same change, so btnAdm follows the argument whatever esAdministrador holds. When
     * hiding, every button is set without comparing its current state.
     */
    public void Pro_invisibiliza_botones(int visible_inviciblie) {

        if (configApp.get(0).equals("1") || // todos o solo los celulares permitidos
                (configApp.get(0).equals("2") && esCelPermitido ))
            if (btn.getVisibility() != visible_inviciblie)
                btn.setVisibility(visible_inviciblie);

        if (visible_inviciblie==View.VISIBLE) {
            if (esAdministrador)
            {
                if (btnAdm.getVisibility() != visible_inviciblie) btnAdm.setVisibility(visible_inviciblie);
            } else {
                if (btnAdm.getVisibility() != visible_inviciblie)
                    btnAdm.setVisibility(visible_inviciblie);
            }

            if (btnTicket.getVisibility() != visible_inviciblie) btnTicket.setVisibility(visible_inviciblie);
            if (btnPuntaje.getVisibility() != visible_inviciblie) btnPuntaje.setVisibility(visible_inviciblie);
        }
        else{//si no es visible los invisibilizo aunque ya lo sean
            btnAdm.setVisibility(visible_inviciblie);
            btnPuntaje.setVisibility(visible_inviciblie);
            btnTicket.setVisibility(visible_inviciblie);
        }
    }

    /**
     * Decides which message to show. With both texts empty, only an explicit request (true) shows
     * a toast. A non-empty welcome that is unseen or explicitly requested opens MostrarMensaje
     * with both texts. Otherwise a non-empty immediate message opens alone when it is newer or
     * requested. For example, with fecha_ult_mensaje 100 and fecha_long 200, a timer tick opens it
     * and sets 200; the next tick finds 200 < 200 false and shows nothing.
     */
    public void Proc_muestra_mensaje_bienvenida_imnediato(boolean imediato) {

        if (param_men_bienv.equals("") && param_men_inme.equals("")) {
            // no hay mensaje de bienvenida ni mensaje inmediato
            if (imediato) mostrarPersonalizado("SIN NOVEDADES ",R.layout.custom_toast_2);
            }
        else
            if ((!param_men_bienv.equals("") && !mostro_men_bien) || (!param_men_bienv.equals("") && imediato)){ // primer mensaje de bienvenida
                 mostro_men_bien=true;
                // Records the immediate message's timestamp when it is shown together with the
                // welcome, so the next timer tick does not open it again.
                if (!param_men_inme.equals("")) fecha_ult_mensaje=fecha_long;
                 Intent someActivity = new Intent(this,MostrarMensaje.class);
                 someActivity.putExtra("mje_bienve" ,param_men_bienv );
                 someActivity.putExtra("mje_instan" ,param_men_inme );
                 startActivity(someActivity);
            }
        else
            if ((mostro_men_bien && !param_men_inme.equals("")) || (!param_men_inme.equals("") && imediato)){
                // ya mostro el mensaje bienv pero hay un mensaje inmediato
                if (fecha_ult_mensaje<fecha_long || imediato){
                    fecha_ult_mensaje = fecha_long;
                    Intent someActivity = new Intent(this,MostrarMensaje.class);
                    someActivity.putExtra("mje_bienve" ,"" );
                    someActivity.putExtra("mje_instan" ,param_men_inme );
                    startActivity(someActivity);
                }
            }
    }

    /**
     * Modal dialog that cannot be cancelled. Only the "Cerrar" button closes it, and that button
     * runs no code.
     */
    public void  Proc_muestra_mensaje(String texto, String titulo_mensaje) {

        AlertDialog.Builder builder = new AlertDialog.Builder(PicadasActivity.this);
        builder.setTitle(titulo_mensaje);
        builder.setMessage(texto);
        builder.setCancelable(false);
        builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {}});
        builder.show();
    }

    /**
     * Pixel sizes of the whole display from system resources. They are static because they do not
     * depend on this activity's window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels; }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels; }

    /**
     * True for null, an empty string, or one made only of whitespace.
     */
    public static boolean chkEmpty(String vstrVal){
        return vstrVal == null || vstrVal.trim().isEmpty();
    }
}
