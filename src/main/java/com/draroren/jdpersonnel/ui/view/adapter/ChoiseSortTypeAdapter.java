/*
 * Feeds SortEntity into ChoiseIdAdapter, which shows sort_name and highlights the row whose sort
 * value equals the chosen id.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;

import com.draroren.jdpersonnel.core.entity.SortEntity;

/**
 * 批次选择listview的adapter
 */
public class ChoiseSortTypeAdapter extends ChoiseIdAdapter<SortEntity> {

	public ChoiseSortTypeAdapter(Context context) {
		super(context);
	}

	@Override
	protected String idOf(SortEntity entity) {
		return entity.getSort();
	}

	@Override
	protected String nameOf(SortEntity entity) {
		return entity.getSort_name();
	}
}
