/*
 * Opening screen that checks the app version against a remote server, loads the list of places
 * into a spinner, fetches the selected place's details and, after an optional password check,
 * opens PicadasActivity with that place's code and database. Every server read goes through
 * obtenerDatos, which posts an SQL string to a remote script and routes the JSON reply by its
 * campo tag. The chain runs VERSION_APP, then NOMBRE_LUG, whose spinner fill triggers
 * onItemSelected and a LUGAR request. Each request also restarts a repeating timer that, until a
 * status 200 reply arrives, warns the user and repeats the version check. The last chosen spinner
 * position and the typed password for each position persist in two private SharedPreferences
 * files.
 */
package calrotra.picadas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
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
 * Acts as its own listener for both the spinner and the start button, so onItemSelected and
 * onClick check the view id before acting.
 */
public class InicioActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * One request code is shared by every permission request, so the result callback cannot tell
     * which permission a result answers.
     */
    private static final int SOLICITUD_PERMISO = 1;
    private static final String LOGTAG = "INCIO ACTIVITY";

    /**
     * The installed version as text, parsed once in onCreate and compared numerically with the
     * first VERSION_APP value from the server.
     */
    String vnum;
    Double vnumDouble;

    Button bot_comenzar;
    Spinner cmb_pista;
    EditText txt_pass;
    TextView lbl_pass;
    /**
     * Database name sent as the bas parameter on every request; onCreate fills it from resources
     * before the first request.
     */
    public static String db_LUGARES    ;

    /**
     * Parallel lists filled from one LUGAR reply; index 0 of each describes the place currently
     * selected in the spinner.
     */
    ArrayList<String> codLugarPicadas;
    ArrayList<String> baseDatosLugar;
    ArrayList<String> lat1Lugar ;
    ArrayList<String> lat2Lugar ;
    ArrayList<String> long1Lugar ;
    ArrayList<String> long2Lugar ;
    /**
     * Stays null until the first LUGAR reply arrives; an empty string at index 0 means the place
     * needs no password.
     */
    ArrayList<String> passwrdLugar ;

    ArrayList<String> versionApp;

    String lugPic;
    String basePic;
    /**
     * Set to "1" after a handled status 200 reply and "0" after an error status or failure, always
     * from the asynchronous callbacks.
     */
    String resulSuccess;

    String imei = null;
    /**
     * Timer period in milliseconds; together with the 10-tick counter, the server check runs about
     * every 33 seconds.
     */
    int tiempo_timer    = 3000;
    /**
     * Counts timer ticks since the last server check; startTimer does not reset it, so the count
     * carries across timer restarts.
     */
    int vueltas_timer   = 0;
    int ultima_imagen   = 0;

    Boolean esPiloto    = false;
    /**
     * Becomes true on the first status 200 reply; nothing in this class sets it back to false, so
     * after that the timer ticks only count.
     */
    Boolean server_activo  = false;
    /**
     * Failure count for "imei_pil" requests, cleared by any status 200 reply.
     */
    int reintentos;

    /**
     * Created with the activity on the main thread, so timer ticks, which run on the Timer's own
     * thread, are posted back to where toasts and views may be used.
     */
    final Handler handler = new Handler();
    Timer timer;

    TimerTask timerTask;
    ArrayList<Bitmap> arrayPubliimage   = new ArrayList<>();
    ImageView imaPubli;

    boolean uploadFromInternet;
    boolean delPubli    = false;


    int vueltas_config    = 0;

    ArrayList<String> nombresArchPubli  = new ArrayList<>();

    LocationManager locationManager;
    LocationListener locationListener;

    final long MILLSECS_PER_DAY = 24 * 60 * 60 * 1000; //Milliseconds in a day
    boolean paseDifFech = false;

    ArrayList<String> array_imei_base;
    long cont_v_timer   = 0;
    int cantImagAcargar;
    int cantImagcargadas;

    /**
     * Spinner position saved at the last successful start; restored once the place list arrives.
     */
    int pista_ANT = 0;
    /**
     * Last password saved for the selected position, used to prefill the password field.
     */
    String contra_ANT ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);

        SharedPreferences prefs_config;
        // The "Pista" value is read before the place list exists so the NOMBRE_LUG reply can
        // restore it.
        prefs_config = this.getSharedPreferences("picadasPL", Context.MODE_PRIVATE);
        pista_ANT  = prefs_config.getInt("Pista", 0);

