/*
 * Shows a push or scan message from the "title" and "description" intent extras, making each text
 * view visible only when its extra is not blank. One button is wired to close the screen and
 * another to open the main screen.
 */
package com.icbc.sd.estate.push;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.StringUtils;

public class PushResponseActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b4);
		
		AQuery aQ = new AQuery(thisActivity);

		String title = getIntent().getStringExtra("title");
		String description = getIntent().getStringExtra("description");

		if (!StringUtils.isBlank(title)) {
			aQ.id(R.id.jj).text(title).visible();
		}
		if (!StringUtils.isBlank(description)) {
			aQ.id(R.id.jl).text(description).visible();
		}
		
		aQ.id(R.id.ji).clicked(new FinishClickListener(this));
		aQ.id(R.id.jk).clicked(new OpenMainClickListener(this));
	}
}
