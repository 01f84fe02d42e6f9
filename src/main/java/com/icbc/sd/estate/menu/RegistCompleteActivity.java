/*
 * Final registration screen that lets the user pick a starting community. onCreate prepares an
 * empty list, posts a "start_cmus" request and binds six buttons. onAsyncRequestResponse splits
 * the returned cmu_list into one default entry and an ordered list of the others. refreshCmuViews
 * then labels up to four buttons with those names and hides the rest. Picking one saves it to
 * SharedPreferences and the Constants fields, posts a ResetEvent, opens MainActivity, finishes,
 * and appends the community to the locally stored CMU_LIST file.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.StartCmuBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.ResetEvent;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.settings.UserInfomationSettingActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistCompleteActivity extends BaseActivity implements View.OnClickListener 
{
	private StartCmuBean defaultCmu;
	private List<StartCmuBean> cmuList;
	
	/**
	 * An out-of-range position throws inside the try and yields null, which selectCmu ignores. For
	 * example, with two communities loaded, button k1 (position 2) does nothing.
	 */
	private StartCmuBean getCmu(int pos)
	{
		StartCmuBean selectedCmu=null;
		try
		{
			selectedCmu=cmuList.get(pos);
		}
		catch(Exception e){}
		return selectedCmu;
	}

	private void initCmuList()
	{
		cmuList = new ArrayList<StartCmuBean>();
	}
	
	private void requestCmuList()
	{
		HashMap<String,String> params = new HashMap<String,String>();
	    params.put("flowActionName", "start_cmus");
	    params.put("action", "app_start_community.flowc");
	    doAsyncPostRequest(0,"https://www.bank.example/ehome/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet", params);
	}

	private void bindClicks()
	{
		aQuery.id(R.id.k4).clicked(this);
		aQuery.id(R.id.k3).clicked(this);
		aQuery.id(R.id.jz).clicked(this);
		aQuery.id(R.id.k0).clicked(this);
		aQuery.id(R.id.k1).clicked(this);
		aQuery.id(R.id.k2).clicked(this);
	}

	private void refreshCmuViews() 
	{
		// Button order matches the getCmu positions in onClick: jz is 0, k0 is 1, k1 is 2, k2 is
		// 3. With three entries, jz, k0 and k1 are labelled and shown and only k2 is hidden.
		// Entries past the fourth are never shown.
		int[] cmuBtns = {R.id.jz,R.id.k0,R.id.k1,R.id.k2};
		for(int i=0;i<cmuList.size();i++)
		{
			if(i<4)
			{
				aQuery.id(cmuBtns[i]).text(cmuList.get(i).getCmuName()).visible();
			}
		}
		for(int i=cmuList.size();i<4;i++)
		{
			aQuery.id(cmuBtns[i]).gone();
		}
	}
	
	public void selectCmu(StartCmuBean cmuBean)
	{
		if(cmuBean!=null)
		{
			SharedPreferencesUtil.putString(thisActivity, "estate_name", cmuBean.getCmuName());
			SharedPreferencesUtil.putString(thisActivity, "estate_id", cmuBean.getCmuId());
			SharedPreferencesUtil.putString(thisActivity, "city_name", cmuBean.getCityName());
			SharedPreferencesUtil.putString(thisActivity, "city_id", cmuBean.getCityId());
			
			Constants.estateName = cmuBean.getCmuName();
			Constants.estateId = cmuBean.getCmuId();
			Constants.cityName = cmuBean.getCityName();
			Constants.cityId = cmuBean.getCityId();
			
			EventBus.getDefault().post(new ResetEvent());
			// The method keeps running after finish, so the stored list is still updated below.
			startActivity(new Intent(this,MainActivity.class));
			finish();
			
			// 将所选小区追加到本地保存的小区列表中（已存在则跳过）
			try
			{
				String cmu_json = AppUtils.readInternalFile("CMU_LIST");
				// If the stored text cannot be parsed as a JSON array, the exception is logged and
				// nothing is written.
				JSONArray arr = new JSONArray(cmu_json);
				boolean isFind=false;
				for(int i=0;i<arr.length();i++)
				{
					JSONObject cmuJson = arr.getJSONObject(i);
					// Duplicates are detected by cmuId alone; a matching entry is left untouched
					// even if its name or address differ.
					if(cmuJson.optString("cmuId").equals(Constants.estateId))
					{
						isFind=true;
						break;
					}
				}
				if(!isFind)
				{
					JSONObject cmuJson = new JSONObject();
			    	cmuJson.put("cmuId", Constants.estateId);
			    	cmuJson.put("cmuName", Constants.estateName);
			    	cmuJson.put("cmuAddr", cmuBean.getAddress());
			    	arr.put(arr.length(), cmuJson);
			    	AppUtils.writeInternalFile("CMU_LIST", arr.toString());
				}
			}
			catch(Exception e)
			{
				LogUtils.logException(e);
			}
		}
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error, int id)
	{
		LogUtils.logException(error);
		// With an empty list this hides all four community buttons.
		refreshCmuViews();
	}

	@Override
	protected void onAsyncRequestResponse(String response, int id)
	{
		LogUtils.log(response);
		try
		{
			JSONObject respJson = new JSONObject(response);
			// Any retcode other than "0" skips parsing, but the finally block still refreshes the
			// buttons.
			if(!"0".equals(respJson.optString("retcode")))
			{
				return;
			}
			JSONArray arr = respJson.optJSONArray("cmu_list");
			for(int i=0;i<arr.length();i++)
			{
				JSONObject cmuJson = arr.getJSONObject(i);
				StartCmuBean startCmu = new StartCmuBean();
				startCmu.setCmuId(cmuJson.optString("cmuId"));
				startCmu.setCmuName(cmuJson.optString("cmuName"));
				startCmu.setAddress(cmuJson.optString("cmuAddr"));
				startCmu.setCityId(cmuJson.optString("cityId"));
				startCmu.setCityName(cmuJson.optString("cityName"));
				startCmu.setDefault(cmuJson.optString("isDefault"));
				
				// Only the value "1" marks the default. If several entries carry it, the last one
				// wins and none of them join cmuList.
				if("1".equals(startCmu.isDefault()))
				{
					defaultCmu=startCmu;
				}
				else
				{
					cmuList.add(startCmu);
				}
			}
		}
		catch(JSONException e)
		{
			LogUtils.logException(e);
		}
		finally
		{
			refreshCmuViews();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.k4:{
				Intent intent = new Intent(thisActivity,UserInfomationSettingActivity.class);
				intent.putExtra("complete", true);
				startActivity(intent);
				break;}
			case R.id.k3:{
				// defaultCmu stays null when no entry was flagged, and selectCmu then does
				// nothing.
				selectCmu(defaultCmu);
				break;}
			case R.id.jz:{
				selectCmu(getCmu(0));
				break;
			}
			case R.id.k0:{
				selectCmu(getCmu(1));
				break;
			}
			case R.id.k1:{
				selectCmu(getCmu(2));
				break;
			}
			case R.id.k2:{
				selectCmu(getCmu(3));
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b7);
		
		initCmuList();
		requestCmuList();
		bindClicks();
	}
}
