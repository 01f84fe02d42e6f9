/*
 * Shows a rich-text article as one observable list: a cover header, a date and author header in
 * network mode only, a summary header, the content items through RichTextPreviewAdapter, and a
 * footer. The PRESENT_FROM_NET extra picks the mode. Network mode fetches details and comments by
 * two POST requests and enables sharing and liking. Preview mode takes the cover, summary and
 * content beans from the intent and can publish them as Base64-encoded JSON. Every response comes
 * back through onAsyncRequestResponse, keyed by the request ID passed to doAsyncPostRequest, and
 * scrolling fades in the title bar colour while shifting the cover.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.CommentAdapter;
import com.icbc.sd.estate.adapter.RichTextPreviewAdapter;
import com.icbc.sd.estate.application.AppManager;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.Comment;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.beans.ShareBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.crypto.Base64Util;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.parser.ContentParser;
import com.icbc.sd.estate.photos.PhotoGalleyActivity;
import com.icbc.sd.estate.settings.UserStoryListActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DateUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.SoftInputAdjuster;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.web.NativeShareTextAndUrlOnclickListener;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, item-click and scroll listener, so every registration below
 * passes this.
 */
public class RichTextPresentActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        ObservableScrollViewCallbacks {

    private View titleBar;
    private ImageView coverImage;
    private View headerView;
    private View summaryHeaderView;
    // 包括日期等
    private View dateHeaderView;
    private RichTextPreviewAdapter contentAdapter;
    private View footerView;
    private ListView commentListView;
    private BaseAdapter commentAdapter;

    /**
     * Counts the header views added in setupListView: 3 in network mode, 2 in preview mode.
     * onItemClick subtracts it to turn list positions into contents indices.
     */
    private int headerCount;
    private DialogPlus progressDialog;

    private String articleId, date, icon, title;
    private String summary, author;
    /**
     * Starts as "-", but readIntent overwrites it with the "count" extra, which is null when that
     * extra is absent.
     */
    private String viewCount = "-";
    /**
     * Filled only by parseComments and shared by reference with the CommentAdapter built there.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * The same list instance is handed to RichTextPreviewAdapter. Items that ContentParser appends
     * later therefore show after notifyDataSetChanged, without a new adapter.
     */
    private List<RichTextBean> contents = new ArrayList<>();
    /**
     * Set by readIntent in both modes, and dereferenced by setupListView, openPhotoGallery,
     * publishArticle and shareArticle, so readIntent must run first.
     */
    private RichTextBean coverBean;

    // 如果为true，则隐藏完成按钮，不是从编辑页面进入的
    private boolean presentFromNet;

    // 点赞数和评论数
    private int greetCount, commentCount;

    /**
     * The scroll distance, in pixels for 180dp, over which the title bar goes from transparent to
     * fully coloured.
     */
    private int scrollThreshold = AppUtils.dipToPxInt(180);

    // 标题颜色
    private int titleColor = Color.parseColor("#EF5350");

    // -1代表点击封面，其他代表点击内容序号
    private void openPhotoGallery(int index) {
        // 封面加入
        ArrayList<String> images = new ArrayList<>();
        String image = coverBean.getImage();
        // The cover is always the gallery's first image; a blank image URL falls back to one built
        // from the upload path.
        images.add(StringUtils.isBlank(image) ? AppUtils.buildImageUrlFromPath(coverBean.getUploadPath()) : image);


        // pos counts image items at or before index, and the cover occupies slot 0. Index -1
        // counts nothing, so the gallery opens on the cover. For contents [text, image, text,
        // image] with index 3, both images count, pos becomes 2 and points at the second content
        // image.
        int pos = 0;
        int size = contents.size();
        for (int i = 0; i < size; ++i) {
            int type = contents.get(i).getType();
            // Text and blank items are skipped, so they neither enter the gallery nor shift pos.
            if (type == RichTextBean.TYPE_TEXT || type == RichTextBean.TYPE_BLANK) {
                continue;
            }

            if (i <= index) {
                pos++;
            }

            String contentImage = contents.get(i).getImage();
            contentImage = StringUtils.isBlank(contentImage) ? AppUtils.buildImageUrlFromPath(contents.get(i).getUploadPath()) : contentImage;
            images.add(contentImage);
        }
        Intent intent = new Intent(this, PhotoGalleyActivity.class);
        intent.putExtra("pos", pos);
        intent.putStringArrayListExtra("images", images);
        startActivity(intent);
    }

