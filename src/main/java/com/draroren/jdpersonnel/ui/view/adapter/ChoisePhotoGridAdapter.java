/*
 * Backs a photo-picking grid whose entries are strings. Each path or url is loaded into its cell's
 * image through GlideUtils, while the marker entry shows a fixed drawable. A null list counts as
 * zero cells, and getItemId is the position.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.utils.GlideUtils;

/**
 * 选择图片的gridview的adapter. Each entry is an image url or local path; the entry
 * "camera_default" is the add-picture cell.
 */
public class ChoisePhotoGridAdapter extends BasicAdapter<String> {

	private Context context;

	public ChoisePhotoGridAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_photo_grid_item_layout, null);

		String path = list.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.choise_photo_grid_item_layout_img);
		// The test compares string values, and the constant comes first, so a null entry does not
		// throw here. Both branches set the image, so a reused cell never keeps an earlier
		// picture.
		if ("camera_default".equals(path))
			img.setImageResource(R.mipmap.img_default);
		else
			GlideUtils.loadImage(context, path, img);

		return convertView;
	}
}
