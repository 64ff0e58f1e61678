/*
 * Launch screen that checks this build's version against a server, fetches the list of places with
 * their icon images, shows the icons in a grid and opens PicadasActivityNew for the tapped place.
 * onCreate starts a watchdog timer and posts a VERSION_APP query. Its success handler stops the
 * timer and, when the build is current, posts the place query; that reply fills several parallel
 * lists and starts one DownloadImageTask per icon URL. Each finished task appends its bitmap and
 * bumps a counter, and when the counter reaches the number of URLs the grid is built. A tap uses
 * the grid position as the index into those parallel lists, so their order must match the bitmap
 * order; if no successful version reply arrives, the timer ends the process after about fifteen
 * seconds.
 */
package calrotra.picadas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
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

/**
 * Keeps request, timer and grid state in instance fields shared by the HTTP callbacks, the timer
 * Runnable and the download tasks, so these fields are the only link between the steps of the
 * start-up chain.
 */
public class InicioActivityGR extends AppCompatActivity {

    private static final String LOGTAG = "INCIO ACTIVITY GRILLA GR";
    /**
     * Used for every permission request, so onRequestPermissionsResult can only tell which
     * permission a result belongs to from its permissions array.
     */
    private static final int SOLICITUD_PERMISO = 1;
    /**
     * stoptimertask nulls this field, so a non-null timer means the watchdog is still armed.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted from the
     * Timer thread run on the UI thread, where Toasts may be shown.
     */
    final Handler handler = new Handler();
    /**
     * Period in milliseconds between watchdog ticks, after a first delay of 200 ms.
     */
    int tiempo_timer = 3000;
    String imei = null;
    GridView grilla_pistas;
    ImageView img_cargando;
    /**
     * Version of this build as text; it is compared numerically with the server's first
     * VERSION_APP value.
     */
    String vnum;
    Double vnumDouble;
    ArrayList<String> versionApp;
    /**
     * Number of watchdog ticks counted so far; the tick that finds it at 5 ends the process.
     */
    int vueltas_timer = 0;
    /**
     * Index after the randomly chosen icon, computed once all icons have loaded.
     */
    int proxima_imagen = 0;
    int ultima_imagen = 0;

    Boolean esPiloto = false;
    /**
     * Set true by the first reply with status 200 and not reset anywhere here; the watchdog reads
     * it to decide whether to retry before exiting.
     */
    Boolean server_activo = false;
    /**
     * This list and the four below are filled from the same JSON reply, so element i of each
     * describes the same place and matches grid position i.
     */
    ArrayList<String> codLugarPicadas;
    ArrayList<String> baseDatosLugar;
    ArrayList<String> linkIconoLugar;
    ArrayList<String> nombre_lugar;
    ArrayList<String> passwrdLugar;
    /**
     * Bitmaps in the order their download tasks finished; the grid adapter shows them and tap
     * positions index the parallel lists, so this order has to follow linkIconoLugar.
     */
    ArrayList<Bitmap> arrayLugarImage = new ArrayList<>();
    /**
     * Database name sent as the "bas" parameter with every query.
     */
    public static String db_LUGARES;
    /**
     * Scheme prefix for the server URL; it is static, so switching it to plain http after a
     * version failure affects every later request.
     */
    public static String http_https;
    /**
     * Written on the background thread by doInBackground, then replaced by the randomly chosen
     * icon once all icons are loaded.
     */
    public Bitmap loadedIcon;
    /**
     * "1" after a status-200 reply, "0" after a failure or another status; obtenerDatos returns
     * whatever it holds at call time.
     */
    String resulSuccess;
    boolean delPubli = false;
    int vueltas_config = 0;
    ArrayList <String> nombresArchPubli = new ArrayList<>();

    /**
     * These three hold the tapped place, set just before abrirApp passes them on as extras.
     */
    String lugPic;
    String basePic;
    String nombreLugPic;
    String contra_ANT = "";
    /**
     * Last track read from the preferences key "Pista", default 0; only logged here.
     */
    int pista_ANT = 0;
    /**
     * Expected and finished icon downloads; the grid is built when the two become equal.
     */
    int cantImagAcargar;
    int cantImagcargadas;

    /**
     * Consecutive failure count shared by the imei_pil and VERSION_APP failure branches and reset
     * to 0 by any status-200 reply.
     */
    int reintentos;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, used to turn a millisecond difference into whole days.
     */
    final long MILLSECS_PER_DAY = 24 * 60 * 60 * 1000; //Milliseconds in a day
    boolean paseDifFech = false;