    /**
     * A local file named after articleId marks an article already liked from this device, and in
     * that case no request is sent. If the check itself throws, the trace is printed and the
     * request still goes out.
     */
    private void likeArticle(View view) {
        try {
            if (AppUtils.fileExists(articleId)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("action", "articlemgt.flowc");
        params.put("flowActionName", "article_zan");
        // The params are logged before the session id is added, so the log line lacks it.
        LogUtils.debug(params);
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        doAsyncPostRequest(4357, "https://www.estate.example/bank/ehomeApp/articlemgt.flowc", params);
    }

    /**
     * The progress dialog is dismissed before parsing, so it closes even when the JSON fails to
     * parse. A success with an existing articleId counts as an edit; a success without one counts
     * as a new article and uses the articleId the server returns.
     */
    private void handlePublishResponse(String response) {
        DialogUtils.dismissCurrentDialog();
        try {
            JSONObject object = new JSONObject(response);
            String retcode = object.optString("retcode");
            if ("0".equals(retcode) && StringUtils.isNotBlank(articleId)) {
                // Deletes the draft file named after the editor class, closes this page, the story
                // list and the editor, then reopens the story list behind a login check.
                AppUtils.deleteInternalFile(RichTextEditorActivity.class.getSimpleName());
                AppManager.getInstance().finishActivity(thisActivity);
                AppManager.getInstance().finishActivityOfClass(UserStoryListActivity.class);
                AppManager.getInstance().finishActivityOfClass(RichTextEditorActivity.class);
                PageNavigator.openWithLoginCheck(thisActivity, UserStoryListActivity.class, LoginActivity.class, UserSession.getInstance().isValid());
            } else if ("0".equals(retcode)) { // 成功
                AppUtils.deleteInternalFile(RichTextEditorActivity.class.getSimpleName());
                String newArticleId = object.optString("articleId");
                Intent intent = new Intent(this, StoryPostSuccessActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("summary", summary);
                intent.putExtra("articleId", newArticleId);
                // The success page receives the cover's upload path rather than its full URL.
                intent.putExtra("cover", coverBean.getUploadPath());
                startActivity(intent);

                // 关闭编辑页面 退出
                AppManager.getInstance().finishActivity(thisActivity);
                AppManager.getInstance().finishActivityOfClass(RichTextEditorActivity.class);
            } else {
                String errMsg = object.optString("errMsg");
                // Falls back to a fixed failure text when the server sends no errMsg.
                MessageUtils.showToast(this, StringUtils.isBlank(errMsg) ? "发表失败" : errMsg);
            }
        } catch (JSONException e) {
            LogUtils.error(e);
        }
    }

    /**
     * Must run after setContentView, because it shows and hides views through aQuery.
     */
    private void readIntent() {
        Intent intent = getIntent();
        articleId = intent.getStringExtra("id");
        date = intent.getStringExtra("date");
        icon = intent.getStringExtra("icon");
        title = intent.getStringExtra("title");
        viewCount = intent.getStringExtra("count");
        author = intent.getStringExtra("user");
        presentFromNet = intent.getBooleanExtra("PRESENT_FROM_NET", false);

        if (presentFromNet) {
            // In network mode the view wired to shareArticle is shown and the one wired to
            // publishArticle is hidden.
            aQuery.id(R.id.f3).visible();
            aQuery.id(R.id.k6).gone();
            // The cover comes from the "coverImageMd5" extra, which is kept as the upload path and
            // expanded into the image URL.
            String coverImageMd5 = intent.getStringExtra("coverImageMd5");
            String coverImageUrl = AppUtils.buildImageUrlFromPath(coverImageMd5);
            coverBean = new RichTextBean();
            coverBean.setImage(coverImageUrl);
            coverBean.setUploadPath(coverImageMd5);

            aQuery.id(R.id.k7).visible(); // 显示点赞栏
            // Starts both fetches immediately, while contents is still empty. bindArticleDetail
            // later relies on contentAdapter and the header views that setupListView creates
            // further on in onCreate.
            requestDetails();
        } else {
            aQuery.id(R.id.k6).visible();

            // Preview mode requires the "articals" extra: its length is read with no null check,
            // and every element must be a RichTextBean.
            coverBean = intent.getParcelableExtra("cover");
            summary = intent.getStringExtra("summary");
            Parcelable[] parcelableArrayExtra = intent.getParcelableArrayExtra("articals");
            int length = parcelableArrayExtra.length;
            for (int i = 0; i < length; ++i) {
                contents.add((RichTextBean) parcelableArrayExtra[i]);
            }
        }
    }

    /**
     * Fills the headers created in setupListView in place and shows the like and comment counts,
     * each defaulting to 0. When the like marker file exists, the like icon switches to the liked
     * drawable. Any exception is logged, and the views updated before it keep their new values.
     */
    private void bindArticleDetail(String response) {
        try {
            JSONObject object = new JSONObject(response);
            summary = object.optString("summary");
            viewCount =object.optString("viewTimes");
            // The raw createTime is shown as relative text through DateUtils.
            date = DateUtils.formatRelativeTime(object.optString("createTime"));

            ((TextView) dateHeaderView.findViewById(R.id.ro)).setText(date);
            ((TextView) dateHeaderView.findViewById(R.id.rp)).setText("阅读：" + viewCount);
            ((TextView) summaryHeaderView.findViewById(R.id.s7)).setText(summary);

            greetCount = object.optInt("greetNum", 0);
            aQuery.id(R.id.y4).text(greetCount + "");
            commentCount = object.optInt("commentNum", 0);
            aQuery.id(R.id.y6).text(commentCount + "");

            try {
                if (AppUtils.fileExists(articleId)) {
                    aQuery.id(R.id.y3).image(R.drawable.ahk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String contentJson = object.optString("articleContentJson");
            // articleContentJson is Base64 text; it is decoded and turned into a string with the
            // platform default charset.
            byte[] bytes = Base64Util.decode(contentJson);
            String s = new String(bytes);
            LogUtils.debug(s);
            // ContentParser appends the parsed items to the shared contents list, and
            // notifyDataSetChanged then redraws the rows.
            new ContentParser().parseRichText(contents, s);
            contentAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            LogUtils.error(e);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Sends two independent requests to the sessionless servlet without dse_sessionId. Their
     * responses may arrive in either order, and each handler works alone.
     */
    private void requestDetails() {
        // 参数列表信息
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("action", "articlemgt.flowc");
        params.put("flowActionName", "article_detail_op");
        LogUtils.debug(params);
        doAsyncPostRequest(4354, "https://www.estate.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet", params);

        HashMap<String, String> commentParams = new HashMap<>();
        commentParams.put("articleId", articleId);
        // Starting at 1 with a fetch count of 999999 asks for the whole comment list in one page.
        commentParams.put("begnum", "1");
        commentParams.put("fetchnum", "999999");
        commentParams.put("action", "articlemgt.flowc");
        commentParams.put("flowActionName", "article_comment_list");
        LogUtils.debug(commentParams);
        doAsyncPostRequest(4355, "https://www.estate.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet", commentParams);
    }

    /**
     * Builds one Comment per entry of commentList. When that array is missing, no comments are
     * added and no footer is attached.
     */
    private void parseComments(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray jsonArray = object.optJSONArray("commentList");
            if (jsonArray != null) {
                int length = jsonArray.length();
                for (int i = 0; i < length; ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    Comment comment = new Comment();
                    comment.setNick(jsonObject.optString("userNick"));
                    comment.setDate(jsonObject.optString("commentTime"));
                    comment.setContent(jsonObject.optString("comment"));
                    String imgMd5 = jsonObject.optString("imgMd5");
                    String imgPath = jsonObject.optString("imgPath");
                    String imgType = jsonObject.optString("imgType");
                    if (StringUtils.isNotBlank(imgMd5)) {
                        // The icon path joins three parts with slashes: imgPath "p", imgMd5 "m"
                        // and imgType "t" give "p/m/t". It is set only when imgMd5 is not blank.
                        comment.setIcon(imgPath + "/" + imgMd5 + "/" + imgType);
                    }
                    comments.add(comment);
                }
                // The footer holds its own ListView with the comments and is attached after the
                // main list already has its adapter.
                ObservableListView listView = (ObservableListView) findViewById(R.id.e4);
                footerView = getLayoutInflater().inflate(R.layout.bs, null);
                commentListView = (ListView) footerView.findViewById(R.id.ma);
                commentAdapter = new CommentAdapter(this, comments);
                commentListView.setAdapter(commentAdapter);
                listView.addFooterView(footerView);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * The like view gets its fade touch effect and click handler only in network mode.
     */
    private void bindListeners() {
        aQuery.id(R.id.f3).clicked(this);
        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.k6).clicked(this);

        if (presentFromNet) {
            FadeTouchListener touchListener = new FadeTouchListener();
            findViewById(R.id.y3).setOnTouchListener(touchListener);
            aQuery.id(R.id.y3).clicked(this);
        }
    }

    /**
     * On retcode "0" the greet count rises by one and the liked icon is shown. Writing the "yes"
     * marker file, named after articleId, lets likeArticle skip repeat likes and lets
     * bindArticleDetail show the liked state later. A failed write is only logged.
     */
    private void handleLikeResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String retcode = object.optString("retcode");
            if ("0".equals(retcode)) {
                aQuery.id(R.id.y4).text(++greetCount + "");
                aQuery.id(R.id.y3).image(R.drawable.ahk);

                try {
                    AppUtils.writeInternalFile(articleId, "yes");
                } catch (Exception e) {
                    LogUtils.error(e);
                }
            } else {
                String errMsg = object.optString("errMsg");
                MessageUtils.showToast(this, StringUtils.isBlank(errMsg) ? "点赞失败" : errMsg);
            }
        } catch (JSONException e) {
            LogUtils.error(e);
        }
    }

    private void initTitleBar() {
        titleBar = aQuery.id(R.id.e3).getView();
    }

    /**
     * Adds headers in a fixed order, cover, then date (network mode only), then summary, counting
     * each in headerCount before the adapter is set. The cover loads with Glide at IMMEDIATE
     * priority without animation.
     */
    private void setupListView() {
        ObservableListView listView = (ObservableListView)findViewById(R.id.e4);
        headerView = getLayoutInflater().inflate(R.layout.dr, null);
        coverImage = (ImageView) headerView.findViewById(R.id.s3);
        Glide.with(thisActivity).load(coverBean.getImage()).priority(Priority.IMMEDIATE).dontAnimate().into(coverImage);
        coverImage.setOnClickListener(this);

        listView.addHeaderView(headerView);
        headerCount++;

        if (presentFromNet) {
            dateHeaderView = getLayoutInflater().inflate(R.layout.dn, null);
            listView.addHeaderView(dateHeaderView);
            headerCount++;
            ((TextView)dateHeaderView.findViewById(R.id.ro)).setText(date);
            ((TextView)dateHeaderView.findViewById(R.id.rq)).setText(author);
            ((TextView) dateHeaderView.findViewById(R.id.rp)).setText("阅读：" + viewCount);
        }

        summaryHeaderView = getLayoutInflater().inflate(R.layout.dt, null);
        ((TextView)summaryHeaderView.findViewById(R.id.s7)).setText(summary);
        listView.addHeaderView(summaryHeaderView);
        headerCount++;

        // 添加内容主体相关
        contentAdapter = new RichTextPreviewAdapter(thisActivity, contents);
        listView.setAdapter(contentAdapter);
        listView.setOnItemClickListener(this);

        // 底部处理下
        if (!presentFromNet) {
            LinearLayout linearLayout = new LinearLayout(thisActivity);
            View view = new View(this);
            linearLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPxInt(10)));
            listView.addFooterView(linearLayout);
        }

        listView.setScrollViewCallbacks(this);
        ((TextView) headerView.findViewById(R.id.s4)).setText(title);
        ImageView avatarView = (ImageView) headerView.findViewById(R.id.s5);
        // A blank icon, or one that fails to load, shows the default avatar drawable.
        if (StringUtils.isNotBlank(icon)) {
            Glide.with(thisActivity).load(AppUtils.buildImageUrlFromPath(icon)).error(R.drawable.amq).into(avatarView);
        } else {
            Glide.with(thisActivity).load(R.drawable.amq).into(avatarView);
        }
    }

    /**
     * Each item becomes an object whose showOrder is its index. Text items get contentType "1".
     * Local and network images get "3" plus the upload path as imageMd5 and the width and height
     * as strings. Other types get no contentType. For [text "hi", image], the result is showOrder
     * 0 with type "1" and contents "hi", then showOrder 1 with type "3".
     */
    private String buildContentJson() {
        try {
            // 组装上传的内容
            JSONArray array = new JSONArray();
            for (int i = 0; i < contents.size(); ++i) {
                JSONObject object = new JSONObject();
                object.put("showOrder", i);
                switch (contents.get(i).getType()) {
                    case RichTextBean.TYPE_TEXT:
                        object.put("contentType", "1");
                        break;
                    case RichTextBean.TYPE_IMAGE_LOCAL:
                    case RichTextBean.TYPE_IMAGE_NET:
                        object.put("contentType", "3");
                        object.put("imageMd5", contents.get(i).getUploadPath());
                        object.put("width", String.valueOf(contents.get(i).getWidth()));
                        object.put("height", String.valueOf(contents.get(i).getHeight()));
                        break;
                }
                // With org.json, putting a null value removes the key, so items whose getText
                // returns null carry no "contents" field.
                object.put("contents", contents.get(i).getText());
                array.put(object);
            }
            // The bytes use the platform default charset. Any exception yields an empty string,
            // which publishArticle still sends.
            return Base64Util.encode(array.toString().getBytes());
        } catch (Exception e) {
            LogUtils.error(e);
            return "";
        }
    }

    private void publishArticle() {
        // 参数列表信息
        HashMap<String, String> params = new HashMap<>();
        // The id is sent only for an existing article, the same condition handlePublishResponse
        // uses to choose the edit path.
        if (StringUtils.isNotBlank(articleId)) {
            params.put("id", articleId);
        }
        params.put("title", title);
        params.put("summary", summary);
        params.put("flowActionName", "article_mgt_op");
        params.put("coverImage", coverBean.getUploadPath());
        params.put("communityId", Constants.estateId);
        params.put("articleContentJson", buildContentJson());
        params.put("authorName", UserSession.getInstance().getUserNick());
        LogUtils.debug(params);
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        // The dialog is closed through DialogUtils.dismissCurrentDialog by handlePublishResponse
        // or by the error handler for request 4353.
        progressDialog = DialogUtils.showMessageDialog(thisActivity, "正在发布");
        progressDialog.show();
        doAsyncPostRequest(4353, "https://www.estate.example/bank/ehomeApp/articlemgt.flowc", params);
    }

    
    @Override
    public void onDownMotionEvent() {
        
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int color = titleColor;
        // With a threshold of 540px (180dp at density 3), a scrollY of 270 gives alpha 0.5. From
        // 540 on, the alpha stays at 1.
        final float alpha = Math.min(1, (float) scrollY / scrollThreshold);

        titleBar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, color));
        // The cover moves by half the scroll distance, using integer division, so it lags behind
        // the list.
        coverImage.setTranslationY(scrollY / 2);
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        
    }

    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int requestID) {
        // Only requests 4353 and 4358 show a failure toast. Failed detail, comment and like
        // requests show nothing.
        if (requestID == 4353) {
            MessageUtils.showToast(thisActivity, "发布失败");
            DialogUtils.dismissCurrentDialog();
        } else if (requestID == 4358) {
            MessageUtils.showToast(thisActivity, "发布失败");
            DialogUtils.dismissCurrentDialog();
        }
    }

    @Override
    protected void onAsyncRequestResponse(String response, int callBackID) {
        LogUtils.debug(response);

        // Each case matches the request ID passed to doAsyncPostRequest in publishArticle,
        // requestDetails or likeArticle.
        switch (callBackID) {
            case 4353:
                handlePublishResponse(response);
                break;

            case 4354:
                bindArticleDetail(response);
                break;

            case 4355:
                parseComments(response);
                break;

            case 4357:
                handleLikeResponse(response);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f3: // 分享
                shareArticle();
                break;

            case R.id.f: // 返回键
                finish();
                break;

            case R.id.k6: // 发表
                publishArticle();
                break;

            case R.id.s3: // 封面
                // -1 tells openPhotoGallery to open on the cover.
                openPhotoGallery(-1);
                break;

            case R.id.y3:
                likeArticle(v);
                break;
        }
    }

    private void shareArticle() {
        HashMap<String, String> params = new HashMap<>();
        // The redirect URL carries the article data as query parameters on the sessionless
        // servlet, with type "3".
        params.put("id", articleId);
        params.put("type", "3");
        params.put("icon", icon);
        params.put("title", title);
        params.put("author", author);
        params.put("action", "share.flowc");
        params.put("flowActionName", "forward");
        params.put("cover", coverBean.getUploadPath());
        String redirect = AppUtils.appendQueryParams("https://www.estate.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet", params);

        ShareBean shareBean = new ShareBean();
        shareBean.setRedirect(redirect);
        // The share title embeds author, and the text is the title followed by "...".
        shareBean.setTitle(String.format("分享 %s 的故事", author));
        shareBean.setText(title + "...");
        shareBean.setImage(coverBean.getImage());
        DialogUtils.showShareDialog(thisActivity, shareBean.getCustom(), new NativeShareTextAndUrlOnclickListener(
                shareBean.getTitle(), shareBean.getText(), shareBean.getImage(), shareBean.getRedirect())).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before readIntent toggles views. readIntent
        // must set presentFromNet, coverBean, summary and title before bindListeners and
        // setupListView read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b9);
        SoftInputAdjuster.attach(this);
        readIntent();
        initTitleBar();
        bindListeners();
        setupListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows report a negative id from ListView's header-wrapping adapter, so
        // only content rows get past this check.
        if (id < 0) {
            return;
        }
        
        // 由于head数量不定
        int i = position - headerCount;
        // 仅仅响应图片类型的点击
        if (contents.get(i).getType() == RichTextBean.TYPE_IMAGE_NET
                || contents.get(i).getType() == RichTextBean.TYPE_IMAGE_LOCAL) {
            // Only image rows open the gallery, at the content index of the tapped row.
            openPhotoGallery(i);
        }
    }
}
