/*
 * Covers the CARRERA path of the venue menu. raceChoice finds the item by its text, grids picks a
 * date and waits until the race screen's grids have loaded, and the tests read single cells
 * through cell and background. Crono and TableLikeListView are started with the same extras and
 * must list the same runs. Database changes made through ins are reverted in finally blocks.
 */
package calrotra.picadas;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shares the launcher, wait and database helpers of AppTest.
 */
public class RaceTest extends AppTest {

    /** CARRERA on the venue menu. */
    sel_datos_carrera raceChoice() {
        PicadasActivityNew menu = venueMenu();
        ListView items = menu.findViewById(R.id.list_mnu_ppal);
        // Finds CARRERA by its text rather than by a fixed position. The item must be present,
        // because the loop has no bound.
        int carrera = 0;
        while (!((ItemMnuPpal) items.getAdapter().getItem(carrera)).getTexto_mnu_ppal().equals("CARRERA")) carrera++;
        items.performItemClick(null, carrera, carrera);
        return follow(menu, sel_datos_carrera.class);
    }

    /** CARRERA on the venue menu, then a date of the newest championship; its first class comes selected. */
    Carrera grids(String day) {
        return grids("CAMPEONATO 2024", day);
    }

    Carrera grids(String championship, String day) {
        sel_datos_carrera sel = raceChoice();
        Spinner fecha = sel.findViewById(R.id.cmb_fecha);
        // All four dates must be loaded before the search, so the lookup for the wanted day does
        // not run on a half-filled list.
        waitFor("the dates", () -> fecha.getAdapter() != null && fecha.getAdapter().getCount() == 4);
        int at = 0;
        while (!fecha.getAdapter().getItem(at).equals(day)) at++;
        fecha.setSelection(at);
        TextView tope = sel.findViewById(R.id.textViewTope);
        // The limit text appears once the answer for the selected class arrives. Waiting on it
        // makes sure the class data is in before the button is pressed.
        waitFor("the class limit", () -> tope.getText().toString().equals("10:50"));
        sel.findViewById(R.id.bot_ver_grillas).performClick();
        // The toast joins championship, date and the preselected first class with "-".
        assertTrue(ShadowToast.showedToast(championship + "-" + day + "-CLASE 1"));
        Carrera screen = follow(sel, Carrera.class);
        GridView clasi = screen.findViewById(R.id.grilla_clasi), puestos = screen.findViewById(R.id.grilla_puestos);
        // The positions grid holds 40 cells even for a date without runs, so that exact count
        // shows the load has finished.
        waitFor("the grids", () -> clasi.getAdapter() != null && puestos.getAdapter() != null && puestos.getAdapter().getCount() == 40);
        return screen;
    }

    @Test
    public void seeingGridsWithNothingChosenAsksForIt() {
        ins("UPDATE CAMPEONATO SET habilitado_app_cam = 0");
        try {
            sel_datos_carrera sel = raceChoice();
            Spinner campeonato = sel.findViewById(R.id.cmb_campeonato);
            // A set adapter, even an empty one, shows the championship load has finished before
            // the button is pressed.
            waitFor("the empty list", () -> campeonato.getAdapter() != null);
            sel.findViewById(R.id.bot_ver_grillas).performClick();
            assertTrue(ShadowToast.showedToast("Debe Seleccionar Campeonato, Fecha, y Clase"));
        } finally {
            ins("UPDATE CAMPEONATO SET habilitado_app_cam = 1");
        }
    }

    static TextView cell(AdapterView<?> grid, int position, int id) {
        View view = grid.getAdapter().getView(position, null, grid);
        // An id of 0 means the adapter's view is itself the TextView, as in the grids. Any other
        // id is looked up inside a row layout.
        return id == 0 ? (TextView) view : view.findViewById(id);
    }

