/*
 * Lets a signed-in user change their password. onCreate binds the three password fields, the back
 * area and the confirm button, with this activity as the click listener. A confirm click runs
 * check, which validates the input locally and shows the first problem as a toast; only if it
 * passes does alterpass post the trimmed values with the stored uid. The server's status code then
 * chooses the toast, and only status 0 closes the screen.
 */
package com.gartatra.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartatra.R;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.bean.BaseBean;
import com.gartatra.utils.SharedPreferencesUtils;
import com.gartatra.utils.StringUtils;

import java.util.HashMap;

public class AlterPassword extends BaseVolleyActivity implements View.OnClickListener {


    private ImageView imageBack;

    /**
     * Old, new and repeated password inputs; check and alterpass read them afresh on every call
     * rather than caching values.
     */
    private EditText et_againpass;
    private EditText et_newpass;
    private EditText et_oldpass;
    private EditText et_name;
    private RelativeLayout rl_back;
    private Button btn_ok;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        // editText7 is the old password, editText8 the new one and editText9 the repeat; swapping
        // these ids would send values under the wrong request keys.
        et_againpass = (EditText) findViewById(R.id.editText9);
        et_newpass = (EditText) findViewById(R.id.editText8);
        et_oldpass = (EditText) findViewById(R.id.editText7);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        btn_ok = (Button) findViewById(R.id.button3);
        btn_ok.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    /**
     * Returns true only when every rule passes, checking in order and stopping at the first
     * failure, so the user sees one toast at a time. Lengths use trimmed text, e.g. "  abc  "
     * trims to 3 characters and fails the 6 to 16 range.
     */
    private boolean check() {
        if (TextUtils.isEmpty(et_oldpass.getText().toString().trim())) {
            Toast.makeText(AlterPassword.this, getResources().getString(R.string.old_pass), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_oldpass.getText().toString().trim().length() > 16 || et_oldpass.getText().toString().trim().length() < 6) {
            Toast.makeText(AlterPassword.this, getResources().getString(R.string.old_pass_err), Toast.LENGTH_SHORT).show();
            return false;
        }
        // ValidatName receives the untrimmed text, so surrounding spaces reach it even though the
        // length check ignored them.
        if (!StringUtils.ValidatName(et_oldpass.getText().toString())) {
            Toast.makeText(AlterPassword.this, getResources().getString(R.string.old_pass_err), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_newpass.getText().toString().trim())) {
            Toast.makeText(AlterPassword.this, getResources().getString(R.string.new_pass), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_newpass.getText().toString().trim().length() > 16 || et_newpass.getText().toString().trim().length() < 6 || !StringUtils.ValidatName(et_newpass.getText().toString())) {
            Toast.makeText(AlterPassword.this, getResources().getString(R.string.check_pass), Toast.LENGTH_SHORT).show();

            return false;
        }
        // Rejects a new password equal to the old one, reusing the password_no message that the
        // final mismatch check also shows.
        if (et_newpass.getText().toString().trim().equals(et_oldpass.getText().toString().trim())) {
            Toast.makeText(AlterPassword.this, getString(R.string.password_no), Toast.LENGTH_LONG).show();
            return false;

        }
        if (TextUtils.isEmpty(et_againpass.getText().toString().trim())) {
            Toast.makeText(AlterPassword.this, getResources().getString(R.string.check_again_pass), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Both sides are trimmed, so "secret1 " and "secret1" count as equal here, and alterpass
        // sends them trimmed too.
        if (!et_newpass.getText().toString().trim().equals(et_againpass.getText().toString().trim())) {
            Toast.makeText(AlterPassword.this, getString(R.string.password_no), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void alterpass() {
        HashMap<String, String> map = new HashMap<>();

        // The uid comes from shared preferences with an empty-string default, so a missing entry
        // sends an empty userId instead of failing locally.
        String id = SharedPreferencesUtils.getParam(this, "uid", "").toString();
        map.put("userId", id);
        map.put("password", et_oldpass.getText().toString().trim());
        map.put("newPassword", et_newpass.getText().toString().trim());
        map.put("surePassword", et_againpass.getText().toString().trim());
        // BaseVolleyActivity's doPost parses the reply as BaseBean and calls one of the two
        // listeners below.
        doPost(BaseBean.class, "https://api.example/loginInterface/EditPassword", map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                // Only status 0 finishes the activity; codes 5, 6, 4, 1 and 2 each show their own
                // message and leave the form open, and any other code shows nothing.
                if (response.getStatus() == 0) {
                    Toast.makeText(AlterPassword.this, getResources().getString(R.string.alter_ok), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (response.getStatus() == 5) {
                    Toast.makeText(AlterPassword.this, getResources().getString(R.string.old_pass_err), Toast.LENGTH_SHORT).show();
                } else if (response.getStatus() == 6) {
                    Toast.makeText(AlterPassword.this, getResources().getString(R.string.alter_no), Toast.LENGTH_SHORT).show();

                } else if (response.getStatus() == 4) {
                    Toast.makeText(AlterPassword.this, getResources().getString(R.string.password_no), Toast.LENGTH_SHORT).show();

                } else if (response.getStatus() == 1) {
                    Toast.makeText(AlterPassword.this, getResources().getString(R.string.new_pass), Toast.LENGTH_SHORT).show();
                } else if (response.getStatus() == 2) {
                    Toast.makeText(AlterPassword.this, getResources().getString(R.string.check_new_Pass), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Every error Volley reports gets the same network message, and the form stays
                // open for another try.
                Toast.makeText(AlterPassword.this, getResources().getString(R.string.net_err), Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.button3: {
                // The request is sent only after check passes, so input that fails the local rules
                // never reaches the server.
                if (check()) {
                    alterpass();
                }

            }
            break;

        }
    }
}
