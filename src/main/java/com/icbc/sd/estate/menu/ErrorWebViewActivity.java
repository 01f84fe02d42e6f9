/*
 * Error screen that closes itself and reports which control was used through its result code: 8981
 * for f or the back key, 8980 for hg.
 */
package com.icbc.sd.estate.menu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;

public class ErrorWebViewActivity extends BaseActivity implements View.OnClickListener 
{
	private void bindClicks()
	{
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.hg).clicked(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.f:{
				setResult(8981);
				finish();
				// Called after finish to suppress the exit animation. The back-key path does not
				// call it, so it closes with the default animation.
				overridePendingTransition(0, 0);
				break;}
			case R.id.hg:{
				setResult(8980);
				finish();
				overridePendingTransition(0, 0);
				break;}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.am);
		
		bindClicks();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(8981);
			finish();
			return true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}

}
