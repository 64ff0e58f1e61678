/*
 * Fetches the PARCIALES rows from a remote endpoint and keeps them as two parallel lists,
 * cod_parcial_tpa as integers and metros_tpa as strings. buscarEnBase posts a fixed ordered query,
 * and the success callback of obtenerDatos parses the reply into the lists and sets resulSuccess.
 */
package calrotra.picadas;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

public class Parciales {
	
	
	
   ArrayList<Integer> cod_parcial_tpa = new ArrayList<Integer>();
   ArrayList<String> metros_tpa = new ArrayList<String>();   

    /**
     * "BLANCO" until a callback runs, then "1" after a parsed 200 reply or "0" after a failure;
     * other success codes leave it as it was.
     */
    String resulSuccess ="BLANCO";
    /**
     * Copied from PicadasActivityNew when the object is built, so later changes there are not
     * seen.
     */
    String db_sqlite = PicadasActivityNew.db_sqlite;   
    String url;
    
    public Parciales(String url){
    	this.url=url;
    }

	public ArrayList<Integer> getCod_parcial_tpa() {
		return cod_parcial_tpa;
	}
	public void setCod_parcial_tpa(ArrayList<Integer> cod_parcial_tpa) {
		this.cod_parcial_tpa = cod_parcial_tpa;
	}
	public ArrayList<String> getMetros_tpa() {
		return metros_tpa;
	}
	public void setMetros_tpa(ArrayList<String> metros_tpa) {
		this.metros_tpa = metros_tpa;
	}

	    public void buscarEnBase() throws InterruptedException{
	    		obtenerDatos("SELECT * FROM PARCIALES order by cod_parcial_tpa");
	    }
	    
	    public void obtenerDatos (String consulta) {
			     AsyncHttpClient cliente = new AsyncHttpClient();
			     RequestParams params = new RequestParams();	         
			     params.put("sel",consulta);
				 params.put("bas",db_sqlite);

				cliente.post(url,params, new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {

					    if (statusCode== 200){
					    	obtDatosJSON(new String(response));
						    resulSuccess = "1";
					    }
						}

					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

						resulSuccess = "0";
						
					}
					
				});
 
		}
	
		/**
		 * Appends to the existing lists without clearing them, so repeated calls accumulate rows.
		 * Returns 1 only when the whole array parses; if element i has cod_parcial_tpa but lacks
		 * metros_tpa, the code list ends one longer than the metros list and 0 is returned.
		 */
		public int obtDatosJSON(String leer_json){
			
		   int resultado=0;
		   try{
			    JSONArray json_array = new JSONArray(leer_json);
	
			    for(int i=0; i<json_array.length(); i++) {
			    	
			    	String cod_cam_str= json_array.getJSONObject(i).getString("cod_parcial_tpa");
			    	int cod_cam = Integer.parseInt(cod_cam_str);
			    	cod_parcial_tpa.add(cod_cam);
			    	
			    	String metros = json_array.getJSONObject(i).getString("metros_tpa");
			    	metros_tpa.add(metros);
			    	
			    }
			    resultado =1;
			    
		    }catch (Exception e) {
			    e.printStackTrace();
		    }
		   
		    return resultado;
		   
		}
	    


	

}
