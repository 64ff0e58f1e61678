package calrotra.picadas;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class GrillaPistasAdapter extends BaseAdapter{

    private int layout;//PARA ALMACENAR EL LAYOUT QUE VA A CONTENER LOS ITEM DE LA GRILLA
    private ArrayList<Bitmap> iconoslugares;//ARRAYLIST DONDE SE CARGARAN TODAS LAS IMAGENES A MOSTRAR EN LA GRILLA
    public Context context;
    private static final String LOGTAG = "GRILLA ADAPTER";//PARA PODER LEER LOG CON LA DESCRIPCION DE ERRORES

    //Constructor de la clase
    public GrillaPistasAdapter(Context context, int layout, ArrayList<Bitmap> iconoslugares) {

        this.context = context;
        this.layout = layout;
        this.iconoslugares = iconoslugares;
    }


    @Override
    public int getCount() {

        //RETORNA LA CANT DE ITEMS QUE TENDRA LA GRILLA
        return iconoslugares.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //LayoutInflater para poder acceder al layout indicado para cada item de la grilla
        LayoutInflater li = LayoutInflater.from(context);

        //ASOCIAMOS EL LAYOUT A LA VARIABLE LAYOUT
        View layout = li.inflate(R.layout.item_pistas, null);


        //UTILIZAMOS LA VARIABLE LAYOUT PARA PODER ACCEDER AL ImageView QUE ESTA EN EL MISMO
        ImageView grilla_pistas = (ImageView) layout.findViewById(R.id.imagen_pista);


        //AGREGA LA IMAGEN EN LA POSICION INDICADA
        grilla_pistas.setImageBitmap(iconoslugares.get(position));

        Log.e(LOGTAG, "CARGANDO IMAGEN EN GRILLA Nº" + position);


        //RETORNAMOS EL VIEW (layout)
        return layout;
    }

}
