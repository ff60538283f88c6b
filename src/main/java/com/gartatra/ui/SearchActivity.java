/*
 * A search screen that only offers an input box with a clear icon. Tapping the icon empties the
 * box, and this class starts no search itself.
 */
package com.gartatra.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartatra.BaseActivity;
import com.gartatra.R;

/**
 * search(搜索)
 * 
 */
public class SearchActivity extends BaseActivity {
	EditText searchEditText;
	ImageView clearImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_blank);
		
		searchEditText = (EditText) this.findViewById(R.id.searchEditText);
		clearImage = (ImageView) this.findViewById(R.id.image_clear);
		clearImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is set to an empty string, so later reads of the box get "" rather than
				// old text.
				searchEditText.setText("");
			}
		});
	}
}
