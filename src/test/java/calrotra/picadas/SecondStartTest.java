/*
 * Drives a second launch of InicioActivity, where preferences already hold a last-used venue
 * position and a remembered password, and follows each screen it opens. The private helpers build
 * on each other: secondStart seeds the preferences and clears two static fields, venueWithPassword
 * opens PicadasActivity from it, and scanScreen and tiradas each go one button further. Tests that
 * change seeded rows with ins put the old values back in a finally block, so later tests see the
 * rows they expect.
 */
package calrotra.picadas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second start: InicioActivity's venue spinner and password, then PicadasActivity and its older screens. */
public class SecondStartTest extends AppTest {

    /** The second start with the venue with a password (PISTA DEL SUR, third by name) as the last one used. */
    private InicioActivity secondStart() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the stored position 2 is in place before the activity is
        // launched and reads it. venueWithPassword relies on it selecting PISTA DEL SUR.
        app.getSharedPreferences("picadasPL", Context.MODE_PRIVATE).edit().putInt("Pista", 2).commit();
        // The remembered password is stored under the key "2" in its own preferences file;
        // venueWithPassword waits for exactly this text to appear in txt_pass.
        app.getSharedPreferences("picadasCS", Context.MODE_PRIVATE).edit().putString("2", "pista123").commit();
        // Both fields are static, so a value left by an earlier test in the same run would
        // otherwise carry into this launch.
        InicioActivityGR.http_https = null; // a fresh start: the grid launcher never ran
        PicadasActivityNew.db_sqlite = null;
        // launch is reached only after all the seeding above, because the activity reads the
        // preferences and statics while it starts.
        return launch(InicioActivity.class);
    }

    /** Opens that venue with its remembered password. */
    private PicadasActivity venueWithPassword() {
        InicioActivity inicio = secondStart();
        Spinner venues = inicio.findViewById(R.id.cmb_pista);
        EditText password = inicio.findViewById(R.id.txt_pass);
        // The test polls for the password instead of asserting it at once, because the field may
        // be filled after launch. Checking the spinner afterwards shows that the stored position
        // was applied.
        waitFor("the remembered password", () -> password.getText().toString().equals("pista123"));
        assertEquals("PISTA DEL SUR", venues.getSelectedItem());
        // bot_comenzar checks the password and opens the venue; follow then expects
        // PicadasActivity to be the screen started.
        inicio.findViewById(R.id.bot_comenzar).performClick();
        return follow(inicio, PicadasActivity.class);
    }

    /** INSCRIBIR on the older venue screen. */
    private ScanActivity scanScreen() {
        PicadasActivity venue = venueWithPassword();
        // The button is clicked only once it is shown, so the click reaches a laid-out view.
        waitFor("the registration button", () -> venue.findViewById(R.id.bot_inscribir).isShown());
        venue.findViewById(R.id.bot_inscribir).performClick();
        return follow(venue, ScanActivity.class);
    }

    /** ESCANEAR; the text comes back as the scanner gives it. */
    private static Intent scan(ScanActivity scan, String text) {
        scan.findViewById(R.id.bot_scan).performClick();
        // The Intent returned is the one sent to the scanner; aScannedNewPersonIsLoadedAsAPrePilot
        // reads its PROMPT_MESSAGE extra.
        return answerCamera(scan, text);
    }

    /** TIEMPOS on the older venue screen. */
    private MnuTiradas tiradas() {
        PicadasActivity venue = venueWithPassword();
        venue.findViewById(R.id.bot_tiempos_ult_tirada).performClick();
        return follow(venue, MnuTiradas.class);
    }

    /**
     * Returns an empty string, not null, when no dialog has appeared yet, so callers can use
     * contains or startsWith inside waitFor without a null check.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aWrongPasswordKeepsTheVenueClosed() {
        Context app = RuntimeEnvironment.getApplication();
        // Only the venue position is stored, with no password entry and no reset of the statics,
        // so the user has to type the password.
        app.getSharedPreferences("picadasPL", Context.MODE_PRIVATE).edit().putInt("Pista", 2).commit();
        InicioActivity inicio = launch(InicioActivity.class);
        EditText password = inicio.findViewById(R.id.txt_pass);
        waitFor("the password field", () -> password.isShown());
        // The password differs from the seeded pista123, so the press must be refused.
        password.setText("pista999");
        inicio.findViewById(R.id.bot_comenzar).performClick();
        assertTrue(ShadowToast.showedToast("CONTRASEÑA INCORRECTA"));
        // Drains every started intent; each one must lack a component, so no explicit screen such
        // as PicadasActivity was opened.
        for (Intent next; (next = shadowOf(inicio).getNextStartedActivity()) != null; ) {
            assertEquals(null, next.getComponent());
        }
    }

    @Test
    public void theVenueOpensWithItsDatabaseAndAds() {
        PicadasActivity venue = venueWithPassword();
        // The venue's database name is held in the static db_sqlite, which secondStart cleared, so
        // this value was set by this launch.
        assertEquals(VENUE, PicadasActivityNew.db_sqlite);
        waitFor("an ad", () -> ((android.widget.ImageView) venue.findViewById(R.id.imagePubli_main)).getDrawable() != null);
        waitFor("the welcome", () -> ((TextView) venue.findViewById(R.id.txt_mensaje_ppal)).getText().length() > 0);
        venue.findViewById(R.id.bot_ver_puntaje).performClick();
        MnuPuntaje puntaje = follow(venue, MnuPuntaje.class);
        puntaje.findViewById(R.id.bot_ver_puntaje).performClick();
        Sel_datos_puntaje seleccion = follow(puntaje, Sel_datos_puntaje.class);
        Spinner campeonatos = seleccion.findViewById(R.id.cmb_campeonato);
        // The wait needs at least two championships rather than an exact count.
        waitFor("the championships", () -> campeonatos.getCount() >= 2);
    }

    @Test
    public void aCarNumberThatIsNotRegisteredIsReported() {
        MnuTiradas tiradas = tiradas();
        tiradas.findViewById(R.id.bot_otras_tir).performClick();
        sel_datos_tiempos seleccion = follow(tiradas, sel_datos_tiempos.class);
        Spinner clases = seleccion.findViewById(R.id.cmb_clase);
        Spinner fechas = seleccion.findViewById(R.id.cmb_fecha);
        waitFor("the classes", () -> clases.getCount() > 0 && fechas.getCount() > 0);
        ((EditText) seleccion.findViewById(R.id.txt_nro_auto)).setText("99");
        seleccion.findViewById(R.id.bot_ver_tiempos).performClick();
        // The expected toast text ends with a space and must match exactly; car 99 is not a car of
        // the chosen class and date.
        waitFor("the answer", () -> ShadowToast.showedToast("AUTO Nº 99 INEXISTENTE "));
    }

    @Test
    public void theNextRunIsScoredWhenItsResultArrives() {
        MnuTiradas tiradas = tiradas();
        tiradas.findViewById(R.id.bot_prox_tir).performClick();
        ProximaTirada proxima = follow(tiradas, ProximaTirada.class);
        TextView car1 = proxima.findViewById(R.id.txt_auto1);
        // The next pair is car 11 against car 33, as the two assertions below also check.
        waitFor("the next pair", () -> car1.getText().toString().equals("11"));
        assertEquals("JUAN SOSA", ((TextView) proxima.findViewById(R.id.txt_pilP2)).getText().toString());
        assertEquals("33", ((TextView) proxima.findViewById(R.id.txt_auto2)).getText().toString());
        // drag moves the finger 20 px, so a scroll of 20 shows the view follows the finger one to
        // one.
        assertEquals("a drag scrolls by its own length", 20, TimesTest.drag(proxima.findViewById(R.id.scrolltiempo)));
        // Marks car 1 (car 11) as the favourite before the result exists.
        proxima.findViewById(R.id.bot_fav_p1).performClick();
        // Rewrites the last run so its cars are 11 and 33, the pair just shown; the screen then
        // reports the favourite as guessed and adds one point to picadasPU's Puntos.
        ins("UPDATE ULT_TIRADA SET auto_p1_ltt = 11, autor_p2_ltt = 33");
        try {
            waitFor("the result", () -> dialogMessage().contains("TU FAVORITO"));
            assertTrue(dialogMessage(), dialogMessage().startsWith("ACERTASTE TU FAVORITO"));
            assertEquals(1L, RuntimeEnvironment.getApplication()
                    .getSharedPreferences("picadasPU", Context.MODE_PRIVATE).getLong("Puntos", 0));
        } finally {
            // Puts back 44 and 11, the pair that TimesTest's ticket test expects.
            ins("UPDATE ULT_TIRADA SET auto_p1_ltt = 44, autor_p2_ltt = 11");
        }
    }

    @Test
    public void noNextRunIsSaid() {
        // With championship code 0 the next run belongs to no championship, so the screen has no
        // next run to show; the finally block restores code 2.
        ins("UPDATE PROXIMA_TIRADA SET cod_campeonato_pti = 0");
        try {
            MnuTiradas tiradas = tiradas();
            tiradas.findViewById(R.id.bot_prox_tir).performClick();
            follow(tiradas, ProximaTirada.class);
            waitFor("no next run", () -> dialogMessage().startsWith("NO HAY PROXIMA TIRADA"));
        } finally {
            ins("UPDATE PROXIMA_TIRADA SET cod_campeonato_pti = 2");
        }
    }

    @Test
    public void aScannedNewPersonIsLoadedAsAPrePilot() {
        // The same DNI goes into the scanned text, the check query and the cleanup.
        String dni = "40222111";
        try {
            ScanActivity scan = scanScreen();
            // The scanned text is @-separated, with the DNI as the fifth field.
            Intent camera = scan(scan, "00512345678@SOSA@RAUL@M@" + dni + "@A@15/06/1995@01/02/2015");
            assertEquals("Escanear", camera.getStringExtra("PROMPT_MESSAGE"));
            waitFor("the confirmation", () -> dialogMessage().startsWith("NOMBRE : SOSA, RAUL"));
            // The positive button confirms loading the scanned person.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor("the pre-pilot", () -> ShadowToast.showedToast("PILOTO CARGADO EN BASE"));
            assertTrue(sel("SELECT nombre_ppi FROM PRE_PILOTO WHERE dni_ppi = " + dni)
                    .contains("SOSA, RAUL"));
            // Once the pre-pilot is stored, the scan screen goes on to Nuevo_preauto.
            follow(scan, Nuevo_preauto.class);
        } finally {
            // Deleting the row lets the next run of this test find the person new again.
            ins("DELETE FROM PRE_PILOTO WHERE dni_ppi = " + dni);
        }
    }

    @Test
    public void aShortCodeAfterAScanLooksNobodyUp() {
        ScanActivity scan = scanScreen();
        // CARLOS is a registered pilot, so this scan opens a registration screen.
        scan(scan, "00512345678@GOMEZ@CARLOS@M@" + RegistrationTest.CARLOS + "@A@02/03/1975@01/02/2015");
        waitFor("CARLOS's screen", () -> startedAny(scan, REGISTRATION_SCREEN));
        // A two-character code follows; it must not start a second registration screen.
        scan(scan, "AB");
        // Waits three seconds of wall-clock time, giving any lookup started by the short code time
        // to finish before the check below.
        long end = System.currentTimeMillis() + 3000;
        waitFor("3 s", () -> System.currentTimeMillis() > end);
        assertFalse(startedAny(scan, REGISTRATION_SCREEN));
    }
}
