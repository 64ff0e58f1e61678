/*
 * Orders entries by nivel_pue turned into text, so comparison goes character by character: 10
 * sorts before 9.
 */
package calrotra.picadas;

import java.util.Comparator;

public class ListPuestoNivelComparator implements Comparator<ListPuesto> {

    @Override
    public int compare(ListPuesto a, ListPuesto b) {

        String nivel1 = String.valueOf(a.nivel_pue);
        String nivel2 = String.valueOf(b.nivel_pue);

        return nivel1.compareTo(nivel2);
    }
}
