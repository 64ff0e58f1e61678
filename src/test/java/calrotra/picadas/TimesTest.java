/*
 * Walks the newer times screens reached through the venue menu's TIEMPOS item: the ticket of the
 * run on track, a pilot's own runs and the detail of one run, the search for other pilots, and the
 * records list. The helpers chain: timesMenu finds TIEMPOS by its text, myRuns opens MIS TIRADAS
 * and answers its dialog, and runsOf sets the date, class and car spinners in that order, because
 * each choice fills the next spinner. choose, text, darkGrey and drag are static and shared;
 * SecondStartTest uses drag.
 */
package calrotra.picadas;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimesTest extends AppTest {

    /** The times menu as a user reaches it: the venue menu's TIEMPOS item. */
    MnuTiradasNew timesMenu() {
        PicadasActivityNew menu = venueMenu();
        ListView items = menu.findViewById(R.id.list_mnu_ppal);
        // Searches the items by their text instead of a fixed position.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((ItemMnuPpal) items.getAdapter().getItem(i)).getTexto_mnu_ppal().equals("TIEMPOS")) {
                items.performItemClick(null, i, i);
                return follow(menu, MnuTiradasNew.class);
            }
        }
        // Reached only when no item reads TIEMPOS.
        throw new AssertionError("no TIEMPOS item");
    }

    /** MIS TIRADAS, then the dialog's button (SI or VER OTROS PILOTOS). */
    <T extends Activity> T myRuns(int button, Class<T> screen) {
        MnuTiradasNew times = timesMenu();
        ((ListView) times.findViewById(R.id.list_mnu_ppal)).performItemClick(null, 1, 1);
        // The question dialog is the latest one shown by the MIS TIRADAS tap.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Desea solo ver sus Tiradas?", shadowOf(ask).getMessage().toString());
        // BUTTON_POSITIVE leads to sel_datos_tiempos, and BUTTON_NEGATIVE to the pilot search
        // sel_datos_tiempos_pil.
        ask.getButton(button).performClick();
        return follow(times, screen);
    }

    /** Picks a value of a spinner as a tap does and waits for the spinner it fills. */
    static void choose(Spinner spinner, String value, Spinner fills) {
        int at = -1;
        // If the value appears twice, the last position wins; at stays -1 when it is absent, which
        // fails the assertion below.
        for (int i = 0; i < spinner.getCount(); i++) if (value.equals(spinner.getItemAtPosition(i))) at = i;
        assertTrue(value + " offered", at >= 0);
        // Returns early when the value is already selected: setSelection on the current position
        // fires no selection change, so the wait below would never end.
        if (at == spinner.getSelectedItemPosition()) return;
        // Keeps the old adapter object; the wait compares by identity, so it ends only when a new
        // adapter is installed in fills.
        Object shown = fills.getAdapter();
        spinner.setSelection(at);
        waitFor("the choices for " + value, () -> fills.getAdapter() != shown);
    }

    /** In sel_datos_tiempos (pilot mode): a date, a class, the car, then "VER TIEMPOS". */
    Mostrar_tiempos runsOf(sel_datos_tiempos choice, String date, String clase, String car) {
        Spinner dates = choice.findViewById(R.id.cmb_fecha), classes = choice.findViewById(R.id.cmb_clase);
        Spinner cars = choice.findViewById(R.id.cmb_nro_auto);
        // Waits until the car spinner is filled, which shows the screen has loaded its choices,
        // before anything is changed.
        waitFor("the cars", () -> cars.getAdapter() != null && cars.getCount() > 0);
        choose(dates, date, classes);
        choose(classes, clase, cars);
        // The car is not picked here; the class choice must select it.
        waitFor("car " + car, () -> car.equals(cars.getSelectedItem()));
        choice.findViewById(R.id.bot_ver_tiempos).performClick();
        return follow(choice, Mostrar_tiempos.class);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A time cell of a list row, checked for the dark grey the row's code names. */
    static void darkGrey(View row, int id) {
        // The cast fails with ClassCastException if the cell's background is not a plain
        // ColorDrawable.
        int grey = row.getResources().getColor(R.color.grisOscuro);
        assertEquals(grey, ((ColorDrawable) row.findViewById(id).getBackground()).getColor());
    }

    /** Drags a finger 20 px up the scroll view and returns how far it scrolled. */
    static int drag(View scroll) {
        // The finger goes down at y 300 and moves to 280 after 10 ms, a 20 px drag upward.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 280, 0));
        // No ACTION_UP is sent, so the gesture never completes as a tap.
        return scroll.getScrollY();
    }

    @Test
    public void theRunOnTrackShowsItsTicketAndATapRefreshesIt() {
        MnuTiradasNew times = timesMenu();
        ((ListView) times.findViewById(R.id.list_mnu_ppal)).performItemClick(null, 0, 0);
        UltimoTiempo ticket = follow(times, UltimoTiempo.class);
        View screen = ticket.getWindow().getDecorView();
        // Car 44 on the ticket shows that the data has arrived.
        waitFor("the ticket", () -> text(screen, R.id.txt_auto1).equals("44"));
        System.out.println(dump(screen, ""));
        assertEquals("CLASE 1", text(screen, R.id.txt_clase));
        assertEquals("11", text(screen, R.id.txt_auto2));
        assertEquals("MARIO LOPEZ", text(screen, R.id.txt_pilP1));
        assertEquals("60 Mts", text(screen, R.id.textViewParc1));
        // Only two partials are in use, so the third label is hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.textViewParc3).getVisibility());
        assertEquals("09:81", text(screen, R.id.txt_stop_r_1));
        assertEquals("04:81", text(screen, R.id.txt_par2_r_2));
        int mustard = ticket.getResources().getColor(R.color.mostaza);
        assertEquals(mustard, ((TextView) screen.findViewById(R.id.txt_stop_2)).getCurrentTextColor());
        ((TextView) screen.findViewById(R.id.txt_auto1)).setText("");
        // txt_auto1 was just cleared, so the final wait for 44 can pass only once the refresh
        // rewrites the ticket.
        View scroll = screen.findViewById(R.id.scrolltiempo);
        assertEquals("a drag scrolls by its own length", 20, drag(scroll));
        // A down and an up at the same point with no move form a tap, which starts the refresh and
        // its Actualizando toast.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        assertTrue(ShadowToast.showedToast("Actualizando"));
        waitFor("the ticket again", () -> text(screen, R.id.txt_auto1).equals("44"));
    }

    @Test
    public void myRunsListEveryRunOfMyCarAndARowShowsBothCars() {
        Mostrar_tiempos runs = runsOf(myRuns(AlertDialog.BUTTON_POSITIVE, sel_datos_tiempos.class),
                "10/03/2024", "CLASE 1", "11");
        View screen = runs.getWindow().getDecorView();
        ListView grid = runs.findViewById(R.id.grilla_tiempos);
        // The rows are checked only after the list has an adapter.
        waitFor("the runs", () -> grid.getAdapter() != null);
        assertEquals("1 - 10/03/2024", text(screen, R.id.txt_fecha));
        assertEquals("JUAN PEREZ", text(screen, R.id.txtpiloto));
        assertEquals(3, grid.getAdapter().getCount());
        // getView with no view to reuse builds a fresh row from the adapter, so the row can be
        // checked without the list laying it out.
        View fin = grid.getAdapter().getView(2, null, grid);
        assertEquals("FIN", text(fin, R.id.txt_ronda));
        assertEquals("09:71", text(fin, R.id.txt_stop_r));
        darkGrey(fin, R.id.txt_stop);
        View eli = grid.getAdapter().getView(1, null, grid);
        assertEquals("ELI", text(eli, R.id.txt_ronda));
        // Clicks the ELI row at position 1; the id argument is 0.
        grid.performItemClick(eli, 1, 0);
        Visualiza_tiempo_tirada run = follow(runs, Visualiza_tiempo_tirada.class);
        View ticket = run.getWindow().getDecorView();
        // Car 22 is the opponent in that run, and car 11 is the pilot's own.
        waitFor("the run", () -> text(ticket, R.id.txt_auto2).equals("22"));
        assertEquals("11", text(ticket, R.id.txt_auto1));
        assertEquals("CARLOS GOMEZ", text(ticket, R.id.txt_pilP2));
        assertEquals("09:98", text(ticket, R.id.txt_stop_r_2));
    }

    @Test
    public void aDateWithoutRunsSaysSo() {
        Mostrar_tiempos runs = runsOf(myRuns(AlertDialog.BUTTON_POSITIVE, sel_datos_tiempos.class),
                "15/12/2030", "CLASE 2", "15");
        // With no data the screen closes itself, so the toast is checked once it is finishing.
        waitFor("the message", () -> runs.isFinishing());
        assertTrue(ShadowToast.showedToast("NO HAY DATOS PARA ESTE AUTO"));
    }

    @Test
    public void otherPilotsAreFoundByNameAndOpenTheirChoice() {
        sel_datos_tiempos_pil search = myRuns(AlertDialog.BUTTON_NEGATIVE, sel_datos_tiempos_pil.class);
        ((EditText) search.findViewById(R.id.txt_nombre_piloto)).setText("JUAN");
        ListView found = search.findViewById(R.id.lst_nombres_piloto);
        waitFor("the pilots", () -> found.getAdapter() != null && found.getVisibility() == View.VISIBLE);
        // Two pilots match JUAN; the second one is JUAN SOSA, who is then picked.
        assertEquals(2, found.getAdapter().getCount());
        assertEquals("JUAN SOSA", found.getAdapter().getItem(1));
        found.performItemClick(null, 1, 1);
        search.findViewById(R.id.bot_ver_tiempos).performClick();
        sel_datos_tiempos choice = follow(search, sel_datos_tiempos.class);
        Spinner cars = choice.findViewById(R.id.cmb_nro_auto);
        // The chosen pilot's car 33 is preselected, and three dates are offered.
        waitFor("his car", () -> "33".equals(cars.getSelectedItem()));
        assertEquals(3, ((Spinner) choice.findViewById(R.id.cmb_fecha)).getCount());
    }

    @Test
    public void aNameWithNoMatchSaysSo() {
        sel_datos_tiempos_pil search = myRuns(AlertDialog.BUTTON_NEGATIVE, sel_datos_tiempos_pil.class);
        ((EditText) search.findViewById(R.id.txt_nombre_piloto)).setText("ZZZZ");
        // The dialog is polled until its message is the no-match text.
        waitFor("the message", () -> "NO SE HAN ENCONTRADO PILOTOS CON ESE NOMBRE Y APELLIDO".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void recordsShowNetTimes() {
        MnuTiradasNew times = timesMenu();
        ((ListView) times.findViewById(R.id.list_mnu_ppal)).performItemClick(null, 2, 2);
        Mostrar_records records = follow(times, Mostrar_records.class);
        ListView grid = records.findViewById(R.id.grilla_records);
        waitFor("the records", () -> grid.getAdapter() != null);
        // Three records; the first is the track record, with the net times of the first two
        // checked.
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("RECORD DE PISTA", text(first, R.id.txt_record));
        assertEquals("09:71", text(first, R.id.txt_neto));
        assertEquals("09:56", text(grid.getAdapter().getView(1, null, grid), R.id.txt_neto));
        darkGrey(first, R.id.txt_reaccion);
    }

    @Test
    public void noRecordsSaysSo() {
        // Shifting every record's car code by 100 leaves no record linked to a known car; the
        // finally block subtracts 100 again.
        ins("UPDATE RECORD SET cod_auto_rec = cod_auto_rec + 100");
        try {
            MnuTiradasNew times = timesMenu();
            ((ListView) times.findViewById(R.id.list_mnu_ppal)).performItemClick(null, 2, 2);
            Mostrar_records records = follow(times, Mostrar_records.class);
            waitFor("the message", () -> records.isFinishing());
            assertTrue(ShadowToast.showedToast("NO HAY RECORDS CARGADOS"));
        } finally {
            ins("UPDATE RECORD SET cod_auto_rec = cod_auto_rec - 100");
        }
    }
}
