/*
 * Base activity that screens extend to get lifecycle logging, registration with AppManager and
 * EventBus between onCreate and onDestroy, toast helpers and Volley request helpers. The doAsync
 * methods build a request, put it on the shared RequestManager queue and attach listeners that
 * carry this activity and a caller-chosen requestId. Subclasses override onAsyncRequestResponse
 * and onAsyncRequestErrorResponse, which are empty here, to take the replies. onKeyDown and
 * onPause share the onKeyDownByUser flag: a first back or home press clears it, so the pause that
 * follows shows no background-switch toast.
 */
package com.icbc.sd.estate.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.icbc.sd.estate.TestActivity;
import com.icbc.sd.estate.application.AppManager;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.upload.ApiStringRequest;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.RequestManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class BaseActivity extends AppCompatActivity{

	/**
	 * Set to this in onCreate and used as the context for listeners and intents; it stays null
	 * until onCreate runs.
	 */
	public BaseActivity thisActivity;
	public AQuery aQuery;
	
	public static final int ACT_INIT = 0x199401;
	public static final int ACT_RESUME = 0x199402;
	public static final int ACT_DELAY = 0x199403;
	
	/**
	 * 用户按下返回键或Home键时置为false,onPause中不再提示切换至后台
	 */
	protected boolean onKeyDownByUser = true;
	
	/**
	 * Runtime class name, so every log line names the concrete subclass rather than BaseActivity.
	 */
	public String tag = this.getClass().getName();
	
	/**
	 * Created with the activity; any messages still pending are cleared in onDestroy.
	 */
	public Handler handler = new ActivityHandler(this);
	
	
	/**
	 * Resets the configuration to defaults on each call, for example font scale back to 1.0, so a
	 * changed system font size does not resize this app's text. Because the framework also calls
	 * getResources, the reset happens repeatedly, not once.
	 */
	@Override
	public Resources getResources() {
	    Resources resources = super.getResources();
	    Configuration configuration = new Configuration();
	    configuration.setToDefaults();
	    resources.updateConfiguration(configuration,resources.getDisplayMetrics());
	    return resources;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.log(tag + " on create ");
		super.onCreate(savedInstanceState);
		thisActivity = this;	
		// Built after thisActivity is set, so AQuery binds to this activity.
		aQuery = new AQuery(thisActivity);
		
		AppManager.getInstance().register(this);
		// Pairs with the unregister in onDestroy. EventBus rejects registering the same instance
		// twice, so subclasses must not register again.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
		LogUtils.log(tag + " on restore instance");
	}

	@Override
	protected void onResume() {
		
		LogUtils.log(tag + " on resume");
		
		super.onResume();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtils.log(tag + " on save instance");
	}

	@Override
	protected void onDestroy() {
		
		// Unregisters from AppManager before the framework teardown in super.onDestroy.
		AppManager.getInstance().unregister(this);
		LogUtils.log(tag + " on destroy ");
		
		super.onDestroy();
		
		/*
		 * 清空未处理的消息,避免activity退出后仍被回调
		 */
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// A repeat count of 0 means only the initial press counts, not the repeats sent while
			// the key is held.
			if(event.getRepeatCount() == 0){
				onKeyDownByUser = false;
			}
		}
		
		// In test mode a first volume-up press opens TestActivity. Returning true consumes the
		// key, so the volume does not change.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getRepeatCount() == 0){
			if(Constants.mode == Constants.ModeType.Test){
				thisActivity.startActivity(new Intent(thisActivity, TestActivity.class));
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	protected void showMessageLong(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	protected void showMessageShort(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	protected void showMessageInDuration(String msg,int duration){
		Toast.makeText(this, msg, duration).show();
	}
	
	@Override
	protected void onPause() {
		
		LogUtils.log(tag + " on pause");
		
		/*
		 * 非用户按键离开时,若前台已不是本应用则提示
		 */
		if(onKeyDownByUser){
			 
			 // getRunningTasks(1) returns only the top task. If its top activity belongs to
			 // another package, another app now covers this one.
			 ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			 ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
			 String app = cn.getPackageName();
	
			LogUtils.log("界面被覆盖");
			LogUtils.log(app);
			if(!app.equals("com.icbc.sd.estate")){
				 // Uses the application context so the toast still shows after this activity has
				 // paused.
				 Toast.makeText(getApplicationContext(), "示例应用被切换至后台", Toast.LENGTH_SHORT).show();
			 }
		}
		
		super.onPause();
	}
	

	protected void doAsyncPostRequest(final int requestId,String url,HashMap<String,String> params){
		
		// Writes three fixed fields into the caller's map, overwriting any same-named entries. The
		// map passed in is changed.
		params.put("respType","json");
		params.put("ua","ehome_android");
		params.put("cver","240000");
		
		// When the queue is null, nothing is sent and neither callback ever fires.
		RequestQueue mQueue = RequestManager.getQueue();
		
		if(mQueue != null){
			ApiStringRequest stringRequest = new ApiStringRequest(Request.Method.POST, url,
					new ActivityResponseListener(thisActivity, requestId),
			         new ActivityErrorListener(thisActivity, requestId),params);
			// Caching is off, so Volley neither stores nor reuses the reply and every call goes to
			// the network.
			stringRequest.setShouldCache(false);
			mQueue.add(stringRequest);
		}
		
	}
	
	
	/**
	 * servlet发起网络请求
	 */
	protected void doAsyncRequest(int requestId,String action,String flowActionName, HashMap<String,String> params){
		
		params.put("respType","json");
		params.put("ua","ehome_android");
		params.put("cver","240000");
		
		RequestQueue mQueue = RequestManager.getQueue();
		
		if(mQueue != null){
			
			StringBuffer urlBuffer = new StringBuffer();
			// The action gets ".flowc" appended; action and flowActionName are inserted as given,
			// without encoding.
			urlBuffer.append(String.format("https://www.bank.example/app/servlet/com.example.servlet.WithoutSessionReqServlet?action=%s.flowc&flowActionName=%s", action,flowActionName));

			Iterator<Entry<String, String>> it = params.entrySet().iterator();  
			while(it.hasNext()){  
				Entry<String, String> entry = it.next();  
				// Only values are encoded, so {name: "a b"} adds "&name=a%20b". Keys go in raw,
				// and their order follows HashMap iteration, which is unspecified.
				urlBuffer.append("&" + entry.getKey() + "=" + Uri.encode(entry.getValue()));  
			} 
			
			ApiStringRequest stringRequest = new ApiStringRequest(urlBuffer.toString(),
					new ActivityResponseListener(thisActivity, requestId),
			         new ActivityErrorListener(thisActivity, requestId));
			stringRequest.setShouldCache(false);
			mQueue.add(stringRequest);
		}
		
	}	
	
	/**
	 * Sends the URL exactly as given, with none of the fixed fields the other two helpers add.
	 */
	protected void doAsyncRequest(String url,final int requestId){
		
		RequestQueue mQueue = RequestManager.getQueue();
		
		if(mQueue != null){
			ApiStringRequest stringRequest = new ApiStringRequest(url,
					new ActivityResponseListener(thisActivity, requestId),
			         new ActivityErrorListener(thisActivity, requestId));
			stringRequest.setShouldCache(false);
			mQueue.add(stringRequest);
		}
		
	}
	
	/**
	 * base activiy do nothing on this method
	 * @param response
	 * @param requestId
	 */
	@SuppressWarnings("unused")
	protected void onAsyncRequestResponse(String response,int requestId){}
	/**
	 * base activiy do nothing on this method
	 * @param error
	 * @param requestId
	 */
	@SuppressWarnings("unused")
	protected void onAsyncRequestErrorResponse(VolleyError error,int requestId){}
	
	/**
	 * base activiy do nothing on this method
	 * @param v
	 */
	@SuppressWarnings("unused")
	protected void doOnClick(View v){}
	
	/**
	 * base activiy do nothing on this method
	 * @param msg
	 */
	@SuppressWarnings("unused")
	protected void messageHandle(Message msg){
		
	}
	
	/**
	 * A public onEvent method, so EventBus.register in onCreate finds a subscriber method even in
	 * subclasses that define none. String events posted on the bus arrive here on a background
	 * thread.
	 */
	@SuppressWarnings("unused")
	public void onEventBackgroundThread(String response){}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		/**
		 * 只保留基类固定逻辑
		 */
		LogUtils.log("base activity on result");
		// Only logs before passing the result to the framework; subclasses handle the result
		// codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
