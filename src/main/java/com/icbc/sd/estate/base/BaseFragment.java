/*
 * Fragment counterpart of BaseActivity: it logs its lifecycle steps, is registered with EventBus
 * from onCreate to onDestroy, and offers the same toast and Volley request helpers. Requests go to
 * the shared RequestManager queue with listeners bound to this fragment and a requestId. Replies
 * are meant for the onAsyncRequestResponse and onAsyncRequestErrorResponse overrides, which are
 * empty here. Toasts use thisActivity as context, which onAttach fills only when the host is a
 * BaseActivity.
 */
package com.icbc.sd.estate.base;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.icbc.sd.estate.upload.ApiStringRequest;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.RequestManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class BaseFragment extends Fragment {

	/**
	 * Runtime class name, so log lines name the concrete fragment subclass.
	 */
	protected String tag = this.getClass().getName();
	
	/**
	 * Stays null when the hosting activity is not a BaseActivity.
	 */
	public BaseActivity thisActivity;
	/**
	 * Fetched again from RequestManager on every request rather than held from the first one.
	 */
	private RequestQueue mQueue;
	
	

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		LogUtils.log(tag + " on attach");
		
		if(activity instanceof BaseActivity){
			thisActivity = (BaseActivity) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		LogUtils.log(tag + " on create");
		// Registered here and unregistered in onDestroy, so events reach the fragment between
		// those two calls, even while its view is destroyed.
		EventBus.getDefault().register(this);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		
		// The base Fragment returns null here, so a subclass must override this to show any
		// layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		LogUtils.log(tag + " on destroy");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
		LogUtils.log(tag + " on destroy view");
	}

	@Override
	public void onDetach() {
		
		super.onDetach();
		
		LogUtils.log(tag + " on detach");
	}
	
	protected void showMessageShort(String msg){
		Toast.makeText(thisActivity, msg, Toast.LENGTH_SHORT).show();
	}
	
	protected void showMessageLong(String msg){
		Toast.makeText(thisActivity, msg, Toast.LENGTH_LONG).show();
	}
	
	protected void showMessageInDuration(String msg,int duration){
		Toast.makeText(thisActivity, msg, duration).show();
	}
	
	/**
	 * Sends a POST with the map as its body. Like the activity version, it first writes three
	 * fixed fields into the caller's map.
	 */
	protected void doAsyncPostRequest(final int requestId,String url,HashMap<String,String> params){
		
		params.put("respType","json");
		params.put("ua","ehome_android");
		params.put("cver","240000");

		mQueue = RequestManager.getQueue();
		
		// A null queue drops the request without calling either listener.
		if(mQueue != null){
			ApiStringRequest stringRequest = new ApiStringRequest(Request.Method.POST, url,
					new FragmentResponseListener(this, requestId),
			         new FragmentErrorListener(this, requestId),params);
			// Caching is off so every call reaches the network.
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
		
		mQueue = RequestManager.getQueue();
		
		if(mQueue != null){
			
			StringBuffer urlBuffer = new StringBuffer();
			// The action gets ".flowc" appended; action and flowActionName are not encoded.
			urlBuffer.append(String.format("https://www.bank.example/app/servlet/com.example.servlet.WithoutSessionReqServlet?action=%s.flowc&flowActionName=%s", action,flowActionName));
			
			Iterator<Entry<String, String>> it = params.entrySet().iterator();  
			while(it.hasNext()){  
				Entry<String, String> entry = it.next();  
				// Only values pass through Uri.encode: {city: "a&b"} adds "&city=a%26b". Keys are
				// appended raw, in HashMap order.
				urlBuffer.append("&" + entry.getKey() + "=" + Uri.encode(entry.getValue()));  
			} 

			ApiStringRequest stringRequest = new ApiStringRequest(urlBuffer.toString(),
					new FragmentResponseListener(this, requestId),
			         new FragmentErrorListener(this, requestId));
			stringRequest.setShouldCache(false);
			mQueue.add(stringRequest);
		}
		
	}	
	
	/**
	 * Sends the URL unchanged, without the fixed fields the other helpers add.
	 */
	protected void doAsyncRequest(String url,final int requestId){
		
		mQueue = RequestManager.getQueue();
		
		if(mQueue != null){
			ApiStringRequest stringRequest = new ApiStringRequest(url,
					new FragmentResponseListener(this, requestId),
			         new FragmentErrorListener(this, requestId));
			stringRequest.setShouldCache(false);
			mQueue.add(stringRequest);
		}
		
	}
	
	/**
	 * A public onEvent method so EventBus.register in onCreate finds a subscriber in every
	 * subclass. String events are delivered on a background thread.
	 */
	public void onEventBackgroundThread(String response){}
	
	/**
	 * base fragment do nothing on this method
	 * @param response
	 * @param requestId
	 */
	@SuppressWarnings("unused")
	protected void onAsyncRequestResponse(String response,int requestId){}
	/**
	 * base fragment do nothing on this method
	 * @param error
	 * @param requestId
	 */
	@SuppressWarnings("unused")
	protected void onAsyncRequestErrorResponse(VolleyError error,int requestId){}
}
