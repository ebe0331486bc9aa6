/*
 * Feeds a ListView with Musica rows showing id, both names and tom, plus a checkbox bound to each
 * song's selecionado flag. A row is inflated on every getView call, and the checkbox state is set
 * from the flag each time so it follows the data when rows are redrawn.
 */
package com.soldero.minhascifras;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class PesquisaAdapter extends BaseAdapter {

	Context context;
	List<Musica> modelItems = null;

	public PesquisaAdapter(Context context, List<Musica> modelItems) {
		this.context = context;
		this.modelItems = modelItems;

	}

	@Override
	public int getCount() {

		return modelItems.size();
	}

	@Override
	public Object getItem(int position) {
		return modelItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Final copy so the click listener below can reach this row's song.
		final int pos = position;
		// The context must be an Activity to get its layout inflater.
		View row = ((Activity) context).getLayoutInflater().inflate(R.layout.row_pesquisa, parent, false);

		TextView txtId = row.findViewById(R.id.idMusica);
		TextView txtNome = row.findViewById(R.id.nomeMusica);
		TextView txtNome2 = row.findViewById(R.id.nomeMusica2);
		TextView txtTom = row.findViewById(R.id.tom);
		
		CheckBox chk = row.findViewById(R.id.checkBox1);
		chk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the flag on the shared Musica object, so the caller's list sees the
				// selection.
				if (modelItems.get(pos).selecionado == 0){
					modelItems.get(pos).selecionado = 1;
				}else{
					modelItems.get(pos).selecionado = 0;
				}
				
			}
		});

		txtId.setText(String.valueOf(modelItems.get(position).idMusica));
		txtNome.setText(modelItems.get(position).nomeMusica);
		txtNome2.setText(modelItems.get(position).nomeMusica2);
		txtTom.setText(modelItems.get(position).tom);

		if (modelItems.get(position).selecionado == 1) {
			chk.setChecked(true);
		}else{
			chk.setChecked(false);			
		}

		return row;
	}

}
