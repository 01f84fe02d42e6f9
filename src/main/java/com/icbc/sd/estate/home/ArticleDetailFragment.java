/*
 * Shows one article in a scrolling list: the cover, the author info and the summary are list
 * headers, the rich-text body fills the adapter, and greets and comments go in a footer added once
 * the detail arrives. onCreateView reads the intent extras, which also sends the detail request,
 * then builds the headers and the click handlers. Every server reply comes back through
 * onAsyncRequestResponse and is routed by request code to a handler that updates fields and views.
 * Praising, commenting and sharing each build a parameter map and post it, and a local file named
 * after the article id records that this device has already praised the article. Scrolling fades
 * in the activity's toolbar and moves the cover at half speed.
 */
package com.icbc.sd.estate.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.CommentAdapter;
import com.icbc.sd.estate.adapter.GreetAdapter;
import com.icbc.sd.estate.adapter.RichTextPreviewAdapter;
import com.icbc.sd.estate.application.AppManager;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseFragment;
import com.icbc.sd.estate.beans.ArticleGreet;
import com.icbc.sd.estate.beans.Comment;
import com.icbc.sd.estate.beans.PageControl;
import com.icbc.sd.estate.beans.PageEntry;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.beans.ShareBean;
import com.icbc.sd.estate.crypto.Base64Util;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.menu.ArticeCommentEditActivity;
import com.icbc.sd.estate.menu.ArticleCommentsActivity;
import com.icbc.sd.estate.menu.RichTextEditorActivity;
import com.icbc.sd.estate.menu.StoryPostSuccessActivity;
import com.icbc.sd.estate.parser.ContentParser;
import com.icbc.sd.estate.photos.PhotoGalleyActivity;
import com.icbc.sd.estate.settings.UserStoryListActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DateUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.view.LeftSpaceDecoration;
import com.icbc.sd.estate.view.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ObservableScrollViewCallbacks {
	
	/**
	 * Holds "-" until the intent extra or the detail response replaces it.
	 */
	private String viewTimes = "-";
	
	private String title;
	
	private String createTime;
	
	private String authorName;
	
	private String authorIcon;
	
	private String articleId;
	
	private String summary;
	
	/**
	 * Comment text last submitted, kept so that a successful reply can show it locally without a
	 * reload.
	 */
	private String commentContent;
	
	private View rootView; 
	
	private ListView commentListView; 
	
	/**
	 * Mirrors the comment counter in the bottom bar; raised locally after each accepted comment.
	 */
	private int commentCount;

	private ImageView coverImage; 
	
	private View headerView;
	
	private View infoView;
	
	private View summaryView;
	
	private View footerView;
	
	private View toolbarView;
	/**加上HeaderView的数量*/
	private int headerCount;
	
	/** 当前滚动偏移量 */
	private int scrollY;
	
	private AQuery query;
	
	private List<Comment> comments = new ArrayList<>();
	
	private List<ArticleGreet> greets = new ArrayList<>();
	
	private List<RichTextBean> bodyItems = new ArrayList<>();
	
	/**
	 * Created in setupHeaders; bindArticleDetail fills bodyItems and then notifies it.
	 */
	private RichTextPreviewAdapter bodyAdapter;
	
	/**
	 * Cover built from the intent; it is the first picture handed to the gallery and is also used
	 * for sharing and publishing.
	 */
	private RichTextBean coverBean;
	
	private BaseAdapter commentAdapter; 
	
	/**
	 * Total greet count from the server, which may exceed the greets the list holds; raised on
	 * each accepted praise.
	 */
	private int greetCount;
	
	private int accentColor = Color.parseColor("#EF5350");
	
	/**
	 * Scroll distance in pixels over which the toolbar goes from transparent to fully opaque.
	 */
	private int maxScrollDistance = AppUtils.dipToPxInt(180.0F);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
		this.rootView = inflater.inflate(R.layout.d9, container, false);
		this.query = new AQuery(rootView);
		// readIntentExtras has to run first because setupHeaders draws the cover, title and author
		// from the fields it sets.
		readIntentExtras();
		setupHeaders();
		bindListeners();
		return rootView;
	}
	
	/**
	 * Collects every picture into one list, cover first, and opens the gallery at the picture
	 * matching body position pos, where -1 means the cover. Example: body [text, image, text,
	 * image] with pos 3 gives images [cover, body 1, body 3] and start index 2; pos -1 counts
	 * nothing and starts at 0.
	 */
	private void openGallery(int pos) {
		int normalizePos = 0;
		ArrayList<String> images = new ArrayList<String>();
		String webImage = coverBean.getImage();
		// Uses the web image when present, otherwise a URL built from the upload path.
		images.add(StringUtils.isBlank(webImage) ? AppUtils.buildImageUrlFromPath(coverBean.getUploadPath()) : webImage);
		for (int index = 0, len = bodyItems.size(); index < len; index++) {
			// 类型0和1以外的条目按图片处理
			if (bodyItems.get(index).getType() != RichTextBean.TYPE_TEXT &&
					bodyItems.get(index).getType() != RichTextBean.TYPE_BLANK) {
				// Counting images up to and including pos turns a body index into a gallery index,
				// since the cover takes slot 0.
				if (index <= pos) {
					normalizePos++;
				}
				webImage = bodyItems.get(index).getImage();
				images.add(StringUtils.isBlank(webImage) ? AppUtils.buildImageUrlFromPath(bodyItems.get(index).getUploadPath()) : webImage);
			}
		}
		Intent intent = new Intent(getActivity(), PhotoGalleyActivity.class);
		intent.putExtra("pos", normalizePos);
		intent.putStringArrayListExtra("images", images);
		startActivity(intent);
	}
	
	/**
	 * Does nothing once the marker file named after articleId exists; handlePraiseResponse creates
	 * that file. A failed check counts as not praised.
	 */
	private void praise(View argView) {
		boolean praised = false;
		try {
			praised = AppUtils.fileExists(articleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (praised) {
			return ;
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("articleId", articleId);
		parameters.put("action", "articlemgt.flowc");
		parameters.put("flowActionName", "article_zan");
		LogUtils.log(parameters);
		// Added after the log call, so the session id is left out of the logged parameters.
		parameters.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		doAsyncPostRequest(4357, 
				"https://www.estate-service.example/app/ehomeApp/articlemgt.flowc", parameters);
	}
	
	/**
	 * Reply to request code 4353. With an articleId present it closes this screen, the editor and
	 * the story list, then opens the story list if the session is valid or the login screen if
	 * not. With no articleId it shows the post-success page with the new id from the reply. Any
	 * other retcode shows errMsg, or a default text when errMsg is blank.
	 */
	private void handlePublishResponse(String result) {
		DialogUtils.dismissCurrentDialog();
		try {
			JSONObject json = new JSONObject(result);
			String retcode = json.optString("retcode");
			if ("0".equals(retcode) && StringUtils.isNotBlank(this.articleId)) {
				AppManager.getInstance().finishActivity(this.thisActivity);
				AppManager.getInstance().finishActivityClass(UserStoryListActivity.class);
				AppManager.getInstance().finishActivityClass(RichTextEditorActivity.class);
				PageNavigator.startPageByCondition(this.thisActivity, 
						UserStoryListActivity.class, 
						LoginActivity.class, 
						UserSession.getInstance().isValid());
			} else if ("0".equals(retcode)) {
				String articleId = json.optString("articleId");
				Intent intent = new Intent(getActivity(), StoryPostSuccessActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("summary", summary);
				intent.putExtra("articleId", articleId);
				intent.putExtra("cover", this.coverBean.getUploadPath());
				startActivity(intent);
				AppManager.getInstance().finishActivity(this.thisActivity);
				AppManager.getInstance().finishActivityClass(RichTextEditorActivity.class);
			} else {
				String errMsg = json.optString("errMsg");
				errMsg = StringUtils.isBlank(errMsg) ? "发表失败" : errMsg;
				MessageUtils.showToast(this.thisActivity, errMsg);
			}
		} catch (JSONException e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * Fills the headers, counters and body from the detail reply and builds the footer with greets
	 * and comments. It reads the views setupHeaders made, so those must exist first. Any exception
	 * is only logged, keeping whatever was set before it.
	 */
	private void bindArticleDetail(String result) {
		try {
			JSONObject json = new JSONObject(result);
			this.summary = json.optString("summary");
			this.viewTimes = json.optString("viewTimes");
			this.createTime = DateUtils.formatRelativeTime(json.optString("createTime"));
			((TextView)infoView.findViewById(R.id.ro)).setText(createTime);
			((TextView)infoView.findViewById(R.id.rp)).setText("阅读：" + viewTimes);
			((TextView)summaryView.findViewById(R.id.s7)).setText(summary);
			greetCount = json.optInt("greetNum", 0);
			query.id(R.id.y4).text("" + greetCount);
			commentCount = json.optInt("commentNum", 0);
			query.id(R.id.y6).text("" + commentCount);
			// Author name and icon from the intent take priority; the reply only fills them when
			// the intent left them blank.
			if (StringUtils.isBlank(this.authorName)) {
				this.authorName = json.optString("authorName");
				((TextView)infoView.findViewById(R.id.rq)).setText(this.authorName);
			}
			if (StringUtils.isBlank(this.authorIcon)) {
				this.authorIcon = json.optString("authorIco");
				ImageView iconView = (ImageView)headerView.findViewById(R.id.s5);
				if (StringUtils.isNotBlank(authorIcon)) {
					Glide.with(thisActivity)
					.load(AppUtils.buildImageUrlFromPath(authorIcon))
					.error(R.drawable.amq)
					.into(iconView);
				} else {
					Glide.with(thisActivity)
					.load(Integer.valueOf(R.drawable.amq))
					.into(iconView);
				}
			}
			
			// The praise marker file decides whether the praise button shows its praised icon.
			try {
				boolean existsPraised = AppUtils.fileExists(articleId);
				if (existsPraised) {
					query.id(R.id.y3).image(R.drawable.ahk);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The body arrives as Base64 text; its decoded form is parsed into bodyItems.
			String articleContentJson = json.optString("articleContentJson");
			String decodedArticleContent = new String(Base64Util.decode(articleContentJson));
			LogUtils.log(decodedArticleContent);
			ContentParser parser = new ContentParser();
			parser.parseRichText(this.bodyItems, decodedArticleContent);
			// greetList is read with getJSONArray, so a reply without it throws and the footer is
			// not added; commentList is optional.
			parser.parseGreets(greets, json.getJSONArray("greetList"));
			parser.parseComments(this.comments, json.optJSONArray("commentList"));
			ObservableListView listView = (ObservableListView)rootView.findViewById(R.id.p0);
			footerView = getActivity().getLayoutInflater().inflate(R.layout.bs, null);
			RecyclerView gridView = (RecyclerView)footerView.findViewById(R.id.m9);
			int gap = 0;
			// With no greets the strip and its heading stay hidden and no adapter is set, which
			// handlePraiseResponse checks to decide whether to build the strip later.
			if (greetCount == 0) {
				gridView.setVisibility(View.GONE);
				footerView.findViewById(R.id.m8).setVisibility(View.GONE);
			} else {
				gridView.setAdapter(new GreetAdapter(this.thisActivity, this.greets, greetCount));
				// Leaves a 3dp gap before each greet item.
				gap = AppUtils.dipToPxInt(3.0F);
				gridView.addItemDecoration(new LeftSpaceDecoration(gap));
				gridView.setLayoutManager(new LinearLayoutManager(thisActivity, LinearLayoutManager.HORIZONTAL, false));
			}
			
			commentListView = (ListView)footerView.findViewById(R.id.ma);
			commentAdapter = new CommentAdapter(this.thisActivity,comments);
			commentListView.setAdapter(commentAdapter);
			listView.addFooterView(footerView);
			footerView.findViewById(R.id.m_).setOnClickListener(this);
			//注意这里数据改变了放在footer监听后面
			bodyAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			LogUtils.log(e);
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * Reply to request code 4358. On success the submitted text becomes a new comment at the top
	 * with the user's icon and nick, and the counter goes up by one; otherwise errMsg or a default
	 * is shown. Returns early when the view was never created.
	 */
	private void handleCommentResponse(String result) {
		if (this.rootView == null) {
			return;
		}
		try {
			DialogUtils.dismissCurrentDialog();
			JSONObject json = new JSONObject(result);
			String retcode = json.optString("retcode");
			if ("0".equals(retcode)) {
				Comment comment = new Comment();
				comment.setDate("刚刚");
				comment.setContent(commentContent);
				comment.setIcon(UserSession.getInstance().getHeadico());
				comment.setNick(UserSession.getInstance().getUserNick());
				// Index 0 puts the newest comment first in the list.
				comments.add(0, comment);
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
				}
				query.id(R.id.y6).text("" + (++commentCount));
				ObservableListView listView = (ObservableListView) rootView.findViewById(R.id.p0);
				listView.setSelection(listView.getBottom());
				if (footerView != null) { // 文章详情未加载时没有footer
					footerView.scrollTo(0, 0);
				}
			} else {
				String errMsg = json.optString("errMsg");
				errMsg = StringUtils.isBlank(errMsg) ? "失败" : errMsg;
				MessageUtils.showToast(this.thisActivity, errMsg);
			}
		} catch (JSONException e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * Reads the article fields passed by the caller, builds coverBean from the cover path, then
	 * sends the detail request right away.
	 */
	private void readIntentExtras() {
		Intent intent = getActivity().getIntent();
		this.articleId = intent.getStringExtra("id");
		this.createTime = intent.getStringExtra("date");
		this.authorIcon = intent.getStringExtra("icon");
		this.title = intent.getStringExtra("title");
		this.viewTimes = intent.getStringExtra("count");
		this.authorName = intent.getStringExtra("user");
		String coverImageMd5 = intent.getStringExtra("coverImageMd5");
		// Both forms are kept: the URL for display and the raw path for sharing and publishing.
		String imageUrl = AppUtils.buildImageUrlFromPath(coverImageMd5); // 封面图片
		
		this.coverBean = new RichTextBean();
		this.coverBean.setImage(imageUrl);
		this.coverBean.setUploadPath(coverImageMd5);
		requestArticleDetail();
	}
	
	/**
	 * Reply to request code 4357. retcode 0 raises the count, adds the user to the front of the
	 * greets and refreshes or first creates the strip. -2 skips those steps but, like 0, still
	 * sets the praised icon and writes the marker file. Any other value shows an error and returns
	 * before the marker is written.
	 */
	private void handlePraiseResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String retcode = json.optString("retcode");
			int state = 0;
			switch (retcode) {
			case "0":
				state = 0;
				break;
			case "-2":
				state = 1;
				break;
			default:
				state = -1;
				break;
			}
			// 返回-2时只更新点赞图标
			if (state == 0) {
				query.id(R.id.y4).text("" + ++greetCount);
				greets.add(0, 
						new ArticleGreet(
								UserSession.getInstance().getHeadico(), 
								UserSession.getInstance().getUserNick()));
				if (footerView != null) { // 文章详情未加载时没有footer
					RecyclerView gridView = (RecyclerView)footerView.findViewById(R.id.m9);
					// A null adapter means bindArticleDetail found no greets and left the strip
					// hidden, so the strip is built here when the first greet arrives.
					if (gridView.getAdapter() == null) {
						gridView.setVisibility(View.VISIBLE);
						footerView.findViewById(R.id.m8).setVisibility(View.VISIBLE);
						gridView.setAdapter(new GreetAdapter(this.thisActivity, this.greets, greetCount));
						gridView.addItemDecoration(new LeftSpaceDecoration(AppUtils.dipToPxInt(3.0F)));
						gridView.setLayoutManager(new LinearLayoutManager(thisActivity, LinearLayoutManager.HORIZONTAL, false));
					} else {
						GreetAdapter adpter = (GreetAdapter)gridView.getAdapter();
						// The adapter keeps its own copy of the count, so it is updated before the
						// refresh.
						adpter.greetCount = greetCount;
						adpter.notifyDataSetChanged();
					}
				}
			} else if (state == -1) {
				String errMsg = json.optString("errMsg");
				errMsg = StringUtils.isBlank(errMsg) ? "点赞失败" : errMsg;
				MessageUtils.showToast(this.thisActivity, errMsg);
				return ;
			}
			query.id(R.id.y3).image(R.drawable.ahk);
			try {
				// Writing the marker makes later praise calls return early.
				AppUtils.writeInternalFile(articleId, "yes");
			} catch (Exception e) {
				LogUtils.log(e);
			}
		} catch (JSONException e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * Button y3 praises, y5 opens the comments page and y7 opens the comment editor, all through
	 * onClick.
	 */
	private void bindListeners() {
		if (this.rootView != null) {
			this.rootView.findViewById(R.id.y3).setOnTouchListener(new FadeTouchListener());
			query.id(R.id.y3).clicked(this);
			query.id(R.id.y5).clicked(this);
			query.id(R.id.y7).clicked(this);
		}
	}
	
	/**
	 * Blank input only shows a prompt. Otherwise it stores the text for handleCommentResponse,
	 * hides the keyboard, shows a wait dialog that the reply or error handler dismisses, and posts
	 * the comment.
	 */
	private void submitComment(String newComment) {
		if (StringUtils.isBlank(newComment)) {
			MessageUtils.showToast(this.thisActivity, "请输入评论内容");
		} else {
			this.commentContent = newComment;
			AppUtils.hideKeyboard(this.thisActivity);
			DialogUtils.showMessageDialog(this.thisActivity, "请稍候").show();
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("articleId", articleId);
			parameters.put("comment", newComment);
			parameters.put("flowActionName", "article_comment");
			LogUtils.log(parameters);
			parameters.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
			doAsyncPostRequest(4358, 
					"https://www.estate-service.example/app/ehomeApp/articlemgt.flowc", parameters);
		}
	}
	
	/**
	 * Inflates three headers in order (cover with title and author icon, info line, summary) and
	 * counts them in headerCount so onItemClick can convert list positions. toolbarView comes from
	 * the host activity, not from this fragment's layout.
	 */
	private void setupHeaders() {
		if (this.rootView != null) {
			this.toolbarView = getActivity().findViewById(R.id.f1);
			ObservableListView listView = (ObservableListView)rootView.findViewById(R.id.p0);
			headerView = getActivity().getLayoutInflater().inflate(R.layout.dr, null);
			coverImage = (ImageView)headerView.findViewById(R.id.s3);
			// The cover loads at top priority without animation.
			Glide.with(thisActivity).load(coverBean.getImage()).priority(Priority.IMMEDIATE).dontAnimate().into(coverImage);
			coverImage.setOnClickListener(this);
			listView.addHeaderView(headerView);
			headerCount ++;
			infoView = getActivity().getLayoutInflater().inflate(R.layout.dn, null);
			listView.addHeaderView(infoView);
			headerCount ++;
			((TextView)infoView.findViewById(R.id.ro)).setText(createTime);
			((TextView)infoView.findViewById(R.id.rq)).setText(authorName);
			((TextView)infoView.findViewById(R.id.rp)).setText("阅读：" + viewTimes);
			//设置intro
			summaryView = getActivity().getLayoutInflater().inflate(R.layout.dt, null);
			((TextView)summaryView.findViewById(R.id.s7)).setText(summary);
			listView.addHeaderView(summaryView);
			headerCount ++;
			
			bodyAdapter = new RichTextPreviewAdapter(this.thisActivity, this.bodyItems);
			listView.setAdapter(bodyAdapter);
			listView.setOnItemClickListener(this);
			listView.setScrollViewCallbacks(this);
			
			((TextView)headerView.findViewById(R.id.s4)).setText(title);
			ImageView iconView = (ImageView)headerView.findViewById(R.id.s5);
			if (StringUtils.isNotBlank(authorIcon)) {
				Glide.with(thisActivity)
				.load(AppUtils.buildImageUrlFromPath(authorIcon))
				.error(R.drawable.amq)
				.into(iconView);
			} else {
				Glide.with(thisActivity)
				.load(Integer.valueOf(R.drawable.amq))
				.into(iconView);
			}
			query.id(R.id.p1).visible();
		}
	}
	
	/**
	 * Posts the detail request with the device uuid and no session id; the reply arrives with
	 * request code 4354.
	 */
	private void requestArticleDetail() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("articleId", articleId);
		parameters.put("action", "articlemgt.flowc");
		parameters.put("flowActionName", "article_detail_op");
		parameters.put("uuid", UserSession.getInstance().getUuid());
		LogUtils.log(parameters);
		doAsyncPostRequest(4354, 
				"https://www.estate-service.example/app/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet", parameters);
	}

	@Override
	public void onClick(View view) {
		// The cover opens the gallery at index 0; both the footer's m_ view and y5 open the
		// comments page.
		switch (view.getId()) {
		case R.id.y3:
			praise(view);
			break;
		case R.id.m_:
		case R.id.y5:
			Intent intent = new Intent(this.thisActivity, ArticleCommentsActivity.class);
			intent.putExtra("articleId", this.articleId);
			this.startActivity(intent);
			break;
		case R.id.s3:
			openGallery(-1);
			break;
		case R.id.y7:
			// onActivityResult checks for 4359 to pick up the edited comment.
			startActivityForResult(new Intent(this.thisActivity, ArticeCommentEditActivity.class), 
					4359);
			break;
		}
	}

	@Override
	protected void onAsyncRequestResponse(String result, int requestCode) {
		LogUtils.log(result);
		switch (requestCode) {
		case 4354: // 获取文章数据
			bindArticleDetail(result);
			break;
		case 4353: // 发布文章
			handlePublishResponse(result);
			break;
		case 4358: // 提交评论
			handleCommentResponse(result);
			break;
		case 4357:
			handlePraiseResponse(result);
			break;
		}
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error, int requestCode) {
		if (requestCode == 4353) {
			MessageUtils.showToast(this.thisActivity, "发布失败");
			DialogUtils.dismissCurrentDialog();
		} else if (requestCode == 4358) {
			MessageUtils.showToast(this.thisActivity, "发布失败");
			DialogUtils.dismissCurrentDialog();
		}
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		this.scrollY = scrollY;
		int baseColor = accentColor;
		float alpha = Math.min(1, (float) scrollY / maxScrollDistance);
		toolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		// Integer division moves the cover half as far as the list, so 101 px of scroll shifts it
		// 50 px.
		coverImage.setTranslationY(scrollY / 2);
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header and footer rows report a negative id, so only body rows pass.
		if (id >= 0) {
			// Example: with three headers, list position 5 is body item 2.
			position -= headerCount;
			if (bodyItems.get(position).getType() == RichTextBean.TYPE_IMAGE_NET 
					|| bodyItems.get(position).getType() == RichTextBean.TYPE_IMAGE_LOCAL) {
				openGallery(position);
			}
		}
	}

	/**
	 * Builds a share link and a report link from the article fields and opens a share dialog. The
	 * first row holds six share targets that all carry the same ShareBean; the second row holds
	 * copy-link, open-in-browser and report.
	 */
	public void share() {
		HashMap<String, String> parameters = new HashMap<>();
		parameters.put("id", articleId);
		parameters.put("type", "3");
		parameters.put("icon", authorIcon);
		parameters.put("title", title);
		parameters.put("author", authorName);
		parameters.put("action", "share.flowc");
		parameters.put("flowActionName", "forward");
		parameters.put("cover", coverBean.getUploadPath());
		String shareUrl = AppUtils.appendQueryParams("https://www.estate-service.example/app/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet", parameters);
		
		HashMap<String, String> reportParams = new HashMap<>();
		reportParams.put("contentId", articleId);
		reportParams.put("contentType", "3");
		String reportUrl = AppUtils.appendQueryParams("https://www.estate-service.example/app/ehomeApp/report/IAmReporter.html", reportParams);
	
		ShareBean shareBean = new ShareBean();
		shareBean.setRedirect(shareUrl);
		// The title text includes the author name, and the cover URL is the share image.
		shareBean.setTitle(String.format("分享  %s  的故事", authorName));
		shareBean.setText(title + "...");
		shareBean.setImage(coverBean.getImage());
		PageControl data = new PageControl();
		data.url = shareUrl;
		data.row1 =  new ArrayList<>();
		data.row2 =  new ArrayList<>();
		data.row1.add(new PageEntry(R.drawable.acb, "微信好友","shareUrl","wechat",shareBean));
		data.row1.add(new PageEntry(R.drawable.acc, "微信朋友圈", "shareUrl","wechat_movement",shareBean));
		data.row1.add(new PageEntry(R.drawable.ac7, "QQ", "shareUrl","qq",shareBean));
		data.row1.add(new PageEntry(R.drawable.ac8, "QQ空间", "shareUrl","qqzone",shareBean));
		data.row1.add(new PageEntry(R.drawable.ac_, "融e联","shareUrl","rongelian",shareBean));
		data.row1.add(new PageEntry(R.drawable.aca, "融e联朋友圈","shareUrl","rongelian_movement",shareBean));
		data.row2.add(new PageEntry(R.drawable.ac5, "复制链接","copyUrl"));
		data.row2.add(new PageEntry(R.drawable.ac3, "浏览器打开","browser"));
		data.row2.add(new PageEntry(R.drawable.ac9, "举报","report",reportUrl));
		new ShareDialog(thisActivity, data).showDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the comment editor counts; its "content" extra goes to
		// submitComment, which rejects blank text.
		if (requestCode == 4359 && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 4359:
				if (data != null) {
					String newComment = data.getStringExtra("content");
					submitComment(newComment);
				}
				break;
			}
		}
	}
	
	/**
	 * Pairs with restoreScroll so a caller can save the offset and later reapply the toolbar
	 * colour and cover position.
	 */
	public int getScrollY() {
		return scrollY;
	}
	
	/** 按保存的滚动位置恢复标题栏和封面 */
	public void restoreScroll(int scrollY, boolean firstScroll, boolean dragging) {
		onScrollChanged(scrollY, firstScroll, dragging);
	}
	
}
