package com.icbc.sd.estate;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.LogUtils;

public class TestActivity extends BaseActivity implements View.OnClickListener {

	public void bindClicks() {
		aQuery.a(R.id.f).a(this);
		aQuery.a(R.id.hs).a(this);
	}

	TextView textView;
	ScrollView scrollView;
	String content;
	Handler handler;

	public void showContent() {
		aQuery.a(R.id.hu).a((CharSequence) content);
		textView = (TextView) findViewById(R.id.hu);
		scrollView = (ScrollView) findViewById(R.id.ht);

		scrollView.setVisibility(View.VISIBLE);
		aQuery.a(R.id.de).d();

		scrollView.post(new ScrollToBottomTask(this));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.f:
			finish();
			break;

		case R.id.hs:
			String text = aQuery.a(R.id.hu).l().toString();
			LogUtils.copyText(text);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.au);
		bindClicks();

		handler = new ContentHandler(this);
		new Thread(new LoadContentTask(this)).start();

	}

}
