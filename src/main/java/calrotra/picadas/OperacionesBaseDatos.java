/*
 * Sends a query string and a database name to a remote endpoint by HTTP POST and turns JSON array
 * replies into Java lists. obtenerDatos posts the request and its success callback hands the body
 * to obtDatosJSON, which pulls one named field from every array element; obtDatosJSON_FECHA builds
 * Fecha objects from the same kind of array. The shared resulSuccess list is written both by
 * obtenerDatos itself and by the callbacks, which AsyncHttpClient runs after the request finishes.
 */
package calrotra.picadas;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

public final class OperacionesBaseDatos{
	private static final String LOGTAG = "OPERACIONES BD";
	String db_sqlite;
	/**
	 * Returned by obtenerDatos; the callbacks either replace it with a new list or append "ERROR"
	 * to it, so it carries entries from one call to the next.
	 */
	ArrayList<String> resulSuccess = new ArrayList<String>();
	
	
	   /**
	    * Reads cadena as a JSON array and returns the string value of campo from each element, in
	    * order. If the text is not an array or an element lacks campo, the exception is logged and
	    * the values gathered so far are returned; a three-element array whose second element lacks
	    * campo yields a one-element list.
	    */
	   public ArrayList<String>  obtDatosJSON(String cadena, String campo) {
		   Log.e(LOGTAG,"ENTRE EN OBTIENE JSON");
   
	        ArrayList<String> arr_recupero = new ArrayList<String>();
	        String aux = "";

	     try{
			    JSONArray json = new JSONArray(cadena);
	
			    Log.e(LOGTAG,"PASO EL NEW JSONARRAY **** *** *** *** ");
			    Log.e(LOGTAG,"ANTES DEL FOR --- ** ----");
			    Log.e(LOGTAG,"LARGO JSON ARRAY = = = *"+json.length());
	
			    for(int i=0; i<json.length(); i++) {
			 	   aux = json.getJSONObject(i).getString(campo);
	
		 		   arr_recupero.add(aux);
			 		   Log.e(LOGTAG,aux);
			    }
			    
			} catch (Exception e) {
			    e.printStackTrace();
			    Log.e(LOGTAG,"EZXCEPTION "+e.getCause());
	
			}
	        
	        return arr_recupero;
	        
	    }
	   
	    /**
	     * Reads the database name from PicadasActivityNew on every call and posts consulta as
	     * "sel" and that name as "bas". The post is asynchronous, so this method appends "ERROR"
	     * and returns the shared list without waiting for a callback; a later 200 reply replaces
	     * the field with the parsed values, while any other reply or a failure appends another
	     * "ERROR".
	     */
	    public ArrayList<String> obtenerDatos (String consulta, final String campo_tabla) {
	       
	    	 db_sqlite = PicadasActivityNew.db_sqlite;
			 Log.e(LOGTAG,"OBTENER DATOS GENERAL");
		     AsyncHttpClient cliente = new AsyncHttpClient();		     
		     String url = InicioActivityGR.http_https + "21316894752131689477";
		     
		     RequestParams params = new RequestParams();
		     params.put("sel",consulta);
		     
				params.put("bas",db_sqlite);
				Log.e(LOGTAG,"ANTES DE HACER LA LLAMADA A PHP-----------**************-----------************");
				Log.e(LOGTAG,"param query = "+params.toString());



				cliente.post(url,params, new AsyncHttpResponseHandler() {
					public void onSuccess(int resultado, Header[] headers, byte[] bytes) {

					    Log.e(LOGTAG,""+resultado);
					    try{
						    if (resultado== 200){
						        Log.e(LOGTAG,"CODIGO 200 ANTES DE ENTRAR EN JSON");
						    	
						    	resulSuccess = obtDatosJSON(new String(bytes), campo_tabla);
						    	
							    Log.e(LOGTAG,"SUCCESS");
						    }else{
						    	resulSuccess.add("ERROR");
						    	Log.e(LOGTAG,"ERROR");
						    	}
						    }catch (Exception e) {
							    e.printStackTrace();
							    Log.e(LOGTAG, "/*//* ERROR EXCEPTION SIN DATOS JSON"+e.getCause() );
							    resulSuccess.add("ERROR");

							}
					    
					}

					public void onFailure(int resultado, Header[] headers, byte[] bytes, Throwable arg3) {
						try{
							Log.e(LOGTAG,"CODIGO ERROR EN FAULIRE"+resultado);
							
						
					    }catch (Exception e) {
						    e.printStackTrace();
						    Log.e(LOGTAG, "/*//* ERROR EXCEPTION SIN DATOS JSON"+e.getCause() );

						}
						Log.e(LOGTAG,"FAILURE");
						Log.e(LOGTAG,"STATUS CODE "+String.valueOf(resultado));
						resulSuccess.add("ERROR");
						
					}
					
				});
      
				Log.e(LOGTAG,"SALE DEL OBTENER DATOS");
				Log.e(LOGTAG,"CARGO RESULT SUCCESS CON ERROR PARA QUE NO VAYA NULO");
				resulSuccess.add("ERROR");
			return resulSuccess;
	    }
	    
	    /**
	     * Each element needs cod_campeonato_fec, nro_fecha_fec and dia_fec; the first two arrive
	     * as text and are parsed, so "12" becomes 12L and "3" becomes 3. A missing key or
	     * non-numeric text ends the loop and returns the Fecha objects built before it.
	     */
	    public ArrayList<Fecha>  obtDatosJSON_FECHA(String cadena) {
			   Log.e(LOGTAG,"ENTRE EN OBTIENE JSON");
	   
		        ArrayList<Fecha> arr_recupero = new ArrayList<Fecha>();
		     try{
				    JSONArray json = new JSONArray(cadena);
		
				    Log.e(LOGTAG,"PASO EL NEW JSONARRAY FECHA **** *** *** *** ");
				    Log.e(LOGTAG,"LARGO JSON ARRAY FECHA = = = *"+json.length());
		
				    for(int i=0; i<json.length(); i++) {
				    	
				    	String cod_camp = json.getJSONObject(i).getString("cod_campeonato_fec");
				    	String nro_fecha = json.getJSONObject(i).getString("nro_fecha_fec");		    		
				    	String fecha = json.getJSONObject(i).getString("dia_fec");
				    	
				    	long cod_camp_long = Long.parseLong(cod_camp);
				    	int nro_fecha_int = Integer.parseInt(nro_fecha);
				    	
		    	   
		    		   Fecha fecha1 = new Fecha(cod_camp_long, nro_fecha_int, fecha);

		    		   arr_recupero.add(fecha1);
			 		   Log.e(LOGTAG,fecha1.getDia_fec());
			    }
			    
			} catch (Exception e) {
			    e.printStackTrace();
			    Log.e(LOGTAG,"EZXCEPTION "+e.getCause());
	
			}
	        
	        return arr_recupero;
	        
	    }
}
