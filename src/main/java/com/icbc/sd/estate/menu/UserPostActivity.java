/*
 * Runs the screen for writing a community post: text with an optional subject prefix, one tag from
 * a fixed list, uploaded photos and an optional shared web link picked up from the clipboard.
 * Async responses arrive through onAsyncRequestResponse by tag: 0x9903 is parsed as the linked
 * page's HTML for title and icon, and 0x9904 is the result of submitPost. The link fields
 * shareUrl, shareTitle and shareIcon are filled by clipboard, page parsing or postPageInfo and
 * read by submitPost. lastContent and lastPostTime hold a resend guard that the failure paths
 * reset. onCreate must build the handler and photoUploader before the listeners, clipboard check
 * and exit/submit paths use them.
 */
package com.icbc.sd.estate.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ShareTextWatcher;
import com.icbc.sd.estate.adapter.TagAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.TagBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.exception.ICBCSDBlankTextException;
import com.icbc.sd.estate.favicon.FaviconFetcher;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.services.PhotoUploadController;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.view.SelectionChangedNotifyEditText;
import com.icbc.sd.estate.view.OnSelectionChangedListener;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class UserPostActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,OnSelectionChangedListener {

	/**
	 * Last dialog shown by confirmExit or submitPost, kept so the back key can dismiss it instead
	 * of leaving the screen.
	 */
	DialogPlus dialog;
	/**
	 * submitPost refuses a link without a title, and sends the link fields only when this is
	 * non-blank.
	 */
	private String shareTitle;
	private String shareUrl;
	private String shareIcon;
	/**
	 * Created in initTags; confirmExit, submitPost and onActivityResult all assume it exists.
	 */
	private PhotoUploadController photoUploader;
	/**
	 * Eight tags built in initTags with only the first selected; the same list instance is given
	 * to TagAdapter for the grid.
	 */
	private ArrayList<TagBean> tagList = new ArrayList<TagBean>();
	/**
	 * Subject from the launching intent; subName is shown as a coloured prefix of the text and
	 * both are emptied once that prefix is edited away.
	 */
	private String subId;
	private String subName;
	/**
	 * Resend guard: submitPost rejects identical content and posts less than 20 s apart; zero and
	 * null let the next post through.
	 */
	private long lastPostTime;
	private String lastContent;
	private Handler handler;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			confirmExit();
			break;
		case R.id.ir:
			submitPost();
			break;
		case R.id.nl:
			// A cancel tagged 0x8888 drops the pending link; confirmExit tags its cancel 0x7777,
			// so cancelling the exit dialog keeps shareUrl.
			if ((Integer) v.getTag() == 0x8888) {
				shareUrl = null;
			}
			DialogUtils.dismissCurrentDialog();
			break;
		case R.id.nm:
			handleDialogConfirm(v);
			break;
		default:
			break;
		}
	}

	private void handleDialogConfirm(View v) {
		// The flag is stored under the keyed tag R.id.nm. 0x9901 accepts the link: it shows the
		// link row with a placeholder icon and the URL and starts a FaviconFetcher for it. Any
		// other flag, such as 0x9902 from confirmExit, closes the screen.
		int flag = (Integer) v.getTag(R.id.nm);
		if (flag == 0x9901) {
			DialogUtils.dismissCurrentDialog();
			aQuery.id(R.id.ik).visible();
			aQuery.id(R.id.il).visible();
			ImageView icon = (ImageView) findViewById(R.id.im);
			Glide.with(this).load(R.drawable.af3)
					.into(icon);
			aQuery.id(R.id.io).text(shareUrl);
			FaviconFetcher fetcher = new FaviconFetcher(this, shareUrl);
			fetcher.start();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.az);
		// The handler is created first because bindListeners gives it to the text watcher and
		// checkClipboard posts to it; initTags fills tagList and creates photoUploader before the
		// grid and the listeners use them.
		handler = new UserPostHandler(this);
		initTags();
		bindListeners();
		initTagGrid();
		checkClipboard();
		showSubject();
	}

	/**
	 * The title is applied even when blank; the icon is loaded only when a URL is present, falling
	 * back to the placeholder drawable on error.
	 */
	void showPageInfo(PageInfo info) {
		shareTitle = info.title;
		shareIcon = info.iconUrl;
		aQuery.id(R.id.in).text(info.title);
		if (StringUtils.isNotBlank(info.iconUrl)) {
			ImageView icon = (ImageView) findViewById(R.id.im);
			Glide.with(this).load(shareIcon)
					.error(R.drawable.af3).into(icon);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// The first back press closes an open dialog; back with no dialog showing goes through the
		// exit confirmation; other keys keep default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null && dialog.isShowing()) {
			DialogUtils.dismissCurrentDialog();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	private void onPostResponse(String response) {
		DialogUtils.dismissCurrentDialog();
		try {
			JSONObject json = new JSONObject(response);
			// retCode "0" means success. The last selected tag gives the target list: "03-健康"
			// yields order key "03" from substring(0,2) and category "健康" from substring(3).
			if ("0".equals(json.getString("retCode"))) {
				MessageUtils.showToast(thisActivity, "发布成功");
				String selectedTag = "";
				for(int i=0;i<tagList.size();i++){
					TagBean temp = tagList.get(i);
					if(temp.isSelected()){
						selectedTag = temp.getPrefix()+temp.getName();
					}
				}
				String orderKey = selectedTag.substring(0,2);
				String categoryName = selectedTag.substring(3);
				PageNavigator.openCommunityPosts(thisActivity,orderKey,categoryName);
				
				finish();
			} else {
				// 未发布成功，允许再次发送同样的内容
				lastContent = null;
				lastPostTime = 0;
				MessageUtils.showToast(thisActivity, "好像出了点小问题，请稍后再试");
			}
		} catch (JSONException e) {
			LogUtils.error(e);
			MessageUtils.showToast(thisActivity, "好像出了点小问题，请稍后再试");
		}
	}
	
	/**
	 * 从 Content-Type 值中获取 charset
	 */
	private String parseCharset(String contentType){
		if(StringUtils.isBlank(contentType)){
			return "";
		}
		String charset = "";
		// For "text/html; charset=gbk" the part "charset=gbk" splits on "=" into two pieces,
		// giving "gbk"; a blank header or no charset part returns "".
		String[] items = contentType.split(";");
		for(int i=0;i<items.length;i++){
			String item = items[i].trim();
			if(item.startsWith("charset")){
				items = items[i].split("=");
				if(items.length==2){
					charset = items[1];
					break;
				}
			}
		}
		return charset;
	}
	
	/**
	 * 根据 url 参数 orderkey 选中对应的标签
	 */
	private void selectTagFromUrl() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// The orderkey query value is matched against the first two characters of each prefix, so
		// orderkey=05 selects 美食. Only index 0 is cleared, because initTags selects only that one;
		// a missing URL or no match keeps the default.
		if(!StringUtils.isBlank(url)){
			Uri uri = Uri.parse(url);
			String temp = uri.getQueryParameter("orderkey");
			int len = tagList.size();
			for(int i=0;i<len;i++){
				TagBean bean = tagList.get(i);
				String prefix = bean.getPrefix().substring(0, 2);
				if(prefix.equals(temp)){
					tagList.get(0).setSelected(false);
					tagList.get(i).setSelected(true);
					return;
				}
			}
		}
	}

	private void parseHtmlPage(String response) {
		Document doc = Jsoup.parse(response);
		Elements elems = doc.getElementsByTag("meta");
		// Only the first meta whose http-equiv is content-type (any case) supplies the charset.
		int count = (elems == null)?0:elems.size();
		String charset = "";
		for(int i=0;i<count;i++){
			Element elem = elems.get(i);
			String httpe = elem.attr("http-equiv");
			if("content-type".equals(httpe.toLowerCase())){
				charset = parseCharset(elem.attr("content"));
				break;
			}
		}
		
		elems = doc.getElementsByTag("title");
		if (elems != null && elems.size() != 0) {
			Element title = elems.get(0);
			String temp = title.text();
			if (!StringUtils.isBlank(temp)) {
				// For a non-UTF-8 charset the title's UTF-8 bytes are decoded again with that
				// charset; an unknown charset name keeps the text as parsed.
				if(StringUtils.isNotBlank(charset) && !charset.toLowerCase().equals("utf-8")){
					try {
						String tempStr = new String(temp.getBytes("utf-8"),charset);
						LogUtils.debug("********"+tempStr);
						temp = tempStr;
					} catch (UnsupportedEncodingException e) {
						LogUtils.debug(temp);
						// ignore excepton
					}					
				}
				shareTitle = temp;
				aQuery.id(R.id.in).text(temp);
				
				// The icon is searched for only when a non-blank title was found.
				elems = doc.getElementsByTag("link");
				
				try{
					
					int size = elems.size();
					for (int i = 0; i < size; i++) {
						Element elem = elems.get(i);
						String rel = elem.attr("rel");
						// The first link whose rel is exactly "icon" or "shortcut icon" with a
						// non-blank href wins. The href is resolved against shareUrl, so
						// "img/f.ico" on a page at /x/y.html becomes /x/img/f.ico on the same
						// host.
						if ("icon".equals(rel)) {
							String href = elem.attr("href");
							if (StringUtils.isNotBlank(href)) {
								URL u1 = new URL(shareUrl);
								URL u2 = new URL(u1, href);
								shareIcon = u2.toString();
								break;
							}
						} else if ("shortcut icon".equals(rel)) {
							String href = elem.attr("href");
							if (StringUtils.isNotBlank(href)) {
								URL u1 = new URL(shareUrl);
								URL u2 = new URL(u1, href);
								shareIcon = u2.toString();
								break;
							}
						}
					}
				}catch(Exception e){
					LogUtils.error(e);//忽略异常以保证标题可以更新
				}
				
				
				// shareIcon may also hold a value set earlier, for example by showPageInfo.
				if (StringUtils.isNotBlank(shareIcon)) {
					ImageView icon = (ImageView) findViewById(R.id.im);
					Glide.with(this).load(shareIcon)
							.error(R.drawable.af3).into(icon);
				}
			}
		}
	}

	private void checkClipboard() {
		ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Only the first clip item is read, and only http or https text counts as a link.
		if(clipBoard.hasPrimaryClip()){
			ClipData stickyData = clipBoard.getPrimaryClip();
			ClipData.Item item = stickyData.getItemAt(0);
			if(item!=null){
				CharSequence data = item.getText();
				if(data!=null && data.length()!=0){
					String temp = data.toString();
					LogUtils.debug(temp);
					if(URLUtil.isHttpUrl(temp) || URLUtil.isHttpsUrl(temp)){
						// The clipboard is emptied so the same link is not picked up again the
						// next time this screen opens; the handler gets 0x9901 after 200 ms.
						clipBoard.setPrimaryClip(ClipData.newPlainText("", ""));
						shareUrl = temp;
						handler.sendEmptyMessageDelayed(0x9901, 200);
					}
				}
			}
		}
	}
	
	private void showSubject(){
		Intent intent = getIntent();
		subId = intent.getStringExtra("subId");
		subName = intent.getStringExtra("subName");
		
		// subName is set as the whole text, coloured #F38181 across its full length.
		if(!StringUtils.isBlank(subId)){
			String s = subName;
			SpannableString ss = new SpannableString(s);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F38181"));
			ss.setSpan(span, 0,s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			EditText text = (EditText) findViewById(R.id.ig);
			text.setText(ss);
		}
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error, int tag) {
		LogUtils.debug("error" + error.getMessage());
		DialogUtils.dismissCurrentDialog();
		// 未发布成功，允许再次发送同样的内容
		lastContent = null;
		lastPostTime = 0;
		MessageUtils.showToast(thisActivity,"发布失败，请检查网络");
	}

	@Override
	protected void onAsyncRequestResponse(String response, int tag) {
		LogUtils.debug(response);
		switch (tag) {
		case 0x9903:
			parseHtmlPage(response);
			break;
		case 0x9904:
			onPostResponse(response);
			break;		
		default:
			break;
		}
	}
	
	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		LogUtils.debug("selection : "+selStart+" - "+selEnd);
		if(StringUtils.isBlank(subName)){
			return;
		}
		int len = subName.length();
		LogUtils.debug("length : "+len);
		// Keeps the cursor out of the subject prefix. A selection starting inside it snaps to the
		// nearer end: with a 6-character prefix, start 4 moves to 6 and start 2 moves to 0. A
		// selection of exactly the whole prefix is left alone, because onKey makes that selection
		// on purpose.
		if (selStart<=len && !(selStart==0&&selEnd==len)){
			int pos =  selStart  > (len/2)? len:0;
			EditText editText = (EditText) findViewById(R.id.ig);
			editText.setSelection(pos);
		}		
	}

	private void bindListeners() {
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.ir).clicked(this);
		// Limits the text to 128 characters. The cast below needs ig in layout az to be a
		// SelectionChangedNotifyEditText.
		aQuery.id(R.id.ig).getEditText()
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
		aQuery.id(R.id.ig).getEditText()
				.addTextChangedListener(new ShareTextWatcher(thisActivity, handler));
		aQuery.id(R.id.ig).getEditText().setOnKeyListener(this);
		((SelectionChangedNotifyEditText)aQuery.id(R.id.ig).getEditText()).setOnSelectionChangedListener(this);
		
		FadeTouchListener listener = new FadeTouchListener();
		View submitBtn = findViewById(R.id.ir);
		submitBtn.setOnTouchListener(listener);
	}


	private void initTagGrid() {
		GridView grid = (GridView) findViewById(R.id.iq);
		TagAdapter adapter = new TagAdapter(thisActivity, tagList);
		grid.setAdapter(adapter);
	}

	private void confirmExit() {
		// The screen counts as edited when the text is non-blank, which includes a subject prefix
		// alone, or when any photo was added. Otherwise it closes without asking.
		String content = aQuery.id(R.id.ig).getText().toString();
		boolean isEdited = StringUtils.isNotBlank(content);
		if(photoUploader.getImageCount()>0){
			isEdited = true;
		}
		
		if (isEdited) {
			dialog = DialogUtils.showTextDialog(thisActivity,
					"是否放弃本次编辑并退出？", false, Gravity.BOTTOM);
			dialog.findViewById(R.id.nl).setTag(0x7777);
			dialog.findViewById(R.id.nl).setOnClickListener(this);
			dialog.findViewById(R.id.nm).setOnClickListener(this);
			// The confirm flag 0x9902 makes handleDialogConfirm finish the activity.
			dialog.findViewById(R.id.nm).setTag(R.id.nm, 0x9902);
			dialog.show();
		} else {
			finish();
		}
	}

	/**
	 * Each check throws ICBCSDBlankTextException, whose message becomes the toast. The order is
	 * blank text, unfinished uploads (a null list), a link with no title, the same text as last
	 * time, then less than 20 s since the last post. Only after every check passes is the guard
	 * state recorded.
	 */
	private void submitPost() {
		try {
			EditText status = (EditText) findViewById(R.id.ig);
			String content = status.getText().toString().trim();
			if (StringUtils.isBlank(content)) {
				throw new ICBCSDBlankTextException("不说点什么嘛？");
			}
			
			String imgList = photoUploader.getUploadedImageList();
			if(imgList==null){
				throw new ICBCSDBlankTextException("存在未上传图片");
			}
			LogUtils.debug(imgList);
			
			if(StringUtils.isNotBlank(shareUrl) && StringUtils.isBlank(shareTitle)){
				throw new ICBCSDBlankTextException("分享链接获取标题失败");
			}
			
			if(StringUtils.isNotBlank(lastContent) && content.equals(lastContent)){
				throw new ICBCSDBlankTextException("这条内容刚刚发过哦～");
			}
			
			// At start lastPostTime is 0, so the difference is far above 20000 ms and the first
			// post passes.
			if(System.currentTimeMillis()-lastPostTime<20*1000){
				throw new ICBCSDBlankTextException("不要在短时间内连续发多条内容～");
			}
			lastContent = content;
			lastPostTime = System.currentTimeMillis();
			
			String orderKey = "";
			// Builds prefix plus name of the last selected tag, such as "08-其他".
			for(int i=0;i<tagList.size();i++){
				TagBean temp = tagList.get(i);
				if(temp.isSelected()){
					orderKey = temp.getPrefix()+temp.getName();
				}
			}
			if("000".equals(orderKey)){
				orderKey = "08-";
			}
			
			HashMap<String, String> params = new HashMap<String, String>();
			
			// Link fields are sent only with a title; a null URL or icon becomes an empty string.
			if(StringUtils.isNotBlank(shareTitle)){
				params.put("refferFrom", "2");
				params.put("refferUrl", shareUrl==null?"":shareUrl);
				params.put("refferIcon", shareIcon==null?"":shareIcon);
				params.put("refferTitle", shareTitle==null?"":shareTitle);
			}
			
			params.put("shareTag", orderKey);
			params.put("imgList", imgList);
			params.put("shareContent", content);
			params.put("flowActionName", "submitShare");
			params.put("cmuName", Constants.estateName);
			params.put("cmuId", Constants.estateId);
			
			params.put("subId", subId==null?"":subId);
			params.put("subName", subName==null?"":subName);
			
			params.put("dse_sessionId", UserSession.getInstance()
					.getDseSessionId());
			

			// Kept in dialog so the back key can close it; onPostResponse and
			// onAsyncRequestErrorResponse dismiss it.
			dialog = DialogUtils.showMessageDialog(thisActivity, "正在发布");
			dialog.show();
			doAsyncPostRequest(0x9904, "https://www.bank.example/app/ehomeApp/cmu_share.flowc", params);
		} catch (ICBCSDBlankTextException e) {
			MessageUtils.showToast(thisActivity, e.getMessage());
		}
	}

	public void initTags() {
		tagList.add(new TagBean("邻里", "01-", true, false));
		tagList.add(new TagBean("户外", "02-", false, false));
		tagList.add(new TagBean("健康", "03-", false, false));
		tagList.add(new TagBean("亲子", "04-", false, false));
		tagList.add(new TagBean("美食", "05-", false, false));
		tagList.add(new TagBean("摄影", "06-", false, false));
		tagList.add(new TagBean("金融", "07-", false, false));
		tagList.add(new TagBean("其他", "08-", false, false));
		
		// Runs after all eight tags exist, since it indexes into tagList.
		selectTagFromUrl();

		// The photo controller is set up by calling prepare, setGridView, initAdapter and
		// initListeners in turn on the ij grid.
		GridView gridView = (GridView) findViewById(R.id.ij);
		photoUploader = new PhotoUploadController(thisActivity);
		photoUploader.prepare();
		photoUploader.setGridView(gridView);
		photoUploader.initAdapter();
		photoUploader.initListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the photo controller.
		photoUploader.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将链接的标题和地址发送给 handler 处理
	 */
	public void postPageInfo(String title,String iconUrl) {
		PageInfo info = new PageInfo(this);
		info.iconUrl = iconUrl;
		info.title = title;
		
		Message msg = Message.obtain();
		msg.obj = info;
		msg.what = 0x9905;
		handler.sendMessage(msg);
	}
	
	public void clearSubjectIfEdited(){
		if(!StringUtils.isBlank(subName)){
			EditText editText = (EditText) findViewById(R.id.ig);
			String content = editText.getText().toString();
			// Once the text no longer starts with subName, the subject is dropped. Setting the
			// plain String removes the coloured span and moves the cursor to the start.
			if(!content.startsWith(subName)){
				subId = "";
				subName = "";
				editText.setText(content);
				editText.setSelection(0);
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only a delete key-down matters, and only while a subject is set.
		if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction()==KeyEvent.ACTION_DOWN){
			LogUtils.debug("on key down and action is down");
			if(StringUtils.isBlank(subName)){
				return false;
			}
			EditText editText = (EditText) findViewById(R.id.ig);
			int start = editText.getSelectionStart();
			int end = editText.getSelectionEnd();
			LogUtils.debug("select start : "+start + "  select end "+end);
			int len = subName.length();
			// With the cursor just after the prefix, the first delete selects the whole prefix and
			// consumes the key. The next delete then removes that selection, which
			// onSelectionChanged leaves alone.
			if(start == len){
				editText.setText(editText.getText());
				editText.setSelection(0, len);
				return true;
			}
		}
		return false;
	}
}
