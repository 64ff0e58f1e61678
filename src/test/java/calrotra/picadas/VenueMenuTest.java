/*
 * Exercises PicadasActivityNew, the venue menu, as seen from different phones. menuAs stores one
 * of three seeded phone codes as the Android ID, grants vibration, raises the ring and
 * notification volumes and lets any sound play before opening the menu. Tests then read the menu's
 * items, dialogs, toasts and vibration time and the sources the Player shadow records, and catch
 * the screens it starts with started. adminScreen goes on through the code dialog into MnuAdmin.
 * Tests that edit shared rows with ins restore them in finally, including ULT_IMEI, which
 * confirming the code dialog fills.
 */
package calrotra.picadas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The venue menu's jobs on the seed's phones: LAURA (pilot, permitted, admin), PABLO (called to track), NOBODY. */
@Config(shadows = VenueMenuTest.Player.class)
public class VenueMenuTest extends AppTest {

    /**
     * Three 15-digit phone codes.
     */
    static final String LAURA = "444444444444444", PABLO = "777777777777777", NOBODY = "555555555555555";
    static final String WELCOME = "BIENVENIDOS A LA PISTA. HOY SE CORRE LA 2DA FECHA DEL CAMPEONATO 2024";
    static final String INSTANT = "ATENCION: LA CLASE 1 PASA A PRE-PISTA EN 10 MINUTOS";

    /** Records the sounds started: each media player's source at start(). */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        /**
         * The list is static, so it gathers every player's starts; menuAs clears it at the start
         * of each test.
         */
        static final List<String> played = new ArrayList<>();

