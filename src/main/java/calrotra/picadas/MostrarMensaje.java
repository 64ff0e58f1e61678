/*
 * Shows up to two messages passed in the intent, a welcome one and an instant one, one at a time
 * in a tappable text view, with the shared ad image below. The welcome message appears first on a
 * dark background. Tapping it swaps in the instant message on a red background with vibration and
 * the notification sound, and tapping that closes the screen. With neither message present, the
 * activity finishes at once.
 */
package calrotra.picadas;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MostrarMensaje extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    public static TextView txt_mensaje_act;
    String mensaje_bienvenida="";
    String mensaje_instantaneo="";

    public static ImageView imaPubliMen;
    int publiInd = 0;
    String link="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_mensaje);

        // Both extras are read as Serializable and cast to String. A missing key leaves the field
        // null, and the checks below treat null the same as empty.
        this.mensaje_bienvenida = (String) getIntent().getExtras().getSerializable("mje_bienve");
        this.mensaje_instantaneo= (String) getIntent().getExtras().getSerializable("mje_instan");

        imaPubliMen = (ImageView) findViewById (R.id.imagePubli_actmensaje);
        imaPubliMen.setOnClickListener(this);

        try {
            imaPubliMen.setImageBitmap(PicadasActivityNew.loadedImage);
            publiInd = PicadasActivityNew.publi_actual;
            link = PicadasActivityNew.linkHttpAddress.get(publiInd);
        } catch (Exception e) {
            e.printStackTrace();

        }

        txt_mensaje_act = (TextView) findViewById(R.id.txt_mensaje_activity);
        txt_mensaje_act.setText("");
        txt_mensaje_act.setOnClickListener(this);
        txt_mensaje_act.setClickable(true);

        // The welcome message takes priority, and the instant message waits for the first tap.
        if (mensaje_bienvenida!= null && !mensaje_bienvenida.isEmpty()){
            txt_mensaje_act.setBackgroundDrawable(getResources().getDrawable(R.drawable.mensaje_round_oscuro));
            txt_mensaje_act.setText(mensaje_bienvenida);
            txt_mensaje_act.setVisibility(View.VISIBLE);
        } else if (mensaje_instantaneo != null && !mensaje_instantaneo.isEmpty()){
            txt_mensaje_act.setBackgroundDrawable(getResources().getDrawable(R.drawable.mensaje_round_rojo));
            txt_mensaje_act.setText(mensaje_instantaneo);
            txt_mensaje_act.setVisibility(View.VISIBLE);
            Proc_suena_y_vibra();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_mensaje_activity:
                // The code finds which message is showing by comparing the text view's contents
                // with each message, in this order. Example: with welcome "A" and instant "B", the
                // first tap shows "B" and alerts; on the second tap the text no longer equals "A"
                // but equals "B", so the screen closes.
                if (txt_mensaje_act.getText().toString().equals(mensaje_bienvenida)){
                    if (mensaje_instantaneo != null && !mensaje_instantaneo.isEmpty()){
                        txt_mensaje_act.setBackgroundDrawable(getResources().getDrawable(R.drawable.mensaje_round_rojo));
                        txt_mensaje_act.setText(mensaje_instantaneo);
                        txt_mensaje_act.setVisibility(View.VISIBLE);
                        Proc_suena_y_vibra();
                    } else {
                        txt_mensaje_act.setVisibility(View.INVISIBLE);
                        finish();
                    }
                } else if (txt_mensaje_act.getText().toString().equals(mensaje_instantaneo)) {
                    txt_mensaje_act.setVisibility(View.INVISIBLE);
                    finish();
                }
                break;
            case R.id.imagePubli_actmensaje:
                Uri uri = Uri.parse(link);
                if (!link.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

    public void Proc_suena_y_vibra() {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 1500 milliseconds before the sound is tried, so a sound failure does not
        // stop the vibration.
        v.vibrate(1500);
        try {
            Uri notificacion = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notificacion);
            // getRingtone can return null. Any failure in getting or playing the sound is caught
            // and printed.
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touches unconsumed for whichever view this listener is attached
        // to.
        return false;
    }
}
