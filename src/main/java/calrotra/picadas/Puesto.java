/*
 * Holds one row of cod_campeonato_pue, nro_fecha_pue, clase_pue and nivel_pue followed by ten
 * numbered pairs of an int puestoN_pue and a String tiempoN_pue, all public and assigned unchanged
 * by the single constructor.
 */
package calrotra.picadas;

public class Puesto {
    public int cod_campeonato_pue;  
    public int nro_fecha_pue;	    
    public String clase_pue;
    public int nivel_pue;
    /**
     * puesto1_pue to puesto10_pue pair with tiempo1_pue to tiempo10_pue by their number; the
     * puesto values are ints while the tiempo values stay as the given text.
     */
    public int  puesto1_pue;
    public String tiempo1_pue;
    public int  puesto2_pue;
    public String tiempo2_pue;
    public int  puesto3_pue;
    public String  tiempo3_pue;
    public int  puesto4_pue;
    public String  tiempo4_pue;
    public int  puesto5_pue;
    public String  tiempo5_pue;
    public int puesto6_pue;
    public String tiempo6_pue;
    public int puesto7_pue;
    public String tiempo7_pue;
    public int puesto8_pue;
    public String tiempo8_pue;
    public int puesto9_pue;
    public String tiempo9_pue;
    public int puesto10_pue;
    public String tiempo10_pue;
        
       
    /**
     * Takes 24 arguments: the four row fields, then puesto and tiempo alternating for numbers 1 to
     * 10, so puesto3_pue is the ninth argument and tiempo3_pue the tenth. Swapping two int
     * arguments still compiles and stores the values in the wrong slots.
     */
    public Puesto(int cod_campeonato_pue, int nro_fecha_pue, String clase_pue, int nivel_pue, int puesto1_pue, String tiempo1_pue, int puesto2_pue, String tiempo2_pue, int puesto3_pue, String tiempo3_pue, int puesto4_pue, String tiempo4_pue, int puesto5_pue, String tiempo5_pue, int puesto6_pue, String tiempo6_pue, int puesto7_pue, String tiempo7_pue,int puesto8_pue, String tiempo8_pue,int puesto9_pue, String tiempo9_pue,int puesto10_pue, String tiempo10_pue){
        	this.cod_campeonato_pue    			 = cod_campeonato_pue;
        	this.nro_fecha_pue 						 = nro_fecha_pue;
        	this.clase_pue 				 			 = clase_pue;
        	this.nivel_pue 				             = nivel_pue;
        	this.puesto1_pue 				         = puesto1_pue;
        	this.tiempo1_pue 				         = tiempo1_pue;
        	this.puesto2_pue 				         = puesto2_pue;
        	this.tiempo2_pue 				   		 = tiempo2_pue;
        	this.puesto3_pue 				 		 = puesto3_pue;
        	this.tiempo3_pue 				 		 = tiempo3_pue;
        	this.puesto4_pue 				         = puesto4_pue;
        	this.tiempo4_pue 				         = tiempo4_pue;
        	this.puesto5_pue 				         = puesto5_pue;
        	this.tiempo5_pue 				         = tiempo5_pue; 
        	this.puesto6_pue 				         = puesto6_pue;
        	this.tiempo6_pue 				         = tiempo6_pue;
        	this.puesto7_pue 				         = puesto7_pue;
        	this.tiempo7_pue 				   		 = tiempo7_pue;
        	this.puesto8_pue 				 		 = puesto8_pue;
        	this.tiempo8_pue 				 		 = tiempo8_pue;
        	this.puesto9_pue 				         = puesto9_pue;
        	this.tiempo9_pue 				         = tiempo9_pue;
        	this.puesto10_pue 				         = puesto10_pue;
        	this.tiempo10_pue 				         = tiempo10_pue;
        	
        }
	


	

}
