/*
 * Shows PreInscripcion records as four-column rows from row_preins, holding fecha_ins, auto_ins,
 * clase_ins and tope_ins. Each getView call inflates a new row and gives the columns fixed widths,
 * 18sp text, a 70-pixel height, alternating grey backgrounds and white text. It then copies the
 * item's four fields into the columns. Count and items come from the list given to the
 * constructor.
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

public class TxtAdapterPreIns extends ArrayAdapter<PreInscripcion>      {

    private static final String LOGTAG = "TXT ADAPTER PREINS";
    /**
     * Backing list read by getCount and getItem; the super constructor receives no list, so
     * ArrayAdapter's own storage stays empty.
     */
    private final ArrayList<PreInscripcion> textViewValues;
    private String actividad;

    private Context context;

    public TxtAdapterPreIns(Context context, int textViewResourceID, ArrayList<PreInscripcion> textViewValues, String actividad)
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

        // Read through getItem, which indexes textViewValues.
        PreInscripcion itemA = getItem(position);

        View rowViewPrefijo = null;
        TextView txt_col_1_fecha = null;
        TextView txt_col_2_marca = null;
        TextView txt_col_3_clase = null;
        TextView txt_col_4_tope = null;


        // A new row is inflated on each call, and this view is the one returned.
        rowViewPrefijo = inflater.inflate(R.layout.row_preins, null);
        txt_col_1_fecha = (TextView) rowViewPrefijo.findViewById(R.id.txt_fecha_ins) ;
        txt_col_2_marca = (TextView) rowViewPrefijo.findViewById(R.id.txt_marca_auto) ;
        txt_col_3_clase = (TextView) rowViewPrefijo.findViewById(R.id.txt_clase) ;
        txt_col_4_tope = (TextView) rowViewPrefijo.findViewById(R.id.txt_tope) ;

        // ancho de las columnas
        txt_col_1_fecha.setWidth(110);
        txt_col_2_marca.setWidth(120);
        txt_col_3_clase.setWidth(100);
        txt_col_4_tope.setWidth(60);

        // tamaño de la letra de las columnas
        txt_col_1_fecha.setTextSize(18);
        txt_col_2_marca.setTextSize(18);
        txt_col_3_clase.setTextSize(18);
        txt_col_4_tope.setTextSize(18);


        // Alto de la fila
        txt_col_1_fecha.setHeight(70);
        txt_col_2_marca.setHeight(70);
        txt_col_3_clase.setHeight(70);
        txt_col_4_tope.setHeight(70);

        // color de fondo
        txt_col_1_fecha.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        txt_col_2_marca.setBackgroundColor(Color.DKGRAY);
        txt_col_3_clase.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        txt_col_4_tope.setBackgroundColor(Color.DKGRAY);


        // Color de letras
        txt_col_1_fecha.setTextColor(Color.parseColor("WHITE"));
        txt_col_2_marca.setTextColor(Color.parseColor("WHITE"));
        txt_col_3_clase.setTextColor(Color.parseColor("WHITE"));
        txt_col_4_tope.setTextColor(Color.parseColor("WHITE"));


        // Fields are copied in only after all styling is done.
        txt_col_1_fecha.setText(itemA.fecha_ins);
        txt_col_2_marca.setText(itemA.auto_ins);
        txt_col_3_clase.setText(itemA.clase_ins);
        txt_col_4_tope.setText(itemA.tope_ins);

        return rowViewPrefijo;
    }



    @Override
    public int getCount()
    {
        // Size of the constructor's list.
        return textViewValues.size();
    }

    @Override
    public PreInscripcion getItem(int position)
    {
        // Indexes the constructor's list; an out-of-range position makes ArrayList throw
        // IndexOutOfBoundsException.
        return textViewValues.get( position );
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }



}
