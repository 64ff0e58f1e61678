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
 * Adapter that shows each Record as one row of eight text columns, built from the row_record
 * layout.
 */
public class TxtAdapterRecords extends ArrayAdapter<Record> {

	// Para acceso a los items del record
	private final ArrayList<Record> textViewValues;
	private Context context;

	// Para los Logs del programa
	private static final String LOGTAG = "TXT ADAPTER TIEMPOS";

	public TxtAdapterRecords(Context context, int textViewResourceId,
			ArrayList<Record> objects) {
		// The list is not passed to the base class, so ArrayAdapter's own storage stays empty.
		// Rows come only from the list kept here, which is why getCount and getItem are
		// overridden, and add or remove on this adapter changes nothing on screen.
		super(context, textViewResourceId);

		this.context = context;
		// The caller's list is kept by reference, so the caller's later changes to it are what
		// gets displayed.
		this.textViewValues = objects;

	}

	// Devuelve el control que se utilizará para pintar cada elemento
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = new View(context);

		// Seleccionamos los datos actuales
		Record item = getItem(position);

		rowView = inflater.inflate(R.layout.row_record, null);
		// Identificamos los componentes de la fila
		TextView txt_record = (TextView) rowView.findViewById(R.id.txt_record);
		TextView txt_piloto = (TextView) rowView.findViewById(R.id.txt_piloto);
		TextView txt_auto = (TextView) rowView.findViewById(R.id.txt_auto);
		TextView txt_tiempo = (TextView) rowView.findViewById(R.id.txt_tiempo);
		TextView txt_reaccion = (TextView) rowView
				.findViewById(R.id.txt_reaccion);
		TextView txt_neto = (TextView) rowView.findViewById(R.id.txt_neto);
		TextView txt_pista = (TextView) rowView.findViewById(R.id.txt_pista);
		TextView txt_fecha = (TextView) rowView.findViewById(R.id.txt_fecha);

		// Iniciamos los controles con el color de fondo gris oscuro para los
		// controles nones y un fondo
		// gris oscuro estandar para los controles pares
		txt_record.setHeight(50);
		// setHeight takes pixels, so every column is 50 px tall whatever the screen density.
		txt_piloto.setHeight(50);
		txt_auto.setHeight(50);
		txt_tiempo.setHeight(50);
		txt_reaccion.setHeight(50);
		txt_neto.setHeight(50);
		txt_pista.setHeight(50);
		txt_fecha.setHeight(50);

		txt_record.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		// Backgrounds alternate column by column so adjacent columns can be told apart.
		txt_piloto.setBackgroundColor(Color.DKGRAY);
		txt_auto.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		txt_tiempo.setBackgroundColor(Color.DKGRAY);
		txt_reaccion.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		txt_neto.setBackgroundColor(Color.DKGRAY);
		txt_pista.setBackgroundColor(context.getResources()
				.getColor(R.color.grisOscuro));
		txt_fecha.setBackgroundColor(Color.DKGRAY);

		// Iniciamos el color de la letra
		txt_record.setTextColor(Color.parseColor("WHITE"));
		txt_piloto.setTextColor(Color.parseColor("WHITE"));
		txt_auto.setTextColor(Color.parseColor("WHITE"));
		txt_tiempo.setTextColor(Color.parseColor("WHITE"));
		txt_reaccion.setTextColor(Color.parseColor("WHITE"));
		txt_neto.setTextColor(Color.parseColor("WHITE"));
		txt_pista.setTextColor(Color.parseColor("WHITE"));
		txt_fecha.setTextColor(Color.parseColor("WHITE"));

		// Mostramos los datos en cada control
		txt_record.setText(item.record_rec);
		txt_piloto.setText(item.piloto_rec);
		txt_auto.setText(item.auto_rec);
		txt_tiempo.setText(item.tiempo_rec);
		txt_reaccion.setText(item.reaccion_rec);
		txt_neto.setText(item.neto_rec);
		txt_pista.setText(item.pista_rec);
		txt_fecha.setText(item.fecha_rec);

		return rowView;
	}

	// Devuelve el numero de items totales
	@Override
	public int getCount() {
		// An empty list gives zero rows.
		return textViewValues.size();
	}

	// Devuelve los datos del item especificado
	@Override
	public Record getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException from ArrayList.
		return textViewValues.get(position);
	}

	// Devuelve siempre 0 como ID del item
	@Override
	public long getItemId(int position) {
		// Every row has ID 0, so click handlers must use the position to tell rows apart.
		return 0;
	}
}
