/*
 * Holds one row of final results as eighteen public fields and has no methods of its own. The
 * constructor copies each parameter into the field of the same name, in parameter order, so
 * callers must pass the arguments in exactly that order.
 */
package calrotra.picadas;

public class ListFinCam {

    /**
     * Declared as boxed Long, as is nro_auto_lfc, so either can hold null; every other numeric
     * field is a primitive and always has a value.
     */
    public Long cod_campeonato_lfc;
    public String clase_lfc;
    public int puesto_lfc;
    public Long nro_auto_lfc;
    public String piloto_lfc;
    public String marca_lfc;
    public int asistencias_lfc;
    public int caidas_lfc;
    public int descuentos_lfc;
    public int punt_lfc;
    public int puntaje_total_lfc;
    public int cant_1ros_pue_lfc;
    public int cant_2dos_pue_lfc;
    /**
     * The same time is kept twice, once as a long and once as a String, and the two are set
     * independently by the constructor.
     */
    public long m_tiempo_entero_lfc;
    public String m_tiempo_string_lfc;
    public int fecha_m_tiempo_lfc;
    public int grilla_m_tiempo_lfc;
    public int fila_m_tiempo_lfc;


    public ListFinCam(Long cod_campeonato_lfc, String clase_lfc, int puesto_lfc, Long nro_auto_lfc, String piloto_lfc,
                      String marca_lfc, int asistencias_lfc, int caidas_lfc, int descuentos_lfc, int punt_lfc, int puntaje_total_lfc, int cant_1ros_pue_lfc,
                      int cant_2dos_pue_lfc, long m_tiempo_entero_lfc, String m_tiempo_string_lfc, int fecha_m_tiempo_lfc,
                      int grilla_m_tiempo_lfc, int fila_m_tiempo_lfc){

        this.cod_campeonato_lfc=cod_campeonato_lfc;
        this.clase_lfc=clase_lfc;
        this.puesto_lfc=puesto_lfc;
        this.nro_auto_lfc=nro_auto_lfc;
        this.piloto_lfc=piloto_lfc;
        this.marca_lfc=marca_lfc;
        this.asistencias_lfc=asistencias_lfc;
        this.caidas_lfc=caidas_lfc;
        this.descuentos_lfc=descuentos_lfc;
        this.punt_lfc=punt_lfc;
        this.puntaje_total_lfc=puntaje_total_lfc;
        this.cant_1ros_pue_lfc=cant_1ros_pue_lfc;
        this.cant_2dos_pue_lfc=cant_2dos_pue_lfc;
        this.m_tiempo_entero_lfc = m_tiempo_entero_lfc;
        this.m_tiempo_string_lfc = m_tiempo_string_lfc;
        this.fecha_m_tiempo_lfc = fecha_m_tiempo_lfc;
        this.grilla_m_tiempo_lfc = grilla_m_tiempo_lfc;
        this.fila_m_tiempo_lfc = fila_m_tiempo_lfc;
    }



}
