/*
 * Feeds advert entries to a carousel as an endless sequence: the reported row count is huge, and
 * each raw position wraps into the list by modulo. getView fills a title and an image for the
 * wrapped entry. It also attaches a click handler that passes the wrapped index to the listener
 * set through setImageOnclickListener.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.AdvEntity;
import com.draroren.jdpersonnel.utils.GlideUtils;

public class ViewFlowAdapter extends BasicAdapter<AdvEntity> {
    private Context mContext;
    private ImageOnclickListener imageOnclickListener;

    public ViewFlowAdapter(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE rows let the carousel keep scrolling without reaching an end; getView
        // maps each position back into the real list.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AdvEntity advEntity = null;
        if (list != null && list.size() > 0) {
            // Wraps the raw position into the list, e.g. position 7 with 3 adverts gives 7 % 3 =
            // 1.
            advEntity = list.get(position % list.size());
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_flow_item_layout, null);
        }
        ImageView imageView = ViewHolder.get(convertView, R.id.view_flow_img);
        TextView textView = ViewHolder.get(convertView, R.id.view_flow_title);
        if (list != null && list.size() > 0) {
            textView.setText(advEntity.getTitle());
            GlideUtils.loadAdvImage(context, advEntity.getImg_url(), imageView);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有数据或未设置监听时忽略点击
                if (list == null || list.size() == 0 || imageOnclickListener == null) {
                    return;
                }
                // Uses the same wrap as getView, so the listener gets an index into the list
                // rather than the raw carousel position.
                final int pos = position % list.size();
                imageOnclickListener.imageOnclick(pos);
            }
        });
        return convertView;
    }

    public void setImageOnclickListener(ImageOnclickListener imageOnclickListener) {
        this.imageOnclickListener = imageOnclickListener;
    }

    public interface ImageOnclickListener {
        void imageOnclick(int position);
    }
}