        @Override
        public void doStart() {
            // String.valueOf records a null source as "null" rather than throwing.
            played.add(String.valueOf(getSourceUri()));
            // Calls the shadow's own start so playback state still advances.
            super.doStart();
        }
    }

    /** The venue menu on that phone, set up as installed: VIBRATE granted, ringer and notification volume up, any sound playable. */
    PicadasActivityNew menuAs(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.VIBRATE);
        // Every source reports a 3000 ms length and no preparation delay, so setDataSource does
        // not fail on an unknown sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Player.played.clear();
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Both streams are set to 5, so neither volume is zero when the menu or MostrarMensaje
        // plays a sound.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        // The menu identifies the phone by this ID, as the test without READ_PHONE_STATE shows.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, phone);
        return venueMenu();
    }

    static List<String> items(PicadasActivityNew menu) {
        ListView list = menu.findViewById(R.id.list_mnu_ppal);
        List<String> texts = new ArrayList<>();
        // Texts are read in adapter order, so indexes match the list positions.
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(((ItemMnuPpal) list.getAdapter().getItem(i)).getTexto_mnu_ppal());
        return texts;
    }

    static void tap(PicadasActivityNew menu, String item) {
        ((ListView) menu.findViewById(R.id.list_mnu_ppal)).performItemClick(null, items(menu).indexOf(item), 0);
    }

    static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null both when no dialog exists and when the latest one is dismissed, so waiting for a
        // non-null value means a dialog is showing.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static long vibrated(Activity on) {
        // Reads the duration of the last vibration recorded by the Vibrator shadow; it stays 0
        // when there was none.
        return shadowOf(on.getSystemService(Vibrator.class)).getMilliseconds();
    }

    /** Waits until the screen starts that Activity (with that extra, if given); other starts are passed over. */
    static Intent started(Activity from, Class<?> screen, String key, String value) {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the match back.
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            // getNextStartedActivity removes each intent it returns, so a start that does not
            // match is discarded and later calls see only newer starts.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                // A null key accepts any extras; when a key is given, value must be non-null.
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName()) && (key == null || value.equals(next.getStringExtra(key)))) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static boolean called() {
        // Only toasts with a custom view are checked, and their toastMessage text must match,
        // trailing space included.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(toast -> toast.getView() != null
                && ((TextView) toast.getView().findViewById(R.id.toastMessage)).getText().toString().equals("LLAMADO A PISTA "));
    }

    /** Waits for an ad, then for the next one: two rounds of the menu's 7 s timer. */
    static int[] twoRounds(PicadasActivityNew menu) {
        ImageView ad = menu.findViewById(R.id.imagePubli_main);
        waitFor("an ad", () -> ad.getDrawable() != null);
        // The drawable object is kept and compared by identity, so the wait ends when a different
        // drawable is set.
        Object first = ad.getDrawable();
        waitFor("the next ad", () -> ad.getDrawable() != first);
        // Pixel (5, 5) of each bitmap is a sample that tells the two ads apart.
        return new int[] {((BitmapDrawable) first).getBitmap().getPixel(5, 5), ((BitmapDrawable) ad.getDrawable()).getBitmap().getPixel(5, 5)};
    }

    static void swipe(Activity on, float fromX, float toX, float y) {
        // Down, a move to the midpoint after 50 ms, and an up after 100 ms, all at the same y,
        // with times taken from uptimeMillis.
        long t = SystemClock.uptimeMillis();
        on.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void thePhoneIsLoggedAndThePilotWelcomedButNotCalledToTrack() {
        // Counts today's LOG rows for LAURA's phone, with the date written as dd/MM/yyyy.
        String count = "SELECT COUNT(*) AS n FROM LOG WHERE imei_log = '" + LAURA + "' AND fecha_log = '"
                + new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "'";
        String before = sel(count);
        PicadasActivityNew menu = menuAs(LAURA);
        waitFor("the welcome", () -> dialog() != null);
        assertEquals("BIENVENIDO/A A PICADAS APP \nLAURA DIAZ", dialog());
        // Any change from the earlier count shows the menu logged this start.
        waitFor("the LOG row", () -> !sel(count).equals(before));
        // Two ad rounds give the call check time to run; LAURA is not called, so there is no call
        // toast and no vibration.
        twoRounds(menu);
        assertFalse("not in PROXIMA_TIRADA", called());
        assertEquals(0, vibrated(menu));
    }

    @Test
    public void withoutThePhonePermissionThePilotIsKnownByTheAndroidId() {
        // With the phone permission denied the welcome still names LAURA, so the pilot is matched
        // through the Android ID.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        menuAs(LAURA);
        waitFor("the welcome", () -> dialog() != null);
        assertEquals("BIENVENIDO/A A PICADAS APP \nLAURA DIAZ", dialog());
    }

    @Test
    public void anAdWithoutALinkOpensNothing() {
        PicadasActivityNew menu = menuAs(NOBODY);
        waitFor("an ad", () -> ((ImageView) menu.findViewById(R.id.imagePubli_main)).getDrawable() != null);
        // Blanks every link in the static list; an ad with an empty link must start no browser.
        java.util.Collections.fill(PicadasActivityNew.linkHttpAddress, "");
        menu.findViewById(R.id.imagePubli_main).performClick();
        assertFalse(startedAny(menu, next -> Intent.ACTION_VIEW.equals(next.getAction())));
        tap(menu, "TIEMPOS");
        MnuTiradasNew times = follow(menu, MnuTiradasNew.class);
        times.findViewById(R.id.imagePubli_main).performClick();
        assertFalse(startedAny(times, next -> Intent.ACTION_VIEW.equals(next.getAction())));
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        PicadasActivityNew menu = menuAs(LAURA);
        waitFor("the whole menu", () -> items(menu).size() == 5);
        assertEquals("[TIEMPOS, CAMPEONATO, INSCRIBIR, CARRERA, INFORMACION]", items(menu).toString());
        tap(menu, "TIEMPOS");
        started(menu, MnuTiradasNew.class, null, null);
        tap(menu, "CAMPEONATO");
        started(menu, MnuPuntajeNew.class, null, null);
        tap(menu, "INSCRIBIR");
        // INSCRIBIR passes the pilot's name and code, which is 35123456 for LAURA.
        assertEquals(35123456, started(menu, ScanActivityNew.class, "nombre_piloto", "LAURA DIAZ").getIntExtra("cod_piloto", 0));
        tap(menu, "CARRERA");
        started(menu, sel_datos_carrera.class, "act_llamada", "VER_CARRERAS");
        tap(menu, "INFORMACION");
        // INFORMACION shows the code dialog with this phone's code.
        assertEquals("COD CEL = " + LAURA, dialog());
    }

    @Test
    public void flagsOffHideItemsAndChampionshipIsNotEnabled() {
        // Sets CONFIG_UAC to 2 and turns PUNTAJE_UAC and PREINS_UAC off; the rows are restored as
        // soon as the menu has loaded, and the assertions then use the menu already built.
        ins("UPDATE ULT_ACT SET CONFIG_UAC = 2, PUNTAJE_UAC = 0, PREINS_UAC = 0");
        PicadasActivityNew menu;
        try {
            menu = menuAs(LAURA);
            waitFor("the permitted phone's menu", () -> items(menu).contains("CARRERA"));
        } finally {
            ins("UPDATE ULT_ACT SET CONFIG_UAC = 1, PUNTAJE_UAC = 1, PREINS_UAC = 1");
        }
        // INSCRIBIR is gone, while CAMPEONATO stays listed but refuses with a toast.
        assertEquals("[TIEMPOS, CAMPEONATO, CARRERA, INFORMACION]", items(menu).toString());
        tap(menu, "CAMPEONATO");
        assertTrue(ShadowToast.showedToast("FUNCION NO HABILITADA"));
        tap(menu, "CARRERA");
        started(menu, sel_datos_carrera.class, null, null);
    }

    @Test
    public void adsRotateAndATapOpensTheShownAdsLink() throws Exception {
        PicadasActivityNew menu = menuAs(NOBODY);
        int[] shown = twoRounds(menu);
        // Different sample pixels show that the ad has changed.
        assertNotEquals(shown[0], shown[1]);
        menu.findViewById(R.id.imagePubli_main).performClick();
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String link = browser.getDataString();
        // The link ends in 1, 2 or 3; that digit names the image publiN.png fetched below.
        assertTrue(link, link.matches("http://localhost/link/[123]"));
        try (InputStream png = new URL("http://localhost/img/publi" + link.charAt(link.length() - 1) + ".png").openStream()) {
            // The fetched image must match the ad shown at the tap, so the link belongs to the ad
            // on screen.
            assertEquals(BitmapFactory.decodeStream(png).getPixel(5, 5), shown[1]);
        }
    }

    @Test
    public void leavingTheMenuBeforeItsAdsArriveDoesNotStopTheApp() {
        InicioActivityGR inicio = launch(InicioActivityGR.class);
        GridView grid = inicio.findViewById(R.id.grilla_pistas);
        waitFor("the venue grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        grid.performItemClick(null, 0, 0);
        // The menu is built from the grid's intent and taken straight through pause, stop and
        // destroy before its ads load.
        Robolectric.buildActivity(PicadasActivityNew.class, shadowOf(inicio).getNextStartedActivity()).setup().pause().stop().destroy();
        // Three seconds of wall-clock time let the ads arrive after destroy; the test passes if
        // nothing throws meanwhile.
        long end = System.currentTimeMillis() + 3000;
        waitFor("the ads to arrive", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void messagesShowInTheBubbleAndANewerInstantOneOpensWithSound() {
        PicadasActivityNew menu = menuAs(NOBODY);
        TextView bubble = menu.findViewById(R.id.txt_mensaje_ppal);
        waitFor("the welcome bubble", () -> bubble.getText().toString().equals(WELCOME));
        // The welcome opens MostrarMensaje with the text in mje_bienve.
        Intent welcome = started(menu, MostrarMensaje.class, "mje_bienve", WELCOME);
        assertEquals(WELCOME, ((TextView) start(MostrarMensaje.class, welcome).findViewById(R.id.txt_mensaje_activity)).getText().toString());
        // The first tap moves the bubble to the instant message; the second hides it.
        bubble.performClick();
        assertEquals(INSTANT, bubble.getText().toString());
        bubble.performClick();
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        // The current time as a yyyyMMddHHmmss number is newer than the seeded 20240301120000, so
        // the message counts as new; the finally block puts the seeded value back.
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        ins("UPDATE MENSAJE SET DETALLE_MEN = 'PASEN A PISTA', FECHA_HORA_MEN = " + now + " WHERE TIPO_MEN = 'I'");
        try {
            Intent instant = started(menu, MostrarMensaje.class, "mje_instan", "PASEN A PISTA");
            // The instant message is started with an empty mje_bienve.
            assertEquals("", instant.getStringExtra("mje_bienve"));
            MostrarMensaje screen = start(MostrarMensaje.class, instant);
            assertEquals("PASEN A PISTA", ((TextView) screen.findViewById(R.id.txt_mensaje_activity)).getText().toString());
            // The instant message vibrates for 1500 ms and plays the notification sound.
            assertEquals(1500, vibrated(screen));
            assertTrue(Player.played.contains("content://settings/system/notification_sound"));
        } finally {
            ins("UPDATE MENSAJE SET DETALLE_MEN = '" + INSTANT + "', FECHA_HORA_MEN = 20240301120000 WHERE TIPO_MEN = 'I'");
        }
    }

    @Test
    public void thePhoneCalledToTrackRingsVibratesAndShowsTheCall() {
        PicadasActivityNew menu = menuAs(PABLO);
        waitFor("the call", () -> called());
        // A track call vibrates for 800 ms and plays the ringtone.
        assertEquals(800, vibrated(menu));
        assertTrue(Player.played.contains("content://settings/system/ringtone"));
    }

    @Test
    public void withNoInstantMessageATapHidesTheWelcomeBubble() {
        // An empty instant message; the finally block restores INSTANT before the assertions.
        ins("UPDATE MENSAJE SET DETALLE_MEN = '' WHERE TIPO_MEN = 'I'");
        TextView bubble;
        try {
            PicadasActivityNew menu = menuAs(NOBODY);
            bubble = menu.findViewById(R.id.txt_mensaje_ppal);
            twoRounds(menu); // the instant message is polled meanwhile
        } finally {
            ins("UPDATE MENSAJE SET DETALLE_MEN = '" + INSTANT + "' WHERE TIPO_MEN = 'I'");
        }
        // A tap hides the bubble but leaves the welcome text, since there is no instant message to
        // switch to.
        assertEquals(WELCOME, bubble.getText().toString());
        bubble.performClick();
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        assertEquals(WELCOME, bubble.getText().toString());
    }

    @Test
    public void aRightSwipeAboveTheListGivesTheCodeDialogThatRecordsThePhone() {
        PicadasActivityNew menu = menuAs(NOBODY);
        started(menu, MostrarMensaje.class, "mje_bienve", WELCOME);
        // NOBODY is not a pilot, so no welcome dialog appears.
        assertNull("no pilot, no welcome dialog", dialog());
        int[] content = new int[2];
        // Swipes run 20 px below the top of the content view, above the menu list.
        menu.findViewById(android.R.id.content).getLocationInWindow(content);
        // A swipe from x 200 to 100 is leftward and must show nothing; the next one, from 100 to
        // 200, is rightward.
        swipe(menu, 200, 100, content[1] + 20);
        assertNull("a left swipe does nothing", dialog());
        swipe(menu, 100, 200, content[1] + 20);
        assertEquals("COD CEL = " + NOBODY, dialog());
        try {
            confirm();
            waitFor("the toast", () -> ShadowToast.showedToast("CODIGO DE CELULAR CARGADO"));
            // ULT_IMEI now holds NOBODY's code, returned as a JSON array.
            assertEquals("[{\"COD_IMEI\":\"" + NOBODY + "\"}]", sel("SELECT * FROM ULT_IMEI"));
            // Once the phone is recorded, a new welcome start carries the instant message in
            // mje_instan.
            assertEquals(INSTANT, started(menu, MostrarMensaje.class, "mje_bienve", WELCOME).getStringExtra("mje_instan"));
        } finally {
            ins("UPDATE ULT_IMEI SET COD_IMEI = ''");
        }
    }

    /** The admin's way in: the code dialog, "Confirmar", MnuAdmin. */
    MnuAdmin adminScreen() {
        PicadasActivityNew menu = menuAs(LAURA);
        // The welcome dialog shows the pilot is known before INFORMACION opens the code dialog.
        waitFor("the pilot's welcome", () -> dialog() != null);
        tap(menu, "INFORMACION");
        // Confirming the code dialog fills ULT_IMEI, which is why the admin tests clear it in
        // finally, and it starts MnuAdmin with admin set to Admin.
        confirm();
        return start(MnuAdmin.class, started(menu, MnuAdmin.class, "admin", "Admin"));
    }

    static void choose(MnuAdmin admin, int slot) {
        ((Spinner) admin.findViewById(R.id.cmb_opcionMje)).setSelection(slot);
        // Idling the main looper runs the queued selection listener before the text field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theAdminEditsTheWelcomeMessageThatTheMenuThenShows() {
        // Slot "1" of picMjeBIEN holds a draft, which choosing slot 1 loads into the field.
        RuntimeEnvironment.getApplication().getSharedPreferences("picMjeBIEN", 0).edit().putString("1", "BORRADOR").commit();
        try {
            MnuAdmin admin = adminScreen();
            EditText text = admin.findViewById(R.id.txt_mensaje);
            choose(admin, 1);
            assertEquals("BORRADOR", text.getText().toString());
            // Slot 5 empties the field and hides it.
            choose(admin, 5);
            assertEquals("", text.getText().toString());
            assertEquals(View.INVISIBLE, text.getVisibility());
            choose(admin, 1);
            text.setText("HOY CORRE LA CLASE 2");
            // bot_cargar asks for confirmation with the text appended after a blank line.
            admin.findViewById(R.id.bot_cargar).performClick();
            assertEquals("¿ DESEA CONFIRMAR EL MENSAJE ? \n\nHOY CORRE LA CLASE 2", dialog());
            confirm();
            waitFor("the toast", () -> ShadowToast.showedToast("MENSAJE CARGADO"));
            assertTrue(admin.isFinishing());
            // A new venue menu shows the loaded text as its welcome.
            TextView bubble = venueMenu().findViewById(R.id.txt_mensaje_ppal);
            waitFor("the new welcome", () -> bubble.getText().toString().equals("HOY CORRE LA CLASE 2"));
        } finally {
            // Restores the welcome text and its seeded time.
            ins("UPDATE MENSAJE SET DETALLE_MEN = '" + WELCOME + "', FECHA_HORA_MEN = 20240301090000 WHERE TIPO_MEN = 'B'");
            ins("UPDATE ULT_IMEI SET COD_IMEI = ''");
        }
    }

    @Test
    public void aMessageTooLongForTheServerIsNotLoaded() {
        try {
            MnuAdmin admin = adminScreen();
            ((EditText) admin.findViewById(R.id.txt_mensaje)).setText(new String(new char[1001]).replace('\0', 'A'));
            // The 1001-character text fails on the server: the error toast shows, and the welcome
            // message row is left unchanged.
            admin.findViewById(R.id.bot_cargar).performClick();
            confirm();
            waitFor("the toast", () -> ShadowToast.showedToast("ERROR AL CARGAR MENSAJE "));
            assertTrue(sel("SELECT DETALLE_MEN FROM MENSAJE WHERE TIPO_MEN = 'B'").contains(WELCOME));
        } finally {
            ins("UPDATE ULT_IMEI SET COD_IMEI = ''");
        }
    }
}
