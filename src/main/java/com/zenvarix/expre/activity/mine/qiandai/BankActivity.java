/*
 * Lists the banks passed in as the JSON text of an array of id and name objects. It returns the
 * tapped bank's name and id to the caller as the activity result. setMainUI parses the extra into
 * two lists kept in the same order and shows the empty view when none are read. setListener binds
 * the names to a simple list.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择开户银行: lists the banks AddYHKActivity got from the add-card init call (extra "banks",
 * the JSON text of an array of {id, name}) and returns the chosen one as "name" and "id".
 */
public class BankActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    /**
     * names and ids are parallel: entry i of each belongs to the same bank, which the item click
     * relies on.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bank);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择开户银行");
        listview = (ListView) findViewById(R.id.listview);
        String banks = getIntent().getStringExtra("banks");
        try {
            // A missing extra is parsed as "[]", giving an empty list. A bad entry stops the loop,
            // keeping the banks read before it.
            JSONArray array = new JSONArray(banks == null ? "[]" : banks);
            for (int i = 0; i < array.length(); i++) {
                JSONObject bank = array.getJSONObject(i);
                ids.add(bank.optString("id"));
                names.add(bank.optString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (names.isEmpty()) {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                intent = new Intent();
                intent.putExtra("name", names.get(i));
                intent.putExtra("id", ids.get(i));
                setResult(RESULT_OK, intent);
                // Only a tapped bank sets RESULT_OK. Leaving with back sets no result, so the
                // caller gets RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
