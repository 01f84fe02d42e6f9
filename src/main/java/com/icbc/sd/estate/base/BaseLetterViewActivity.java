/*
 * Base activity for screens with a list indexed by initial letter. It pairs a side letter bar with
 * a TextView overlay added straight to the window to show the touched letter. Subclasses set
 * layout before onCreate, use a layout that contains the bar with id kc, and assign
 * indexedListView and sectionIndex. A touch jumps the list to the stored position and shows the
 * overlay; OverlayThread hides it 500 ms after the last touch through the inherited handler.
 * ChineseComparator sorts EstateBean items by name with a Chinese collator.
 */
package com.icbc.sd.estate.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.EstateBean;
import com.icbc.sd.estate.location.MyLetterListView;
import com.icbc.sd.estate.location.OnTouchingLetterChangedListener;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class BaseLetterViewActivity extends BaseActivity{

	/**
	 * Holds list positions indexed like alphaTable: slot 0 is "#" and slots 1 to 26 are A to Z.
	 * The listener reads slot c - 'A' + 1, so 'C' reads slot 3.
	 */
	public int[] sectionIndex = new int[27];
	
	/**
	 * Has 27 entries, the same count as alphaTable and sectionIndex.
	 */
	public String[] charTable={
			"\u963f","\u5df4","\u64e6","\u642d","\u86fe","\u53d1","\u5676","\u54c8","\u51fb","\u51fb","\u5580","\u5783","\u5988","\u62ff","\u54e6","\u556a",
			"\u4e03","\u7136","\u6492","\u584c","\u6316","\u6316","\u6316","\u897f","\u538b","\u531d","\u5750"};
	public String[] alphaTable={"#","A","B","C","D","E","F","G","H","I","J","K",
			"L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	
	protected MyLetterListView letterListView;
	protected ListView indexedListView;
	/**
	 * layout defaults to 0, so a subclass must assign a real layout id before calling
	 * super.onCreate.
	 */
	protected int layout,shift = 0;
	protected TextView overlay;
	protected OverlayThread overlayThread;
	protected WindowManager windowManager;
	public Collator mChinaCollator = Collator.getInstance(Locale.CHINA);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		
		initLetterView();
	}

	@Override
	protected void onDestroy() {
		// A view added through WindowManager stays attached until it is removed, so it is removed
		// before the activity is torn down.
		windowManager.removeViewImmediate(overlay);
		super.onDestroy();
	}
	
	protected void initLetterOverlay() {
		  
		overlay = (TextView) LayoutInflater.from(this).inflate(
	       R.layout.g6, null);
		overlay.setVisibility(View.INVISIBLE);
		// The not-touchable and not-focusable flags let touches and focus pass through the overlay
		// to the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
	       LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
	       WindowManager.LayoutParams.TYPE_APPLICATION,
	       WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
	         | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不拦截触摸和焦点
	       PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
	       .getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
		
		letterListView.setVisibility(View.VISIBLE);
	}

	
	/**
	 * 字母索引触摸监听
	 */
	private class LetterChangedListener implements
			OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s, int t) {

			overlay.setText(s);
			
			int pos = 0;
			
			for (char c : s.toCharArray()){
				// With s = "C" and sectionIndex[3] = 12, pos becomes 13 and the list selects 12. A
				// stored -1 gives pos 0.
				pos += sectionIndex[c - 'A' + 1] + 1;
			}

			indexedListView.setVisibility(View.VISIBLE);
			
			if(pos == 0){
				// Returns before any selection or overlay when there is no position to jump to.
				return;
			}
			/*
			 * 选择的位置
			 */
			indexedListView.setSelection(pos - 1);

			overlay.setVisibility(View.VISIBLE);


			// Removing the pending hide before posting a new one restarts the 500 ms delay on each
			// letter change.
			handler.removeCallbacks(overlayThread);
			// 延迟500毫秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 500);
		}
	}
	
	protected void initLetterView(){
		
		letterListView = (MyLetterListView) findViewById(R.id.kc);
		letterListView.setVisibility(View.GONE);
		letterListView.setOnTouchingLetterChangedListener(new LetterChangedListener());
		// Both overlayThread and the overlay are created here, in onCreate, before any touch can
		// call the listener.
		overlayThread = new OverlayThread(this);
		initLetterOverlay();
		
	}
	
	/**
	 * 设置overlay不可见
	 * 
	 */
	public static class OverlayThread implements Runnable {
		
		final BaseLetterViewActivity activity;
		
		protected OverlayThread(BaseLetterViewActivity activity){
			this.activity = activity;
		}
		
		@Override
		public void run() {
			
			activity.overlay.setVisibility(View.GONE);
		}
	}

	public static class ChineseComparator implements Comparator<EstateBean>{
		
		private Collator mChinaCollator = Collator.getInstance(Locale.CHINA);

		@Override
		public int compare(EstateBean first, EstateBean second) {
			
			// Compares names with a Chinese-locale collator rather than by raw character codes.
			return mChinaCollator.compare(first.getCmuName(), second.getCmuName());
		}
	}
}
