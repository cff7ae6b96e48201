/*
 * Shows the files stored on the server for this user, each row giving a name and a size.
 * setUpViewAndData builds the screen and starts requestFileList, which shows the loading circle
 * and posts a form to ConstantString.FileList through HttpEntity. OkHttp calls back on its own
 * thread, and both outcomes move to the main thread through runOnUiThread to drop the circle. A
 * reply with a body goes to showFiles, which turns the JSON into rows for a SimpleAdapter.
 */
package com.car.chaopaoshenglang.ServiceFileListAC;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ConstantString;
import com.car.chaopaoshenglang.Utils.Dialog;
import com.car.chaopaoshenglang.Utils.HttpEntity;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Lists the record files uploaded to the server (name and size).
 */
public class ServiceFileListAC extends BaseAC {

    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(R.layout.servicefilelist_ac);
        ScreenUtils.checkShowDilog(this);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ListView) findViewById(R.id.serviceFileListView)).setEmptyView(findViewById(R.id.emptyText));
        // The ListView has no adapter until showFiles runs, so the empty view set above stays
        // visible while the request is in flight and after any failure.
        requestFileList();
    }

    private void requestFileList() {
        // Passing true lets the user cancel the circle with back while waiting.
        Dialog.circleShowDialog(this, true);
        HttpEntity httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR", "Network Error!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(ServiceFileListAC.this);
                        Dialog.ToastShow(ServiceFileListAC.this, "网络错误,请稍后再试!", Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp thread because string() does blocking I/O,
                // which would be network work on the main thread if moved into the Runnable; it
                // can be read only once.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(ServiceFileListAC.this);
                        showFiles(result);
                    }
                });
            }
        });
        // access_token is "" before login, because Utils.getToken never returns null.
        RequestBody body = new FormBody.Builder()
                .add("platform", "Byd")
                .add("access_token", Utils.getToken(this))
                .add("package_name", Utils.getPackageName(this))
                .add("package_version", Utils.getCurrentVersion(this))
                .build();
        httpEntity.setRequestObject(ConstantString.FileList, "POST", body);
        httpEntity.request();
    }

    private void showFiles(String result) {
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(result);
            JSONObject error = root.getJSONObject("error_code");
            // Any nonzero code shows the server's desc and returns before an adapter is set, so
            // the list stays empty.
            if (error.getInt("code") != 0) {
                Dialog.ToastShow(this, error.getString("desc"), Toast.LENGTH_SHORT);
                return;
            }
            JSONArray files = root.getJSONArray("file_list");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                // A missing fileName throws JSONException and ends the loop at that entry.
                row.put("name", file.getString("fileName"));
                // The size is in bytes, and a missing fileSize counts as 0: for 2048, 2048 /
                // 1024.0 = 2.0 gives "文件大小:2.00KB".
                row.put("size", String.format("文件大小:%.2fKB", file.optLong("fileSize") / 1024.0));
                rows.add(row);
            }
        } catch (JSONException e) {
            // The adapter is still set after this catch, so rows parsed before the bad entry are
            // shown.
            Dialog.ToastShow(this, "数据错误,请稍后再试!", Toast.LENGTH_SHORT);
        }
        ((ListView) findViewById(R.id.serviceFileListView)).setAdapter(new SimpleAdapter(this, rows, R.layout.start_list_item,
                new String[]{"name", "size"}, new int[]{R.id.rowTitle, R.id.rowText}));
    }
}
