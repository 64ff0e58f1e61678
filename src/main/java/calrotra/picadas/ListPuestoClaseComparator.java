/*
 * Orders entries by clase_pue using String.compareTo, so the order is by character and
 * case-sensitive.
 */
package calrotra.picadas;

import java.util.Comparator;

public class ListPuestoClaseComparator implements Comparator<ListPuesto> {

    @Override
    public int compare(ListPuesto a, ListPuesto b) {

        String clase1 = a.clase_pue;
        String clase2 = b.clase_pue;

        return clase1.compareTo(clase2);
    }
}
