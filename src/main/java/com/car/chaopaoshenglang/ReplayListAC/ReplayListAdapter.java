/*
 * Shows one row per RecordFile_config from the list it is given, with the name, a readable size
 * and an upload-status label. The list reference is kept as passed in, so rows always reflect that
 * one list object. The upload label comes from a single MMKV flag read in every getView call, so
 * all rows show the same status. bytes2kb picks the largest of GB, MB and KB that gives a value of
 * at least 1.
 */
package com.car.chaopaoshenglang.ReplayListAC;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.chaopaoshenglang.DataBean.RecordFile_config;
import com.car.chaopaoshenglang.R;
import com.tencent.mmkv.MMKV;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;

public class ReplayListAdapter extends BaseAdapter {

    LayoutInflater mLayoutInflater;
    /**
     * Stored as given, not copied, so the row count follows this exact list object.
     */
    ArrayList<RecordFile_config> fileList;

    ReplayListAdapter(ReplayListAC context, ArrayList<RecordFile_config> files_config) {
        fileList = files_config;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return fileList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.replaylist_listview_item, parent, false);

            //处理标签
            viewHolder = new ViewHolder();
            viewHolder.reIcon = convertView.findViewById(R.id.replaylistIcon);
            viewHolder.reTitle = convertView.findViewById(R.id.replaylistTitle);
            viewHolder.replaylistFileSize = convertView.findViewById(R.id.replaylistFileSize);
            viewHolder.uploadFileText = convertView.findViewById(R.id.uploadFileText);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.reTitle.setText(fileList.get(position).getFileName());
        // The size is passed through bytes2kb and placed into the label pattern with
        // MessageFormat.
        viewHolder.replaylistFileSize.setText(MessageFormat.format("文件大小:{0}", bytes2kb(fileList.get(position).getFileSize())));

        //判断是否已上传
        if (MMKV.defaultMMKV().decodeBool("IsUploadedApp")) {
            viewHolder.uploadFileText.setText("已上传");
        } else {
            viewHolder.uploadFileText.setText("未上传");
        }

        return convertView;
    }

    /**
     * 选择更换
     *
     * @param position pos
     */
    void changeSelected(int position) {
        // Only redraws every row; no selected position is stored.
        notifyDataSetChanged();
    }

    /**
     * 1024 to the power of 3 is 1073741824, which fits in an int, so these int constants do not
     * overflow.
     */
    static final int GB = 1024 * 1024 * 1024;//定义GB的计算常量
    static final int MB = 1024 * 1024;//定义MB的计算常量
    static final int KB = 1024;//定义KB的计算常量

    /**
     * Example: 1536 bytes gives about 0.0000014 GB and 0.0015 MB, then 1.5 KB, so the result is
     * "1.5KB". 500 bytes gives under 1 KB, so the result is "500B". 1048576 bytes gives "1.0MB".
     * The "###.0" pattern always prints one decimal place, and only values of at least 1 reach it.
     */
    private String bytes2kb(long bytes) {
        DecimalFormat df1 = new DecimalFormat("###.0");
        double gigabytes = (double) bytes / GB;
        if (gigabytes >= 1)
            return (df1.format(gigabytes) + "GB");
        double megabytes = (double) bytes / MB;
        if (megabytes >= 1)
            return (df1.format(megabytes) + "MB");
        double kilobytes = (double) bytes / KB;
        if (kilobytes >= 1)
            return (df1.format(kilobytes) + "KB");
        return (bytes + "B");
    }

    static class ViewHolder {
        ImageView reIcon;
        TextView reTitle,replaylistFileSize,uploadFileText;
    }


}
