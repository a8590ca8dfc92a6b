/*
 * Feeds TypeEntity into ChoiseIdAdapter, which shows each entry's name and highlights the row
 * whose id equals the chosen id.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;

import com.draroren.jdpersonnel.core.entity.TypeEntity;

/**
 * 类型选择listview的adapter
 */
public class ChoiseTypeAdapter extends ChoiseIdAdapter<TypeEntity> {

	public ChoiseTypeAdapter(Context context) {
		super(context);
	}

	@Override
	protected String idOf(TypeEntity entity) {
		return entity.getId();
	}

	@Override
	protected String nameOf(TypeEntity entity) {
		return entity.getName();
	}
}