    static int background(TextView cell) {
        // The cast assumes a ColorDrawable background; any other drawable makes the test error.
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    @Test
    public void raceGridsShowTheRunsAndOpenTheCarAndTheRun() {
        Carrera screen = grids("14/04/2024");
        GridView clasi = screen.findViewById(R.id.grilla_clasi);
        assertEquals("CLASIFICACION (10:50)", ((TextView) screen.findViewById(R.id.textView2)).getText().toString().trim());
        assertEquals(16, clasi.getAdapter().getCount());
        String[] run1 = {"1", "11", "10:22", "44", "", "44", "10:15", "", "2", "22", "ROTO", "CAIDOS"};
        // Cells are read in adapter order and trimmed. The first twelve mix numbers, times, empty
        // cells and the ROTO and CAIDOS texts.
        for (int i = 0; i < run1.length; i++) assertEquals(run1[i], cell(clasi, i, 0).getText().toString().trim());
        int red = screen.getResources().getColor(R.color.rojo);
        // Cell 2 gets the red colour resource as its background, cell 10 does not, and cell 11
        // draws its text in pure red instead.
        assertEquals(red, background(cell(clasi, 2, 0)));
        assertNotEquals(red, background(cell(clasi, 10, 0)));
        assertEquals(Color.RED, cell(clasi, 11, 0).getCurrentTextColor());
        assertEquals(8, ((GridView) screen.findViewById(R.id.grilla_final)).getAdapter().getCount());

        // A tap on cell 5 shows that car's details in a toast after a server answer, so the check
        // waits instead of asserting at once.
        clasi.performItemClick(null, 5, 0);
        waitFor("the car", () -> ShadowToast.showedToast("44 - MARIO LOPEZ (VOLKSWAGEN GOL - GRIS)"));

        clasi.performItemClick(null, 14, 0);
        Visualiza_tiempo_tirada run = follow(screen, Visualiza_tiempo_tirada.class);
        TextView car1 = run.findViewById(R.id.txt_auto1), car2 = run.findViewById(R.id.txt_auto2);
        waitFor("the run", () -> car2.getText().length() > 0);
        // The two car numbers are compared as a set, so either car may fill either slot.
        assertEquals(new HashSet<>(Arrays.asList("22", "33")), new HashSet<>(Arrays.asList(car1.getText().toString(), car2.getText().toString())));
        assertEquals("CLASE 1", ((TextView) run.findViewById(R.id.txt_clase)).getText().toString());

        // Tapping the label reloads the grids. Comparing against the saved adapter instance proves
        // that a new adapter was set, not just that the old one still holds 16 cells.
        ListAdapter before = clasi.getAdapter();
        screen.findViewById(R.id.textView4).performClick();
        assertTrue(ShadowToast.showedToast("Actualizando"));
        waitFor("the grids again", () -> clasi.getAdapter() != before && clasi.getAdapter().getCount() == 16);
    }

    @Test
    public void aChampionshipNamedWithAnApostropheShowsItsGrids() {
        // The doubled quote stores a single apostrophe in the name, and the grids must still load
        // for it. The finally restores the original name.
        ins("UPDATE CAMPEONATO SET nombre_campeonato_cam = 'COPA D''ORO' WHERE cod_campeonato_cam = 2");
        try {
            GridView clasi = grids("COPA D'ORO", "14/04/2024").findViewById(R.id.grilla_clasi);
            assertEquals(16, clasi.getAdapter().getCount());
        } finally {
            ins("UPDATE CAMPEONATO SET nombre_campeonato_cam = 'CAMPEONATO 2024' WHERE cod_campeonato_cam = 2");
        }
    }

    @Test
    public void cronoAndTableLikeListViewListTheSameRuns() {
        PicadasActivityNew menu = venueMenu();
        // Crono is started directly with the extras it reads, skipping the selection screen. The
        // same Intent, retargeted with setClass, starts the table, so both screens get identical
        // parameters.
        Intent names = new Intent(menu, Crono.class).putExtra("campeonato", "CAMPEONATO 2024")
                .putExtra("fecha", "10/03/2024").putExtra("clase", "CLASE 1").putExtra("tope", "10:50");
        Crono crono = start(Crono.class, names);
        ListView clasi = crono.findViewById(R.id.grilla_clasi);
        waitFor("the lists", () -> clasi.getAdapter() != null && crono.<GridView>findViewById(R.id.grilla_puestos).getAdapter() != null);
        TableLikeListView table = start(TableLikeListView.class, new Intent(names).setClass(menu, TableLikeListView.class));
        waitFor("the table", () -> table.getListAdapter() != null);
        System.out.println(dump(crono.getWindow().getDecorView(), ""));

        assertEquals(4, clasi.getAdapter().getCount());
        ListView rows = table.getListView();
        int[] columns = {R.id.nro_tir_rwc, R.id.auto_rwc, R.id.tiempo_rwc, R.id.ganador_rwc};
        int[] data = {R.id.data1, R.id.data2, R.id.data3, R.id.data4};
        // Table rows are offset by two: list row r is compared with table row r+2, column by
        // column, through the paired id arrays.
        for (int row = 0; row < 4; row++) {
            for (int c = 0; c < 4; c++) {
                assertEquals(cell(clasi, row, columns[c]).getText().toString().trim(), cell(rows, row + 2, data[c]).getText().toString().trim());
            }
        }
        // After the run rows, row 5 shows a car number and row 6 holds a single space in that
        // column. The space is compared untrimmed.
        assertEquals("44", cell(rows, 5, R.id.data2).getText().toString());
        assertEquals(" ", cell(rows, 6, R.id.data2).getText().toString());

        assertEquals("10:12", cell(clasi, 0, R.id.tiempo_rwc).getText().toString());
        // The first time cell has the red background and the fourth has grisOscuro, both compared
        // with their colour resources.
        assertEquals(crono.getResources().getColor(R.color.rojo), background(cell(clasi, 0, R.id.tiempo_rwc)));
        assertEquals(crono.getResources().getColor(R.color.grisOscuro), background(cell(clasi, 3, R.id.tiempo_rwc)));

        clasi.performItemClick(null, 1, 0);
        waitFor("the car", () -> ShadowToast.showedToast("22 - CARLOS GOMEZ (FIAT 128 - BLANCO)"));
    }

    @Test
    public void aDateWithoutRunsShowsEmptyGrids() {
        // The class list follows the championship, not the date, so a date without runs can be chosen.
        Carrera screen = grids("15/12/2030");
        // For a date without runs the classification grid is empty, but the positions grid keeps
        // its cells: the first shows "1º" and the second is blank.
        assertEquals(0, ((GridView) screen.findViewById(R.id.grilla_clasi)).getAdapter().getCount());
        assertEquals("1º", cell(screen.findViewById(R.id.grilla_puestos), 0, 0).getText().toString().trim());
        assertEquals("", cell(screen.findViewById(R.id.grilla_puestos), 1, 0).getText().toString().trim());
    }
}
