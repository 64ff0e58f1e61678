package calrotra.picadas;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

//Esta clase es utilizada para obtener los datos del piloto que correra
//por ahora solo nos interesa la marca y el color
public class Auto {

    private long cod_pil;
    private long cod_aut;
    private String marca;
    private String color;
    String url;//declaro una variable string que almacenara una url
    ArrayList<String> marca_arr;
    ArrayList<String> color_arr;
    int reintentos;

    String resulSuccess, db_sqlite;

    //CONSTRUCTOR DE LA CLASE
    public Auto(long codpilot, long codaut, String db_paritel, String paritel_url) {

        cod_pil=codpilot;
        cod_aut=codaut;
        db_sqlite= db_paritel;
        url= paritel_url;

        //CONSULTAmos MARCA
        String sqlMarcaAut = "select marca_aut, color_aut from AUTO where cod_piloto_aut = "+cod_pil+" and cod_auto_aut = "+cod_aut;
        //HACEMOS LA CONSULTA SQL AL SERVIDOR
        obtenerDatos(sqlMarcaAut);

    }

    //Método obtenerDatos que realiza toda la conexion necesaria para recuperar los datos enviados por el sevidor
    public String obtenerDatos(final String StrQuery) {

        //=======================CONEXION HTTP PARA OBTENER DATOS================================
        AsyncHttpClient cliente = new AsyncHttpClient();

        //Tiempo para considerar la interrupcion de la solicitud (milisegundos)
        cliente.setTimeout(30 * 1000);

        //Repeticion de la solicitud en caso de falla (milisegundos)
        cliente.setMaxRetriesAndTimeout(2, 30*1000);

        //Completando la url del servidor con la ruta del web service para consulta
        String urlConsulta = InicioActivityGR.http_https+url+
                "2131689477";

        //Parametros para enviar al webservice(sentencia sql y nombre del archivo de bd en el sevidor a consultar)
        RequestParams params = new RequestParams();
        params.put("sel", StrQuery);
        params.put("bas", db_sqlite);

        //Llamando al metodo post para conectarse al webservice
        cliente.post(urlConsulta, params, new AsyncHttpResponseHandler() {
            //Si se completo correctamente la solicitud HTTP POST
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    //String para almacenar los datos obtenidos del servidor
                    String cadena;

                    if (statusCode == 200) { //1 ok - 0 error

                        reintentos = 0;

                        //Obteniendo los datos recibidos del servidor que estan codificados en JSON
                        cadena = new String(response);
                        marca_arr = obtDatosJSON(cadena, "marca_aut");

                        //Obteniendo los datos recibidos del servidor que estan codificados en JSON
                        cadena = new String(response);
                        color_arr = obtDatosJSON(cadena, "color_aut");

                        marca = marca_arr.get(0);
                        color = color_arr.get(0);

                        resulSuccess = "1";


                    } else {
                        resulSuccess = "0";
                    }


                } catch (Exception e) {
                    e.printStackTrace(); //ERROR AL ACCEDER AL WEB SERVICE
                }
            } //fin onSuccess

            //Si la solicitud HTTP POST no se completo y se genero algun error
            //o se supero el tiempo para completarla
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                resulSuccess = "0";
                obtenerDatos(StrQuery);//VUELVE A INTENTAR LA CONSULTA
                reintentos++;

                if (reintentos >= 20) {

                    System.exit(0);

                }

                if (e.getCause() instanceof ConnectTimeoutException) {
                    //Estas lineas se pueden quitar, se utilizan para dar un aviso
                    //de timeout
                    Log.e("ERROR", "timeout");

                }

            }
        });


        return resulSuccess;

    }

    //Metodo utilizado para decodificar los datos en formato JSON que son enviados por el servidor
    public ArrayList<String> obtDatosJSON(String response, String elemento) {
        ArrayList<String> listadatos = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                listadatos.add(jsonObject.getString(elemento));

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return listadatos;
    }


    public String getMarca() {
        return marca;
    }

    public String getColorAut() {
        return color;
    }
}
