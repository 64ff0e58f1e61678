/*
 * Checks the grid launcher InicioActivityGR: how many venues it shows, what a tapped venue passes
 * to PicadasActivityNew, and how the grid reacts to a missing icon and a newer app version. The
 * last two tests change a picadas_lugares row through standIn and apply the reverse UPDATE in
 * finally.
 */
package calrotra.picadas;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheVenueGrid() {
        InicioActivityGR inicio = launch(InicioActivityGR.class);
        GridView grid = inicio.findViewById(R.id.grilla_pistas);
        // The wait ends once two items are present; the exact count of three is then asserted.
        waitFor("the venue grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        // Prints the view tree to the test output for inspection.
        System.out.println(dump(inicio.getWindow().getDecorView(), ""));
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void aVenueOpensItsMenuWithAnAd() {
        InicioActivityGR inicio = launch(InicioActivityGR.class);
        GridView grid = inicio.findViewById(R.id.grilla_pistas);
        waitFor("the venue grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        // Position 1 is the second venue, PISTA DEL SUR, whose code is "2".
        grid.performItemClick(null, 1, 1);
        // peekNextStartedActivity leaves the intent queued, so follow can still open the same
        // screen.
        Intent opened = shadowOf(inicio).peekNextStartedActivity();
        assertEquals("2", opened.getStringExtra("lugar"));
        assertEquals(VENUE, opened.getStringExtra("base"));
        assertEquals("PISTA DEL SUR", opened.getStringExtra("nombre_lugar"));
        PicadasActivityNew menu = follow(inicio, PicadasActivityNew.class);
        ListView items = menu.findViewById(R.id.list_mnu_ppal);
        // The menu has five items once its adapter is set.
        waitFor("the venue menu", () -> items.getAdapter() != null && items.getAdapter().getCount() == 5);
        ImageView ad = menu.findViewById(R.id.imagePubli_main);
        waitFor("an ad", () -> ad.getDrawable() != null);
        System.out.println(dump(menu.getWindow().getDecorView(), ""));
    }

    @Test
    public void aVenueWhoseIconFailsStaysInTheGrid() {
        // Venue 3's icon now points at an image that does not exist.
        standIn("/ins.php", "UPDATE LUGAR SET RUTA_ICONO_PISTA_LUG = 'http://localhost/img/ninguna.png' WHERE COD_LUGAR_LUG = 3", "picadas_lugares");
        try {
            InicioActivityGR inicio = launch(InicioActivityGR.class);
            GridView grid = inicio.findViewById(R.id.grilla_pistas);
            waitFor("all three venues", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
            // The venue still takes its grid slot, but the adapter's item at index 2 is null.
            assertNull(grid.getAdapter().getItem(2));
        } finally {
            standIn("/ins.php", "UPDATE LUGAR SET RUTA_ICONO_PISTA_LUG = 'http://localhost/img/pista3.png' WHERE COD_LUGAR_LUG = 3", "picadas_lugares");
        }
    }

    @Test
    public void aNewerVersionBlocksTheApp() {
        // The server version becomes 2.3; the finally block restores 2.2.
        standIn("/ins.php", "UPDATE APP SET VERSION_APP = 2.3", "picadas_lugares");
        try {
            InicioActivityGR inicio = launch(InicioActivityGR.class);
            waitFor("the version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("NUEVA VERSION DE LA APP, DESCARGUELA NUEVAMENTE",
                    shadowOf(dialog).getMessage().toString());
            // A null adapter shows that the grid is never filled while the version dialog blocks.
            assertNull(((GridView) inicio.findViewById(R.id.grilla_pistas)).getAdapter());
        } finally {
            standIn("/ins.php", "UPDATE APP SET VERSION_APP = 2.2", "picadas_lugares");
        }
    }
}
