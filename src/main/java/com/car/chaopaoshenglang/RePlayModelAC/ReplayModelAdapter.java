/*
 * Backs the mode list with a fixed three rows and one selected index. getView gives each row its
 * title and then draws it either highlighted or dimmed, depending on whether its position equals
 * the selected index. changeSelected shows a toast for rows 0 and 1, stores the new index and asks
 * the list to redraw. Row views are recycled, and each one keeps its looked-up child views in a
 * ViewHolder tag.
 */
package com.car.chaopaoshenglang.RePlayModelAC;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.Dialog;

public class ReplayModelAdapter extends BaseAdapter {

    /**
     * Row index to highlight, set by the constructor and by changeSelected. Nothing checks its
     * range, so a value such as 3 simply matches no row.
     */
    private int currentSelectType;
    private final LayoutInflater mLayoutInflater;
    private final RePlayModelAC mContext;

    /**
     * The context is kept so that changeSelected can show toasts on the owning screen.
     */
    ReplayModelAdapter(RePlayModelAC context, int currentType) {
        mContext = context;
        currentSelectType = currentType;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The count is fixed at three and does not depend on any data; getView supplies the three
        // titles by position.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing data, so both the item and its id are just the position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view is inflated once and its child lookups are cached in its tag; a recycled view
        // gets its holder back from that tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.replaymodel_listview_item, parent, false);
            //处理标签
            viewHolder = new ViewHolder();
            viewHolder.relativeLayoutBg = convertView.findViewById(R.id.replay_bgRel);
            viewHolder.reIcon = convertView.findViewById(R.id.replayIcon);
            viewHolder.reTitle = convertView.findViewById(R.id.replayTitle);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Titles are set on every call, because a recycled view may carry another row's title.
        if (position == 0) {
            viewHolder.reTitle.setText("默认模式");
        } else if (position == 1) {
            viewHolder.reTitle.setText("保存模式");
        } else if (position == 2) {
            viewHolder.reTitle.setText("回放模式");
        }

        // Both branches set the icon's visibility, the background and the text colour, so a
        // recycled view that was highlighted is fully reset. Example: with index 1, row 1 shows
        // the icon and white text, while rows 0 and 2 hide the icon and use grey text.
        if (currentSelectType == position) {
            viewHolder.reIcon.setBackgroundResource(R.drawable.moshi_icon_dangqian);
            viewHolder.reIcon.setVisibility(View.VISIBLE);
            viewHolder.relativeLayoutBg.setBackgroundResource(R.drawable.jsgm_button_xuanze);
            viewHolder.reTitle.setTextColor(Color.WHITE);
        } else {
            viewHolder.reIcon.setVisibility(View.INVISIBLE);
            viewHolder.relativeLayoutBg.setBackgroundResource(R.drawable.jsgm_button_quxiao);
            viewHolder.reTitle.setTextColor(Color.parseColor("#FFB7B7B7"));
        }

        return convertView;
    }

    /**
     * 选择更换
     *
     * @param position pos
     */
    void changeSelected(int position) {
        // Position 2 gets no toast, but the index below is still updated.
        if (position == 0) {
            Dialog.ToastShow(mContext, "进入默认模式", Toast.LENGTH_SHORT);
        } else if (position == 1) {
            Dialog.ToastShow(mContext, "进入录制模式", Toast.LENGTH_SHORT);
        }

        currentSelectType = position;
        // All rows are redrawn, so the old highlight clears and the new one appears in a single
        // pass.
        notifyDataSetChanged();
    }


    /**
     * Holds the three child views of a row so getView avoids repeated findViewById calls.
     */
    static class ViewHolder {
        RelativeLayout relativeLayoutBg;
        ImageView reIcon;
        TextView reTitle;
    }


}
