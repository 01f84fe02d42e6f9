/*
 * Shows a QR code for the current estate and finishes when the bound view is clicked. The image is
 * built once in onCreate and its view is released on destroy.
 */
package com.icbc.sd.estate.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.ImageUtils;

public class QRCodeGenerateActivity extends BaseActivity implements View.OnClickListener {
	public void bindClickListener() {
		findViewById(R.id.f).setOnClickListener(this);
	}
	
	public void showQrCode() {
		// The code is a square 60% of the screen width; for example, a width of 1080 px gives 648.
		final int width = (int) (AppUtils.getScreenWidth() * 0.6);
		
		String content = String.format("icbcsdestate://name=%s&id=%s", Constants.estateName, Constants.estateId);
		Bitmap bitmap = AppUtils.createQrBitmap(content, width, width);
		((ImageView)findViewById(R.id.jm)).setImageBitmap(bitmap);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.f:
				finish();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b5);
		
		bindClickListener();
		
		showQrCode();
	}
	
	@Override
	protected void onDestroy() {
		final ImageView codeQrImageView = aQuery.id(R.id.jm).getImageView();
		// Hands the QR image view to ImageUtils.releaseImageView before the base class tears down.
		ImageUtils.releaseImageView(codeQrImageView);
		
		super.onDestroy();
	}
}
