/*
 * Feeds a list view from a list of ItemMnuPpal entries, showing each one as an icon with text set
 * in the campopti.otf font. The list is held by reference, so getCount reflects its current size
 * each time the view asks.
 */
package calrotra.picadas;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListMnuPpalAdapter extends BaseAdapter {

    private ArrayList<ItemMnuPpal> items_mnu_ppal;
    private Context context;
    private static final String LOGTAG = "GRILLA ADAPTER";//PARA PODER LEER LOG CON LA DESCRIPCION DE ERRORES


    public ListMnuPpalAdapter(Context context, ArrayList<ItemMnuPpal> items_mnu_ppal) {
        this.context = context;
        this.items_mnu_ppal = items_mnu_ppal;
    }

    @Override
    public int getCount() {
        return items_mnu_ppal.size();
    }

    /**
     * Returns the ItemMnuPpal at that position, which getView casts back to read its icon and
     * text.
     */
    @Override
    public Object getItem(int position) {
        return items_mnu_ppal.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemMnuPpal item_mnu = (ItemMnuPpal) getItem(position);
        LayoutInflater li = LayoutInflater.from(context);
        // Inflates a new item_mnuppal row on every call and ignores convertView, so no row view is
        // reused.
        View layout = li.inflate(R.layout.item_mnuppal, null);
        ImageView img = (ImageView) layout.findViewById(R.id.imagen_mnuppal);
        TextView txt = (TextView) layout.findViewById(R.id.txt_item_mnuppal);
        // Loads the font from assets again on each row that is built.
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(),"campopti.otf"));
        img.setImageResource(item_mnu.getIcono_mnu_ppal());
        txt.setText(item_mnu.getTexto_mnu_ppal());

        return layout;
    }
}
