package calrotra.picadas;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One points row per Puntaje. An actividad of "auto" picks row_puntos, and any other value picks
 * row_puntos_clase.
 */
public class TxtAdapterPuntos extends ArrayAdapter<Puntaje>      {

    private static final String LOGTAG = "TXT ADAPTER PUNTOS";
    private final ArrayList<Puntaje> textViewValues;
    private String actividad;

    private Context context;

    public TxtAdapterPuntos(Context context, int textViewResourceID, ArrayList<Puntaje> textViewValues, String actividad)
    {
        // Items live in textViewValues, not in the superclass, so getCount and getItem read that
        // list.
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

        Puntaje itemA = getItem(position);

        View rowViewPrefijo = null;
        TextView txt_col_1_puntos = null;
        TextView txt_col_2_fecha = null;
        TextView txt_col_3_clase = null;
        TextView txt_col_4_marca = null;
        TextView txt_col_5_puesto = null;

        // actividad must be non-null. Both branches bind the same five variables to different view
        // ids, so the styling and text below apply to either layout. Widths are pixels: 350 px for
        // auto and 530 px for class.
        if ( this.actividad.equals("auto") ) {
            rowViewPrefijo = inflater.inflate(R.layout.row_puntos, null);
            // CAMPOS PUNTOS POR AUTOMOVIL
            txt_col_1_puntos = (TextView) rowViewPrefijo.findViewById(R.id.txt_p_nro_fecha) ;
            txt_col_2_fecha = (TextView) rowViewPrefijo.findViewById(R.id.txt_p_fecha) ;
            txt_col_3_clase = (TextView) rowViewPrefijo.findViewById(R.id.txt_p_puntos) ;
            txt_col_4_marca = (TextView) rowViewPrefijo.findViewById(R.id.txt_p_caidas) ;
            txt_col_5_puesto = (TextView) rowViewPrefijo.findViewById(R.id.txt_p_descuentos) ;

            // ancho de las columnas
            txt_col_1_puntos.setWidth(30);
            txt_col_2_fecha.setWidth(110);
            txt_col_3_clase.setWidth(70);
            txt_col_4_marca.setWidth(70);
            txt_col_5_puesto.setWidth(70);

        } else {
            rowViewPrefijo = inflater.inflate(R.layout.row_puntos_clase, null);
            // CAMPOS PUNTOS POR CLASE
            txt_col_1_puntos = (TextView) rowViewPrefijo.findViewById(R.id.txt_col1) ;
            txt_col_2_fecha = (TextView) rowViewPrefijo.findViewById(R.id.txt_col2) ;
            txt_col_3_clase = (TextView) rowViewPrefijo.findViewById(R.id.txt_col3) ;
            txt_col_4_marca = (TextView) rowViewPrefijo.findViewById(R.id.txt_col4) ;
            txt_col_5_puesto = (TextView) rowViewPrefijo.findViewById(R.id.txt_col5) ;

            // ancho de las columnas
            txt_col_1_puntos.setWidth(50);
            txt_col_2_fecha.setWidth(70);
            txt_col_3_clase.setWidth(180);
            txt_col_4_marca.setWidth(150);
            txt_col_5_puesto.setWidth(80);

            // Only the class layout sets columns 3 and 4 to size 18; in the auto layout they keep
            // the size from row_puntos.
            txt_col_3_clase.setTextSize(18);
            txt_col_4_marca.setTextSize(18);
        }


        // tamaño de la letra de las columnas
        txt_col_1_puntos.setTextSize(18);
        txt_col_2_fecha.setTextSize(18);
        txt_col_5_puesto.setTextSize(18);



        // Alto de la fila
        txt_col_1_puntos.setHeight(50);
        txt_col_2_fecha.setHeight(50);
        txt_col_3_clase.setHeight(50);
        txt_col_4_marca.setHeight(50);
        txt_col_5_puesto.setHeight(50);

        // color de fondo
        txt_col_1_puntos.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        txt_col_2_fecha.setBackgroundColor(Color.DKGRAY);
        txt_col_3_clase.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        txt_col_4_marca.setBackgroundColor(Color.DKGRAY);
        txt_col_5_puesto.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));


        // Color de letras
        txt_col_1_puntos.setTextColor(Color.parseColor("WHITE"));
        txt_col_2_fecha.setTextColor(Color.parseColor("WHITE"));
        txt_col_3_clase.setTextColor(Color.parseColor("WHITE"));
        txt_col_4_marca.setTextColor(Color.parseColor("WHITE"));
        txt_col_5_puesto.setTextColor(Color.parseColor("WHITE"));

        // The same five Puntaje fields fill both layouts, column by column.
        txt_col_1_puntos.setText(itemA.nro_fecha_pun);
        txt_col_2_fecha.setText(itemA.fecha_pun);
        txt_col_3_clase.setText(itemA.puntos_pun);
        txt_col_4_marca.setText(itemA.caidas_pun);
        txt_col_5_puesto.setText(itemA.descuenta_pun);

        return rowViewPrefijo;
    }



    @Override
    public int getCount()
    {
        return textViewValues.size();
    }

    @Override
    public Puntaje getItem(int position)
    {
        return textViewValues.get( position );
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }



}
