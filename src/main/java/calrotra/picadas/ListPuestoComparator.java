package calrotra.picadas;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ListPuestoComparator implements Comparator<ListPuesto> {

    private List<Comparator<ListPuesto>> listComparators;

    /*LOS PUNTOS SUSPENSIVOS (...) INDICAN UN PARAMETRO DE LONGITUD VARIABLE, POR LO TANTO PERMITE QUE SE INVOQUE
    AL METODO SIN PASARLE PARAMETROS O SABIENDO QUE SON VARIABLES, PODEMOS PASARLE UNA, VARIAS O NINGUNA.*/
    @SafeVarargs
    public ListPuestoComparator(Comparator<ListPuesto>... listComparators) {
        this.listComparators = Arrays.asList(listComparators);

    }

    @Override
    public int compare(ListPuesto a, ListPuesto b) {
        for (Comparator<ListPuesto> comparator : listComparators) {
            int result = comparator.compare(a, b);
            if (result != 0) {
                return result;
            }

        }

        return 0;
    }
}
