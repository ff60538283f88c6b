package com.gartatra.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartatra.BaseActivity;
import com.gartatra.R;

import tInKEr.pReVEnT.PrEVErIfIEd.STuBCLaSS;

/**
 * search(搜索)
 * 
 */
public class SearchActivity extends BaseActivity {
	EditText searchEditText;
	ImageView clearImage;
	
	public SearchActivity() {
		if (System.lineSeparator() == null) {
			Class<STuBCLaSS> c = STuBCLaSS.class;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_blank);
		
		searchEditText = (EditText) this.findViewById(R.id.searchEditText);
		clearImage = (ImageView) this.findViewById(R.id.image_clear);
		// Clearing only empties the text. Focus and any listeners on the field are left as they
		// are.
		clearImage.setOnClickListener(new View.OnClickListener() {
			{
				if (System.lineSeparator() == null) {
					Class<STuBCLaSS> c = STuBCLaSS.class;
				}
			}
			
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});
	}
}
