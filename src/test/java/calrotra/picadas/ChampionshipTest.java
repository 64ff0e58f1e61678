/*
 * Drives the championship section of the venue menu end to end. Each test walks from the launcher
 * through venueMenu and championshipMenu to one of three selection screens, sets its spinners, and
 * checks the result screen's rows against the venue database. The helpers wait on adapter counts
 * and dialog messages instead of fixed sleeps, because every list fills only after the server
 * answers. Tests that change the database through ins undo the change in a finally block, so later
 * tests see the same rows however a test ends.
 */
package calrotra.picadas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The CAMPEONATO item of the venue menu and its three screens. */
public class ChampionshipTest extends AppTest {

    /** The championship menu as a user reaches it, with the ad the venue menu shows; a tap on the ad opens its link. */
    private MnuPuntajeNew championshipMenu() {
        PicadasActivityNew menu = venueMenu();
        ImageView ad = menu.findViewById(R.id.imagePubli_main);
        // The ad image is loaded after the menu appears; waiting for its drawable here keeps the
        // later ad checks from racing the load. Item 1 of the venue menu leads to the championship
        // menu.
        waitFor("the venue's ad", () -> ad.getDrawable() != null);
        ((ListView) menu.findViewById(R.id.list_mnu_ppal)).performItemClick(null, 1, 1);
        // follow drains the intents the menu started until the championship menu's intent appears,
        // then builds that screen from it.
        MnuPuntajeNew champ = follow(menu, MnuPuntajeNew.class);
        // The championship menu must show the ad as well, and exactly three items, which open()
        // addresses as 0 to 2.
        assertNotNull(((ImageView) champ.findViewById(R.id.imagePubli_main)).getDrawable());
        assertEquals(3, ((ListView) champ.findViewById(R.id.list_mnu_ppal)).getAdapter().getCount());
        // A click on the ad must start a VIEW intent whose data is the link stored for the ad
        // currently shown. Reading the static list and index from PicadasActivityNew ties the
        // check to whichever ad is on screen.
        champ.findViewById(R.id.imagePubli_main).performClick();
        Intent browser = shadowOf(champ).getNextStartedActivity();
        assertNotNull("a tap on the ad opens it", browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PicadasActivityNew.linkHttpAddress.get(PicadasActivityNew.publi_actual), browser.getDataString());
        return champ;
    }

    /** Opens a championship menu item (0 PUNTAJE, 1 PUESTOS, 2 CAMPEONES). */
    private <T extends Activity> T open(int item, Class<T> screen) {
        // Each call walks the whole path from the launcher, so every test starts from a freshly
        // built stack of screens.
        MnuPuntajeNew champ = championshipMenu();
        ((ListView) champ.findViewById(R.id.list_mnu_ppal)).performItemClick(null, item, item);
        return follow(champ, screen);
    }

    private static Spinner spinner(Activity screen, int id, int count) {
        Spinner spinner = screen.findViewById(id);
        // Waits for an exact count, not a minimum, so a spinner still holding an earlier list does
        // not satisfy the wait. A count of 0 accepts an adapter that has been set but is empty.
        waitFor("a list of " + count, () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count);
        return spinner;
    }

    /** Picks an item of a spinner and lets the screen answer it. */
    private static void pick(Spinner spinner, int position) {
        // setSelection only posts the selection callback. Idling the main looper runs it, so
        // dependent spinners start reloading before the caller checks them.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The columns of one list row as the user reads them, joined by "|". */
    private static String row(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading the ListView's children,
        // which may not be laid out yet.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            View cell = row.getChildAt(i);
            // Only text cells are joined, and the separator is chosen by child index. For example,
            // cells "1º" and "11" give "1º|11".
            if (cell instanceof TextView) out.append(i == 0 ? "" : "|").append(((TextView) cell).getText());
        }
        return out.toString();
    }

