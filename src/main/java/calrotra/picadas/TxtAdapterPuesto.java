/*
 * Shows a list of strings as grid cells from item_grilla, styled by each cell's position in rows
 * of four. Each cell gets larger text, and bold when it starts a row, plus a colour band that
 * switches every four positions. Spaces are added before and after the text, chosen by the text's
 * length, to keep short values apart. getItem always returns null, and getView reads the list
 * directly.
 */
package calrotra.picadas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TxtAdapterPuesto extends ArrayAdapter      {

    private static final String LOGTAG = "ADAPTER PUESTO";
    /**
     * Backing list read by getView and getCount; ArrayAdapter's own list stays empty.
     */
    private final ArrayList<String> textViewValues;
    private Context context;

    public TxtAdapterPuesto(Context context, int textViewResourceID, ArrayList<String> textViewValues)
    {
        super(context, textViewResourceID);
        this.context = context;
        this.textViewValues = textViewValues;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = new View(context) ;
        rowView = inflater.inflate(R.layout.item_grilla, null);

        TextView textView = (TextView) rowView.findViewById(R.id.grid_item_label);
        // The text is taken straight from the list by index, not through getItem.
        textView.setText(textViewValues.get(position));

        // primera celda de cada fila de 4
        if (position % 4 == 0)
        {
            if (textView.getText() != " ") {
                textView.setTextSize(16);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView.setTextSize(16);
            }
        }


        // colores alternados cada 4 celdas
        int elem2 = position % 8;
        // elem2 tiene siempre el resto de 8

        if (elem2 >= 0 && elem2 <= 3) {
            // Positions 0-3 of every eight are dark with white text and 4-7 light with black text,
            // so rows of four alternate; position 9 gives elem2 1, which is dark.
            textView.setBackgroundColor(Color.DKGRAY);
            textView.setTextColor(Color.parseColor("WHITE"));

        } else if (elem2 >= 4 && elem2 <= 7) {
            textView.setBackgroundColor(context.getResources().getColor(R.color.grisClaro));
            textView.setTextColor(Color.parseColor("BLACK"));
        }


            // Relleno con espacios para evitar que se peguen unos con otros
            // y dejo espacio adelante
        String espacios = "          ";
        // llegada goes before the text and espacios after it; both are picked from the label's
        // current length.
        String llegada = "    ";

        // Example: a two-character value gets 3 leading and 8 trailing spaces, while a
        // three-character one keeps the defaults of 4 and 10 minus the override to 5; six or more
        // characters get no padding.
        if (textView.length() == 0 ) {
            llegada = "         ";
        } else
            if (textView.length() == 1 ) {
                llegada = "   ";
            } else if (textView.length() == 3 ) {
                espacios = "     ";
            } else if (textView.length() == 2 ) {
                espacios = "        ";
                llegada = "   ";
            } else if (textView.length() == 4) {
                espacios = "    ";
                llegada = "   ";
            } else if (textView.length() == 5 ) {
                espacios = "   ";
                llegada = "   ";
            } else {
            espacios = "";
            llegada = "";
        }

        // Padding is added once to a freshly inflated label, so it never builds up across calls.
        textView.setText(llegada + textView.getText() + espacios);

        return rowView;
    }

    @Override
    public int getCount()
    {
        // Size of the constructor's list.
        return textViewValues.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Always null, whatever the position.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // Every cell reports id 0.
        return 0;
    }






}
