/*
 * Lets the user write a new memo or revise an existing one, with a pending/done choice, and stores
 * it through the app's database layer. onCreate sets up the spinner, fills the fields from the
 * optional "memo" bundle and sends the save button to save(). save() inserts through MemoDao or
 * updates with raw SQL on the Memo DAO, then reports back to the caller. Cancel only finishes, so
 * the caller gets no result data.
 */
package com.gartatra.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.gartatra.R;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Memo;
import com.gartatra.dbdao.MemoDao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Memo screen. With no extras it adds a memo; with the "memo" bundle (memoId, memoTitle,
 * doneflag) it edits that tb_memo row. The spinner (R.array.spinner1: pending, done) sets the
 * done flag by its position. Saving returns RESULT_OK with the int extra "cheat" = 1.
 */
public class CheatActivity extends Activity {
	private Spinner spinner;
	private ArrayAdapter<CharSequence> adapter;
	private EditText et_memo;
	/**
	 * save() checks this to choose insert or update; null means a new memo is being created.
	 */
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(R.layout.window_popbeiwang, null);
		setContentView(v);
		spinner = (Spinner) this.findViewById(R.id.spinner);
		adapter = ArrayAdapter.createFromResource(this, R.array.spinner1, R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.simple_spinner_item);
		spinner.setAdapter(adapter);
		et_memo = (EditText) findViewById(R.id.et_memo);
		bundle = getIntent().getBundleExtra("memo");
		if (bundle != null) {
			et_memo.setText(bundle.getString("memoTitle"));
			// The stored flag is used directly as a spinner position, so it must be a valid index
			// into the spinner's list.
			spinner.setSelection(bundle.getInt("doneflag"));
		}
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void save() {
		String title = et_memo.getText().toString();
		int doneFlg = spinner.getSelectedItemPosition();
		// The timestamp uses the device's default zone and a 24-hour clock. The same string goes
		// to both the insert and the update paths.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (bundle == null) {
			Memo memo = new Memo();
			memo.setMemo_title(title);
			memo.setMemo_done_flg(doneFlg);
			memo.setMemo_update_time(date);
			new MemoDao(this).add(memo);
		} else {
			try {
				// updateRaw binds every argument as a string, which is why doneFlg goes through
				// String.valueOf. The WHERE clause matches the id read from the bundle.
				DatabaseHelper.getHelper(this).getDao(Memo.class).updateRaw(
						"UPDATE tb_memo SET memo_title=?, memo_done_flg=?, memo_update_time=? WHERE ID=?",
						title, String.valueOf(doneFlg), date, bundle.getString("memoId"));
			} catch (SQLException e) {
				// A failed update is only printed. The code still goes on to the same RESULT_OK
				// below.
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("cheat", 1);
		setResult(RESULT_OK, intent);
		finish();
	}
}
