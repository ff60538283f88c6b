/*
 * Edits the user's nickname. onCreate fills the EditText from the "name" intent extra and moves
 * the cursor to its end. The done button runs checknickname, and only if that passes does
 * revisenickname post the stored uid and the new nickname. On status 0 the new name is saved to
 * preferences under "name" and the screen closes. Any other status, or a network error, only shows
 * a toast.
 */
package com.gartatra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartatra.R;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.bean.BaseBean;
import com.gartatra.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class ReviseNickName extends BaseVolleyActivity implements View.OnClickListener {
    private EditText et_name;
    private ImageView iv_del,iv_Back;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revisenickname);
        btn_ok=(Button) findViewById(R.id.btn_done);
        iv_Back=(ImageView) findViewById(R.id.iv_back);
        et_name=(EditText) findViewById(R.id.et_nike);
        iv_del=(ImageView) findViewById(R.id.iv_del);
        btn_ok.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        iv_Back.setOnClickListener(this);
        // The launching intent is expected to carry a "name" string extra.
        String name=getIntent().getStringExtra("name").toString();
        et_name.setText(name);
        et_name.setSelection(et_name.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_done:
                // An empty field does nothing: there is no toast and no request.
                if (!TextUtils.isEmpty(et_name.getText().toString())) {
                    if(checknickname()){
                        revisenickname();
                    }
                }
                break;
            case R.id.iv_del:
                et_name.setText("");
                break;
        }
    }
    private void revisenickname(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId",SharedPreferencesUtils.getParam(this,"uid","").toString());
        map.put("nickname",et_name.getText().toString());
        doPost(BaseBean.class, "https://www.app-backend.example/updateInterface/updateNickname", map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if(baseBean.getStatus()==0){
                    // The cached name in preferences changes only after the server reports
                    // success.
                    SharedPreferencesUtils.setParam(ReviseNickName.this,"name",et_name.getText().toString());
                    Toast.makeText(ReviseNickName.this,getResources().getString(R.string.alter_ok),Toast.LENGTH_SHORT).show();
                    ReviseNickName.this.finish();
                }else{
                    Toast.makeText(ReviseNickName.this,getResources().getString(R.string.alter_no),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ReviseNickName.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Returns true only when the weighted length from length() is at most 16; otherwise it shows
     * the too-long toast and returns false. Because non-ASCII characters count as two, this allows
     * 16 ASCII characters or 8 non-ASCII ones.
     */
    private boolean checknickname() {
        boolean flag=false;
        length(et_name.getText().toString());
        if(length(et_name.getText().toString())>16){
            Toast.makeText(this,getString(R.string.alter_nick_err),Toast.LENGTH_SHORT).show();
        }else{
            flag=true;
        }
        return  flag;
    }
    // Non-ASCII characters count as two
    public static int length(String s) {
        if (s == null)
            return 0;
        // Every char adds one, plus one more when isLetter is false; "ab" followed by two Chinese
        // characters gives 1+1+2+2 = 6. Counting is by UTF-16 char, so a character stored as a
        // surrogate pair counts four.
        char[] c = s.toCharArray();
        int len = 0;
        for (int i = 0; i < c.length; i++) {
            len++;
            if (!isLetter(c[i])) {
                len++;
            }
        }
        return len;
    }
    public static boolean isLetter(char c) {
        // Integer division by 0x80 is zero exactly for chars 0 to 127. This therefore returns true
        // for every ASCII char, including digits and punctuation, not just letters.
        int k = 0x80;
        return c / k == 0 ? true : false;
    }
}
