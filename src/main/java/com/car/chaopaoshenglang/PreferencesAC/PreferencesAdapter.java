/*
 * Binds each Preferences_config of a shared list to a grid item showing its title, editable value
 * and full name, and reports every edit back to PreferencesAC through SaveEdit with the item's
 * position. The adapter keeps the list reference it is given, so the activity's SaveEdit
 * replacements land in the same list this adapter reads on later binds.
 */
package com.car.chaopaoshenglang.PreferencesAC;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.car.chaopaoshenglang.DataBean.Preferences_config;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.Utils;

import java.util.ArrayList;

public class PreferencesAdapter extends RecyclerView.Adapter<PreferencesAdapter.ViewHolder>  {
    private final PreferencesAC mContext;
    private final ArrayList<Preferences_config> preList;

    public PreferencesAdapter(ArrayList<Preferences_config> list, PreferencesAC preAC) {
        preList = list;
        mContext = preAC;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //解析出每个Item布局并返回一个内部ViewHolder类的实例
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preferences_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind adds a new TextWatcher and none is ever removed, so keeping holders out of the
        // recycle pool stops one EditText from carrying watchers for several positions.
        holder.setIsRecyclable(false); //解决值的重复加载
        //根据位置为ViewHolder设置相应的数据

        if(preList!= null)
        {
            Preferences_config pre = preList.get(position);
            holder.prefTitle.setText(pre.getTitle());
            // Text is set before this bind's watcher is attached, so filling in the stored value
            // does not echo back through SaveEdit from the new watcher.
            holder.inputEditText.setText(pre.getConfigValue());
            holder.prefFullName.setText(pre.getFullName());

            // The full name line is shown only when Utils.isApkInDebug returns true for the
            // activity, and otherwise hidden without taking space.
            if(Utils.isApkInDebug(mContext))
            {
                holder.prefFullName.setVisibility(View.VISIBLE);
            }else
            {
                holder.prefFullName.setVisibility(View.GONE);
            }

            holder.inputEditText.addTextChangedListener(new TextSwitcher(holder));
            // The position is stored as the EditText tag and read back by the watcher to tell
            // SaveEdit which list index changed.
            holder.inputEditText.setTag(position);
        }
    }

    class TextSwitcher implements TextWatcher{

        private final ViewHolder mHolder;

        TextSwitcher(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s != null)
            {
                // The tag holds a boxed Integer position, so its string form parses back to the
                // same index, e.g. 5 becomes "5" and then 5 again.
                int id = Integer.parseInt(mHolder.inputEditText.getTag().toString());
                mContext.SaveEdit(id, s.toString());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so no binds happen.
        int itemcount = 0;
        if(preList != null)
        {
            itemcount = preList.size();
        }

        return itemcount;
    }

    //内部类,用于缓存控件
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView prefTitle;
        EditText inputEditText;
        FrameLayout itemLayout;
        View itemView;
        TextView prefFullName;

        /**
         * Looks up the item's child views once when the layout is inflated, so binds reuse these
         * references.
         */
        public ViewHolder(@NonNull View view) {
            super(view);
            itemView = view;
            prefTitle = view.findViewById(R.id.prefTitle);
            prefFullName = view.findViewById(R.id.prefFullName);
            inputEditText = view.findViewById(R.id.inputEditText);
            itemLayout = view.findViewById(R.id.item_layout);
        }
    }

    public interface SaveEditListener {

        /**
         * Implemented by PreferencesAC; id is the adapter position, used there as an index into
         * its parameter lists.
         */
        void SaveEdit(int id, String text);
    }

    public interface OnItemClickListener{

        void onClick( int pos);
    }

    public interface OnItemLongClickListener{

        void onClick( int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    }
    public void setOnItemClickLitener(OnItemLongClickListener onItemLongClickListener) {
    }
}
