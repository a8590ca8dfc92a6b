package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;

/**
 * 单选列表的adapter：id 等于 choiseId 的一行高亮
 */
public abstract class ChoiseIdAdapter<T> extends BasicAdapter<T> {

	/**
	 * Id of the chosen entry; the row whose id equals it is highlighted. An id no row has (such as
	 * "all") highlights none.
	 */
	private String choiseId = "";

	public ChoiseIdAdapter(Context context) {
		super(context);
	}

	/** The entry's id, compared with choiseId. */
	protected abstract String idOf(T entity);

	/** The text the row shows. */
	protected abstract String nameOf(T entity);

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	/**
	 * The callers index their own list with this id, so it is the position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_type_item_layout, null);

		T entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.choise_type_item_layout_name);
		name.setText(nameOf(entity));

		if (choiseId != null && choiseId.equals(idOf(entity)))
			name.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
		else
			name.setTextColor(context.getResources().getColor(R.color.register_txt));

		return convertView;
	}

	/**
	 * Does not refresh the list; the callers call notifyDataSetChanged afterwards.
	 */
	public void setChoiseId(String choiseId) {
		this.choiseId = choiseId;
	}
}
