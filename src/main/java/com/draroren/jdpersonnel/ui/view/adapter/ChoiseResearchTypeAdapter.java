/*
 * Feeds ResearchTypeEntity into ChoiseIdAdapter, which shows each entry's name and highlights the
 * row whose carrier_id equals the chosen id.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;

import com.draroren.jdpersonnel.core.entity.ResearchTypeEntity;

/**
 * 科研载体类型选择listview的adapter
 */
public class ChoiseResearchTypeAdapter extends ChoiseIdAdapter<ResearchTypeEntity> {

	public ChoiseResearchTypeAdapter(Context context) {
		super(context);
	}

	@Override
	protected String idOf(ResearchTypeEntity entity) {
		return entity.getCarrier_id();
	}

	@Override
	protected String nameOf(ResearchTypeEntity entity) {
		return entity.getName();
	}
}
