/*
 * Lists system notifications with title, content and send time, one recycled row per entity.
 * getCount and getItem report empty while the inherited list is null. The adapter itself only
 * displays rows. Deleting is handled by the swipe menu of the list view that hosts it.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.SystemNotificationEntity;

/**
 * 系统通知列表的adapter，删除在SwipeMenuListView的侧滑菜单里
 */
public class SystemNotificationAdapter extends BasicAdapter<SystemNotificationEntity> {

    /**
     * Used only for inflating rows.
     */
    private Context context;

    public SystemNotificationAdapter(Context context) {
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
        // The id is the position, so it shifts when a notification is removed from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when convertView is null.
            convertView = LayoutInflater.from(context).inflate(R.layout.system_notification_item_layout, null);
        }
        // Read directly, relying on the list view asking only for positions below getCount.
        SystemNotificationEntity entity = list.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.system_notification_item_layout_title);//标题
        TextView content = (TextView) convertView.findViewById(R.id.system_notification_item_layout_content);//内容
        TextView time = (TextView) convertView.findViewById(R.id.system_notification_item_layout_time);//发送时间

        // The title and content have no placeholders and are shown as returned.
        title.setText(entity.getTitle());
        content.setText(entity.getContent());
        // The creation time is displayed without formatting.
        time.setText(entity.getCreate_time());
        return convertView;
    }
}
