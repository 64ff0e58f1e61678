/*
 * Tests the INSCRIBIR flow. inscribir sets the phone id the app reads, walks to the scan screen,
 * and scan feeds the camera result back as the text read. The app then asks to confirm the person
 * and moves through the pre-car and pre-registration forms, whose stored rows are checked with
 * sel. pick, press and dialog wait on spinner contents and dialog messages, because every step
 * waits on a server answer. Tests that create people or rows call clean in finally, which deletes
 * everything under one DNI from the three pre-tables.
 */
package calrotra.picadas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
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

/** INSCRIBIR on the venue menu: ID scan, new pre-pilot, pre-car, pre-registration, their list. */
public class RegistrationTest extends AppTest {

    /**
     * PLAIN_PHONE is a phone id other than the admin pilot's. CARLOS is the DNI these tests use
     * for that phone's own pilot.
     */
    static final String PLAIN_PHONE = "222222222222222", CARLOS = "25333444";
    /**
     * The positive button, the one that accepts each dialog.
     */
    static final int OK = AlertDialog.BUTTON_POSITIVE;

    @Test
    public void aScannedNewPersonEndsWithPrePilotCarAndEntry() {
        // No seeded row uses this DNI, so the flow creates fresh rows. clean removes them even if
        // an assertion fails midway.
        String dni = "40111222";
        try {
            ScanActivityNew scan = inscribir(PLAIN_PHONE);
            Intent camera = scan(scan, "00512345678@GARCIA@LUIS@M@" + dni + "@A@15/06/1995@01/02/2015");
            // The intent sent to the camera must carry the prompt, have the beep turned off, and
            // list PDF_417 among its formats.
            assertEquals("Escanear", camera.getStringExtra("PROMPT_MESSAGE"));
            assertEquals(false, camera.getExtras().get("BEEP_ENABLED"));
            assertTrue(camera.getStringExtra("SCAN_FORMATS").contains("PDF_417"));
            // The confirmation message must start with the name, DNI and birth date read from the
            // scan.
            press("NOMBRE : GARCIA, LUIS\nDNI : 40111222\nFECHA NAC.: 15/06/1995", OK);
            Nuevo_preauto car = follow(scan, Nuevo_preauto.class);
            assertTrue(ShadowToast.showedToast("PILOTO CARGADO EN BASE"));
            // The pre-pilot is stored as "surname, name".
            assertTrue(sel("SELECT nombre_ppi FROM PRE_PILOTO WHERE dni_ppi = " + dni).contains("GARCIA, LUIS"));
            // The brand goes first, because choosing it reloads the model list. pick copes with
            // that by waiting until the wanted item stays selected.
            pick(car, R.id.cmb_marca, "FORD");
            pick(car, R.id.cmb_modelo, "FIESTA");
            click(car, R.id.bot_aceptar_preauto);
            press("YA PUEDE SECCIONAR EL AUTO NUEVO", OK);
            // sel returns JSON rows. The concatenation checks the car code the app assigned and
            // the brand-and-model text in one value.
            assertEquals("[{\"a\":\"2001 FORD FIESTA\"}]",
                    sel("SELECT CONCAT(cod_auto_pau, ' ', marca_pau) a FROM PRE_AUTO WHERE cod_piloto_pau = " + dni));
            Nuevo_preinscripto form = follow(car, Nuevo_preinscripto.class);
            pick(form, R.id.cmb_fecha_ins, "15/12/2030");
            pick(form, R.id.cmb_clase, "CLASE 2");
            click(form, R.id.bot_aceptar_preinscripcion);
            press("PRE-INSCRIPCION REGISTRADA", OK);
            assertEquals("[{\"a\":\"A2 2001 15/12/2030\"}]",
                    sel("SELECT CONCAT_WS(' ', clase_pin, cod_auto_pin, fecha_pin) a FROM PRE_INSCRIPTO WHERE dni_pin = " + dni));
            // The pre-registration list opened after the form must show exactly this one new row.
            assertEquals("15/12/2030 FORD FIESTA CLASE 2 09:80", row(list(follow(form, Mostrar_preInscripciones.class), R.id.grilla_preins, 1), 0));
        } finally {
            clean(dni);
        }
    }

