/*
 * Hosts an AddServiceUnitFragment and forwards each item-view callback to it unchanged, with the
 * row position and the entity or text. This lets the service-unit rows report deletions, picks and
 * edits through their activity.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

import com.draroren.jdpersonnel.core.entity.ServiceUnitEntity;
import com.draroren.jdpersonnel.ui.widget.ServiceUnitItemView;

public class AddServiceUnitActivity extends BaseActivity implements ServiceUnitItemView.DataModifyListener{
	
	private AddServiceUnitFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because every callback below forwards to this same fragment instance.
		fragment = new AddServiceUnitFragment(this);
		switchContent(fragment);
	}
	
	@Override
	public void deleteItemListener(int position,ServiceUnitEntity serviceUnitEntity) {
		fragment.deleteItemListener(position, serviceUnitEntity);
		
	}
	
	@Override
	public void choiseServiceUnitListener(int position,ServiceUnitEntity serviceUnitEntity) {
    	fragment.choiseServiceUnitListener(position, serviceUnitEntity);
	}

	@Override
	public void choiseTimeListener(int position,ServiceUnitEntity serviceUnitEntity) {
		fragment.choiseTimeListener(position, serviceUnitEntity);
		
	}

	@Override
	public void jobTxtChangeListener(int position,String txt) {
		fragment.jobTxtChangeListener(position, txt);
		
	}

}
