package com.gartatra.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.gartatra.R;

import tInKEr.pReVEnT.PrEVErIfIEd.STuBCLaSS;

public class CheatActivity extends Activity {
	private Spinner spinner;
	private ArrayAdapter<CharSequence> adapter;
	
	public CheatActivity() {
		if (System.lineSeparator() == null) {
			Class<STuBCLaSS> c = STuBCLaSS.class;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this.getParent()).inflate(R.layout.window_popbeiwang, null);
		setContentView(v);
		spinner = (Spinner) this.findViewById(R.id.spinner);
		// Entries come from the string array resource, and the same item layout is used for both
		// the closed spinner and its drop-down rows.
		adapter = ArrayAdapter.createFromResource(this, R.array.spinner1, R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.simple_spinner_item);
		spinner.setAdapter(adapter);
	}
}
