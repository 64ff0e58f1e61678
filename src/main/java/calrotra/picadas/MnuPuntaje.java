/*
 * Shows a menu screen with three buttons, each opening its own results activity, plus a promo
 * image. The image bitmap and its link are read from state kept by PicadasActivityNew, both on
 * creation and on every resume. Tapping the image opens that link with ACTION_VIEW.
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

public class MnuPuntaje extends AppCompatActivity implements View.OnClickListener{
    private static final String LOGTAG = "MNU PUNTAJE";
    private  static final  int SOLICITUD_PERMISO = 1;
    Button btnPuntaje,btnPuestos,btnFincam;
    ImageView imaPubli;
    String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_mnupuntaje);
        btnPuntaje = (Button)findViewById(R.id.bot_ver_puntaje);
        btnPuestos = (Button)findViewById(R.id.bot_ver_puestos);
        btnFincam = (Button)findViewById(R.id.bot_ver_fin_cam);
        imaPubli = (ImageView)findViewById(R.id.imagePubli);
        //onclick
        btnPuntaje.setOnClickListener(this);
        btnPuestos.setOnClickListener(this);
        btnFincam.setOnClickListener(this);
        imaPubli.setOnClickListener(this);

        // If the shared promo state cannot be read, the error is only logged and link keeps its
        // previous value, which is empty on first creation.
        try{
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
            // Reloads the image and link so a promo that changed while this screen was in the
            // background is shown on return.
            imaPubli.setImageBitmap(PicadasActivityNew.loadedImage);
            link = PicadasActivityNew.linkHttpAddress.get(PicadasActivityNew.publi_actual);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(LOGTAG, "EZXCEPTION " + e.getCause() );
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bot_ver_fin_cam:
                //cargo la activity de campeones
                Intent it4 = new Intent(this, sel_datos_fincam.class);
                startActivity(it4);
                break;

            case R.id.bot_ver_puestos:
                //cargo la activity de puestos
                Intent it3 = new Intent(this, sel_datos_puestos.class);
                startActivity(it3);
                break;

            case R.id.bot_ver_puntaje:
                //cargo la activity puntaje de corredor
                Intent it2 = new Intent(this, Sel_datos_puntaje.class);
                startActivity(it2);
                break;

            case R.id.imagePubli:
                Uri uri = Uri.parse(link);
                // An empty link makes the tap do nothing, so no view intent is sent when no promo
                // address was loaded.
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;

            default:
                break;

        }
    }
}
