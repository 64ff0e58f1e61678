/*
 * Shows a flat list of strings as grid cells, inflating one item_grilla cell per position and
 * styling it by where the position falls in rows of four. getView first sets the text. It then
 * makes the first cell of each row bold and applies a background band that flips every eight
 * positions. Cells at positions 2, 6 and 10 modulo 12 turn red when their five-character xx:xx
 * value is earlier than the text of textView8 in the hosting Carrera activity, and the value
 * CAIDOS is shown in red bold. The count and the items come straight from the list given to the
 * constructor.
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

public class TxtAdapter extends ArrayAdapter {

    private static final String LOGTAG = "TXT ADAPTER";
    /**
     * Backing list read by getCount, getItem and getView; ArrayAdapter's own storage stays empty
     * because the super constructor receives no list.
     */
    private final ArrayList<String> textViewValues;
    private Context context;

    /**
     * Holds the label from the latest getView call, so getBackcolor reflects whichever cell was
     * inflated last.
     */
    TextView textView;

    public TxtAdapter(Context context, int textViewResourceID, ArrayList<String> textViewValues)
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
        // A new cell is inflated on every call and convertView is not reused.
        rowView = inflater.inflate(R.layout.item_grilla, null);

        textView = (TextView) rowView.findViewById(R.id.grid_item_label);
        textView.setText(textViewValues.get(position));

        // primera celda de cada fila de 4
        if (position % 4 == 0)
         {
             if (textView.getText() != " ") {
                 textView.setTextSize(16);
                 textView.setTypeface(Typeface.DEFAULT_BOLD);
             } else {
                 textView.setTextSize(16);
                 textView.setText("                 ");
                 textView.setBackgroundColor(Color.parseColor("black"));
             }
        }


        // colores alternados cada 8 celdas
        int elem2 = position%16;
        // elem2 picks the band: 0-7 light with black text, 8-15 dark with white text, repeating
        // every 16. elem picks which cells are compared with the programmed time. Example:
        // position 18 gives elem2 2 (light) and elem 6 (compared).
        int elem = position%12;

        if (elem2 >= 8 && elem2 <= 15) {
            textView.setBackgroundColor(Color.DKGRAY);
            textView.setTextColor(Color.parseColor("WHITE"));
        } else if (elem2 >= 0 && elem2 <= 7) {
            textView.setBackgroundColor(context.getResources().getColor(R.color.grisClaro));
            textView.setTextColor(Color.parseColor("BLACK"));
        }

        // si el modulo da 2 o 6 o 10 se compara con el tiempo programado
        if (elem == 2 || elem == 6 || elem == 10) {

            // si el tiempo de la celda es menor al programado (textView8), se pinta en rojo
            TextView textProg = ((TextView) ((Carrera)this.context).findViewById(R.id.textView8));
            // The context must be a Carrera activity that holds textView8, or the cast above
            // throws ClassCastException.
            String newText1 = textProg.getText().toString();

            // convierto  xx:xx en un solo numero
            if (newText1.length() == 5) {
                String parte1 = newText1.substring(0,2);
                String parte2 = newText1.substring(3,5);
                newText1 = parte1 + parte2;
                // Dropping the colon turns 12:30 into 1230, so two times compare as plain
                // integers; any other text length skips the check.
                int minutoProg = Integer.parseInt(newText1);

                String newText = textView.getText().toString();
                // convierto  xx:xx en un solo numero
                if (newText.length() == 5) {
                    String parte3 = newText.substring(0,2);
                    String parte4 = newText.substring(3,5);
                    newText = parte3 + parte4;
                    int minutoPartida = Integer.parseInt(newText);

                    // Example: programmed 12:30 (1230) and cell 12:05 (1205) gives 1205 < 1230, so
                    // the cell turns red with white text, replacing the band colours set above.
                    if (minutoPartida < minutoProg) {
                        textView.setTextColor(context.getResources().getColor(R.color.blanco));
                        textView.setBackgroundColor(context.getResources().getColor(R.color.rojo));
                    }
                }
            }

        }

        if ((position + 1 ) % 4 == 0) {
            // The last cell of each row of four (positions 3, 7, 11 and so on) gets a fixed width
            // of 149 pixels.
            textView.setWidth(150-1);
        }

        // Runs after the time check, so a CAIDOS cell always ends up with red bold text over its
        // band background.
        if (textViewValues.get(position).equals("CAIDOS")) {
            textView.setTextColor(Color.parseColor("red"));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }

        textView.setText(""+textView.getText());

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
        return textViewValues.get(position);
    }



    public Object getBackcolor(int position)
    {
        return textView.getDrawingCacheBackgroundColor();
    }

    @Override
    public long getItemId(int position)
    {
        // Every cell reports id 0.
        return 0;
    }



}
