/*
 * Menu screen with three buttons that open the latest-run, next-run and run-selection screens,
 * plus a tappable ad image whose bitmap and link come from static fields of PicadasActivityNew.
 * onCreate wires all four views to the single onClick and loads the ad. onResume loads it again,
 * so the screen shows whatever ad those shared fields hold when it returns to the front.
 */
package calrotra.picadas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class MnuTiradas extends AppCompatActivity implements View.OnClickListener {

    Button btnUltTir,btnProxTir,btnOtrasTir;
    ImageView imaPubli;
    /**
     * Target of the ad tap. It stays empty when the ad lookup fails, and an empty link makes the
     * tap do nothing.
     */
    String link = "";

    private static final String LOGTAG= "MNU TIRADAS";
    private static final int SOLICITUD_PERMISO=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_mnutiradas);

        btnUltTir= (Button) findViewById(R.id.bot_ult_tir);
        btnProxTir= (Button) findViewById(R.id.bot_prox_tir);
        btnOtrasTir= (Button) findViewById(R.id.bot_otras_tir);

        imaPubli = (ImageView)  findViewById(R.id.imagePubli);

        btnUltTir.setOnClickListener(this);
        btnProxTir.setOnClickListener(this);
        btnOtrasTir.setOnClickListener(this);
        imaPubli.setOnClickListener(this);

        // linkHttpAddress is indexed by publi_actual, so the link matches the bitmap shown. Any
        // failure here, such as an index past the end of the list, is only logged and leaves link
        // at its last value.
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

            case R.id.bot_ult_tir:

                Intent actulttirada= new Intent(this,UltimoTiempo.class);
                startActivity(actulttirada);
                break;
            case R.id.bot_prox_tir:

                Intent actproxtirada= new Intent(this,ProximaTirada.class);
                startActivity(actproxtirada);
                break;
            case R.id.bot_otras_tir:

                Intent actmistirada= new Intent(this,sel_datos_tiempos.class);
                // Passes an empty cod_pil extra rather than a pilot code.
                actmistirada.putExtra("cod_pil", "");
                startActivity(actmistirada);
                break;
            case R.id.imagePubli:
                Uri uri = Uri.parse(link);
                // The URI is parsed before the check, but a view intent is started only when a
                // link was loaded.
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

}
