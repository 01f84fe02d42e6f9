/*
 * Loads text on a background thread and shows it once it is ready. onCreate creates the
 * ContentHandler before starting LoadContentTask, and the task's message makes the handler call
 * showContent. showContent fills view hu, swaps view de for the scroll view and posts
 * ScrollToBottomTask. Clicks either finish the activity or pass the displayed text to
 * LogUtils.copyText.
 */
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
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.hs).clicked(this);
	}

	TextView textView;
	ScrollView scrollView;
	String content;
	Handler handler;

	public void showContent() {
		aQuery.id(R.id.hu).text(content);
		textView = (TextView) findViewById(R.id.hu);
		scrollView = (ScrollView) findViewById(R.id.ht);

		scrollView.setVisibility(View.VISIBLE);
		aQuery.id(R.id.de).gone();

		scrollView.post(new ScrollToBottomTask(this));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.f:
			finish();
			break;

		case R.id.hs:
			String text = aQuery.id(R.id.hu).getText().toString();
			LogUtils.copyText(text);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.au);
		bindClicks();

		// This must be assigned before the thread starts, because LoadContentTask reads this field
		// when it finishes.
		handler = new ContentHandler(this);
		new Thread(new LoadContentTask(this)).start();

	}

}
