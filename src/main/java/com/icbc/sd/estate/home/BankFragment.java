/*
 * Runs a bank page with a swipeable advert pager, a notice list, a product grid and a service
 * list. All of them reload through requestAdvs, on pull-down or on a ResetEvent. requestAdvs posts
 * the advert request (code 20743), replays the cached bank response from the internal file
 * BANK_DATA, and then posts the bank-data request (code 20744). onAsyncRequestResponse routes each
 * code to parseAdvList or parseBankData. The parsers refill the shared lists in place and notify
 * the views whose adapters hold those same list objects. A static field keeps the most recently
 * constructed fragment for getInstance.
 */
package com.icbc.sd.estate.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.AdvPagerAdapter;
import com.icbc.sd.estate.adapter.BankDetailAdapter;
import com.icbc.sd.estate.adapter.BankListAdapter;
import com.icbc.sd.estate.adapter.HotProductAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseFragment;
import com.icbc.sd.estate.beans.AdvBean;
import com.icbc.sd.estate.beans.BankBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.ResetEvent;
import com.icbc.sd.estate.utils.AdvRepository;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.BomDetectingReader;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.RequestManager;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.view.BankAdvViewPager;
import com.icbc.sd.estate.web.ICBCSDWebActivity;
import com.orhanobut.dialogplus.DialogPlus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BankFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View rootView;

	/**
	 * Set by each constructor call, so it refers to the last BankFragment created.
	 */
	private static BankFragment instance;

	private List<AdvBean> advList = new ArrayList<AdvBean>();

	/**
	 * This list and the next two are the same objects handed to the adapters in initLists. They
	 * are cleared and refilled, never reassigned, so the adapters see new data.
	 */
	private List<BankBean> noticeList = new ArrayList<BankBean>();

	private List<BankBean> serviceList = new ArrayList<BankBean>();

	private List<BankBean> gridList = new ArrayList<BankBean>();

	private AdvBean currentAdv;

	private AQuery queryHelper;

	private PtrClassicFrameLayout refreshLayout;

	public BankFragment() {
		super();
		instance = this;
	}

	/**
	 * Returns the stored instance when there is one; otherwise the new BankFragment assigns itself
	 * to instance in its constructor.
	 */
	public static BankFragment getInstance() {
		LogUtils.log("BankFragment new instance");
		return instance != null ? instance : new BankFragment();
	}

	private void parseBankData(String data) {
		// Writes every response it parses to the cache file, including one replayed from that
		// file, so the file holds the last data seen.
		try {
			AppUtils.writeInternalFile("BANK_DATA", data);
		} catch (Exception e) {
			LogUtils.log(e);
		}
		try {
			// The lists are emptied before parsing, so a response that fails to parse or has a
			// retcode other than "0" leaves all three empty rather than stale. The finally block
			// notifies the three views either way.
			serviceList.clear();
			gridList.clear();
			noticeList.clear();
			// Ends the pull-to-refresh indicator as soon as bank data arrives, whether cached or
			// fresh.
			refreshLayout.refreshComplete();

			JSONObject jsonObj = new JSONObject(data);
			String retcode = jsonObj.getString("retcode");
			if ("0".equals(retcode)) {
				JSONArray dataList = jsonObj.getJSONArray("datalist");
				for (int i = 0; i < dataList.length(); i++) {
					JSONObject json = dataList.getJSONObject(i);
					BankBean bean = new BankBean();
					bean.setType(json.optString("msgType"));
					bean.setTitle(json.optString("title"));
					bean.setImgUrl(json.optString("imgUrl"));
					bean.setPubTime(json.optString("pubTime"));
					bean.setUrl(json.optString("url"));
					bean.setAuthor(json.optString("author"));
					bean.setPhone(json.optString("phone"));

					// msgType "1" goes to the notices, "2" to the grid and "3" to the services;
					// any other value is dropped.
					if ("1".equals(bean.getType())) {
						noticeList.add(bean);
					} else if ("2".equals(bean.getType())) {
						gridList.add(bean);
					} else if ("3".equals(bean.getType())) {
						serviceList.add(bean);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.log(e);
		} finally {
			queryHelper.id(R.id.pd).dataChanged();
			queryHelper.id(R.id.pg).dataChanged();
			queryHelper.id(R.id.p_).dataChanged();
		}
	}

	private void parseAdvEntry(XmlPullParser parser) {
		currentAdv = AdvRepository.parseFrontAdv(parser);
		if(currentAdv != null) {
			// Example: an advert with ADV_ID "7" is cached at the files-dir path with "7.jpg"
			// appended directly to it.
			String localImageName = AppUtils
					.getFilesDirPath() + currentAdv.getADV_ID() + ".jpg";

			// download the image only when it is not cached yet
			if (!new File(localImageName).exists()) {
				String advUrl = null;
				// Type "0" holds a path appended to the host prefix and type "1" a full URL; for
				// any other type no download is queued.
				if ("0".equals(currentAdv.getADV_PICPATH_TYPE())) {
					advUrl = "https://www.bank.example/bank/ehomeApp" + currentAdv.getADV_PICPATH();
				} else if ("1".equals(currentAdv.getADV_PICPATH_TYPE())) {
					advUrl = currentAdv.getADV_PICPATH();
				}

				if (advUrl != null) {
					// Queued through Volley with no size limit (0, 0) and RGB_565 decoding; the
					// result goes to AdvImageListener together with the current advert.
					RequestManager.addToQueue(new ImageRequest(advUrl,
									new AdvImageListener(34952,
											currentAdv), 0, 0,
									Bitmap.Config.RGB_565, new ErrorLogListener()));
				}
			}
		}
	}

	private void bindClickListeners() {
		queryHelper.id(R.id.p8).clicked(
				BankFragment.this);
		queryHelper.id(R.id.pb).clicked(
				BankFragment.this);
	}

	private void parseAdvList(String response) {
		try {
			advList.clear();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new BomDetectingReader(new ByteArrayInputStream(response.getBytes()), "utf-8"));
			int eventType = parser.getEventType();

			// Walks the XML events once. Each "ad" start tag becomes an advert appended to
			// advList, each "fr" start tag goes to parseAdvEntry, and all other events are
			// skipped.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("ad".equals(parser.getName())) {
						advList.add(AdvRepository.parseAdv(parser));
					} else if ("fr".equals(parser.getName())) {
						parseAdvEntry(parser);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
			// Saving and notifying the pager happen only after the loop ends; if parsing throws,
			// advList may hold a partial set that is neither saved nor shown.
			AdvRepository.getInstance().saveAdvs(advList);
			((BankAdvViewPager) rootView
					.findViewById(R.id.p5)).getAdapter()
					.notifyDataSetChanged();
		} catch (XmlPullParserException e) {
			LogUtils.log(e);
		} catch (IOException e) {
			LogUtils.log(e);
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}

	/**
	 * Package-visible so BankFragmentRefreshHandler can call it on pull-down.
	 */
	final void requestAdvs() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "app_cmu.flowc");
		params.put("flowActionName", "advs");
		params.put("cmuid", Constants.estateId == null ? ""
				: Constants.estateId);
		doAsyncPostRequest(20743,
				"https://www.bank.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
				params);

		// show cached bank data first, then request fresh data
		try {
			String bankData = AppUtils.readInternalFile("BANK_DATA");
			if (StringUtils.isNotBlank(bankData)) {
				// Passing the cache through onAsyncRequestResponse with the bank request code
				// reuses parseBankData, so the screen fills before the network answers. This runs
				// synchronously, which is why onCreateView must set up queryHelper, refreshLayout
				// and the lists first.
				onAsyncRequestResponse(bankData, 20744);
			}
		} catch (Exception e) {
			LogUtils.log(e);
		} finally {
			// Placed in finally so fresh bank data is requested even when reading the cache
			// throws.
			requestBankData();
		}
	}

	/**
	 * Takes a path relative to the site root and sets close to true, whereas openWebUrl takes a
	 * full URL and sets close to false.
	 */
	private void openWebPath(String path) {
		Intent intent = new Intent(thisActivity, ICBCSDWebActivity.class);
		intent.putExtra("url", "https://www.bank.example/" + path);
		intent.putExtra("close", true);
		intent.putExtra("rename", true);
		intent.putExtra("native", true);
		startActivity(intent);
	}

	private void requestBankData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "appbank.flowc");
		params.put("flowActionName", "getBankData");
		params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		params.put("cmuId", Constants.estateId == null ? ""
				: Constants.estateId);
		doAsyncPostRequest(20744,
				"https://www.bank.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
				params);
	}

	private void openWebUrl(String path) {
		Intent intent = new Intent(thisActivity, ICBCSDWebActivity.class);
		intent.putExtra("url", path);
		intent.putExtra("close", false);
		intent.putExtra("rename", true);
		intent.putExtra("native", true);
		startActivity(intent);
	}

	private void initRefreshLayout() {
		refreshLayout = (PtrClassicFrameLayout) rootView
				.findViewById(R.id.fj);
		// Keeps horizontal swipes, such as those on the advert pager, from starting a pull-down
		// refresh.
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setPtrHandler(new BankFragmentRefreshHandler(this));
	}

	private void initAdvPager() {
		BankAdvViewPager advViewPager = (BankAdvViewPager) rootView
				.findViewById(R.id.p5);
		advViewPager.setAdapter(new AdvPagerAdapter(thisActivity,
				advViewPager));

		CircleIndicator indicator = (CircleIndicator) rootView
				.findViewById(R.id.p6);
		// Binds the indicator to the pager so it tracks the pages of AdvPagerAdapter.
		indicator.setViewPager(advViewPager);
	}

	private void initLists() {
		ListView noticeListView = (ListView) rootView
				.findViewById(R.id.pd);
		BankListAdapter noticeAdapter = new BankListAdapter(thisActivity,
				noticeList);
		noticeListView.setOnItemClickListener(this);
		noticeListView.setAdapter(noticeAdapter);

		GridView productGrid = (GridView) rootView
				.findViewById(R.id.p_);
		HotProductAdapter productAdapter = new HotProductAdapter(thisActivity,
				gridList);
		productGrid.setOnItemClickListener(this);
		productGrid.setAdapter(productAdapter);

		ListView serviceListView = (ListView) rootView
				.findViewById(R.id.pg);
		BankDetailAdapter serviceAdapter = new BankDetailAdapter(thisActivity,
				serviceList);
		serviceListView.setAdapter(serviceAdapter);
		serviceListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// p8 and pb open list pages with cmuId appended as a query parameter; nl and nm are views
		// of the phone dialog built in onItemClick.
		String url_prefix = "https://www.bank.example/bank/ehomeApp/appBank/";
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cmuId", Constants.estateId);
		switch (view.getId()) {
		case R.id.p8: {
			LogUtils.log(AppUtils.appendQueryParams(
					"https://www.bank.example/bank/ehomeApp/appBank/" + "productList.jsp", paramsMap));
			openWebUrl(AppUtils.appendQueryParams(
					"https://www.bank.example/bank/ehomeApp/appBank/" + "productList.jsp", paramsMap));
			return;
		}
		case R.id.pb: {
			LogUtils.log(AppUtils.appendQueryParams(
					"https://www.bank.example/bank/ehomeApp/appBank/" + "productList.jsp", paramsMap));
			openWebUrl(AppUtils.appendQueryParams(
					url_prefix + "activityList.jsp", paramsMap));
			break;
		}
		case R.id.nl:
			DialogUtils.dismissCurrentDialog();
			break;
		case R.id.nm:
			// The tag holds the unformatted phone number set in onItemClick; the dialog is
			// dismissed after the call intent starts.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ view.getTag()));
			startActivity(intent);
			DialogUtils.dismissCurrentDialog();
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.log(tag + " on create view");
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.da, container,
				false);
		// Must exist before bindClickListeners and before any parse, since both go through it.
		queryHelper = new AQuery(rootView);
		bindClickListeners();
		initRefreshLayout();
		initAdvPager();
		initLists();

		// Called last because it may parse cached data at once, which needs refreshLayout,
		// queryHelper and the list adapters.
		requestAdvs();

		return rootView;
	}

	public void onEventMainThread(ResetEvent event) {
		requestAdvs();
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error,
			int requestCode) {
		// Runs for a failure of either request, so the indicator also stops when only the advert
		// request failed.
		refreshLayout.refreshComplete();
	}

	@Override
	protected void onAsyncRequestResponse(String response, int requestCode) {
		switch (requestCode) {
		case 20743:
			parseAdvList(response);
			break;
		case 20744:
			parseBankData(response);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String numberString = null;
		// Each branch checks the position against its own list, so a position outside that list's
		// range or an entry typed "-1" does nothing.
		switch (parent.getId()) {
		case R.id.pd:
			if (position >= 0 && position < noticeList.size()
					&& !"-1".equals(noticeList.get(position).getType()))
				openWebPath(noticeList.get(position).getUrl());
			break;
		case R.id.p_:
			if (position >= 0 && position < gridList.size()
					&& !"-1".equals(gridList.get(position).getType()))
				openWebPath(gridList.get(position).getUrl());
			break;
		case R.id.pg:
			if (position >= 0 && position < serviceList.size()
					&& !"-1".equals(serviceList.get(position).getType())) {
				// The formatted number is shown in the dialog, while the raw number is stored as
				// the call view's tag for onClick.
				numberString = StringUtils.formatPhoneNumber(serviceList
						.get(position).getPhone());
				DialogPlus dialog = DialogUtils.showTipDialog(
						thisActivity,
						numberString);
				dialog.findViewById(R.id.nm).setOnClickListener(this);
				dialog.findViewById(R.id.nl).setOnClickListener(this);
				dialog.findViewById(R.id.nm).setTag(
						serviceList.get(position).getPhone());
				dialog.show();
			}
			break;
		}

	}
}
