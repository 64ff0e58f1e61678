/*
 * Holds five string fields of a Puntaje row, such as nro_fecha_pun and puntos_pun, exactly as
 * given to the constructor with no parsing, so numeric values must be converted by whoever reads
 * them.
 */
package calrotra.picadas;

public class Puntaje {
   public String  nro_fecha_pun;	
   public String  fecha_pun;
   public String  puntos_pun;
   public String  caidas_pun;
   public String  descuenta_pun;
    
    
    public Puntaje(String nro_fecha_pun, String fecha_pun, String puntos_pun, String caidas_pun, String descuenta_pun){
        	this.nro_fecha_pun     = nro_fecha_pun;
        	this.fecha_pun         = fecha_pun;
        	this.puntos_pun        = puntos_pun;
        	this.caidas_pun        = caidas_pun;
        	this.descuenta_pun     = descuenta_pun;
        	
        }
	


	

}
