/*
 * Plain data holder for one record keyed by championship code, nro_fecha, clase, grilla and
 * nro_tirada. These keys are followed by a _p1_ group and a _p2_ group, each holding an int car
 * number, five time Strings and a vel String.
 */
package calrotra.picadas;

public class Ticket_tiempo
{
public int cod_campeonato_ltt; public int nro_fecha_ltt; public String clase_ltt;public String grilla_ltt; public int nro_tirada_ltt; public int auto_p1_ltt; public String tiempo_p1_ltt; public String tiempo2_p1_ltt; public String tiempo3_p1_ltt;
public String tiempo4_p1_ltt; public String tiempo5_p1_ltt; public String vel_p1_ltt; public int autor_p2_ltt;public String tiempo_p2_ltt;public String tiempo2_p2_ltt;public String tiempo3_p2_ltt;public String tiempo4_p2_ltt;public String tiempo5_p2_ltt;
public String vel_p2_ltt;

    /**
     * Copies the 19 arguments straight into the public fields with no checks. The time and vel
     * parameters are all positional Strings, so swapping two of them still compiles and silently
     * stores the values in the wrong fields.
     */
    public Ticket_tiempo(int cod_campeonato_ltt, int nro_fecha_ltt, String clase_ltt, String grilla_ltt, int nro_tirada_ltt, int auto_p1_ltt,
                         String tiempo_p1_ltt, String tiempo2_p1_ltt, String tiempo3_p1_ltt, String tiempo4_p1_ltt, String tiempo5_p1_ltt, String vel_p1_ltt,
                         int autor_p2_ltt, String tiempo_p2_ltt, String tiempo2_p2_ltt, String tiempo3_p2_ltt, String tiempo4_p2_ltt,
                         String tiempo5_p2_ltt, String vel_p2_ltt) {
        this.cod_campeonato_ltt = cod_campeonato_ltt;
        this.nro_fecha_ltt = nro_fecha_ltt;
        this.clase_ltt = clase_ltt;
        this.grilla_ltt = grilla_ltt;
        this.nro_tirada_ltt = nro_tirada_ltt;
        this.auto_p1_ltt = auto_p1_ltt;
        this.tiempo_p1_ltt = tiempo_p1_ltt;
        this.tiempo2_p1_ltt = tiempo2_p1_ltt;
        this.tiempo3_p1_ltt = tiempo3_p1_ltt;
        this.tiempo4_p1_ltt = tiempo4_p1_ltt;
        this.tiempo5_p1_ltt = tiempo5_p1_ltt;
        this.vel_p1_ltt = vel_p1_ltt;
        this.autor_p2_ltt = autor_p2_ltt;
        this.tiempo_p2_ltt = tiempo_p2_ltt;
        this.tiempo2_p2_ltt = tiempo2_p2_ltt;
        this.tiempo3_p2_ltt = tiempo3_p2_ltt;
        this.tiempo4_p2_ltt = tiempo4_p2_ltt;
        this.tiempo5_p2_ltt = tiempo5_p2_ltt;
        this.vel_p2_ltt = vel_p2_ltt;

    }
}
