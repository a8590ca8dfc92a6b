/*
 * Feeds DomainEntity into ChoiseIdAdapter, which shows each entry's name and highlights the row
 * whose domain_id equals the chosen id.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;

import com.draroren.jdpersonnel.core.entity.DomainEntity;

/**
 * 行业领域选择listview的adapter
 */
public class ChoiseDomainTypeAdapter extends ChoiseIdAdapter<DomainEntity> {

	public ChoiseDomainTypeAdapter(Context context) {
		super(context);
	}

	@Override
	protected String idOf(DomainEntity entity) {
		return entity.getDomain_id();
	}

	@Override
	protected String nameOf(DomainEntity entity) {
		return entity.getName();
	}
}
