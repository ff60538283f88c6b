/*
 * Search entry screen that returns a query to its caller through setResult under the "content"
 * extra, and keeps a search history in an OrmLite table. onCreate gets the History DAO, loads the
 * saved entries into list through getold in descending history_id order, and binds them to a
 * SimpleAdapter. The DAO must be obtained before getold runs. A search action saves the typed text
 * and returns it, and tapping a history row returns that row's title. The rl_search button deletes
 * every saved entry and empties the list.
 */
package com.gartatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.gartatra.R;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.History;
import com.gartatra.dbdao.HistoryDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends OrmLiteBaseActivity<DatabaseHelper> implements View.OnClickListener {

    private EditText et_search;
    private ImageView iv_del;
    private TextView tv_cancel;
    private DatabaseHelper helper;
    private Dao<History, Integer> historyDao;
    private History history;
    private List<Map<String, Object>> list = new ArrayList<>();
    private SimpleAdapter adapter;
    private ListView listView;
    private RelativeLayout rl_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.gray3));
        }
        setContentView(R.layout.activity_search);
        listView = (ListView) findViewById(R.id.listView);
        rl_btn = (RelativeLayout) findViewById(R.id.rl_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_search = (EditText) findViewById(R.id.et_search);
        rl_btn.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // If getting the helper or the DAO throws SQLException, the error is only printed and
        // getold is skipped. The history list then starts empty and historyDao stays null.
        try {
            helper = DatabaseHelper.getHelper(this);
            historyDao = helper.getDao(History.class);
            getold();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Created after getold so the adapter starts with the loaded rows. It shares the list
        // field, so a later clear() followed by notifyDataSetChanged keeps the view in step with
        // the data.
        adapter = new SimpleAdapter(
                this, list, R.layout.search_item,
                new String[]{"history_title"},
                new int[]{R.id.tv_title});
        listView.setAdapter(adapter);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Non-empty trimmed text is acted on only for IME_ACTION_SEARCH. Blank text
                // finishes the screen with an empty "content" for any editor action.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        history = new History();
                        // The title is stored untrimmed while the returned content is trimmed, so
                        // "  shoes " is saved with its spaces but returned as "shoes".
                        history.setHistory_title(et_search.getText().toString());
                        // New entries are added through HistoryDao rather than historyDao. The
                        // visible list is not updated because the screen finishes right after.
                        new HistoryDao(SearchActivity.this).add(history);
                        Intent intent = new Intent();
                        intent.putExtra("content", et_search.getText().toString().trim());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        return true;
                    }
                } else {
                    // Empty input: return an empty search
                    Intent intent = new Intent();
                    intent.putExtra("content", "");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return true;
                }

                // When there is text but the action is not search, returning false lets the
                // EditText apply its default handling.
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes list directly, because list holds the adapter's rows in the
                // same order.
                intent.putExtra("content", list.get(position).get("history_title").toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    int c = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del:
                et_search.setText("");
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.rl_search:
                try {
                    // Loads all rows and deletes them as one collection, then clears the in-memory
                    // rows so the list matches the emptied table.
                    historyDao.delete(queryAll());
                    list.clear();
                    adapter.notifyDataSetChanged();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void getold() {
        try {
            // orderBy with false sorts in descending order, so the highest history_id comes first;
            // ids 1, 2, 3 are shown as 3, 2, 1.
            List<History> ls = historyDao.queryBuilder().orderBy("history_id", false).query();
            for (int i = 0; i < ls.size(); i++) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("history_id", ls.get(i).getHistory_id());
                map.put("history_title", ls.get(i).getHistory_title());
                list.add(map);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the query throws, after printing the error.
     */
    private List<History> queryAll() {
        List<History> list = null;
        try {
            list = historyDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
