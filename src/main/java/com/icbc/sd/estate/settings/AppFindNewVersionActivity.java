/*
 * Runs the update prompt. It reads an UpdateInfo from the "update" intent extra, downloads the
 * package through DownloadTask, checks that the downloaded file is signed like the installed app
 * and then asks the system to install it. Clicking the e_ button starts the download. The button
 * then loses its listeners, and its progress is driven through updateProgress, onDownloadComplete
 * and onDownloadError. A force value of "1" removes the decline view and makes the back key do
 * nothing until a download has failed.
 */
package com.icbc.sd.estate.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.UpdateInfo;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.services.DownloadTask;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.view.AnimDownloadProgressButton;

import java.io.File;
import java.util.Arrays;

public class AppFindNewVersionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null only when the extra is missing, and initViews then finishes the screen at once.
     */
    private UpdateInfo updateInfo;

    private AnimDownloadProgressButton downloadButton;

    /**
     * Set only by onDownloadError. It lets the back key close the screen even when the update is
     * forced.
     */
    private boolean downloadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        initViews();
    }

    private void initViews() {
        // Returning straight after finish() skips all the view setup below.
        updateInfo = getIntent().getParcelableExtra("update");
        if (updateInfo == null) {
            finish();
            return;
        }

        FadeTouchListener fts = new FadeTouchListener();

        findViewById(R.id.e_).setOnTouchListener(fts);

        // For a forced update the decline view f is hidden and never given a click listener, so
        // cancelUpdate can only be reached through the back key, and only when force is not "1".
        if ("1".equals(updateInfo.getForce())) { // 强制更新
            aQuery.id(R.id.f).gone();
        } else {
            aQuery.id(R.id.f).visible().clicked(this);
        }
        if (StringUtils.isNotBlank(updateInfo.getDescription())) {
            aQuery.id(R.id.ea).text(updateInfo.getDescription());
        }
        aQuery.id(R.id.e_).clicked(this);

        // The label prefers version_code and falls back to version when version_code is blank.
        String shortVersionCode = updateInfo.getVersion_code();
        if (StringUtils.isBlank(shortVersionCode)) {
            shortVersionCode = updateInfo.getVersion();
        }
        aQuery.id(R.id.e8).text("版本号：" + shortVersionCode);

        downloadButton = (AnimDownloadProgressButton) findViewById(R.id.e_);

        downloadButton.setCurrentText("下载");
        downloadButton.setTextSize(AppUtils.spToPx(18.0F));
    }

    /**
     * Package-visible. Inside this class only onDownloadComplete calls it, passing 100. The same
     * value sets both the bar and the progress text.
     */
    final void updateProgress(int progress) {
        downloadButton.setProgress(progress);
        downloadButton.setProgressText("下载中", progress);
    }

    private void cancelUpdate() {
        // Only the decline paths (the f view and the back key) clear this shared flag. A back
        // press after a failed download finishes without touching it.
        Constants.isUpdatePromptEnabled = false;
        finish();
    }

    private void startDownload() {
        // The listeners are removed right after the button switches to state 1 with 0 progress, so
        // a second tap cannot start a second DownloadTask.
        downloadButton.setState(1);

        downloadButton.setProgressText("下载中", 0.0f);
        downloadButton.setOnTouchListener(null);
        downloadButton.setOnClickListener(null);
        // The file is saved as EHOME.apk in the external storage root. installApk rebuilds the
        // same path, so the two must change together.
        new DownloadTask(thisActivity, updateInfo.getLength()).execute(updateInfo.getUrl(), Environment.getExternalStorageDirectory(), "EHOME.apk", new AppFindNewVersionHandler(this));
    }

    final void onDownloadComplete() {
        updateProgress(100);
        installApk();
    }

    final void onDownloadError() {
        // Leaves the download button without listeners. After a failure the user can only leave
        // through the back key.
        downloadFailed = true;
        MessageUtils.showShortSnackbar(thisActivity, "客户端更新失败，请稍后再试。");
    }

    private void installApk() {
        try {
            // Uses the same directory and file name that startDownload passed to DownloadTask.
            File apkFile = new File(Environment.getExternalStorageDirectory(), "EHOME.apk");
            // A file that fails the signature check is deleted so it cannot be picked up later,
            // and the user sees the same failure toast as for an exception.
            if (!isSignedLikeThisApp(apkFile)) {
                apkFile.delete();
                MessageUtils.showToast(thisActivity, "客户端更新失败，请稍后再试。");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The system package installer is opened from a new task, with the file URI typed as
            // an Android package archive.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            thisActivity.startActivity(intent);
        } catch (Exception e) {
            MessageUtils.showToast(thisActivity, "客户端更新失败，请稍后再试。");
            LogUtils.log(e);
        }
    }

    /**
     * Accepts the archive only when it can be parsed, carries signatures and declares the same
     * package name as this app. Its signature array must then equal the installed app's signature
     * array.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the arrays element by element in order, so a different
            // signature count or order counts as a mismatch.
            return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.f: // 不更新
            cancelUpdate();
            break;
        case R.id.e_: // 下载
            startDownload();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. A failed download finishes the screen, a non-forced
        // update is declined, and a forced update still downloading or not yet started ignores the
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (downloadFailed) {
                finish();
            } else if (!"1".equals(updateInfo.getForce())) {
                cancelUpdate();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
