/*
 * Holds three values given at construction: a long code, an int number and a day string. Each
 * value has its own getter and setter, so it can be changed after creation.
 */
package calrotra.picadas;

public class Fecha {

    private long cod_campeonato_fec;
    private int nro_fecha_fec;
    private String dia_fec;


    public Fecha(long cod_campeonato_fec, int nro_fecha_fec, String dia_fec) {
        this.cod_campeonato_fec=cod_campeonato_fec;
        this.nro_fecha_fec=nro_fecha_fec;
        this.dia_fec=dia_fec;
    }

    public int getNro_fecha_fec() {
        return nro_fecha_fec;
    }

    public void setNro_fecha_fec(int nro_fecha_fec) {
        this.nro_fecha_fec = nro_fecha_fec;
    }

    public long getCod_campeonato_fec() {
        return cod_campeonato_fec;
    }

    public void setCod_campeonato_fec(long cod_campeonato_fec) {
        this.cod_campeonato_fec = cod_campeonato_fec;
    }

    public String getDia_fec() {
        return dia_fec;
    }

    public void setDia_fec(String dia_fec) {
        this.dia_fec = dia_fec;
    }

}
