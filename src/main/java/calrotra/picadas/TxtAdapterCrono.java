/*
 * Builds one row_crono row per FilaGrillaCrono item, with four columns: number, car, time and
 * winner. getView gives the columns fixed widths, heights and text size, alternating dark
 * backgrounds and white text, then fills them from the item. The time column turns red when its
 * xx:xx value is earlier than the text of textView8 in the hosting Crono activity. The column
 * views are only located when actividad equals auto, and every later step in getView works on
 * those views.
 */
package calrotra.picadas;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TxtAdapterCrono extends ArrayAdapter<FilaGrillaCrono> {

    private static final String LOGTAG = "TXT ADAPTER CRONOMETRAJE";
    private final ArrayList<FilaGrillaCrono> textViewValues;
    /**
     * Compared with auto in getView to decide whether row_crono is inflated and its columns are
     * found.
     */
    private String actividad;

    private Context context;

    public TxtAdapterCrono(Context context, int textViewResourceID, ArrayList<FilaGrillaCrono> textViewValues, String actividad)
    {
        super(context, textViewResourceID);
        this.context = context;
        this.textViewValues = textViewValues;
        this.actividad = actividad;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = new View(context) ;

        // Read through this class's getItem, which indexes the constructor's list.
        FilaGrillaCrono itemA = getItem(position);

        TextView txt_nro = null;
        TextView txt_auto = null;
        TextView txt_tiempo = null;
        TextView txt_puesto = null;

        // equals is called on actividad, so a null value passed to the constructor throws here.
        if ( this.actividad.equals("auto") ) {
            rowView = inflater.inflate(R.layout.row_crono, null);
            // campos de la fila de cronometraje
            txt_nro = (TextView) rowView.findViewById(R.id.nro_tir_rwc) ;
            txt_auto = (TextView) rowView.findViewById(R.id.auto_rwc) ;
            txt_tiempo = (TextView) rowView.findViewById(R.id.tiempo_rwc) ;
            txt_puesto = (TextView) rowView.findViewById(R.id.ganador_rwc) ;

            // ancho de las columnas
            txt_nro.setWidth(50);
            txt_auto.setWidth(80);
            txt_tiempo.setWidth(80);
            txt_puesto.setWidth(90);

            // tamaño de la letra de las columnas
            txt_nro.setTextSize(18);
            txt_auto.setTextSize(18);
            txt_tiempo.setTextSize(18);
            txt_puesto.setTextSize(18);
        }

        // These calls, and all the styling below, act on the views found in the auto branch.
        txt_nro.setHeight(50);
        txt_auto.setHeight(50);
        txt_tiempo.setHeight(50);
        txt_puesto.setHeight(50);

        // color de fondo
        txt_nro.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        txt_auto.setBackgroundColor(Color.DKGRAY);
        txt_tiempo.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        txt_puesto.setBackgroundColor(Color.DKGRAY);


        // Color de letras
        txt_nro.setTextColor(Color.parseColor("WHITE"));
        txt_auto.setTextColor(Color.parseColor("WHITE"));
        txt_tiempo.setTextColor(Color.parseColor("WHITE"));
        txt_puesto.setTextColor(Color.parseColor("WHITE"));

        // The time is set before the comparison because the check reads it back from txt_tiempo.
        txt_tiempo.setText(itemA.tiempo_fgc);
        // si el tiempo es menor al programado (textView8), se pinta en rojo
        TextView textProg = ((TextView) ((Crono)this.context).findViewById(R.id.textView8));
        // Casting the context to Crono ties this adapter to that activity, which must contain
        // textView8.
        String newText1 = textProg.getText().toString();

        // convierto  xx:xx en un solo numero
        if (newText1.length() == 5) {
            String parte1 = newText1.substring(0,2);
            String parte2 = newText1.substring(3,5);
            newText1 = parte1 + parte2;
            // Removing the colon turns 09:45 into 945, so times compare numerically; a programmed
            // text of any other length skips the highlight.
            int minutoProg = Integer.parseInt(newText1);

            String newText = txt_tiempo.getText().toString();
            // convierto  xx:xx en un solo numero
            if (newText.length() == 5) {
                String parte3 = newText.substring(0, 2);
                String parte4 = newText.substring(3, 5);
                newText = parte3 + parte4;
                int minutoPartida = Integer.parseInt(newText);

                // Example: programmed 10:00 (1000) and row time 09:45 (945) gives 945 < 1000, so
                // the time cell turns red with white text; equal or later times stay grey.
                if (minutoPartida < minutoProg) {
                    txt_tiempo.setTextColor(context.getResources().getColor(R.color.blanco));
                    txt_tiempo.setBackgroundColor(context.getResources().getColor(R.color.rojo));
                }
            }
        }



        // The remaining columns are filled last, and their text has no effect on styling.
        txt_nro.setText(itemA.tirada_fgc);
        txt_auto.setText(itemA.auto_fgc);
        txt_puesto.setText(itemA.ganador_fgc);

        return rowView;
    }



    @Override
    public int getCount()
    {
        return textViewValues.size();
    }

    @Override
    public FilaGrillaCrono getItem(int position)
    {
        // Indexes the constructor's list; a position outside it makes ArrayList throw
        // IndexOutOfBoundsException.
        return textViewValues.get( position );
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

}