    @Test
    public void thePhonesPilotReachesHisPreRegistrationsAgainAndLeaves() {
        ScanActivityNew scan = inscribir(PILOT_PHONE);
        ListView items = scan.findViewById(R.id.list_mnu_ppal);
        // On the admin pilot's phone, item 1 names the pilot over two lines.
        assertEquals("PRE-INSCRIBIR A \nJUAN PEREZ", text(items, 1));
        items.performItemClick(null, 1, 1);
        // Leaving the list with back and opening it again checks that the item still starts the
        // list screen a second time.
        follow(scan, Mostrar_preInscripciones.class).onBackPressed();
        items.performItemClick(null, 1, 1);
        Mostrar_preInscripciones list = follow(scan, Mostrar_preInscripciones.class);
        ListView rows = list(list, R.id.grilla_preins, 2);
        assertEquals("15/12/2030 FORD FALCON CLASE 1 10:50", row(rows, 0));
        assertEquals("15/12/2030 CHEVROLET CHEVY CLASE 2 09:80", row(rows, 1));
        View date = rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_fecha_ins);
        assertEquals(0xFF424242, ((ColorDrawable) date.getBackground()).getColor());
        // SALIR must return to the venue menu with FLAG_ACTIVITY_CLEAR_TOP, so the screens above
        // it are dropped.
        click(list, R.id.bot_salir_preinscripcion);
        Intent menu = shadowOf(list).getNextStartedActivity();
        assertEquals(PicadasActivityNew.class.getName(), menu.getComponent().getClassName());
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aTapAndConfirmDeletesAPreRegistration() {
        try {
            // Gives the plain phone's pilot exactly one pre-registration. clean removes it
            // whatever the outcome.
            ins("INSERT INTO PRE_INSCRIPTO VALUES (" + CARLOS + ", '', 'A1', 1, '15/12/2030')");
            ListView rows = list(preInscribir(Mostrar_preInscripciones.class), R.id.grilla_preins, 1);
            rows.performItemClick(null, 0, 0);
            // The confirmation names the class and the car. After OK, a result dialog appears and
            // the same ListView must reload to zero rows.
            press("¿Desea eliminar la Pre-inscripción de CLASE 1 del auto FIAT 128 ?", OK);
            dialog("PRE-INSCRIPCION ELIMINADA");
            waitFor("the list reloaded", () -> rows.getAdapter().getCount() == 0);
            assertEquals("[]", sel("SELECT * FROM PRE_INSCRIPTO WHERE dni_pin = " + CARLOS));
        } finally {
            clean(CARLOS);
        }
    }

