/*
 * Shows the same three results choices as a ListView of icon-and-label items in place of buttons,
 * above a promo image. carga_iconos_en_array builds the items, attaches the adapter and decides
 * which activity each row opens by comparing its label text. The promo bitmap and link come from
 * the shared PicadasActivityNew state, read in onCreate and again in onResume.
 */
package calrotra.picadas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class MnuPuntajeNew extends AppCompatActivity implements View.OnClickListener{
    private static final String LOGTAG = "MNU PUNTAJE";
    private  static final  int SOLICITUD_PERMISO = 1;
    ListMnuPpalAdapter listMnuPpalAdapter;
    ListView list_mnu_ppal;
    ImageView imaPubli;
    String link = "";

    ArrayList<ItemMnuPpal> items_mnu_ppal = new ArrayList<ItemMnuPpal>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picadas);
        // Uses the activity_picadas layout, so the ids read here must exist in that layout.
        imaPubli = (ImageView)findViewById(R.id.imagePubli_main);
        imaPubli.setOnClickListener(this);
        list_mnu_ppal = (ListView)findViewById(R.id.list_mnu_ppal);

        //cargo en array los items del menu
        carga_iconos_en_array();
        try{
            // Read errors are only logged; link then stays empty and tapping the image does
            // nothing.
            imaPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            link = PicadasActivityNew.linkHttpAddress.get(PicadasActivityNew.publi_actual);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause() );
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Refreshes the promo on return, because the shared image and link may have changed
            // while another screen was in front.
            imaPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            link = PicadasActivityNew.linkHttpAddress.get(PicadasActivityNew.publi_actual);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause() );
        }

    }

    @Override
    public void onClick(View v) {
        Uri uri;
        switch (v.getId()) {

            case R.id.imagePubli_main:
                uri = Uri.parse(link);
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;
            default:
                break;
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void carga_iconos_en_array() {
        // Clearing first keeps a repeated call from adding the three entries a second time.
        items_mnu_ppal.clear();
        items_mnu_ppal.add(new ItemMnuPpal(R.drawable.puntos_bl, "PUNTAJE"));
        items_mnu_ppal.add(new ItemMnuPpal(R.drawable.puestos_bl, "PUESTOS"));
        items_mnu_ppal.add(new ItemMnuPpal(R.drawable.campeones_bl, "CAMPEONES"));

        listMnuPpalAdapter = new ListMnuPpalAdapter(this, items_mnu_ppal);

        list_mnu_ppal.setAdapter(listMnuPpalAdapter);

        list_mnu_ppal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows are matched by their label, so the case strings below must equal the texts
                // given to ItemMnuPpal above; a label with no matching case does nothing.
                ItemMnuPpal iMnuPpal = (ItemMnuPpal) listMnuPpalAdapter.getItem(position);
                String param_array1 = "", param_array2 = "";
                ArrayList<String> params = new ArrayList<>(), params2 = new ArrayList<>();

                switch (iMnuPpal.getTexto_mnu_ppal()) {

                    case "PUESTOS":
                        llama_activity(sel_datos_puestos.class, param_array1, param_array2);
                        break;
                    case "CAMPEONES":
                        llama_activity(sel_datos_fincam.class, param_array1, param_array2);
                        break;
                    case "PUNTAJE":
                        llama_activity(Sel_datos_puntaje.class, param_array1, param_array2);
                        break;
                }
            }

        });

    }//fin de metodo carga iconos en array

    /**
     * Starts the given activity and attaches the key and value it receives as one string extra.
     */
    private void llama_activity(Class clase, String clave, String valor) {
        Intent it2 = new Intent(this, clase);
        it2.putExtra(clave, valor);
        startActivity(it2);
    }

}//fin de la clase principal
