/*
 * Main menu screen built as a three-row list (track run, my runs, records), with the same shared
 * ad image as the other screens. carga_iconos_en_array fills the list and installs an item
 * listener that dispatches on each row's label text. Every destination is opened through
 * llama_activity, which attaches one string extra. The "my runs" row goes through
 * llama_mis_tiradas, which asks a pilot whether to see only their own runs or other pilots' runs,
 * and sends non-pilots straight to the other-pilots screen.
 */
package calrotra.picadas;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class MnuTiradasNew extends AppCompatActivity implements View.OnClickListener {

    ImageView imaPubli;
    ListView list_mnu_ppal;
    String link = "";
    ListMnuPpalAdapter listMnuPpalAdapter;
    ArrayList<ItemMnuPpal> items_mnu_ppal = new ArrayList<>();

    private static final String LOGTAG= "MNU TIRADAS";
    private static final int SOLICITUD_PERMISO=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picadas);

        imaPubli = (ImageView)  findViewById(R.id.imagePubli_main);
        list_mnu_ppal = (ListView)  findViewById(R.id.list_mnu_ppal);
        imaPubli.setOnClickListener(this);

        // Runs before the ad lookup, so the list is set up even when loading the ad throws.
        carga_iconos_en_array();

        // Failures are only logged. link keeps its previous value, and the image tap does nothing
        // while it is empty.
        try {
            imaPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            link=PicadasActivityNew.linkHttpAddress.get(PicadasActivityNew.publi_actual);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " + e.getCause());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            imaPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            link=PicadasActivityNew.linkHttpAddress.get(PicadasActivityNew.publi_actual);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG,"EZXCEPTION " + e.getCause());
        }
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imagePubli_main:
                Uri uri = Uri.parse(link);
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

    private void carga_iconos_en_array() {
        // Clearing first keeps the list at exactly three rows if this method is called again.
        items_mnu_ppal.clear();
        items_mnu_ppal.add(new ItemMnuPpal(R.drawable.ult_tirada_bl, "TIRADA EN PISTA"));
        items_mnu_ppal.add(new ItemMnuPpal(R.drawable.mis_tiradas_bl, "MIS TIRADAS"));
        items_mnu_ppal.add(new ItemMnuPpal(R.drawable.tiempos_bl, "RECORDS"));

        listMnuPpalAdapter = new ListMnuPpalAdapter(this, items_mnu_ppal);
        list_mnu_ppal.setAdapter(listMnuPpalAdapter);

        list_mnu_ppal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                final ItemMnuPpal item = (ItemMnuPpal) listMnuPpalAdapter.getItem(position);
                String texto_mnu_ppal = item.getTexto_mnu_ppal();

                // Dispatch compares the row labels, so each case string must match the text added
                // above exactly. A label with no matching case is ignored, because there is no
                // default branch.
                switch (texto_mnu_ppal) {
                    case "TIRADA EN PISTA":
                        llama_activity(UltimoTiempo.class,"","");
                        break;
                    case "MIS TIRADAS":
                        llama_mis_tiradas();
                        break;
                    case "RECORDS":
                        llama_activity(Mostrar_records.class,"","");
                        break;
                }
            }
        });
    }

    /**
     * Every call adds the extra, even when the key and value are both empty, as for the track-run
     * and records rows.
     */
    private void llama_activity(Class destino, String clave, String valor) {
        Intent act_aux = new Intent (this,destino);
        act_aux.putExtra(clave, valor);
        startActivity(act_aux);
    }

    private void llama_mis_tiradas() {
        // esPiloto is a shared flag from PicadasActivityNew, and only pilots are offered the
        // choice.
        if (PicadasActivityNew.esPiloto) {
            final AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
            dialogo1.setTitle("Importante");
            dialogo1.setMessage("¿Desea solo ver sus Tiradas?");
            // The dialog cannot be cancelled, so back or an outside tap cannot dismiss it. The
            // user must pick one of the two buttons.
            dialogo1.setCancelable(false);
            dialogo1.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    // Uses the first code in array_cod_pil_base, so that list needs at least one
                    // entry or get(0) throws.
                    String cod_pil = PicadasActivityNew.array_cod_pil_base.get(0);
                    llama_activity(sel_datos_tiempos.class,"cod_pil",cod_pil);
                }
            });
            dialogo1.setNegativeButton("VER OTROS PILOTOS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    llama_activity(sel_datos_tiempos_pil.class,"cod_pil","");
                }
            });
            dialogo1.show();
        } else {
            llama_activity(sel_datos_tiempos_pil.class,"cod_pil","");
        }
    }
}
