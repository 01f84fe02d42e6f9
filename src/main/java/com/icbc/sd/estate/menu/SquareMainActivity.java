/*
 * Shows a scrolling list of articles under a header that holds a paged menu of topic entries, and
 * starts the flow for posting a new story. onCreate creates the shared articles list, builds the
 * list view with the menu header and a paginating loading row, then starts an ArticleRequest.
 * ArticleListHolder events append their results to that list and refresh the adapter. Menu taps
 * open community posts by a two-digit code, article taps open ArticlePresentActivity, and the post
 * button either offers a saved draft or opens the photo selector. The package-visible totalCount,
 * loaded and loading fields are updated each time onEventMainThread runs.
 */
package com.icbc.sd.estate.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ArticleAdapter;
import com.icbc.sd.estate.adapter.TopMenuItemCallback;
import com.icbc.sd.estate.adapter.TopMenuPagerAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.ArticalEntry;
import com.icbc.sd.estate.beans.TopMenuEntry;
import com.icbc.sd.estate.event.ArticleListHolder;
import com.icbc.sd.estate.photos.PhotoCropActivity;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.request.ArticleRequest;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.StringUtils;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class SquareMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TopMenuItemCallback {
    private BaseAdapter adapter;

    /**
     * Handed to ArticleAdapter and indexed by onItemClick, so it must exist before initListView
     * runs; that is why onCreate creates it first.
     */
    List<ArticalEntry> articles;

    /**
     * Replaced, not summed, by each successful ArticleListHolder, while the two flags below are
     * reset on every result, success or failure.
     */
    int totalCount = 0;
    boolean loaded = false;
    boolean loading = false;
    private List<TopMenuEntry> menuEntries ;
    /**
     * Builds the nine topic entries in display order. The int given to each entry is the value
     * onItemSelected switches on, and the entry built with true carries the value 2.
     */
    private void initMenu(View parent) {
        menuEntries = new ArrayList<TopMenuEntry>();
        menuEntries.add(new TopMenuEntry("邻里", false, 0));
        menuEntries.add(new TopMenuEntry("户外", false, 1));
        menuEntries.add(new TopMenuEntry("故事", true, 2));
        menuEntries.add(new TopMenuEntry("健康", false, 3));
        menuEntries.add(new TopMenuEntry("亲子", false, 4));
        menuEntries.add(new TopMenuEntry("美食", false, 5));
        menuEntries.add(new TopMenuEntry("摄影", false, 6));
        menuEntries.add(new TopMenuEntry("金融", false, 7));
        menuEntries.add(new TopMenuEntry("其他", false, 8));

        // five menu entries per pager page
        int count = menuEntries.size() / 5;
        // Rounds up to whole pages: nine entries give 9 / 5 = 1 with remainder 4, so count becomes
        // 2.
        if (menuEntries.size() % 5 > 0) {
            count++;
        }
        ViewPager pager = (ViewPager) parent.findViewById(R.id.dg);
        TopMenuPagerAdapter adapter = new TopMenuPagerAdapter(this, menuEntries);
        adapter.setItemClickCallback(this);
        // The limit equals the total page count, so with two pages every menu page is kept alive
        // while swiping.
        pager.setOffscreenPageLimit(count);
        pager.setAdapter(adapter);

        // The back button and the post button share onClick, which tells them apart by view id.
        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.u).clicked(this);
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.ky);
        // The menu header takes list position 0, so every article row is shifted down by one;
        // onItemClick depends on this.
        View parent = getLayoutInflater().inflate(R.layout.dp, null);
        listView.addHeaderView(parent);
        listView.setOnItemClickListener(this);
        initMenu(parent);
        adapter = new ArticleAdapter(this, articles);
        listView.setAdapter(adapter);
        // Paginate appends a loading row after the articles and asks SquareMainPagingCallback for
        // more; a threshold of 0 waits until the very end of the list is reached.
        Paginate.with(listView, new SquareMainPagingCallback(this))
                .setLoadingTriggerThreshold(0)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new SquareMainLoadingItemCreator(this))
                .build();
    }

    /**
     * A non-blank text stored under RichTextEditorActivity's simple name counts as a draft and is
     * passed to the draft dialog. A failed read is treated like an empty one and goes straight to
     * the selector.
     */
    private void pickPhoto() {
        String text;
        try {
            text = AppUtils.readInternalFile(RichTextEditorActivity.class.getSimpleName());
        } catch (Exception e) {
            text = null;
        }
        if (StringUtils.isBlank(text)) {
            openPhotoSelector();
        } else {
            DialogUtils.createDraftDialog(thisActivity, new DraftDialogListener(this, text)).show();
        }
    }


    /**
     * 打开图片选择页面
     */
    public void openPhotoSelector() {
        try {
            // Nothing opens when storage is not mounted, and isSdCardMounted has already shown a
            // toast by then. Any exception from starting the selector is logged and swallowed.
            if (isSdCardMounted()) {
                Intent intent = new Intent(thisActivity, PhotoSelectActivity.class);
                // The selector gets a limit of 10 and the class names of the crop and editor
                // screens under clazz and clazz2.
                intent.putExtra("max", 10);
                intent.putExtra("clazz", PhotoCropActivity.class.getName());
                intent.putExtra("clazz2", RichTextEditorActivity.class.getName());
                thisActivity.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Switches on the entry's stored value, not on the pager position. For example, the 户外
        // entry holds 1 and opens code "02". The value 2 has no case, so that entry opens nothing
        // here.
        switch (menuEntries.get(position).getPosition()) {
            case 0:
                PageNavigator.openCommunityPosts(this, "01", menuEntries.get(position).getName());
                break;
            case 1:
                PageNavigator.openCommunityPosts(this, "02", menuEntries.get(position).getName());
                break;
            case 3:
                PageNavigator.openCommunityPosts(this, "03", menuEntries.get(position).getName());
                break;
            case 4:
                PageNavigator.openCommunityPosts(this, "04", menuEntries.get(position).getName());
                break;
            case 5:
                PageNavigator.openCommunityPosts(this, "05", menuEntries.get(position).getName());
                break;
            case 6:
                PageNavigator.openCommunityPosts(this, "06", menuEntries.get(position).getName());
                break;
            case 7:
                PageNavigator.openCommunityPosts(this, "07", menuEntries.get(position).getName());
                break;
            case 8:
                PageNavigator.openCommunityPosts(this, "08", menuEntries.get(position).getName());
                break;
            default:
                break;
        }
    }


    /**
     * 检查SD卡是否可用
     *
     * @return true:可用;false:不可用;
     */
    public boolean isSdCardMounted() {
        // Has a side effect: when the state is anything other than MEDIA_MOUNTED, a toast is shown
        // before false is returned.
        boolean isMounted = true;

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            MessageUtils.showToast(thisActivity, "没有找到SD卡,若正在使用USB连接手机,请先关闭USB连接模式");
            isMounted = false;
        }

        return isMounted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result, whatever its request code, is treated as a photo at the fixed camera.jpg
        // path in the external storage root. It is sent on to cropping with the rich text editor
        // as the next screen.
        if (resultCode == Activity.RESULT_OK) {
            String file = Environment.getExternalStorageDirectory() + "/camera.jpg";
            String[] photos = {file};
            Intent intent = new Intent(this, PhotoCropActivity.class);
            intent.putExtra("photos", photos);
            intent.putExtra("clazz", RichTextEditorActivity.class.getName());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f:
                finish();
                break;
            case R.id.u:
                pickPhoto();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg);
        articles = new ArrayList<ArticalEntry>();

        initListView();
        // initListView must run first, because onEventMainThread calls
        // adapter.notifyDataSetChanged and needs the adapter to be set.
        new ArticleRequest(1).execute();
    }

    public void onEventMainThread(ArticleListHolder holder) {
        // 13825 marks success. Results are appended, so pages accumulate in the order they arrive.
        // On failure the existing rows stay and the list is still refreshed.
        if (holder.status == 13825) {
            totalCount = holder.totalCount;
            articles.addAll(holder.articles);
            adapter.notifyDataSetChanged();
        } else {
            MessageUtils.showIndefiniteSnackbar(this, "网络请求失败");
            adapter.notifyDataSetChanged();
        }
        // Set in both branches, so a failed request does not leave loading stuck at true.
        loaded = true;
        loading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 减去菜单 header；菜单行和加载行不是文章
        if (position < 1 || position > articles.size()) {
            return;
        }
        ArticalEntry article = articles.get(position - 1);
        // The extras copy the entry's fields one by one, with its cover image sent under
        // coverImageMd5.
        Intent intent = new Intent(this, ArticlePresentActivity.class);
        intent.putExtra("id", article.getId());
        intent.putExtra("title", article.getTitle());
        intent.putExtra("PRESENT_FROM_NET", true);
        intent.putExtra("icon", article.getAuthorIco());
        intent.putExtra("date", article.getDateTime());
        intent.putExtra("user", article.getAuthorName());
        intent.putExtra("count", article.getViewTimes());
        intent.putExtra("coverImageMd5", article.getCoverImage());
        startActivity(intent);
    }
}
