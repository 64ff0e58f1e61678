/*
 * Holds four display strings for one row. The fields are public, so callers can read or change
 * them directly, and each Get method simply returns the matching field.
 */
package calrotra.picadas;

public class FilaGrillaCrono {
    public String tirada_fgc;
    public String auto_fgc;
    public String tiempo_fgc;
    public String  ganador_fgc;



    public FilaGrillaCrono(String tirada_fgc, String auto_fgc, String tiempo_fgc, String ganador_fgc){

        this.tirada_fgc = tirada_fgc;
        this.auto_fgc = auto_fgc;
        this.tiempo_fgc = tiempo_fgc;
        this.ganador_fgc = ganador_fgc;

    }

    public String GetTirada(){
        return tirada_fgc;
    }

    public String GetAuto(){return auto_fgc;}

    public String GetTiempo(){return tiempo_fgc;}

    public String GetGanador(){return ganador_fgc;}

}
