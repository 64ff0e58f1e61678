/*
 * Orders entries by puesto_pue ascending: for 3 against 5 it returns -2, so 3 comes first.
 */
package calrotra.picadas;

import java.util.Comparator;

public class ListPuestoPuestoComparator implements Comparator<ListPuesto> {

    @Override
    public int compare(ListPuesto a, ListPuesto b) {


        return a.puesto_pue - b.puesto_pue;
    }
}
