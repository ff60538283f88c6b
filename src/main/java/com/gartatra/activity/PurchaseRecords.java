/*
 * Shows the payment records for the user id stored in preferences. onCreate binds the back image
 * and a SimpleAdapter over the list field, reads the language setting, then calls queryOrder. On a
 * successful reply, queryOrder adds one time/type/price row per record and notifies the adapter. A
 * failed request only shows a network-error toast, and the list stays empty.
 */
package com.gartatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartatra.R;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.bean.OrderRecordsBean;
import com.gartatra.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseRecords extends BaseVolleyActivity implements View.OnClickListener {
    private ListView listView;
    private ImageView record;
    /**
     * Rows backing the adapter. Each map uses the keys "time", "type" and "price", which the
     * SimpleAdapter binds to the three item TextViews. Rows are only appended, so each response
     * adds to what is already here.
     */
    List<Map<String,String>> list=new ArrayList<>();
    SimpleAdapter adapter;
    int languageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchaserecords);
        record= (ImageView) findViewById(R.id.image_recordsbuy);
        listView=(ListView) findViewById(R.id.listView2);
        record.setOnClickListener(this);
        adapter = new SimpleAdapter(
                this,list,R.layout.item_purchase_records,
                new String[]{"time","type","price"},
                new int[]{R.id.tv_date,R.id.tv_type,R.id.tv_price}
        );
        listView.setAdapter(adapter);
        // Read before queryOrder so the response callback can choose the label. When no "language"
        // value is saved the default is -1, and any value other than 0 selects the Japanese name.
        languageFlag=(Integer)SharedPreferencesUtils.getParam(this, "language",-1);
        queryOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_recordsbuy:
                finish();
                break;
        }

    }

    private void queryOrder() {
        HashMap<String, String> map = new HashMap<>();

        map.put("userId", SharedPreferencesUtils.getParam(this, "uid", "").toString());
        doPost(OrderRecordsBean.class, "https://www.app-backend.example/payInterface/getPayRecords", map, new Response.Listener<OrderRecordsBean>() {
            @Override
            public void onResponse(OrderRecordsBean bean) {
                // Status 0 is the only success case. Any other status, or an empty record list,
                // leaves the screen unchanged and shows no message.
                if (bean.getStatus() == 0) {
                    if (bean.getRecordList().size() > 0) {
                        // Reverses the bean's own list in place, so rows appear in the opposite
                        // order to the server's; records [A, B, C] are shown C, B, A.
                        Collections.reverse(bean.getRecordList());
                        for (int i = 0; i < bean.getRecordList().size(); i++) {
                            HashMap<String, String> para = new HashMap<>();
                            para.put("time",bean.getRecordList().get(i).getUpdate_time());
                            if(languageFlag==0){
                                para.put("type", bean.getRecordList().get(i).getMember_level());
                            }else{
                                para.put("type",bean.getRecordList().get(i).getJapaneseName());
                            }
                            para.put("price",bean.getRecordList().get(i).getTotal());
                            list.add(para);
                        }
                        // The adapter holds this same list object, so without this call the new
                        // rows are not drawn.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PurchaseRecords.this,getString(R.string.net_err),Toast.LENGTH_LONG).show();
            }
        });
    }

}
