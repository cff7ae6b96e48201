/*
 * Feeds the mail list to a ListView: each row shows a mail's title and start time, styled grey for
 * read or white for unread. Rows are recycled through a ViewHolder stored in the view's tag, so
 * findViewById runs only when a row is first inflated. The list is held by reference, so changes
 * to its beans show once the rows are redrawn.
 */
package com.car.chaopaoshenglang.MessageListAC;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.chaopaoshenglang.DataBean.Mail_Info;
import com.car.chaopaoshenglang.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * Kept as the same object the caller passed in; getCount calls size on it, so it must be
     * non-null.
     */
    List<Mail_Info.MailInfoBean> messageList;
    private final LayoutInflater mLayoutInflater;
    private MessageListAC mContext;

    MessageAdapter(MessageListAC context, List<Mail_Info.MailInfoBean> items) {
        this.messageList = items;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean, and MessageListAC reads beans from the
        // singleton list instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.messagelist_listview_item, parent, false);
            holder = new ViewHolder();
            holder.messageTitle = convertView.findViewById(R.id.messageTitle);
            holder.messageTime = convertView.findViewById(R.id.messageTime);
            holder.readStatus = convertView.findViewById(R.id.readStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.messageTitle.setText(messageList.get(position).getTitle());
        holder.messageTime.setText(messageList.get(position).getStart_time());
        // Only read == 1 counts as read, and any other value, including 0, gets the unread style.
        // Both branches set every colour and text, so a recycled row never keeps the previous
        // mail's look.
        if (messageList.get(position).getRead() == 1) {
            holder.messageTitle.setTextColor(Color.parseColor("#FFB7B7B7"));
            holder.readStatus.setTextColor(Color.parseColor("#FFB7B7B7"));
            holder.readStatus.setText(" — 已读");
        } else {
            holder.messageTitle.setTextColor(Color.parseColor("#ffffff"));
            holder.readStatus.setTextColor(Color.parseColor("#ffffff"));
            holder.readStatus.setText(" — 未读");
        }
        return convertView;
    }

    /**
     * Ignores its argument and redraws every row.
     */
    void changeSelected(int positon) {
        this.notifyDataSetChanged();
    }


    static class ViewHolder {
        TextView messageTitle;
        TextView messageTime;
        TextView readStatus;
    }
}
