/*
 * Shows the text from the launching intent's "text" extra in a scrolling text view, and shows a
 * fixed "暂无内容" message when the extra is blank. onCreate sets the layout, binds the two click
 * targets and then loads the content. Clicking view f finishes the activity, and clicking hs
 * passes the displayed text to LogUtils.copyText.
 */
package com.icbc.sd.estate;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

public class HtmlCodeViewActivity extends BaseActivity implements View.OnClickListener {

	public void bindClicks() {
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.hs).clicked(this);
	}

	private TextView textView;
	private ScrollView scrollView;

	public void loadContent() {

		String text = getIntent().getStringExtra("text");

		if (StringUtils.isBlank(text)) {
			text = "暂无内容";
		}

		aQuery.id(R.id.de).gone();
		aQuery.id(R.id.ht).visible();

		aQuery.id(R.id.hu).text(text);

		textView = (TextView) findViewById(R.id.hu);
		scrollView = (ScrollView) findViewById(R.id.ht);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.f:
			finish();
			break;

		case R.id.hs:
			// The text is read back from view hu, so the fallback message is copied if it was the
			// one shown.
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
		loadContent();
	}

}
