/*
 * Turns a list of Tiempos supplied by the caller into list rows. getCount and getItem read that
 * list directly. getView inflates row_tiempo, fills eight text fields from the item and then
 * derives five more cells from them. The mode string given at construction picks the layout branch
 * in getView. The derived cells are computed after the raw ones are shown, because they read the
 * raw values back from the views.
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

public class TxtAdapterTiempos extends ArrayAdapter<Tiempos> {

	// Para acceso a los items de los tiempos
	private final ArrayList<Tiempos> textViewValues;
	private Context context;
	/**
	 * Mode string fixed at construction; getView compares it with "auto" on every call to choose
	 * the row layout.
	 */
	private String actividad;

	// Para los Logs del programa
	private static final String LOGTAG = "TXT ADAPTER TIEMPOS";

	public TxtAdapterTiempos(Context context, int textViewResourceId,
			ArrayList<Tiempos> objects, String actividad) {
		// The superclass gets no objects, so its own storage stays empty; getCount and getItem are
		// overridden below so the adapter reads textViewValues instead.
		super(context, textViewResourceId);

		this.context = context;
		// The list is held by reference, not copied, so later changes by the caller show up on the
		// next getCount or getView.
		this.textViewValues = objects;
		this.actividad = actividad;

	}

	// Devuelve el control que se utilizará para pintar cada elemento
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = new View(context);

		// Seleccionamos los datos actuales
		Tiempos item = getItem(position);

		// Identificamos los componentes de la fila
		TextView txt_ronda = null;
		TextView txt_nro_tirada = null;
		TextView txt_stop = null;
		TextView txt_reaccion = null;
		TextView txt_par1 = null;
		TextView txt_par2 = null;
		TextView txt_par3 = null;
		TextView txt_par4 = null;
		TextView txt_stop_r = null;
		TextView txt_par1_r = null;
		TextView txt_par2_r = null;
		TextView txt_par3_r = null;
		TextView txt_par4_r = null;

		// A new row is inflated on every call; the convertView handed in is not reused.
		if (actividad.equals("auto")) {

			rowView = inflater.inflate(R.layout.row_tiempo, null);
			txt_ronda = (TextView) rowView.findViewById(R.id.txt_ronda);
			txt_nro_tirada = (TextView) rowView
					.findViewById(R.id.txt_nro_tirada);
			txt_stop = (TextView) rowView.findViewById(R.id.txt_stop);
			txt_reaccion = (TextView) rowView.findViewById(R.id.txt_reaccion);
			txt_par1 = (TextView) rowView.findViewById(R.id.txt_par1);
			txt_par2 = (TextView) rowView.findViewById(R.id.txt_par2);
			txt_par3 = (TextView) rowView.findViewById(R.id.txt_par3);
			txt_par4 = (TextView) rowView.findViewById(R.id.txt_par4);
			
			// The five "_r" views pair with stop and par1 to par4; the reaction column has no such
			// pair.
			txt_stop_r = (TextView) rowView.findViewById(R.id.txt_stop_r);
			txt_par1_r = (TextView) rowView.findViewById(R.id.txt_par1_r);
			txt_par2_r = (TextView) rowView.findViewById(R.id.txt_par2_r);
			txt_par3_r = (TextView) rowView.findViewById(R.id.txt_par3_r);
			txt_par4_r = (TextView) rowView.findViewById(R.id.txt_par4_r);
		}

		// Iniciamos los controles con el color de fondo gris oscuro para los
		// controles nones y un fondo
		// gris oscuro estandar para los controles pares
		txt_ronda.setHeight(50);
		// Only the eight base views get the 50-pixel height; the "_r" views keep the height their
		// layout gives them.
		txt_nro_tirada.setHeight(50);
		txt_stop.setHeight(50);
		txt_reaccion.setHeight(50);
		txt_par1.setHeight(50);
		txt_par2.setHeight(50);
		txt_par3.setHeight(50);
		txt_par4.setHeight(50);

		txt_ronda.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		txt_nro_tirada.setBackgroundColor(Color.DKGRAY);
		txt_stop.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		// Each "_r" view takes the same background as its base column (stop, par1 and par3 use
		// grisOscuro; par2 and par4 use DKGRAY), so each pair reads as one column and the columns
		// keep alternating.
		txt_stop_r.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		txt_reaccion.setBackgroundColor(Color.DKGRAY);
		txt_par1.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		txt_par1_r.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		txt_par2.setBackgroundColor(Color.DKGRAY);
		txt_par2_r.setBackgroundColor(Color.DKGRAY);
		txt_par3.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		txt_par3_r.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		txt_par4.setBackgroundColor(Color.DKGRAY);
		txt_par4_r.setBackgroundColor(Color.DKGRAY);
		

		// Iniciamos el color de la letra
		txt_ronda.setTextColor(Color.parseColor("WHITE"));
		txt_nro_tirada.setTextColor(Color.parseColor("WHITE"));
		txt_stop.setTextColor(Color.parseColor("WHITE"));
		txt_reaccion.setTextColor(Color.parseColor("WHITE"));
		txt_par1.setTextColor(Color.parseColor("WHITE"));
		txt_par2.setTextColor(Color.parseColor("WHITE"));
		txt_par3.setTextColor(Color.parseColor("WHITE"));
		txt_par4.setTextColor(Color.parseColor("WHITE"));
		// Cyan text sets the derived values apart from the white raw ones.
		txt_stop_r.setTextColor(Color.parseColor("CYAN"));
		txt_par1_r.setTextColor(Color.parseColor("CYAN"));
		txt_par2_r.setTextColor(Color.parseColor("CYAN"));
		txt_par3_r.setTextColor(Color.parseColor("CYAN"));
		txt_par4_r.setTextColor(Color.parseColor("CYAN"));

		// Mostramos los datos en cada control
		txt_ronda.setText(item.ronda_tie);
		txt_nro_tirada.setText(item.tirada_tie);
		txt_stop.setText(item.stop_tie);
		txt_reaccion.setText(item.reac_tie);
		txt_par1.setText(item.par1_tie);
		txt_par2.setText(item.par2_tie);
		txt_par3.setText(item.par3_tie);
		txt_par4.setText(item.par4_tie);
		
		Visualiza_tiempo_tirada visualiTiempos=new Visualiza_tiempo_tirada();
		
		// Los controles "_r" muestran cada tiempo descontando la reaccion
		txt_stop_r.setText(visualiTiempos.dameTiempoResta(String.valueOf(txt_stop.getText()), String.valueOf(txt_reaccion.getText())));		
		// As in the stop line above, the arguments are read back from the views filled earlier, so
		// these calls must stay after the setText calls; String.valueOf turns each CharSequence
		// into a String.
		txt_par1_r.setText(visualiTiempos.dameTiempoResta(String.valueOf(txt_par1.getText()), String.valueOf(txt_reaccion.getText())));
		txt_par2_r.setText(visualiTiempos.dameTiempoResta(String.valueOf(txt_par2.getText()), String.valueOf(txt_reaccion.getText())));
		txt_par3_r.setText(visualiTiempos.dameTiempoResta(String.valueOf(txt_par3.getText()), String.valueOf(txt_reaccion.getText())));
		txt_par4_r.setText(visualiTiempos.dameTiempoResta(String.valueOf(txt_par4.getText()), String.valueOf(txt_reaccion.getText())));		
		

		return rowView;
	}

	// Devuelve el numero de items totales
	@Override
	public int getCount() {
		return textViewValues.size();
	}

	// Devuelve los datos del item especificado
	@Override
	public Tiempos getItem(int position) {
		// Positions must lie below getCount, or ArrayList.get throws IndexOutOfBoundsException.
		return textViewValues.get(position);
	}

	// Devuelve siempre 0 como ID del item
	@Override
	public long getItemId(int position) {
		return 0;
	}
}
