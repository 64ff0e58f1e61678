/*
 * Shows Puntaje records as five-column rows, with actividad choosing the layout: auto uses
 * row_puntos, and any other value uses row_puntos_clase with different column ids and widths. Both
 * branches fill the same five column references. The shared code then gives them 50-pixel heights,
 * alternating grey backgrounds and white text. It fills them with nro_fecha_pun, fecha_pun,
 * puntos_pun, caidas_pun and descuenta_pun in that order. Count and items come from the
 * constructor's list.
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

public class TxtAdapterPuntos extends ArrayAdapter<Puntaje>      {

    private static final String LOGTAG = "TXT ADAPTER PUNTOS";
    /**
     * Backing list read by getCount and getItem; ArrayAdapter's own list stays empty because the
     * super constructor gets none.
     */
    private final ArrayList<Puntaje> textViewValues;
    /**
     * Compared with auto in getView; equals is called on it, so a null value throws there.
     */
    private String actividad;

    private Context context;

    public TxtAdapterPuntos(Context context, int textViewResourceID, ArrayList<Puntaje> textViewValues, String actividad)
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
        Puntaje itemA = getItem(position);

        View rowViewPrefijo = null;
        TextView txt_col_1 = null;
        TextView txt_col_2 = null;
        TextView txt_col_3 = null;
        TextView txt_col_4 = null;
        TextView txt_col_5 = null;

        // Only the exact string auto takes this layout. Its widths total 350 pixels
        // (30+110+70+70+70), against 530 (50+70+180+150+80) in the other branch.
        if ( this.actividad.equals("auto") ) {
            rowViewPrefijo = inflater.inflate(R.layout.row_puntos, null);
            // CAMPOS PUNTOS POR AUTOMOVIL
            txt_col_1 = (TextView) rowViewPrefijo.findViewById(R.id.txt_p_nro_fecha) ;
            txt_col_2 = (TextView) rowViewPrefijo.findViewById(R.id.txt_p_fecha) ;
            txt_col_3 = (TextView) rowViewPrefijo.findViewById(R.id.txt_p_puntos) ;
            txt_col_4 = (TextView) rowViewPrefijo.findViewById(R.id.txt_p_caidas) ;
            txt_col_5 = (TextView) rowViewPrefijo.findViewById(R.id.txt_p_descuentos) ;

            // ancho de las columnas
            txt_col_1.setWidth(30);
            txt_col_2.setWidth(110);
            txt_col_3.setWidth(70);
            txt_col_4.setWidth(70);
            txt_col_5.setWidth(70);

        } else {
            // Any actividad other than auto lands here.
            rowViewPrefijo = inflater.inflate(R.layout.row_puntos_clase, null);
            // CAMPOS PUNTOS POR CLASE
            txt_col_1 = (TextView) rowViewPrefijo.findViewById(R.id.txt_col1) ;
            txt_col_2 = (TextView) rowViewPrefijo.findViewById(R.id.txt_col2) ;
            txt_col_3 = (TextView) rowViewPrefijo.findViewById(R.id.txt_col3) ;
            txt_col_4 = (TextView) rowViewPrefijo.findViewById(R.id.txt_col4) ;
            txt_col_5 = (TextView) rowViewPrefijo.findViewById(R.id.txt_col5) ;

            // ancho de las columnas
            txt_col_1.setWidth(50);
            txt_col_2.setWidth(70);
            txt_col_3.setWidth(180);
            txt_col_4.setWidth(150);
            txt_col_5.setWidth(80);

            // Columns 3 and 4 get 18sp text only in this branch; in the auto layout they keep
            // whatever size row_puntos gives them.
            txt_col_3.setTextSize(18);
            txt_col_4.setTextSize(18);
        }


        // tamaño de la letra de las columnas
        txt_col_1.setTextSize(18);
        txt_col_2.setTextSize(18);
        txt_col_5.setTextSize(18);



        // Alto de la fila
        txt_col_1.setHeight(50);
        txt_col_2.setHeight(50);
        txt_col_3.setHeight(50);
        txt_col_4.setHeight(50);
        txt_col_5.setHeight(50);

        // color de fondo
        txt_col_1.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        txt_col_2.setBackgroundColor(Color.DKGRAY);
        txt_col_3.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        txt_col_4.setBackgroundColor(Color.DKGRAY);
        txt_col_5.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));


        // Color de letras
        txt_col_1.setTextColor(Color.parseColor("WHITE"));
        txt_col_2.setTextColor(Color.parseColor("WHITE"));
        txt_col_3.setTextColor(Color.parseColor("WHITE"));
        txt_col_4.setTextColor(Color.parseColor("WHITE"));
        txt_col_5.setTextColor(Color.parseColor("WHITE"));

        // Fields are written in the same order for both layouts, so in the class layout txt_col1
        // shows nro_fecha_pun, txt_col2 shows fecha_pun, and so on.
        txt_col_1.setText(itemA.nro_fecha_pun);
        txt_col_2.setText(itemA.fecha_pun);
        txt_col_3.setText(itemA.puntos_pun);
        txt_col_4.setText(itemA.caidas_pun);
        txt_col_5.setText(itemA.descuenta_pun);

        return rowViewPrefijo;
    }



    @Override
    public int getCount()
    {
        // Size of the constructor's list.
        return textViewValues.size();
    }

    @Override
    public Puntaje getItem(int position)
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
