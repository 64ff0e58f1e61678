/*
 * Holds one row of the PILOTO table, either given directly to the six-argument constructor or
 * loaded from a remote endpoint by the three-argument one. Loading posts a select by cod_piloto,
 * and the success callback extracts each column with obtDatosJSON and copies the first element
 * into the scalar fields. The getters read those fields, which keep their default values until
 * that callback has run.
 */
package calrotra.picadas;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;

public class Piloto {
	
	private long cod_piloto;
	private String nombre_piloto;
	private int prov_piloto;
	private String localidad_pilolto;
	private String imei_piloto;
	private long dni_piloto;
    ArrayList<String> nombre_arr;
	ArrayList<String> prov_arr;
	ArrayList<String> localidad_arr;
	ArrayList<String> imei_arr;
	ArrayList<String> dni_arr;
	String db_sqlite;
	String url;
	String resulSuccess;
	/**
	 * Counts failures since the last 200 reply, which resets it to 0.
	 */
	int reintentos;
	
    
    
    /**
     * Starts the asynchronous load at once, so nombre_piloto and the other loaded fields still
     * hold their defaults when this constructor returns.
     */
    public Piloto(long cod_piloto,String db_sqlite, String url ) {
    	   this.cod_piloto = cod_piloto;
		   this.db_sqlite = db_sqlite;
		   this.url = url;         
		   
		   obtenerDatos("select * from PILOTO where cod_piloto_pil = " + this.cod_piloto);

	}
    
    public Piloto (long cod_piloto, String nombre_piloto, int provincia_piloto, String localidad_piloto, String imei_piloto, long dni_piloto){
    	this.cod_piloto = cod_piloto;
    	this.nombre_piloto = nombre_piloto;
    	this.prov_piloto = provincia_piloto;
    	this.localidad_pilolto = localidad_piloto;
    	this.imei_piloto = imei_piloto;
    	this.dni_piloto = dni_piloto;
    }
    
	/**
	 * Returns resulSuccess as left by earlier callbacks, without waiting for this request's reply.
	 */
	public String obtenerDatos(String StrQuery){
		
     AsyncHttpClient cliente = new AsyncHttpClient();
     cliente.setTimeout(30000);//esto es para setear tiempo máximo de espera
     cliente.setMaxRetriesAndTimeout(2, 30000);//esto es para setear que reintente 2 veces con un time out de 30seg.
     
     String url_completa = InicioActivityGR.http_https + url+"2131689477";
     
     RequestParams params = new RequestParams();
     params.put("sel",StrQuery);
	 params.put("bas",db_sqlite);
	
		cliente.post(url_completa,params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			    try{
				    if (statusCode== 200){
				    		reintentos=0;
					    	nombre_arr 		= obtDatosJSON(new String(response), "nombre_pil");
					    	prov_arr 		= obtDatosJSON(new String(response), "provincia_pil");
					    	localidad_arr 	= obtDatosJSON(new String(response), "localidad_pil");
					    	imei_arr		= obtDatosJSON(new String(response), "imei_pil");
					    	dni_arr 	 	= obtDatosJSON(new String(response), "dni_pil");
					    	
					    	// Only the first row is used; an empty reply makes get(0) throw, which
					    	// the catch logs, leaving resulSuccess and the fields unchanged.
					    	// provincia_pil and dni_pil must be numeric text, so "5" parses to 5
					    	// and 5L.
					    	nombre_piloto 		= nombre_arr.get(0);
					    	prov_piloto			= Integer.parseInt(prov_arr.get(0));
					    	localidad_pilolto 	= localidad_arr.get(0);
					    	imei_piloto			= imei_arr.get(0);
					    	dni_piloto 			= Long.parseLong(dni_arr.get(0));
					    	
					    resulSuccess = "1";
				    	
				    }else{
				    	
				    	resulSuccess = "0";
				          }
			      }catch (Exception e) {
					    e.printStackTrace();
			      }
		   }

			// Each failure posts the same query again and then increments reintentos, so the 20th
			// failure with no 200 reply in between ends the process. The cause is checked only to
			// log a timeout.
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				resulSuccess="0";

				// reintenta la consulta; tras 20 fallos cierra la aplicación
				obtenerDatos(StrQuery);
				reintentos++;
				if (reintentos >= 20){
					System.exit(0);
				}
				
				if (e.getCause() instanceof ConnectTimeoutException) {
			        Log.e("ERROR", "timeout");
			    }


			}
			
		});
		return resulSuccess;
}
	

    /**
     * Returns the string value of campo from each array element; bad JSON or a missing key stops
     * the loop, is printed, and the values gathered so far are returned.
     */
    public ArrayList<String> obtDatosJSON(String cadena, String campo) {

        ArrayList<String> arr_recupero = new ArrayList<String>();
        String aux = "";
     try{
		    JSONArray json = new JSONArray(cadena);

		    for(int i=0; i<json.length(); i++) {
		 	   aux = json.getJSONObject(i).getString(campo);

	 		   arr_recupero.add(aux);
		    }
		}catch (Exception e) {
		    e.printStackTrace();
		}
        
        return arr_recupero;
        
    }


	
	
	public String getNombre() {
		return nombre_piloto;
	}
	
	


	public long getCodigo() {
		return cod_piloto;
	}


	public int getProvincia() {
		return prov_piloto;
	}

	public String getLocalidad() {
		return localidad_pilolto;
	}

	public String getImei() {
		return imei_piloto;
	}

	public long getDni() {
		return dni_piloto;
	}

}
