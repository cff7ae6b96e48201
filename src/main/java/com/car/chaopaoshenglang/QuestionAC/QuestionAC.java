/*
 * Lists the bundled questions and answers. loadQuestions parses assets/question.json with Gson
 * into QuAndAn_config items. Each item becomes a map with title and content keys, and a
 * SimpleAdapter binds those keys to the row's two text views. A missing or unreadable file gives
 * an empty list, so emptyText shows instead.
 */
package com.car.chaopaoshenglang.QuestionAC;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.QuAndAn_config;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Questions and answers from the bundled assets/question.json.
 */
public class QuestionAC extends BaseAC {

    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(R.layout.question_ac);
        ScreenUtils.checkShowDilog(this);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Map<String, String>> rows = new ArrayList<>();
        for (QuAndAn_config item : loadQuestions()) {
            Map<String, String> row = new HashMap<>();
            row.put("title", item.getQutitle());
            row.put("content", item.getQucontent());
            rows.add(row);
        }
        ListView listView = findViewById(R.id.questionListView);
        listView.setEmptyView(findViewById(R.id.emptyText));
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.start_list_item,
                new String[]{"title", "content"}, new int[]{R.id.rowTitle, R.id.rowText}));
    }

    private List<QuAndAn_config> loadQuestions() {
        // The file is read as UTF-8 explicitly. try-with-resources closes the reader and the asset
        // stream even when parsing throws.
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("question.json"), "UTF-8")) {
            // Gson needs the TypeToken to know the element type; a bare List type would give maps
            // instead of QuAndAn_config objects.
            return new Gson().fromJson(reader, new TypeToken<List<QuAndAn_config>>() {}.getType());
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
