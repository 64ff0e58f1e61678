/*
 * Holds six public string fields set unchanged, in argument order, by its only constructor; codes
 * such as cod_auto_ins stay text, so any numeric use needs parsing by the reader.
 */
package calrotra.picadas;

public class PreInscripcion {
   public String  auto_ins;	
   public String  clase_ins;
   public String  tope_ins;
   public String  cod_auto_ins;
   public String  cod_clase_ins;  
   public String  fecha_ins;
                     
    
    public PreInscripcion(String auto_ins, String clase_ins, String tope_ins, String cod_auto_ins, String cod_clase_ins, String fecha_ins){
        	this.auto_ins     = auto_ins;
        	this.clase_ins      = clase_ins;
        	this.tope_ins     = tope_ins;
        	this.cod_auto_ins = cod_auto_ins;
        	this.cod_clase_ins = cod_clase_ins;
        	this.fecha_ins = fecha_ins;
        	
        }
	


	

}
