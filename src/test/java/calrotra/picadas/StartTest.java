package calrotra.picadas;

import android.widget.GridView;

import org.junit.Test;


public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheVenueGrid() {
        InicioActivityGR inicio = launch(InicioActivityGR.class);
        GridView grid = inicio.findViewById(R.id.grilla_pistas);
        waitFor("the venue grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        System.out.println(dump(inicio.getWindow().getDecorView(), ""));
    }
}
