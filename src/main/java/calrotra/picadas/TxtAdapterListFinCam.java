/*
 * Shows ListFinCam records as six-column rows from row_fincam: class, position with a º suffix,
 * car number, pilot, marca_lfc and total score. Each getView call inflates a new row and gives
 * every column a fixed width, 18sp text, a 50-pixel height, alternating backgrounds and white
 * text. It then copies the item's fields into the columns. Finally, the row whose puesto_lfc is 1
 * gets one shared background colour on all six cells. Items and count come from the list passed to
 * the constructor.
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

public class TxtAdapterListFinCam extends ArrayAdapter<ListFinCam>      {

    private static final String LOGTAG = "TXT ADAPTER FINCAM";
    /**
     * Backing list read by getCount and getItem; ArrayAdapter's own list stays empty because the
     * super constructor gets none.
     */
    private final ArrayList<ListFinCam> textViewValues;
    private String actividad;

    private Context context;

    public TxtAdapterListFinCam(Context context, int textViewResourceID, ArrayList<ListFinCam> textViewValues)
    {
        super(context, textViewResourceID);
        this.context = context;
        this.textViewValues = textViewValues;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = new View(context) ;

        // getItem indexes textViewValues, so position must be below that list's size.
        ListFinCam itemA = getItem(position);

        View rowViewPrefijo = null;
        TextView col_1_clase = null;
        TextView col_2_puesto = null;
        TextView col_3_nro = null;
        TextView col_4_piloto = null;
        TextView col_5_cobertura = null;
        TextView col_6_total = null;

        // A new row is inflated on each call, and this row, not rowView, is what getView returns.
        rowViewPrefijo = inflater.inflate(R.layout.row_fincam, null);
        col_1_clase = (TextView) rowViewPrefijo.findViewById(R.id.txt_col1) ;
        col_2_puesto = (TextView) rowViewPrefijo.findViewById(R.id.txt_col2) ;
        col_3_nro = (TextView) rowViewPrefijo.findViewById(R.id.txt_col3) ;
        col_4_piloto = (TextView) rowViewPrefijo.findViewById(R.id.txt_col4) ;
        col_5_cobertura = (TextView) rowViewPrefijo.findViewById(R.id.txt_col5) ;
        col_6_total = (TextView) rowViewPrefijo.findViewById(R.id.txt_col6) ;

        // ancho de las columnas
        col_1_clase.setWidth(72);
        col_2_puesto.setWidth(48);
        col_3_nro.setWidth(75);
        col_4_piloto.setWidth(220);
        col_5_cobertura.setWidth(150);
        col_6_total.setWidth(75);

        // tamaño de la letra de las columnas
        col_1_clase.setTextSize(18);
        col_2_puesto.setTextSize(18);
        col_3_nro.setTextSize(18);
        col_4_piloto.setTextSize(18);
        col_5_cobertura.setTextSize(18);
        col_6_total.setTextSize(18);

        // Alto de la fila
        col_1_clase.setHeight(50);
        col_2_puesto.setHeight(50);
        col_3_nro.setHeight(50);
        col_4_piloto.setHeight(50);
        col_5_cobertura.setHeight(50);
        col_6_total.setHeight(50);

        // color de fondo
        col_1_clase.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        col_2_puesto.setBackgroundColor(Color.DKGRAY);
        col_3_nro.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        col_4_piloto.setBackgroundColor(Color.DKGRAY);
        col_5_cobertura.setBackgroundColor(context.getResources().getColor(R.color.grisOscuro));
        col_6_total.setBackgroundColor(Color.DKGRAY);


        // Color de letras
        col_1_clase.setTextColor(Color.parseColor("WHITE"));
        col_2_puesto.setTextColor(Color.parseColor("WHITE"));
        col_3_nro.setTextColor(Color.parseColor("WHITE"));
        col_4_piloto.setTextColor(Color.parseColor("WHITE"));
        col_5_cobertura.setTextColor(Color.parseColor("WHITE"));
        col_6_total.setTextColor(Color.parseColor("WHITE"));

        col_1_clase.setText(itemA.clase_lfc);
        // Numbers are turned into text with String.valueOf because setText given an int would
        // treat it as a resource id; puesto 3 shows as 3º.
        col_2_puesto.setText(String.valueOf(itemA.puesto_lfc)+"º");
        col_3_nro.setText(String.valueOf(itemA.nro_auto_lfc));
        col_4_piloto.setText(itemA.piloto_lfc);
        col_5_cobertura.setText(itemA.marca_lfc);
        col_6_total.setText(String.valueOf(itemA.puntaje_total_lfc));

        // el primer puesto se resalta
        if (itemA.puesto_lfc == 1) {
            // Set after the alternating colours, so these backgrounds replace them only in the row
            // with puesto 1.
            col_1_clase.setBackgroundColor(-16777212);
            col_2_puesto.setBackgroundColor(-16777212);
            col_3_nro.setBackgroundColor(-16777212);
            col_4_piloto.setBackgroundColor(-16777212);
            col_5_cobertura.setBackgroundColor(-16777212);
            col_6_total.setBackgroundColor(-16777212);
        }

        return rowViewPrefijo;
    }



    @Override
    public int getCount()
    {
        // Size of the constructor's list.
        return textViewValues.size();
    }

    @Override
    public ListFinCam getItem(int position)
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