    @Test
    public void cancelOnALicenceScanLeaves() {
        ScanActivityNew scan = inscribir(PLAIN_PHONE);
        // This scan text separates its fields with carriage returns instead of '@', yet the dialog
        // shows the same three fields. Cancel must finish the scan screen and store no pre-pilot.
        scan(scan, "DNI\r40111333\rX\rJOSE\rMARTINEZ\r20/08/1988\rM\rSAN JUAN\r456\r\r\r\rRIO CUARTO\r\r\r01/01/2030\r");
        press("NOMBRE : MARTINEZ, JOSE\nDNI : 40111333\nFECHA NAC.: 20/08/1988", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(scan.isFinishing());
        assertEquals("[]", sel("SELECT * FROM PRE_PILOTO WHERE dni_ppi = 40111333"));
    }

    @Test
    public void aScanThatIsNoDniDoesNothing() {
        ScanActivityNew scan = inscribir(PLAIN_PHONE);
        scan(scan, "00512345678@GOMEZ@CARLOS@M@" + CARLOS + "@A@02/03/1975@01/02/2015");
        // A DNI the database already knows goes straight to the pre-registration form.
        follow(scan, Nuevo_preinscripto.class);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A text that is not a DNI must change nothing: the latest dialog stays the same and no
        // registration screen is started.
        scan(scan, "https://www.example.com/qr/123");
        long end = System.currentTimeMillis() + 3000;
        // A condition that depends only on time keeps the main looper idling for three seconds,
        // giving any late answer the chance to show.
        waitFor("3 s", () -> System.currentTimeMillis() > end);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(startedAny(scan, REGISTRATION_SCREEN));
    }

    @Test
    public void aPrePilotScannedAfterAPilotGetsHisOwnCars() {
        String dni = "40111777";
        try {
            // Creates a pre-pilot with one pre-car that only the pre-tables hold.
            ins("INSERT INTO PRE_PILOTO VALUES (" + dni + ", 'ROJAS, ANA', '', 0, '', '', '', '', '01/01/1990', '', " + dni + ")");
            ins("INSERT INTO PRE_AUTO VALUES (2001, " + dni + ", 'FORD KA', '')");
            ScanActivityNew scan = inscribir(PLAIN_PHONE);
            // Scanning a known pilot first and then this pre-pilot checks that the second form
            // receives the pre-pilot's own car list and code, not the earlier pilot's.
            scan(scan, "00512345678@GOMEZ@CARLOS@M@" + CARLOS + "@A@02/03/1975@01/02/2015");
            follow(scan, Nuevo_preinscripto.class);
            scan(scan, "00512345678@ROJAS@ANA@F@" + dni + "@A@01/01/1990@01/02/2015");
            Intent form = VenueMenuTest.started(scan, Nuevo_preinscripto.class, "nombre_piloto", "ROJAS, ANA");
            assertEquals("[FORD KA]", String.valueOf(form.getSerializableExtra("array_autos")));
            // cod_piloto carries the DNI as an int; 0 is only the default when the extra is
            // missing.
            assertEquals(Integer.parseInt(dni), form.getIntExtra("cod_piloto", 0));
        } finally {
            clean(dni);
        }
    }

    @Test
    public void anOldDniWithABrandWithoutModelsAsksForACar() {
        String dni = "40111666";
        try {
            ScanActivityNew scan = inscribir(PLAIN_PHONE);
            // This text starts with '@' and pads the DNI with spaces, yet the dialog shows the DNI
            // without them.
            scan(scan, "@" + dni + "    @A@1@DIAZ@PEDRO@ARGENTINA@03/04/1992@M@15/02/2010@00012345678@");
            press("NOMBRE : DIAZ, PEDRO\nDNI : 40111666\nFECHA NAC.: 03/04/1992", OK);
            Nuevo_preauto car = follow(scan, Nuevo_preauto.class);
            pick(car, R.id.cmb_modelo, "CHEVY"); // the first brand's models are in before PEUGEOT empties the list
            pick(car, R.id.cmb_marca, "PEUGEOT");
            // A brand without models must empty the model list, and OK with no model must be
            // refused with the toast.
            waitFor("no models", () -> ((Spinner) car.findViewById(R.id.cmb_modelo)).getAdapter().getCount() == 0);
            click(car, R.id.bot_aceptar_preauto);
            assertTrue(ShadowToast.showedToast("Debe Seleccionar Auto, y Marca"));
        } finally {
            clean(dni);
        }
    }

    @Test
    public void theSameCarTwiceIsRefused() {
        Nuevo_preinscripto form = preInscribir(Nuevo_preinscripto.class);
        // The pilot's existing car is chosen on the form before a new car is requested.
        pick(form, R.id.cmb_auto, "FIAT 128");
        click(form, R.id.bot_nuevo_auto);
        Nuevo_preauto car = follow(form, Nuevo_preauto.class);
        pick(car, R.id.cmb_marca, "FIAT");
        pick(car, R.id.cmb_modelo, "128");
        click(car, R.id.bot_aceptar_preauto);
        dialog("EL AUTO QUE DESEA CARGAR YA EXISTE");
        // A new car with the same brand and model is refused, and no PRE_AUTO row appears for that
        // DNI.
        assertEquals("[]", sel("SELECT * FROM PRE_AUTO WHERE cod_piloto_pau = " + CARLOS));
    }

    @Test
    public void theSameClassTwiceIsRefused() {
        ScanActivityNew scan = inscribir(PILOT_PHONE);
        ((ListView) scan.findViewById(R.id.list_mnu_ppal)).performItemClick(null, 1, 1);
        Mostrar_preInscripciones list = follow(scan, Mostrar_preInscripciones.class);
        // The admin pilot already has two pre-registrations, one of them in CLASE 1 for this date.
        list(list, R.id.grilla_preins, 2);
        click(list, R.id.bot_nueva_preinscripcion);
        Nuevo_preinscripto form = follow(list, Nuevo_preinscripto.class);
        pick(form, R.id.cmb_fecha_ins, "15/12/2030");
        pick(form, R.id.cmb_clase, "CLASE 1");
        pick(form, R.id.cmb_auto, "FORD FALCON");
        click(form, R.id.bot_aceptar_preinscripcion);
        dialog("YA EXISTE INSCRIPCION PARA ESTA CLASE");
        // Refusing the same class again keeps the count at 1, matched as the quoted string in the
        // JSON answer.
        assertTrue(sel("SELECT count(*) n FROM PRE_INSCRIPTO WHERE dni_pin = 20111222").contains("\"1\""));
    }

    @Test
    public void aPreRegistrationPastTheQuotaIsRefused() {
        try {
            ins("INSERT INTO PRE_AUTO VALUES (2001, " + CARLOS + ", 'FORD FIESTA', '')");
            // Three pre-registrations on one date, in three classes, reach the quota that the
            // refusal message states.
            for (String clase : new String[] {"A1", "A2", "M1"}) {
                ins("INSERT INTO PRE_INSCRIPTO VALUES (" + CARLOS + ", '', '" + clase + "', 1, '19/01/2031')");
            }
            Mostrar_preInscripciones list = preInscribir(Mostrar_preInscripciones.class);
            list(list, R.id.grilla_preins, 3);
            click(list, R.id.bot_nueva_preinscripcion);
            Nuevo_preinscripto form = follow(list, Nuevo_preinscripto.class);
            pick(form, R.id.cmb_fecha_ins, "19/01/2031");
            // Waits until the form's count for the chosen date reads 3, so the submit is checked
            // against the loaded count.
            waitFor("the count", () -> form.array_count_preins != null && form.array_count_preins.get(0).equals("3"));
            pick(form, R.id.cmb_clase, "CLASE 1");
            pick(form, R.id.cmb_auto, "FORD FIESTA");
            click(form, R.id.bot_aceptar_preinscripcion);
            dialog("SOLO PODRA DAR DE ALTA HASTA 3 PRE-INSCRIPCION/ES POR LA APP");
            // The refused submit adds no row: the count stays at 3.
            assertTrue(sel("SELECT count(*) n FROM PRE_INSCRIPTO WHERE dni_pin = " + CARLOS).contains("\"3\""));
        } finally {
            clean(CARLOS);
        }
    }

    @Test
    public void aFifthCarIsRefused() {
        String dni = "40111555";
        try {
            ins("INSERT INTO PRE_PILOTO VALUES (" + dni + ", 'SUAREZ, EVA', '', 0, '', '', '', '', '01/01/1990', '', " + dni + ")");
            // Four pre-cars, coded 2001 to 2004, bring the pre-pilot to the car limit.
            for (int car = 2001; car <= 2004; car++) ins("INSERT INTO PRE_AUTO VALUES (" + car + ", " + dni + ", 'FIAT UNO', '')");
            ScanActivityNew scan = inscribir(PLAIN_PHONE);
            scan(scan, "00598765432@SUAREZ@EVA@F@" + dni + "@A@01/01/1990@01/02/2015");
            Nuevo_preinscripto form = follow(scan, Nuevo_preinscripto.class);
            assertEquals("SUAREZ, EVA", ((TextView) form.findViewById(R.id.lbl_piloto)).getText().toString());
            // The form must list all four cars before NUEVO AUTO is pressed, which is then refused
            // with the limit dialog.
            waitFor("four cars", () -> ((Spinner) form.findViewById(R.id.cmb_auto)).getAdapter().getCount() == 4);
            click(form, R.id.bot_nuevo_auto);
            dialog("SOLO PODRA DAR DE ALTA HASTA 4 AUTOS POR LA APP");
        } finally {
            clean(dni);
        }
    }

    /** INSCRIBIR on the venue menu of the given phone, once the menu has greeted its pilot. */
    private ScanActivityNew inscribir(String phone) {
        // Overwrites the ANDROID_ID that phone() sets, so the app identifies this phone. It must
        // be set before venueMenu starts the app.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, phone);
        PicadasActivityNew menu = venueMenu();
        // The greeting dialog comes first. INSCRIBIR is looked up only afterwards, because the
        // item may not be in the list yet.
        dialog("BIENVENIDO/A");
        ListView items = menu.findViewById(R.id.list_mnu_ppal);
        waitFor("INSCRIBIR", () -> item(items) >= 0);
        items.performItemClick(null, item(items), 0);
        return follow(menu, ScanActivityNew.class);
    }

    private static int item(ListView items) {
        // Returns -1 while the adapter is null or no item matches, which keeps waitFor polling.
        for (int i = 0; items.getAdapter() != null && i < items.getAdapter().getCount(); i++) {
            if (text(items, i).equals("INSCRIBIR")) return i;
        }
        return -1;
    }

    private static String text(ListView items, int i) {
        return ((ItemMnuPpal) items.getAdapter().getItem(i)).getTexto_mnu_ppal();
    }

    /** "PRE-INSCRIBIR A CARLOS GOMEZ" on the plain pilot's phone. */
    private <T extends Activity> T preInscribir(Class<T> screen) {
        // Item 1 of the scan screen on the plain phone leads to the pre-registrations of that
        // phone's pilot.
        ScanActivityNew scan = inscribir(PLAIN_PHONE);
        ((ListView) scan.findViewById(R.id.list_mnu_ppal)).performItemClick(null, 1, 1);
        return follow(scan, screen);
    }

    /** "ESCANEAR DNI"; the text comes back as the scanner gives it. */
    private static Intent scan(ScanActivityNew scan, String text) {
        ((ListView) scan.findViewById(R.id.list_mnu_ppal)).performItemClick(null, 0, 0);
        // Item 0 starts the scan, and answerCamera returns the text as the camera's result.
        return answerCamera(scan, text);
    }

    private static AlertDialog dialog(String start) {
        waitFor(start, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Matches only a prefix of the message and requires the dialog to be showing, so a
            // dismissed dialog with the same text does not count.
            return d != null && d.isShowing() && shadowOf(d).getMessage().toString().startsWith(start);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(String dialog, int button) {
        dialog(dialog).getButton(button).performClick();
        // Idling runs what the button posted before the next step looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity screen, int button) {
        // Only clicks; each caller waits for the outcome itself.
        screen.findViewById(button).performClick();
    }

    /** Chooses the text in a spinner and waits until it stays chosen for half a second (answers may reload the list). */
    private static void pick(Activity screen, int spinner, String text) {
        Spinner view = screen.findViewById(spinner);
        // chosen starts at 0, so a spinner already showing the text succeeds at once. Each
        // reselection resets the clock: for example, a reload at 300 ms that drops the choice
        // restarts the 500 ms count.
        long[] chosen = {0};
        waitFor(text, () -> {
            if (position(view.getAdapter(), text) < 0) return false;
            if (!text.equals(view.getSelectedItem())) {
                view.setSelection(position(view.getAdapter(), text));
                chosen[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - chosen[0] > 500;
        });
    }

    private static int position(Adapter adapter, String text) {
        // Items are compared to the text with equals; -1 means a null adapter or no match.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) if (adapter.getItem(i).equals(text)) return i;
        return -1;
    }

    private static String row(ListView rows, int position) {
        View row = rows.getAdapter().getView(position, null, rows);
        String text = "";
        // Joins four fields of a row with single spaces, in this order: date, car, class and
        // limit.
        for (int id : new int[] {R.id.txt_fecha_ins, R.id.txt_marca_auto, R.id.txt_clase, R.id.txt_tope}) {
            text += " " + ((TextView) row.findViewById(id)).getText();
        }
        return text.trim();
    }

    /**
     * Removes everything under one DNI from the three pre-tables. Each ins asserts an OK answer,
     * so a failed delete fails the test.
     */
    private static void clean(String dni) {
        ins("DELETE FROM PRE_PILOTO WHERE dni_ppi = " + dni);
        ins("DELETE FROM PRE_AUTO WHERE cod_piloto_pau = " + dni);
        ins("DELETE FROM PRE_INSCRIPTO WHERE dni_pin = " + dni);
    }
}