    /** Waits for a dialog with this message, the one the user then answers. */
    private static AlertDialog dialog(String message) {
        // Compares the whole message exactly, and only against the latest dialog.
        waitFor(message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pointsOfOneCar() {
        // The selection screen preselects the first of two championships and the first of three
        // classes. The test keeps those defaults and only types the car number.
        Sel_datos_puntaje sel = open(0, Sel_datos_puntaje.class);
        assertEquals("CAMPEONATO 2024", spinner(sel, R.id.cmb_campeonato, 2).getSelectedItem());
        assertEquals("CLASE 1", spinner(sel, R.id.cmb_clase, 3).getSelectedItem());
        ((EditText) sel.findViewById(R.id.txt_nro_auto)).setText("44");
        sel.findViewById(R.id.bot_ver_puntaje).performClick();
        Mostrar_puntaje points = follow(sel, Mostrar_puntaje.class);
        // Two rows are expected for this car. dump prints the screen's view tree to standard
        // output, to help diagnose a failed match.
        ListView list = list(points, R.id.grilla_puntos, 2);
        System.out.println(dump(points.getWindow().getDecorView(), ""));
        assertEquals("1 - |10/03/2024|12|1|-2", row(list, 0));
        assertEquals("2 - |14/04/2024|20|0|0", row(list, 1));
        assertEquals("44", ((TextView) points.findViewById(R.id.textAuto)).getText().toString());
        // The totals follow the rows: points 12+20 plus the -2 discount give 30, falls 1+0 give 1,
        // and discounts -2+0 give -2.
        assertEquals("30", ((TextView) points.findViewById(R.id.txt_totPuntos)).getText().toString());
        assertEquals("1", ((TextView) points.findViewById(R.id.txt_totCaidas)).getText().toString());
        assertEquals("-2", ((TextView) points.findViewById(R.id.txt_totDesc)).getText().toString());
        // Reads the first cell of the second row from a freshly built view and compares its
        // background colour by value.
        View cell = ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
        assertEquals(0xFF424242, ((ColorDrawable) cell.getBackground()).getColor());
    }

    @Test
    public void classRankingSharesPlacesOnTies() {
        Sel_datos_puntaje sel = open(0, Sel_datos_puntaje.class);
        // Waits for the first load of three classes first. Otherwise that load, answering late,
        // could overwrite the reload that the championship change starts.
        spinner(sel, R.id.cmb_clase, 3);
        pick(spinner(sel, R.id.cmb_campeonato, 2), 1);
        // A different championship must reload the class spinner with two classes. The exact wait
        // on 2 proves the reload finished before the button is pressed.
        assertEquals("CLASE 1", spinner(sel, R.id.cmb_clase, 2).getSelectedItem());
        sel.findViewById(R.id.bot_ver_puntaje).performClick();
        Mostrar_puntajeClases ranking = follow(sel, Mostrar_puntajeClases.class);
        ListView list = list(ranking, R.id.grilla_puntos, 4);
        assertEquals("CLASE 1", ((TextView) ranking.findViewById(R.id.txtclase)).getText().toString());
        // Tied cars share a place. Rows 1 and 2 are both second, and the next car is third, not
        // fourth.
        assertEquals("1º|11|JUAN PEREZ|FORD FALCON|36", row(list, 0));
        // The greedy regex removes everything between the first and the last '|'. This keeps the
        // place and the last column, so the order of the two tied cars does not matter.
        assertEquals("2º|30", row(list, 1).replaceAll("\\|.*\\|", "|"));
        assertEquals("2º|30", row(list, 2).replaceAll("\\|.*\\|", "|"));
        assertEquals("3º|44|MARIO LOPEZ|VOLKSWAGEN GOL|26", row(list, 3));
    }

    @Test
    public void pointsWithNothingChosenAsksForIt() {
        // Disabling every championship leaves the championship spinner empty. The finally
        // re-enables all of them.
        ins("UPDATE CAMPEONATO SET habilitado_app_cam = 0");
        try {
            Sel_datos_puntaje sel = open(0, Sel_datos_puntaje.class);
            // Waiting for an adapter with 0 items, rather than a null one, makes sure the load has
            // finished before the button is pressed.
            spinner(sel, R.id.cmb_campeonato, 0);
            sel.findViewById(R.id.bot_ver_puntaje).performClick();
            assertTrue(ShadowToast.showedToast("Debe Seleccionar Campeonato, Fecha, y Clase"));
        } finally {
            ins("UPDATE CAMPEONATO SET habilitado_app_cam = 1");
        }
    }

    /** PUESTOS of 14/04/2024: the list of its six placed cars. */
    private Mostrar_puestos positions() {
        sel_datos_puestos sel = open(1, sel_datos_puestos.class);
        spinner(sel, R.id.cmb_campeonato, 2);
        Spinner dates = spinner(sel, R.id.cmb_fecha, 4);
        // Picks the third of four dates. The assertion pins that order, so a change in sorting
        // fails here instead of in the row checks.
        pick(dates, 2);
        assertEquals("14/04/2024", dates.getSelectedItem());
        sel.findViewById(R.id.bot_ver_puestos).performClick();
        return follow(sel, Mostrar_puestos.class);
    }

    @Test
    public void positionsOfADate() {
        Mostrar_puestos positions = positions();
        ListView list = list(positions, R.id.grilla_puestos, 6);
        assertEquals("FECHA : 14/04/2024", ((TextView) positions.findViewById(R.id.txt_fecha)).getText().toString());
        // Rows run by class and then by place. Row 3 shows a text in the time column instead of a
        // time.
        assertEquals("CLASE 1|1º|44|MARIO LOPEZ|VOLKSWAGEN GOL|10:10", row(list, 0));
        assertEquals("CLASE 1|4º|33|JUAN SOSA|RENAULT 12|ROTO", row(list, 3));
        assertEquals("CLASE 2|2º|15|JUAN PEREZ|CHEVROLET CHEVY|09:86", row(list, 5));
    }

    @Test
    public void aPlacedCarWithoutItsPilotIsListedWithoutHim() {
        // Deletes the car-number row of one placed car. The list must still hold six rows with the
        // same last row. The finally re-inserts the exact values that were deleted.
        ins("DELETE FROM NRO_AUTO WHERE cod_campeonato_nro = 2 AND clase_nro = 'A2' AND nro_auto_nro = 45");
        try {
            ListView list = list(positions(), R.id.grilla_puestos, 6);
            assertEquals("CLASE 2|2º|15|JUAN PEREZ|CHEVROLET CHEVY|09:86", row(list, 5));
        } finally {
            ins("INSERT INTO NRO_AUTO VALUES (2, 'A2', 45, 4, 2)");
        }
    }

    @Test
    public void aDateWithoutPositionsSaysSo() {
        sel_datos_puestos sel = open(1, sel_datos_puestos.class);
        spinner(sel, R.id.cmb_campeonato, 2);
        // Without a pick, the date spinner starts on a date that has no positions in the database.
        assertEquals("19/01/2031", spinner(sel, R.id.cmb_fecha, 4).getSelectedItem());
        sel.findViewById(R.id.bot_ver_puestos).performClick();
        Mostrar_puestos positions = follow(sel, Mostrar_puestos.class);
        // Confirming the dialog must finish the result screen. Idling runs the work the click
        // posted before isFinishing is read.
        dialog("NO HAY DATOS PARA ESTA FECHA").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, positions.isFinishing());
    }

    @Test
    public void championsOfAFinishedChampionship() {
        sel_datos_fincam sel = open(2, sel_datos_fincam.class);
        // Only one championship is offered on this screen, while the other two screens offer two.
        assertEquals("CAMPEONATO 2023", spinner(sel, R.id.cmb_campeonato, 1).getSelectedItem());
        sel.findViewById(R.id.bot_ver_fin_cam).performClick();
        Mostrar_fincam champions = follow(sel, Mostrar_fincam.class);
        ListView list = list(champions, R.id.grilla_puestos, 6);
        assertEquals("CAMPEONATO : CAMPEONATO 2023", ((TextView) champions.findViewById(R.id.txt_campeonato)).getText().toString());
        assertEquals("CLASE 1|1º|11|JUAN PEREZ|FORD FALCON|36", row(list, 0));
        assertEquals("CLASE 2|2º|45|MARIO LOPEZ|PEUGEOT 504|36", row(list, 5));
    }

    @Test
    public void noFinishedChampionshipSaysSo() {
        // Emptying FIN_CAM leaves no finished championship to show. The finally puts the single
        // row back with INSERT IGNORE, so a row that already exists does not make ins fail.
        ins("DELETE FROM FIN_CAM");
        try {
            sel_datos_fincam sel = open(2, sel_datos_fincam.class);
            dialog("AUN NO HAY CAMPEONATOS TERMINADOS").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Answering the dialog closes the selection screen itself, because there is nothing to
            // choose.
            assertEquals(true, sel.isFinishing());
        } finally {
            ins("INSERT IGNORE INTO FIN_CAM VALUES (1)");
        }
    }
}