// ==============  ================= PERMISOS  ================ ==============
        db_LUGARES = getResources().getString(R.string.BASE_LUGARES) ;
        // Must be set before obtenerDatos, which builds its URL from this prefix.
        InicioActivityGR.http_https = getResources().getString(R.string.startHttp);

        // Runs before the first request below, so HTTPS connections use the provider Play services
        // installs when it can.
        updateAndroidSecurityProvider(this);
        // Each check is independent, so several requests can be issued in a row, all with
        // SOLICITUD_PERMISO.
        if (ActivityCompat.checkSelfPermission(InicioActivity.this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            solicitarPermiso( Manifest.permission.INTERNET);
        }

        if (ActivityCompat.checkSelfPermission(InicioActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            solicitarPermiso( Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(InicioActivity.this, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            // Only VIBRATE and CAMERA get the explanation dialog first, and only when the system
            // reports an earlier refusal.
            explicarUsoPermiso(Manifest.permission.VIBRATE) ;
            solicitarPermiso( Manifest.permission.VIBRATE);
        }

        if (ActivityCompat.checkSelfPermission(InicioActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            explicarUsoPermiso(Manifest.permission.CAMERA) ;
            solicitarPermiso( Manifest.permission.CAMERA);
        }
// ==============  ================= PERMISOS  ================ ==============
        bot_comenzar =  (Button) findViewById(R.id.bot_comenzar); bot_comenzar.setOnClickListener(this);
        // Password label and field start hidden; the LUGAR reply shows them only when the place
        // has a non-empty password.
        cmb_pista = (Spinner) findViewById(R.id.cmb_pista);
        lbl_pass    = (TextView) findViewById(R.id.lbl_pass);
        txt_pass    = (EditText) findViewById(R.id.txt_pass);
        lbl_pass.setVisibility(View.INVISIBLE);
        txt_pass.setVisibility(View.INVISIBLE);

        // Attaching the listener before the adapter exists means the selection made when the
        // NOMBRE_LUG reply sets the adapter reaches onItemSelected.
        cmb_pista.setOnItemSelectedListener(this);
        vnum        = "2.2";
        // The server value must not exceed this one to continue: a server value of 2.3 is greater
        // than 2.2 and shows the update dialog, while 2.2 goes on to load places.
        vnumDouble  = Double.parseDouble(vnum);
        Log.e(LOGTAG, "VERSION NUMBER = " + vnum );
        Log.e(LOGTAG, "VERSION NAME = "  + BuildConfig.VERSION_NAME );
        Log.e(LOGTAG, "APP ID= "         + BuildConfig.APPLICATION_ID );
        Log.e(LOGTAG, "BUILD_TYPE= "     + BuildConfig.BUILD_TYPE );


        Date resultdate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fechaActual = sdf.format(resultdate.getTime());

        try {
            // Starts the request chain; the checked exceptions are only declared, and network
            // errors arrive later through the callbacks.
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

    public void onClick(View v) {
        if (v.getId() == R.id.bot_comenzar ) {

            if (passwrdLugar == null) return; // el lugar aun no se cargo
            boolean pasoPass = true;
            // A place with an empty password skips the check; otherwise the trimmed field text
            // must equal the trimmed stored password exactly, including letter case.
            if (!passwrdLugar.get(0).toString().equals("")) {
                if (!passwrdLugar.get(0).toString().trim().equals(txt_pass.getText().toString().trim())) {
                    CharSequence text_toast = "CONTRASEÑA INCORRECTA";
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(this, text_toast, duration);
                    toast.show();
                    pasoPass    = false;
                }
            }

            if (pasoPass) {
                SharedPreferences prefs_pista;
                prefs_pista = this.getSharedPreferences("picadasPL", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor3 = prefs_pista.edit();
                // ArrayAdapter returns the position as the item id, so the stored "Pista" value is
                // the spinner position that onCreate restores next time.
                long id_pis = cmb_pista.getSelectedItemId();
                editor3.putInt("Pista", (int) id_pis);
                // commit writes synchronously, so the value is stored before the next activity
                // starts.
                editor3.commit();

                SharedPreferences prefs_clave;
                prefs_clave = this.getSharedPreferences("picadasCS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor5 = prefs_clave.edit();
                // The password is keyed by that same position, so each place position keeps its
                // own last typed password for the LUGAR reply to prefill.
                editor5.putString(String.valueOf(id_pis), txt_pass.getText().toString());
                editor5.commit();

                CharSequence text_toast = "INGRESANDO A LA APLICACION";
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(this, text_toast, duration);
                toast.show();

                // Uses row 0 of the last LUGAR reply, the place matching the selected name.
                lugPic    = codLugarPicadas.get(0);
                basePic   = baseDatosLugar.get(0);

                Intent intent = new Intent(this, PicadasActivity.class);
                intent.putExtra  ("lugar", lugPic );
                intent.putExtra  ("base", basePic );
                startActivity    (intent);
            }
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
     * Queues a POST of StrQuery and returns at once; the returned value is whatever earlier
     * callbacks left in resulSuccess, because this call's reply arrives later. campo picks the
     * JSON key or keys to read and the next step.
     */
    public String obtenerDatos(final String StrQuery, final String campo ) throws GeneralSecurityException, IOException {
        // false leaves the no-response workaround off; 80 and 443 are the HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        client.setTimeout(30000);
        // A failing request is retried up to two times, with 30000 ms pauses, before onFailure
        // runs.
        client.setMaxRetriesAndTimeout(2, 30000);

        // The scheme prefix, host and script path resources are joined with no separator added, so
        // each resource must carry its own slashes.
        String url = InicioActivityGR.http_https + getResources().getString(R.string.IP_HOST) + getResources().getString(R.string.PHPGET);
        RequestParams requestParams  = new RequestParams();
        requestParams.put("sel", StrQuery);
        requestParams.put("bas",  db_LUGARES  );

        Log.e(LOGTAG, "qry = " + StrQuery + " CAMPO " + campo);
        Log.e(LOGTAG, "url = " + url);
        Log.e(LOGTAG, "StrQuery = " + StrQuery);
        Log.e(LOGTAG, "BASE= " + db_LUGARES );

        // Every request, including those chained from callbacks, restarts the watchdog timer.
        startTimer();
        client.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    // Only 200 counts as success; any other status reaching onSuccess goes to the
                    // error branch.
                    if (statusCode == 200) {

                        // Marking the server reachable stops the timer from repeating the version
                        // check.
                        server_activo    = true;
                        reintentos = 0;

                        Date resultdate = new Date(System.currentTimeMillis());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        String fechaActual = sdf.format(resultdate.getTime());

                        switch (campo) {

                            case "VERSION_APP" :
                                // Reads the VERSION_APP key of every row; only the first row is
                                // compared.
                                versionApp      = obtDatosJSON(new String(response), "VERSION_APP");

                                Double versionNueva = Double.parseDouble(versionApp.get(0).toString());
                                if (vnumDouble >= versionNueva) {
                                    // Chained request made from inside the callback; it also
                                    // restarts the timer.
                                    obtenerDatos("SELECT * from LUGAR where muestra_lug = 1 order by nombre_lug", "NOMBRE_LUG");
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(InicioActivity.this);
                                     builder.setTitle("Importante");
                                     builder.setMessage("NUEVA VERSION DE LA APP, DESCARGUELA NUEVAMENTE");
                                     // The dialog cannot be dismissed without its button, and on
                                     // this path the place list is never requested, so the spinner
                                     // stays empty.
                                     builder.setCancelable(false);
                                     //COLOCAMOS EL BOTON POSITIVO
                                     builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                final String appPackageName = getPackageName();
                                                    try {
                                                        // Tries the store app's market scheme first; when no
                                                        // app handles it, ActivityNotFoundException falls
                                                        // back to the web store page.
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                    }
                                            }
                                        });
                                     AlertDialog alertDialog = builder.show();

                                }

                                break;

                            case "NOMBRE_LUG"  :
                                // Setting the adapter makes the spinner select an item, which
                                // fires onItemSelected and the LUGAR request.
                                cargaComboLugar(obtDatosJSON(new String(response), campo));
                                Log.e(LOGTAG, "PISTA ANTERIOR "+ pista_ANT);
                                Log.e(LOGTAG, "CANTIDAD DE PISTAS EN COMBO "+ cmb_pista.getCount());
                                // Restores the saved position only while it is still in range: a
                                // saved 5 with 4 places falls back to position 0.
                                if (cmb_pista.getCount()>pista_ANT) {
                                    cmb_pista.setSelection(pista_ANT);
                                }else{
                                    cmb_pista.setSelection(0);
                                    }
                               break;

                            case "LUGAR" :
                                 // Each call parses the same reply again for one key; a row
                                 // missing the key stops that list early, so lists can differ in
                                 // length.
                                 codLugarPicadas = obtDatosJSON(new String(response), "COD_LUGAR_LUG");
                                 baseDatosLugar  = obtDatosJSON(new String(response), "BASE_DE_DATOS_LUG");
                                 lat1Lugar       = obtDatosJSON(new String(response), "LAT1_LUG");
                                 lat2Lugar       = obtDatosJSON(new String(response), "LAT2_LUG");
                                 long1Lugar      = obtDatosJSON(new String(response), "LONG1_LUG");
                                 long2Lugar      = obtDatosJSON(new String(response), "LONG2_LUG");
                                 passwrdLugar    = obtDatosJSON(new String(response), "CONTRASENA_LUG");

                                 // An empty reply makes get(0) throw here; the catch below logs it
                                 // and the SUCCESS log and resulSuccess "1" are skipped, though
                                 // server_activo was already set.
                                 if (passwrdLugar.get(0).toString().equals("")) {
                                     lbl_pass.setVisibility(View.INVISIBLE);
                                     txt_pass.setVisibility(View.INVISIBLE);
                                 } else {
                                     lbl_pass.setVisibility(View.VISIBLE);
                                     txt_pass.setVisibility(View.VISIBLE);
                                     SharedPreferences m_prefClave;
                                     m_prefClave = getSharedPreferences("picadasCS", Context.MODE_PRIVATE);

                                     // Uses the same position key that onClick writes, so the
                                     // prefilled password is the one last used for this position.
                                     long id_pis     = cmb_pista.getSelectedItemId();
                                     contra_ANT     = m_prefClave.getString(String.valueOf(id_pis),"");
                                    txt_pass.setText(contra_ANT);
                                 }


                                 Log.e(LOGTAG, "COD LUGAR = "        + codLugarPicadas.get(0) );
                                 Log.e(LOGTAG, "BASE DE DATOS LUGAR = "  + baseDatosLugar.get(0) );
                                 Log.e(LOGTAG, "LATITUD = "          + lat1Lugar.get(0)  );
                               break;
                        }
                        Log.e(LOGTAG, "SUCCESS");
                        resulSuccess    = "1";

                    } else {
                        resulSuccess    = "0";
                        Log.e(LOGTAG, "ERROR EN OBTENER DATOS");
                        Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (IM)" , Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOGTAG, "/*/*/* ERROR EXCEPTION SIN DATOS JSON" + e.getCause());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // Each campo reaches this handler; only "imei_pil" counts toward the exit limit,
                // the others just log.
                resulSuccess    = "0";
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! STATUS CODE " + String.valueOf(statusCode));
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAUSE "       + error.getCause());
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! CAMPO = "     + campo);
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! RESPONSE = "  + response );
                Log.e(LOGTAG, "/*-/*-/*- -*/-*/-*/ ON FAILURE  !!!! !!! !!! ERROR = "     + error.getMessage());

                switch (campo) {
                    case "imei_pil"  :
                        ++reintentos;
                        // After 20 failures with no status 200 reply in between, shows a toast,
                        // waits 2 seconds on the callback thread and ends the process.
                        if (reintentos >= 20) {
                            Log.e(LOGTAG, "@@@@@@@@@ @@@@@@@ @@@@@@ SALIDA POR REINTENTOS !!!! !!! !!! CAMPO IMEI QUERY = " + StrQuery);
                            Toast.makeText(getApplicationContext(), "PROBLEMAS DE CONEXION A LA RED (IM)", Toast.LENGTH_LONG).show();
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            System.exit(0);
                        }
                }

                // Connection timeouts are logged only; retrying is left to the client's retries
                // and the timer.
                if (error.getCause() instanceof ConnectTimeoutException) {
                    Log.e("ERROR", "timeout");
                }
            }
        });
           return resulSuccess;
    }

    /**
     * Expects a JSON array of objects and returns the text of key campo from each, in order;
     * getString turns numbers into text. The first row without the key ends parsing, so for
     * [{"X":"a"},{"Y":"b"}] and campo X the result is ["a"]; invalid JSON gives an empty list,
     * never null.
     */
    public ArrayList<String> obtDatosJSON(String response, String campo) {

        Log.e(LOGTAG, "LLEGADA A JSON FUNCION %%%%%%%%%%%%%%%%%%%%%%% = " + campo);
        ArrayList<String> array_campo     = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject collegeData    = jsonArray.getJSONObject(i);
                String texto              = collegeData.getString(campo);

                array_campo.add(texto);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION "+ e.getCause());
        }
        return array_campo;
    }
    /**
     * Takes text in dd/MM/yyyy form and joins year, month and day digits into one yyyyMMdd
     * integer, so later days give larger numbers.
     */
    private int ConvertstringdateToint(String date) {
        return Integer.valueOf(date.substring(6, 10) + date.substring(3, 5) + date.substring(0, 2));
    }
    /**
     * Splits each yyyyMMdd integer by division: for 12340507, year is 12340507 / 10000 = 1234,
     * month is (12340507 - 12340000) / 100 = 5 and day is 12340507 - 12340500 = 7. The result is
     * d1 minus d2 in whole days, positive when d1 is later.
     */
    private long DifereciaEntreFechas(int d1, int d2) {
        int y1 = d1 / 10000;
        int m1 = (d1 - y1 * 10000) / 100;
        int days1 = (d1 - (d1/100)*100);

        int y2 = d2 / 10000;
        int m2 = (d2 - y2 * 10000) / 100;
        int days2 = (d2 - (d2/100)*100);

        Calendar cal1 = null;
        Calendar cal2 = null;

        // GregorianCalendar months start at 0, hence m - 1.
        cal1 = new GregorianCalendar(y1, m1 - 1, days1);
        cal2 = new GregorianCalendar(y2, m2 - 1, days2);

        java.sql.Date startdate = new java.sql.Date(cal1.getTimeInMillis());
        java.sql.Date enddate = new java.sql.Date(cal2.getTimeInMillis());

        long startime = startdate.getTime();
        long endtime = enddate.getTime();

        // Integer division drops any part of a day left over, rounding toward zero.
        return (startime - endtime) / MILLSECS_PER_DAY;
    }

    /**
     * Shows the explanation only when the system asks for a rationale, which happens after the
     * user refused once without blocking further requests; on a first run nothing is shown.
     */
    private void explicarUsoPermiso(String permision) {
        Log.e(LOGTAG, "EXPLICO PERMISO EXPLICO EX EX EX EX EX EX EX EX EX " + permision);
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permision)) {
            alertDialogBasico(permision);

        }
    }

    /**
     * Asks for one permission per call, so each result holds exactly one entry.
     */
    private void solicitarPermiso(String permision) {
        Log.e(LOGTAG, "SOLICITANDO PERMISOS =====   " + permision);
        ActivityCompat.requestPermissions(this, new String[]{permision}, SOLICITUD_PERMISO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(LOGTAG, "ENTRE EN onRequestPermissionsResult ");
        Log.e(LOGTAG, "*-*-*-*-*-*-*-* GRANT RESULT LENGHT == " + grantResults.length);
        if (requestCode == SOLICITUD_PERMISO) {
            // Expects one result per request; the outcome only shows a toast, and nothing else in
            // this class depends on it.
            if (grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(LOGTAG, "ENTRE EN Permiso Concedido");
                Toast.makeText(this, "3.1 Permiso Concedido", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(LOGTAG, "ENTRE EN Permiso NO NO NO Concedido");
                Toast.makeText(this, "3.2 Permiso No Concedido", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Picks the message text by permission; a permission with no case, such as CAMERA, keeps the
     * empty message. The OK button only closes the dialog.
     */
    public void alertDialogBasico(String permision) {
        Log.e(LOGTAG, "PERMISOSSSSSSSSSSSSSSSSSSSS =====   " + permision);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String mensaje      = "";
        switch (permision) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                mensaje = "Solicitud de acceso a MEMORIA EXTERNA";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                mensaje = "Solicitud de acceso a UBICACION";
                break;
            case Manifest.permission.CHANGE_WIFI_STATE:
                mensaje = "Solicitud de acceso a WIFI";
                break;
            case Manifest.permission.INTERNET:
                mensaje = "Solicitud de acceso a INTERNET";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                mensaje = "Solicitud de acceso a ESTADO DEL CELULAR";
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                mensaje = "Solicitud de acceso a MENSAJES DE ALERTA";
                break;
            case Manifest.permission.VIBRATE:
                mensaje = "Solicitud de acceso a VIBRAR";
                break;

        }
        builder.setMessage(mensaje);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                          }

                });

        AlertDialog dialog = builder.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        Log.e(LOGTAG, parent.getItemAtPosition(position).toString());
        if (parent.getId() == R.id.cmb_pista) {

      // quotes in the name are doubled so the value stays inside the SQL literal
      String query_local = "SELECT * FROM LUGAR where nombre_lug = '" + String.valueOf(cmb_pista.getSelectedItem()).replace("'", "''") + "'";
            try {
                obtenerDatos(query_local ,"LUGAR");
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
            // Logged after the request is queued, before any reply.
            Log.e(LOGTAG, "QUERY LUGAR "+query_local );
        }
    }
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Replaces any earlier adapter, so the spinner shows only the latest list, using the
     * combo_item layout for rows.
     */
    public void cargaComboLugar(ArrayList<String> listado_pistas) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(InicioActivity.this, R.layout.combo_item, listado_pistas);
        cmb_pista.setAdapter(adapter);

    }

    /**
     * The first tick runs 200 ms after scheduling, then every tiempo_timer milliseconds.
     */
    public void startTimer() {
        stoptimertask(); // el timer anterior no debe seguir corriendo
        //set a new Timer
        timer = new Timer();
        //initialize the TimerTask's job
        initializeTimerTask();
        //schedule the timer
        Log.e(LOGTAG,"S T A R T   TIMER = " + tiempo_timer);
        timer.schedule(timerTask, 200, tiempo_timer);
    }
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            // A cancelled Timer cannot be reused, so a new one is built on the next start; a tick
            // already posted to the handler can still run.
            timer.cancel();
            timer = null;
        }
        Log.e(LOGTAG,"STOP TASK = " + tiempo_timer);
    }

    public void initializeTimerTask() {
        Log.e(LOGTAG,"INICIALIZA TIMER  ");
        // A new TimerTask is needed on each start because a TimerTask cannot be scheduled again
        // once it has been used.
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // The counter runs 0 to 10 over ten ticks, so the eleventh tick acts,
                        // about 30.2 s after the start with the 3000 ms period, then every 33 s.
                        if (vueltas_timer >= 10  ) {

                                  if (server_activo == false) {
                                      CharSequence text_toast   = "PROBLEMAS CON EL ACCESO AL SERVIDOR INTENTE MAS TARDE";
                                      int duration          = Toast.LENGTH_SHORT;
                                      Toast toast           = Toast.makeText(getApplicationContext(), text_toast, duration);
                                      toast.show();
                                      try {
                                          // This call restarts the timer through startTimer,
                                          // cancelling the timer that ran this tick; the counter
                                          // is still reset to 0 just after.
                                          obtenerDatos("SELECT * from APP", "VERSION_APP");
                                       } catch (KeyStoreException e) {
                                          e.printStackTrace();
                                          Log.e(LOGTAG, "ERROR ╦╦╦╦ " + e.getMessage());
                                       } catch (UnrecoverableKeyException e) {
                                          e.printStackTrace();
                                          Log.e(LOGTAG, "ERROR ╦╦╦╦ " + e.getMessage());
                                      } catch (NoSuchAlgorithmException e) {
                                          e.printStackTrace();
                                          Log.e(LOGTAG, "ERROR ╦╦╦╦ " + e.getMessage());
                                      } catch (KeyManagementException e) {
                                          e.printStackTrace();
                                          Log.e(LOGTAG, "ERROR ╦╦╦╦ " + e.getMessage());
                                      } catch (GeneralSecurityException e) {
                                          e.printStackTrace();
                                      } catch (IOException e) {
                                          e.printStackTrace();
                                      }
                                  }
                            vueltas_timer   =0;
                        } else {

                            vueltas_timer   ++;
                        }
                    }
                });
            }
        };
    }
    /**
     * installIfNeeded runs synchronously on the calling thread; when Play services are missing the
     * error is only logged and the app goes on with the current provider.
     */
    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            // Thrown when Google Play Services is not installed, up-to-date, or enabled
            // Show dialog to allow users to install, update, or otherwise enable Google Play services.
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }
}
