/*
 * Opens the app's SQLite database file read-only. When SQLiteOpenHelper first creates the
 * database, it copies the local database file to a file on a network share, named with a
 * timestamp. The constructor saves the application context in a static field that BD_backup reads,
 * so an instance must be built before BD_backup runs. onCreate logs any IOException from the copy
 * and does not rethrow it.
 */
package calrotra.picadas;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseDatosPicadas extends SQLiteOpenHelper {

    static private String DB_NAME = "picadas";
    static private String DB_PATH = "/data/data/calrotra.picadas/databases/";
    private SQLiteDatabase myDataBase;
    private final Context contexto;
    /**
     * Static so that the static BD_backup can reach a context; every constructor call sets it
     * again.
     */
    private static Context applicationContext;

    interface Tablas {
        String CAMPEONATO = "campeonato";
    }

    private static final int VERSION_ACTUAL = 1;
    private static final String NOMBRE_BASE_DATOS = "picadas";
    private static final String LOGTAG = "LOG BaseDatosPicadas";

    public BaseDatosPicadas(sel_datos_carrera datosCarrera, String name, Context context,
                            int version) {
        super(context, name, null, version);
        this.contexto = context;
        applicationContext = context.getApplicationContext();

    }

    public static Context getApplicationContext() {
        return applicationContext;
    }


    public void openDataBase() throws SQLException {

        String myPath = DB_PATH + DB_NAME;
        Log.e(LOGTAG, "ANTES OPENDATABASE");
        // Opens the file by its full path with OPEN_READONLY, so writes through myDataBase fail.
        // Opening it this way skips the helper's own open and its onCreate and onUpgrade steps.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Log.e(LOGTAG, "despues de OPENDATABASE");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(LOGTAG, "DENTRO DE onCREATE");
        try {
            BD_backup();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    //******************************************************************************************************************************************
    // NOMBRE   : BD_backup
    // TAREA    : Copia la BD local en el disco de red para backup. Si no existe la carpeta, se crea
    // PARAMETROS:
    //******************************************************************************************************************************************
    public static void BD_backup() throws IOException {

        String nombrePaquete = BaseDatosPicadas.getApplicationContext().getPackageName();
        // Naming each copy with a timestamp down to the second keeps backups taken in different
        // seconds from overwriting each other.
        String ahora = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        String archivoBDLocal = "/data/data/" + nombrePaquete + "/databases/picadas";

        FileInputStream archivoOrigen = null;
        FileOutputStream archivoDestino = null;


        try {
            archivoOrigen = new FileInputStream(new File(archivoBDLocal));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        File exist = new File("\\\\192.168.1.3\\proyectos\\PICADAS\\");


        Log.e(LOGTAG, "ANTES DE IF D EXIST");
        // mkdir creates only the last folder level; it does not create missing parent folders.
        if (!exist.exists())
            exist.mkdir();

        String archivoBDExterna = "\\\\192.168.1.3\\proyectos\\PICADAS\\" + "/picadas_" + ahora;
        archivoDestino = new FileOutputStream(archivoBDExterna);


        byte[] buffer = new byte[1024];
        int longitud;

        // Copies the file in 1024-byte chunks and writes only the bytes actually read. A 2500-byte
        // file goes across as 1024, 1024 and 452 bytes, and then read returns -1 at the end of the
        // file, which ends the loop.
        while ((longitud = archivoOrigen.read(buffer)) > 0) {
            archivoDestino.write(buffer, 0, longitud);
        }
        // Lo vaciamos y cerramos
        archivoDestino.flush();
        archivoDestino.close();
        archivoOrigen.close();

    }

}
