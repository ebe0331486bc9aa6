/*
 * Feeds the main ListView with Musica rows showing the id and "name - second name", coloured by
 * selection and by the TEMA setting. The setting is loaded again for every row drawn.
 */
package com.soldero.minhascifras;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class PrincipalAdapter extends BaseAdapter {

	Context context;
	List<Musica> modelItems = null;

	public PrincipalAdapter(Context context, List<Musica> modelItems) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = ((Activity) context).getLayoutInflater().inflate(R.layout.row_principal, parent, false);

		TextView txtId = row.findViewById(R.id.idMusica);
		TextView txtNome = row.findViewById(R.id.nomeMusica);
		

		txtId.setText(String.valueOf(modelItems.get(position).idMusica));
		// The "..." placeholder that CarregaDados gives a new song is shown without the second
		// name.
		if (modelItems.get(position).nomeMusica != "..."){
			txtNome.setText(modelItems.get(position).nomeMusica + " - " +
					modelItems.get(position).nomeMusica2 );
		}else{
			txtNome.setText(modelItems.get(position).nomeMusica);
		}
		
		Configuracao objConfig = new Configuracao(context);
		objConfig.CarregaConfiguracao("TEMA");
		
		// Selected rows use light gray on black text in the DARK theme and blue with white text
		// otherwise; unselected rows use black on white text or white on black text respectively.
		if (modelItems.get(position).selecionado == 1) {
			if (objConfig.Valor.equals("DARK")){
				
				txtNome.setBackgroundColor(Color.LTGRAY);
				txtNome.setTextColor(Color.BLACK);
			}else{
				txtNome.setBackgroundColor(Color.BLUE);
				txtNome.setTextColor(Color.WHITE);
			}

		}else{
			if (objConfig.Valor.equals("DARK")){
				
				txtNome.setBackgroundColor(Color.BLACK);
				txtNome.setTextColor(Color.WHITE);
			}else{
				txtNome.setBackgroundColor(Color.WHITE);
				txtNome.setTextColor(Color.BLACK);
			}
		}
		

		return row;
	}
}
