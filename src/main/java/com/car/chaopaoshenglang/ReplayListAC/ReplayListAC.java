/*
 * Lists recorded files from the record directory and lets the user replay one, delete all, upload
 * all, or open ServiceFileListAC. getFilesList rescans the directory on every call, with one
 * filter for display, replay and upload and a wider one for deletion. Uploads run as a chain: each
 * successful response, handled on the UI thread, advances the shared uploadIndex and starts the
 * next file, while an error status or a failure stops the chain. One MMKV flag, "IsUploadedApp",
 * is set true when the whole chain finishes and false after deletion, and the adapter reads it for
 * every row.
 */
package com.car.chaopaoshenglang.ReplayListAC;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.RecordFile_config;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.ServiceFileListAC.ServiceFileListAC;
import com.car.chaopaoshenglang.Utils.ConstantString;
import com.car.chaopaoshenglang.Utils.Dialog;
import com.car.chaopaoshenglang.Utils.FileUtils;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReplayListAC extends BaseAC {

    private ReplayListAdapter mAdapter;

    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(R.layout.replaylist_ac);
        ScreenUtils.checkShowDilog(this);
        bindBtn();
    }

    private void bindBtn() {
        MyListener myListener = new MyListener();
        //回放列表返回按钮
        ImageButton backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(myListener);
        ImageButton clearBtn = findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(myListener);
        ImageButton uploadBtn = findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(myListener);
        ImageButton serviceListBtn = findViewById(R.id.serviceListBtn);
        serviceListBtn.setOnClickListener(myListener);

        //录制文件列表
        ListView replayList_listView = findViewById(R.id.replaylist_listView);

        // The adapter receives the type 0 list as it stands when the screen is built.
        mAdapter = new ReplayListAdapter(this, getFilesList(0));
        replayList_listView.setAdapter(mAdapter);
        replayList_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // changeSelected only triggers a redraw; it keeps no selection.
                mAdapter.changeSelected(position);
                // The name comes from a fresh scan at the same position, so it matches the tapped
                // row only while the directory still lists the same files in the same order.
                String fileName = Objects.requireNonNull(getFilesList(0)).get(position).getFileName();
                // Log files are listed but cannot be replayed, so the method returns before any
                // native replay state is changed.
                if (fileName.endsWith(".log")) {
                    Dialog.ToastShow(ReplayListAC.this, "日志文件暂不支持播放！", Toast.LENGTH_SHORT);
                    return;
                }
                // Mode 2 and the file name are both set before the main screen opens;
                // RePlayModelAC never sets mode 2 by itself.
                jniApis.setReplayMode(2);
                jniApis.setReplayFileName(fileName);
                gotoMainActivity(ReplayListAC.this);

            }
        });
    }

    /**
     * Type 1 keeps .csv, .bin and .log files. Any other type keeps .log files and .csv files whose
     * path does not contain SimlogData.csv. Ids start at 1 and follow the order of listFiles.
     * Example: for a.csv, b.bin, SimlogData.csv and c.log, type 0 yields a.csv and c.log with ids
     * 1 and 2, and type 1 yields all four files.
     */
    private ArrayList<RecordFile_config> getFilesList(int type) {
        ArrayList<RecordFile_config> files_config = new ArrayList<>();
        ArrayList<File> fileNameList = new ArrayList<>();

        File file = new File(ConstantString.RecordFilePath);
        // listFiles returns null when the directory is missing or cannot be read, and
        // requireNonNull then throws NullPointerException.
        for (File subFile : Objects.requireNonNull(file.listFiles())) {
            if (type == 1) { //获取指定格式文件（去除文件名不合要求文件）
                if (subFile.getAbsolutePath().endsWith(".csv") || subFile.getAbsolutePath().endsWith(".bin") || subFile.getAbsolutePath().endsWith(".log")) {
                    fileNameList.add(subFile);
                }
            } else { //获取指定格式文件（去除文件名不合要求文件）
                if ((subFile.getAbsolutePath().endsWith(".csv") && !(subFile.toString().contains("SimlogData.csv"))) || subFile.getAbsolutePath().endsWith(".log")) {
                    fileNameList.add(subFile);
                }
            }
        }


        int id = 1;
        for (File subFile : fileNameList) {
            String fileName = pathSplistName(subFile.getAbsolutePath());

            RecordFile_config recordFileConfig = new RecordFile_config();
            recordFileConfig.setId(id);
            recordFileConfig.setFileName(fileName);
            // The path joins the directory constant with the bare name, so it equals the scanned
            // file's path only when that constant ends with a slash.
            recordFileConfig.setFilePath(ConstantString.RecordFilePath + fileName);
            recordFileConfig.setFileSize(subFile.length());
            files_config.add(recordFileConfig);
            id++;
        }

        return files_config;
    }

    /**
     * Returns the text after the last "/" in the path, and returns null for a null path.
     */
    private String pathSplistName(String path) {
        if (path == null) {
            return null;
        }
        String[] split = path.split("/");
        return split[split.length - 1];
    }

    private void deleteFile() {
        // The early return checks the narrow type 0 list, so leftover .bin or SimlogData.csv files
        // alone do not lead to any deletion here.
        if (getFilesList(0).size() == 0) {
            return;
        }

        try {
            // Deletion uses the wider type 1 list, so .bin files and SimlogData.csv are removed as
            // well.
            ArrayList<RecordFile_config> filesList = getFilesList(1);

            for (RecordFile_config recordFileConfig : filesList) {
                FileUtils.delete(recordFileConfig.getFilePath());
            }
            // Clearing the shared flag makes every listed file show as not uploaded.
            MMKV.defaultMMKV().encode("IsUploadedApp", false);
            mAdapter.notifyDataSetChanged();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("您确定要删除本地录制文件吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFile();
                // Success is judged by scanning the directory again: an empty type 1 list means
                // every matching file is gone.
                Dialog.ToastShow(ReplayListAC.this, getFilesList(1).isEmpty() ? "删除本地文件成功！" : "删除本地文件失败！", Toast.LENGTH_SHORT);
                gotoMainActivity(ReplayListAC.this);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showUploadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("一键上传可能耗时较长,您确定要全部上传吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Dialog.circleShowDialog(ReplayListAC.this, true);

                // The chain restarts at the first file. MyListener only opens this dialog when the
                // type 0 list is not empty.
                uploadIndex = 0;
                try {
                    uploadFile(new File(getFilesList(0).get(uploadIndex).getFilePath()), getFilesList(0).get(uploadIndex).getFileName());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * The upload chain's position, shared between the dialog and the callbacks. It is reset and
     * incremented only on the UI thread, in the dialog's click handler and in the runOnUiThread
     * blocks.
     */
    int uploadIndex;

    /**
     * Sends one file as a multipart form with a single part named "file". Each call builds its own
     * client with 20-second connect and write timeouts. enqueue makes the call run in the
     * background, so this method returns before the upload finishes.
     */
    private void uploadFile(File file, String name) {
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", name,
                        RequestBody.create(MediaType.parse("file"), file))
                .build();

        Request request = new Request.Builder()
                .url(ConstantString.UploadFileUrl)
                .post(multipartBody)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread, before the switch to the UI
                // thread; string() reads the body fully and closes it.
                System.out.println(response.body().string());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // OkHttp calls onResponse for any HTTP status. An error status ends the
                        // chain as a failure does; a success moves on to the next file.
                        if (!response.isSuccessful()) {
                            Dialog.circleDismiss(ReplayListAC.this);
                            Dialog.ToastShow(ReplayListAC.this, "上传文件失败,请稍后再试！", Toast.LENGTH_SHORT);
                            return;
                        }
                        uploadIndex++;

                        // Each step rescans the directory. Example with 3 files: successes move
                        // the index to 1, then 2, then 3, and at 3 (equal to the size) the chain
                        // ends and the toast reports 3.
                        if (uploadIndex < getFilesList(0).size()) {
                            uploadFile(new File(getFilesList(0).get(uploadIndex).getFilePath()), getFilesList(0).get(uploadIndex).getFileName());
                        } else {
                            Dialog.circleDismiss(ReplayListAC.this);
                            Dialog.ToastShow(ReplayListAC.this, uploadIndex + "个文件全部上传成功！", Toast.LENGTH_SHORT);
                            // A single flag covers all files. It is set only after the last file
                            // was accepted.
                            MMKV.defaultMMKV().encode("IsUploadedApp", true);
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.toString());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(ReplayListAC.this);
                        Dialog.ToastShow(ReplayListAC.this, "上传文件失败,请稍后再试！", Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn: //返回按钮
                    finish();
                    break;
                case R.id.clearBtn: //清除按钮
                    // Both the clear and the upload actions check the type 0 list, so neither
                    // dialog opens when no such file exists.
                    if (getFilesList(0).size() == 0) {
                        Dialog.ToastShow(ReplayListAC.this, "没有需要删除的文件！", Toast.LENGTH_SHORT);
                        return;
                    }
                    showDeleteDialog();
                    break;
                case R.id.uploadBtn: //上传按钮
                    if (getFilesList(0).size() == 0) {
                        Dialog.ToastShow(ReplayListAC.this, "没有需要上传的文件！", Toast.LENGTH_SHORT);
                        return;
                    }
                    showUploadDialog();
                    break;
                case R.id.serviceListBtn: //查看服务器列表
                    startActivity(new Intent(ReplayListAC.this, ServiceFileListAC.class));
                    break;

            }
        }
    }


}
