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
			aQ.a(R.id.jj).a((CharSequence) title).f();
		}
		if (!StringUtils.isBlank(description)) {
			aQ.a(R.id.jl).a((CharSequence) description).f();
		}
		
		aQ.a(R.id.ji).a(new FinishClickListener(this));
		aQ.a(R.id.jk).a(new OpenMainClickListener(this));
	}
}