    long cont_v_timer=0L;

    ImageView imaPubli;

    ArrayList<String> lat1Lugar, long1Lugar, lat2Lugar, long2Lugar, array_imei_base;

    boolean uploadFromInternet;

    LocationManager locationManager;

    LocationListener locationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio_gr);
        // Android O and later start with the https prefix resource; older versions use the plain
        // http one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            http_https = getResources().getString(R.string.startHttps);
        } else {
            http_https = getResources().getString(R.string.startHttp);
        }
        SharedPreferences preferencias = getSharedPreferences("picadasPL", MODE_PRIVATE);
        pista_ANT = preferencias.getInt("Pista",0);
        db_LUGARES = getResources().getString(R.string.BASE_LUGARES);
        // Runs before the first request so the HTTPS connections below use the provider that
        // ProviderInstaller installs when Google Play services can supply one.
        updateAndroidSecurityProvider(InicioActivityGR.this);
        // Each missing permission gets its own request with the same request code, and the
        // requests are issued back to back without waiting for the user's answers.
        if (ActivityCompat.checkSelfPermission(InicioActivityGR.this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            solicitarPermiso(Manifest.permission.INTERNET);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            solicitarPermiso(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) !=
                PackageManager.PERMISSION_GRANTED) {
            // The explanation dialog appears only when the system reports that a rationale should
            // be shown, typically after an earlier denial.
            explicarUsoPermiso(Manifest.permission.VIBRATE);
            solicitarPermiso(Manifest.permission.VIBRATE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            explicarUsoPermiso(Manifest.permission.CAMERA);
            solicitarPermiso(Manifest.permission.CAMERA);
        }

        grilla_pistas = (GridView) findViewById(R.id.grilla_pistas);

        img_cargando = findViewById(R.id.img_cargando);
        // Hard-coded build version; the server's VERSION_APP value must not exceed it for the
        // place list to load.
        vnum = "2.2";
        vnumDouble = Double.parseDouble(vnum);
        Log.e(LOGTAG, "VERSION NUMBER = " + vnum);
        Log.e(LOGTAG, "VERSION NAME = " + BuildConfig.VERSION_NAME);
        Log.e(LOGTAG, "APP ID= " + BuildConfig.APPLICATION_ID);
        Log.e(LOGTAG, "BUILD_TYPE= " + BuildConfig.BUILD_TYPE);


        Date dateActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = sdf.format(dateActual.getTime());

        try {
            // The watchdog starts before the request so it covers the whole wait for the version
            // reply.
            startTimer();
            // The query runs asynchronously, so the exceptions caught below can only come from
            // setting up the call, never from the reply.
            obtenerDatos("SELECT * from APP", "VERSION_APP");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a query text and database name to the server's PHP endpoint and handles the JSON reply
     * according to campo, which picks both the fields parsed and the next step of the start-up
     * chain. The call returns at once; results land in fields through the callbacks.
     */
    public String obtenerDatos(String StrQuery, String campo) throws GeneralSecurityException, IOException {

        // loopj arguments: the no-HTTP-response workaround off, HTTP port 80 and HTTPS port 443.
        AsyncHttpClient cliente = new AsyncHttpClient(false, 80, 443);
        cliente.setTimeout(30000); // tiempo de espera 30 segundos
        // loopj retries internally before onFailure runs, so each onFailure below stands for a
        // request whose retries are exhausted.
        cliente.setMaxRetriesAndTimeout(2, 30000); // reintentar 2 veces

        // Scheme, host and script path all come from resources; after a version failure the same
        // host and path are reached over plain http.
        String url = http_https +
                getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);

        final RequestParams params = new RequestParams();

        // "sel" carries the query text as given and "bas" names the database it is meant for.
        params.put("sel", StrQuery);

        params.put("bas", db_LUGARES);


        Log.e(LOGTAG, "qry = " + StrQuery + " CAMPO " + campo);

        Log.e(LOGTAG, "url = " + url);
        Log.e(LOGTAG, "StrQuery = " + StrQuery);
        Log.e(LOGTAG, "BASE= " + db_LUGARES);

        // Realizar una solicitud POST usando el cliente

        cliente.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {//statuscode 200 es success

                try {
                    // loopj calls onSuccess for any 2xx status; only 200 proceeds, and any other
                    // 2xx is handled as a reply without data.
                    if (i == 200) {


                        // A 200 also resets the failure counter that the onFailure branches use to
                        // decide when to exit.
                        server_activo = true;
                        reintentos = 0;

                        Date dateActual = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        String formattedDate = sdf.format(dateActual.getTime());

// *-  OBTENER DATOS VERSION_APP *-*-*-*- */
                        switch (campo) {
                            // The timer stops before parsing, so a malformed version reply leaves
                            // no watchdog: the exception is caught below and nothing further runs.
                            case ("VERSION_APP"): stoptimertask(); // el servidor respondio, se detiene el control por timer
                                versionApp = obtDatosJSON(new String(bytes), "VERSION_APP");

                                // Only the first row's VERSION_APP is used; an empty array makes
                                // get(0) throw, which the outer catch logs.
                                Double codVerHoy = Double.parseDouble(versionApp.get(0).toString());

                                // Compared as doubles: with vnum 2.2, a server value of "2.2" or
                                // "2.1" proceeds, "2.3" shows the update dialog, and "2.10" parses
                                // as 2.1 and also proceeds.
                                if (vnumDouble >= codVerHoy) {
                                    // Chains the place query from inside this callback; only
                                    // places with muestra_lug = 1 are requested, in NRO_ORDEN_LUG
                                    // order, and that order becomes the grid order.
                                    obtenerDatos("SELECT * from LUGAR where muestra_lug = 1 order by NRO_ORDEN_LUG",
                                            "RUTA_ICONO_PISTA_LUG");
                                } else {
                                    // The dialog cannot be dismissed without the button, and the
                                    // button only opens the store, so an outdated build never
                                    // requests the place list.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(InicioActivityGR.this);
                                    builder

                                            .setTitle("Importante")
                                            .setMessage("NUEVA VERSION DE LA APP, DESCARGUELA NUEVAMENTE")
                                            .setCancelable(false)
                                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    final String appPackageName = getPackageName(); // Obtén el nombre del paquete de la aplicación

                                                    // Tries the store app through the market: URI first
                                                    // and falls back to the web page when no activity
                                                    // handles that URI.
                                                    try {
                                                        // Intenta abrir la aplicación en la Play Store
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        // Si la Play Store no está disponible, abre el enlace en el navegador web
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                    }

                                                }
                                            });
                                    builder.show();
                                }
                                break;

// *-  OBTENER DATOS LUGARES *-*-*-*- */
                            case "RUTA_ICONO_PISTA_LUG":

                                // Each field is extracted in a separate pass over the same reply;
                                // obtDatosJSON stops at the first row lacking the field, so one
                                // list can end up shorter than the others.
                                codLugarPicadas = obtDatosJSON(new String(bytes), "COD_LUGAR_LUG");
                                nombre_lugar = obtDatosJSON(new String(bytes), "NOMBRE_LUG");
                                baseDatosLugar = obtDatosJSON(new String(bytes), "BASE_DE_DATOS_LUG");
                                passwrdLugar = obtDatosJSON(new String(bytes), "CONTRASENA_LUG");
                                // campo is RUTA_ICONO_PISTA_LUG in this branch, so this list holds
                                // the icon URLs.
                                linkIconoLugar = obtDatosJSON(new String(bytes), campo);


                                // Set before any download starts because each finishing task
                                // compares its count against it; with zero URLs no task runs, the
                                // grid is never built and the loading image stays visible.
                                cantImagAcargar = linkIconoLugar.size();

                                /**********************DESCARGA IMAGEN DE INTERNET********************************/

                                for (int j = 0; j < linkIconoLugar.size(); j++) {
                                    String image = linkIconoLugar.get(j);

                                    // Each call queues an AsyncTask; the default execute runs them
                                    // one at a time, so bitmaps are appended in URL order,
                                    // matching the parallel lists.
                                    downloadFile(image);


                                }

                                Log.e(LOGTAG, "PISTA ANTERIOR " + pista_ANT);


                                break;
                            // Reads only place code, database and password and starts no
                            // downloads; logging get(0) makes an empty reply throw into the catch
                            // below.
                            case "LUGAR":

                                codLugarPicadas = obtDatosJSON(new String(bytes), "COD_LUGAR_LUG");
                                baseDatosLugar = obtDatosJSON(new String(bytes), "BASE_DE_DATOS_LUG");
                                passwrdLugar = obtDatosJSON(new String(bytes), "CONTRASENA_LUG");
                                Log.e(LOGTAG, "COD LUGAR = " + codLugarPicadas.get(0));
                                Log.e(LOGTAG, "BASE DE DATOS LUGAR = " + baseDatosLugar.get(0));
                                break;
                        }
                        Log.e(LOGTAG, "SUCCESS");
                        resulSuccess = "1";

                    } else {//si no tiene datos el servidor

                        // Reached for a 2xx status other than 200.
                        resulSuccess = "0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");


                        Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (IM)", Toast.LENGTH_LONG);

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON " + e.getCause());
                }
            }


            @Override//si NO se puede conectar al host
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {

                resulSuccess = "0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAUSE " + error.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAMPO = " + campo);
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! RESPONSE = " + bytes);
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! ERROR = " + error.getMessage());


                /*************  REINTENTA ACCESO AL HOST POR ERROR IM o V_*****************/
                switch (campo) {
                    case ("imei_pil"):
                        // Shares reintentos with the version branch, so five failures with no
                        // status-200 reply between them end the process.
                        reintentos = reintentos + 1;


                        if (reintentos >= 5) {



                            Log.e(LOGTAG, "@@@@@@@@@ @@@@@@@ @@@@@@ SALIDA POR REINTENTOS !!!! !!! !!! CAMPO IMEI QUERY = " + StrQuery);
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (IM)", Toast.LENGTH_LONG);

                            try {
                                // Pauses the thread delivering the callback for two seconds before
                                // exiting.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Cerrar la actividad y salir de la aplicación

                            System.exit(0);

                        }

                        break;
                    case ("VERSION_APP"):
                        // Every later request, including the retry just below, uses the plain-http
                        // prefix.
                        http_https = getResources().getString(R.string.startHttp);
                        reintentos = reintentos + 1;

                        // The retry is posted before the count check: first failure gives
                        // reintentos 1 and one retry over http; the second failure gives 2, posts
                        // another retry and then exits.
                        try {
                            obtenerDatos("SELECT * from APP", "VERSION_APP");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(LOGTAG, "ON FAILURE  !!!! IOException e CAMPO IMEI QUERY = " + StrQuery);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                            Log.e(LOGTAG, "ON FAILURE  !!!! GeneralSecurityException e CAMPO IMEI QUERY = " + StrQuery);
                        }
                        if (reintentos >= 2) {
                            Toast.makeText(getApplicationContext(), "PROBLEMAS CON EL ACCESO AL SERVIDOR INTENTE MAS TARDE", Toast.LENGTH_SHORT);
                            System.exit(0); // Cerrar la aplicación
                        }
                        break;
                }


                // A connect timeout is only logged; the branch handling above has already run.
                if (error.getCause() instanceof ConnectTimeoutException) {
                    Log.e("ERROR", "timeout");
                }

            }

        });


        // Because post only queues the request, this is the value left by an earlier reply, or
        // null before any reply.
        return resulSuccess;
    }

    /**
     * Parses response as a JSON array and collects the string value of nombreObj from each object
     * in array order. On any error it returns the values gathered so far: a missing key in row 3
     * of 5 yields a list of two, and text that is not a JSON array yields an empty list.
     */
    public ArrayList<String> obtDatosJSON(String response, String nombreObj) {

        Log.e(LOGTAG, "LLEGADA A JSON FUNCION %%%%%%%%%%%%%%%%%%%%%%% = " + response);

        ArrayList<String> datosObtenidos = new ArrayList<>();

        try {// arma un ArrayList<String> con el campo pedido de cada objeto
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String obj = jsonObject.getString(nombreObj);
                datosObtenidos.add(obj);
                Log.e(LOGTAG, obj);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
        }
        return datosObtenidos;
    }


    /**
     * Reorders dd/MM/yyyy text into an int read as yyyyMMdd, taking characters 0–1 as day, 3–4 as
     * month and 6–9 as year, so numeric order matches date order. Text shorter than 10 characters
     * throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    private int ConvertstringdateToint(String StrhoyPROG) {
        String dia = StrhoyPROG.substring(0, 2);
        String mes = StrhoyPROG.substring(3, 5);
        String aÑo = StrhoyPROG.substring(6, 10);
        return Integer.valueOf(aÑo + mes + dia);
    }


    // 1) Convertir a formato de fecha
    private long DifereciaEntreFechas(int f1, int f2) {


        // Splits each yyyyMMdd int by division: year is f / 10000, month is the remaining hundreds
        // and day is the last two digits; the method returns f1 minus f2 in days, negative when f1
        // is the earlier date.
        int añof1 = f1 / 10000;
        int mesf1 = (f1 - añof1 * 10000) / 100;
        int diaf1 = (f1 - ((f1 / 100) * 100));

        int añof2 = f2 / 10000;
        int mesf2 = (f2 - añof2 * 10000) / 100;
        int diaf2 = (f2 - ((f2 / 100) * 100));


        // GregorianCalendar months are zero-based, hence mes - 1; both dates fall at midnight in
        // the default time zone.
        Calendar calendar1 = new GregorianCalendar(añof1, mesf1 - 1, diaf1);
        Calendar calendar2 = new GregorianCalendar(añof2, mesf2 - 1, diaf2);
        java.sql.Date startDate = new java.sql.Date(calendar1.getTimeInMillis());
        java.sql.Date endDate = new java.sql.Date(calendar2.getTimeInMillis());
        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        long diffTime = startTime - endTime;
        // Integer division truncates toward zero, so any part-day remainder is dropped.
        long diffDays = diffTime / MILLSECS_PER_DAY;
        return diffDays;
    }

/************************PERMISOS    PERMISOS    PERMISOS    PERMISOS    PERMISOS    PERMISOS /*************************/

    private void explicarUsoPermiso(String perm) {
        // Shows the explanation dialog only when shouldShowRequestPermissionRationale is true; it
        // requests nothing itself, so callers follow it with solicitarPermiso.
        Log.e(LOGTAG, "EXPLICO PERMISO EXPLICO EX EX EX EX EX EX EX EX EX " + perm);
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
            /*Muestra un mensaje explicando el uso del permiso*/
            alertDialogBasico(perm);
        }
    }

    private void solicitarPermiso(String perm) {
        Log.e(LOGTAG, "SOLICITANDO PERMISOS =====   " + perm);

        // The answer arrives later in onRequestPermissionsResult, not in this call.
        ActivityCompat.requestPermissions(this, new String[]{perm}, SOLICITUD_PERMISO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(LOGTAG, "ENTRE EN onRequestPermissionsResult ");
        Log.e(LOGTAG, "*-*-*-*-*-*-*-* GRANT RESULT LENGHT == " + grantResults.length);

        if (requestCode == SOLICITUD_PERMISO) {

            // With one permission per request a single entry is expected; an empty array, as when
            // the request is interrupted, falls to the "not granted" toast.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(LOGTAG, "ENTRE EN Permiso Concedido");
                Toast.makeText(this, "3.1 Permiso Concedido",
                        Toast.LENGTH_SHORT).show();
            } else {

                Log.e(LOGTAG, "ENTRE EN Permiso NO NO NO Concedido");
                Toast.makeText(this, "3.2 Permiso No Concedido",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Maps the permission to a message; permissions without a case, such as CAMERA, which onCreate
     * passes here through explicarUsoPermiso, get an empty message. The OK button only closes the
     * dialog.
     */
    public void alertDialogBasico(String SoliicitudPerm) {
        Log.e(LOGTAG, "PERMISOSSSSSSSSSSSSSSSSSSSS =====   " + SoliicitudPerm);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String mensaje = "";

        switch (SoliicitudPerm) {

            case (Manifest.permission.INTERNET):
                mensaje = "Solicitud de acceso a INTERNET";
                break;
            case (Manifest.permission.ACCESS_COARSE_LOCATION):
            case (Manifest.permission.ACCESS_FINE_LOCATION):
                mensaje = "Solicitud de acceso a UBICACION";
                break;
            case (Manifest.permission.CHANGE_WIFI_STATE):
                mensaje = "Solicitud de acceso a WIFI";
                break;
            case (Manifest.permission.SYSTEM_ALERT_WINDOW):
                mensaje = "Solicitud de acceso a MENSAJES DE ALERTA";
                break;
            case (Manifest.permission.WRITE_EXTERNAL_STORAGE):
                mensaje = "Solicitud de acceso a MEMORIA EXTERNA";
                break;
            case (Manifest.permission.READ_PHONE_STATE):
                mensaje = "Solicitud de acceso a ESTADO DEL CELULAR";
                break;
            case (Manifest.permission.VIBRATE):
                mensaje = "Solicitud de acceso a VIBRAR";
                break;
        }
        builder.setMessage(mensaje);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // solo cierra el dialogo
            }
        });
        AlertDialog dialog = builder.show();
    }

/***************************************************************************************************/

    public GridView getGrilla_pistas() {
        // Gives other classes access to the grid view once onCreate has looked it up.
        return grilla_pistas;
    }

    /**
     * Creates a fresh Timer and task on each call; a second call without stoptimertask in between
     * leaves the earlier Timer running as well.
     */
    public void startTimer() {
        //*set a new Timer

        timer = new Timer();

        //initialize the TimerTask's job

        initializeTimerTask();

        Log.e(LOGTAG, "S T A R T   TIMER = " + tiempo_timer);
        //schedule the timer, after the first 200ms the TimerTask will run every tiempo_timer ms

        timer.schedule(timerTask, 200, tiempo_timer);

    }

    /**
     * Nulling the field makes a second call only log.
     */
    public void stoptimertask() {

        //stop the timer, if it's not already null
        if (timer != null) {

            timer.cancel();
            timer = null;

        }
        Log.e(LOGTAG, "STOP TASK = " + tiempo_timer);
    }

    public void initializeTimerTask() {
        Log.e(LOGTAG, "INICIALIZA TIMER  ");

        timerTask = new TimerTask() {

            public void run() {

                // Each tick posts to the main-thread handler, so the check runs on the same thread
                // as the HTTP callbacks that change server_activo.
                handler.post(new Runnable() {

                    public void run() {


                        // Ticks one to five only count; the sixth, about 15.2 s after start (200
                        // ms + 5 × 3000 ms), exits. If server_activo is still false it first shows
                        // a toast and posts one more version request, then exits in the same step.
                        if (vueltas_timer >= 5) {
                            if (!server_activo) {

                                Toast.makeText(getApplicationContext(), "PROBLEMAS CON EL ACCESO AL SERVIDOR INTENTE MAS TARDE", Toast.LENGTH_SHORT).show();
                                try {
                                    obtenerDatos("SELECT * from APP", "VERSION_APP");
                                } catch (KeyStoreException e) {
                                    e.printStackTrace();
                                    Log.e(LOGTAG, "ERROR TIMER KEYSTORE ╦╦╦╦ " + e.getMessage());
                                } catch (UnrecoverableKeyException e) {
                                    e.printStackTrace();
                                    Log.e(LOGTAG, "ERROR TIMER UnrecoverableKeyException ╦╦╦╦ " + e.getMessage());
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                    Log.e(LOGTAG, "ERROR TIMER NoSuchAlgorithmException ╦╦╦╦ " + e.getMessage());
                                } catch (KeyManagementException e) {
                                    e.printStackTrace();
                                    Log.e(LOGTAG, "ERROR TIMER ╦╦╦╦ KeyManagementException" + e.getMessage());
                                } catch (GeneralSecurityException e) {
                                    e.printStackTrace();
                                    Log.e(LOGTAG, "ERROR TIMER ╦╦╦╦ GeneralSecurityException" + e.getMessage());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e(LOGTAG, "ERROR TIMER ╦╦╦╦ IOException" + e.getMessage());
                                }
                            }
                            vueltas_timer = 0;
                            Log.e(LOGTAG, "////***///     CIERRO APP (((((((((-------))))))))))))) ");

                            // Runs whether or not server_activo is true; only stoptimertask,
                            // called when a version reply arrives, prevents it.
                            System.exit(0);
                        } else {
                            vueltas_timer = vueltas_timer + 1;
                            Log.e(LOGTAG, "////***///     OTRA  VUELTA DE ACCESO = " + vueltas_timer);
                        }
                    }
                });
            }
        };
    }

    private void updateAndroidSecurityProvider(Activity callingActivity) {

// Actualiza la seguridad del proveedor de Android según sea necesario.

        try {

            // Runs synchronously on the calling thread, here the main thread, until the provider
            // is installed or an exception is thrown.
            ProviderInstaller.installIfNeeded(this);

        } catch (GooglePlayServicesRepairableException e) {

// Intentar reparar usuario por diálogo

            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0);

        } catch (GooglePlayServicesNotAvailableException e) {

            // Without Play services the app carries on with the platform's own security provider.
            Log.e("SecurityException", "Google Play Services not available.");

        }

    }

    /**
     * Starts one DownloadImageTask for the URL; the task downloads off the main thread and reports
     * back on it.
     */
    void downloadFile(String imageURL) {
        //download image in background thread
        try {
            if (Debug.isDebuggerConnected()) {
                Debug.waitForDebugger();
            }

            DownloadImageTask DownloadImage = new DownloadImageTask();

            // AsyncTask.execute has to be called on the main thread; it is, since this runs from
            // the HTTP success callback.
            DownloadImage.execute(imageURL);
        } catch (Exception e) {
            Log.e("Hub", "Error getting the image from server : " + e.getMessage().toString());
        }
    }

    /**
     * Downloads one URL to a Bitmap on a background thread, then appends it to arrayLugarImage and
     * counts it on the main thread.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... url) {

            if (Debug.isDebuggerConnected()) {
                Debug.waitForDebugger();
            }
            //download image

            loadedIcon = download_Image(url[0]);


            return loadedIcon;

        }

        // cuenta la imagen descargada y, cuando estan todas, carga la grilla
        @Override
        protected void onPostExecute(Bitmap result) {

            if (Debug.isDebuggerConnected()) {
                Debug.waitForDebugger();
            }
            // Counting and appending happen together, so arrayLugarImage.size() equals
            // cantImagcargadas; a failed download appends null and still counts toward completion.
            cantImagcargadas = cantImagcargadas + 1;
            arrayLugarImage.add(result);
            // Equality is reached once, by the last task; with 4 URLs the fourth onPostExecute
            // builds the grid.
            if (cantImagAcargar == cantImagcargadas) {

                Log.e(LOGTAG, "CANTIDAD DE IMAGENTES ==== ==== === " + arrayLugarImage.size());

                // Ahora, selecciona aleatoriamente una de las imagenes cargadas
                int randomIndex = (int) (Math.random() * arrayLugarImage.size());

                try {

                    Log.e(LOGTAG, "*-*-*-*-* ESTOY POR ENTRAR  A  CARGAR GRILLA " + arrayLugarImage.size());
                    if (cantImagAcargar == cantImagcargadas) {
                        Log.e(LOGTAG, "*-*-*-*-*  ENTRE  A  CARGAR GRILLA " + arrayLugarImage.size());

                        // An exception from building the grid is logged, and the random selection
                        // below still runs.
                        cargaGrillaLugar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOGTAG, "EZXCEPTION " + e.getCause());
                }

                // randomIndex lies in 0 to size - 1; with 4 images and Math.random() at 0.6, the
                // index is 2, loadedIcon becomes the third bitmap and proxima_imagen becomes 3.
                loadedIcon = arrayLugarImage.get(randomIndex);
                proxima_imagen = randomIndex + 1;
                if (randomIndex == cantImagcargadas)
                    proxima_imagen = 0;
                Log.e(LOGTAG, "CARGUE TODAS LAS IMAGENES Y PONGO LA NRO = " + randomIndex);
            }
        }

        // descarga la imagen desde la URL indicada
        private Bitmap download_Image(String url) {

            // Stays null when the URL is malformed, the connection fails or the bytes do not
            // decode as an image.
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

    private void abrirApp() {

        // The tapped place's code, database and name go out as extras "lugar", "base" and
        // "nombre_lugar", so those fields must be set first, as the grid click does.
        Intent lugarIntent = new Intent(this, PicadasActivityNew.class);

        lugarIntent.putExtra("lugar", lugPic);
        lugarIntent.putExtra("base", basePic);
        lugarIntent.putExtra("nombre_lugar", nombreLugPic);

        startActivity(lugarIntent);

    }


    private void cargaGrillaLugar() {
        /*********************GRILLA********************************/

        GrillaPistasAdapter grillaAdaptador = new GrillaPistasAdapter(this, R.layout.item_pistas, arrayLugarImage);
        // The adapter shows the downloaded bitmaps in arrayLugarImage order; the loading image is
        // hidden only once the grid is in place.
        grilla_pistas.setAdapter(grillaAdaptador);
        img_cargando.setVisibility(View.INVISIBLE);


        grilla_pistas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes codLugarPicadas, baseDatosLugar and nombre_lugar, which come
                // from the same reply in the same row order as the icon URLs; if one of them is
                // shorter than the grid, get(i) throws for the later positions.
                lugPic = codLugarPicadas.get(i);
                basePic = baseDatosLugar.get(i);
                nombreLugPic = nombre_lugar.get(i);
                Log.e(LOGTAG, "LUGAR TOCADO  = " + lugPic);

                abrirApp();

            }


        });
    }


}
