/*
 * Holds eight string fields of a Record row, set unchanged in argument order by the constructor.
 * Values such as tiempo_rec, reaccion_rec and neto_rec are kept as text, so comparing them needs
 * parsing first; a plain string sort puts "10" before "9".
 */
package calrotra.picadas;

public class Record {
   public String  record_rec;	
   public String  piloto_rec;
   public String  auto_rec;
   public String  tiempo_rec;
   public String  reaccion_rec;  
   public String  neto_rec;
   public String  pista_rec;
   public String  fecha_rec;
    
    
    public Record(String record_rec, String piloto_rec, String auto_rec, String tiempo_rec, String reaccion_rec, String neto_rec, String pista_rec, String fecha_rec){
        	this.record_rec     = record_rec;
        	this.piloto_rec     = piloto_rec;
        	this.auto_rec       = auto_rec;
        	this.tiempo_rec     = tiempo_rec;
        	this.reaccion_rec   = reaccion_rec;
        	this.neto_rec       = neto_rec;
        	this.pista_rec      = pista_rec;
        	this.fecha_rec      = fecha_rec;
        	
        }
	


	

}
