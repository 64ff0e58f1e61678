/*
 * Holds one placing as nine public fields that the constructor fills in parameter order. The three
 * ListPuesto comparators sort these entries by their clase_pue, nivel_pue and puesto_pue fields.
 */
package calrotra.picadas;

public class ListPuesto {

    public Long cod_campeonato_pue;
    public  int nro_fecha_pue;
    public String clase_pue;
    public int puesto_pue;
    public int nivel_pue;
    public Long nro_auto_pue;
    public String piloto_pue;
    public String marca_pue;
    public String tiempo_pue;


    public ListPuesto(Long cod_campeonato_pue, int nro_fecha_pue, String clase_pue, int puesto_pue, int nivel_pue, Long nro_auto_pue, String piloto_pue,
                      String marca_pue, String tiempo_pue){

        this.cod_campeonato_pue=cod_campeonato_pue;
        this.nro_fecha_pue=nro_fecha_pue;
        this.clase_pue=clase_pue;
        this.puesto_pue=puesto_pue;
        this.nivel_pue=nivel_pue;
        this.nro_auto_pue=nro_auto_pue;
        this.piloto_pue=piloto_pue;
        this.marca_pue=marca_pue;
        this.tiempo_pue=tiempo_pue;

    }



}
