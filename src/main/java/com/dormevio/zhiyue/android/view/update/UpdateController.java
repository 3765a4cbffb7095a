/*
 * Runs the in-app update flow. execute asks a VersionChecker for a newer version, and its callback
 * either shows a notice dialog or, for a manual check, a "no update" dialog. Accepting the notice
 * passes the reported URL and description to AppUpdater, along with the download path given to the
 * constructor. A manual check shows a progress dialog during the lookup, and each callback
 * dismisses it before showing its result. An automatic check runs without that dialog and ignores
 * the no-update case.
 */
package com.dormevio.zhiyue.android.view.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.update.AppUpdater;
import com.dormevio.zhiyue.android.update.VersionChecker;
import com.dormevio.zhiyue.android.utils.Log;

public class UpdateController {

    static final String TAG = "UpdateController";

    final ZhiyueModel zhiyueModel;
    final Context context;
    /**
     * Passed unchanged to AppUpdater.update when the user accepts an update.
     */
    final String downloadPath;

    private Dialog downloadDialog;
    private Dialog noticeDialog;

    private ProgressBar mProgress;

    public UpdateController(ZhiyueModel zhiyueModel, Context context, String downloadPath) {

        this.zhiyueModel = zhiyueModel;
        this.context = context;
        this.downloadPath = downloadPath;
    }

    /**
     * @param isManuallyCheck
     *            true：手动检查，会显示检查进度对话框 false：自动检查，仅在当天首次活跃时检查
     */
    public void execute(final boolean isManuallyCheck) {
        if (isManuallyCheck) {
            // The callback captures the progress dialog so that either outcome can dismiss it
            // before the next dialog appears.
            final ProgressDialog pb = initProgressDialog();
            pb.show();

            VersionChecker versionChecker = new VersionChecker(zhiyueModel, context);
            versionChecker.setCallback(new VersionChecker.Callback() {

                @Override
                public void newVersion(String url, String version, String desc) {
                    Log.d(TAG, "get new version, url = " + url + ", desc = " + desc);

                    pb.dismiss();
                    showNoticeDialog(url, version, desc);
                }

                @Override
                public void noNewVersion() {

                    pb.dismiss();
                    initNoUpdateDialog().show();
                }

            }).check();

        } else {
            // Automatic checks run only when the system manager reports the first activity of the
            // day, so later launches that day skip the check. The cast assumes the application
            // object is a ZhiyueApplication.
            if (((ZhiyueApplication) context.getApplicationContext()).getSystemManager().isFirstActiveToday()) {

                VersionChecker versionChecker = new VersionChecker(zhiyueModel, context);
                versionChecker.setCallback(new VersionChecker.Callback() {

                    @Override
                    public void newVersion(String url, String version, String desc) {
                        Log.d(TAG, "get new version " + version + ", url = " + url + ", desc = " + desc);
                        showNoticeDialog(url, version, desc);
                    }

                    @Override
                    public void noNewVersion() {

                    }

                }).check();
            }
        }
    }

    private ProgressDialog initProgressDialog() {
        // 构造检查更新进度对话框
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getText(R.string.checking_update));

        // Because the dialog is not cancelable, the back button cannot hide it; only the version
        // callbacks dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        return progressDialog;
    }

    private AlertDialog initNoUpdateDialog() {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.has_no_new_version).setMessage(R.string.has_no_new_version_msg)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog(final String apkUrl, String newVersion, final String newVersionDesc) {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title is built by concatenation: version "2.1" yields "检测到新版本 （版本号 2.1）". The
        // description is shown as the message unchanged.
        builder.setTitle("检测到新版本" + " （版本号 " + newVersion + "）").setMessage(newVersionDesc).setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The notice is closed before the download starts, so the toast and update
                        // work do not run behind an open dialog.
                        dialog.dismiss();
                        // 后台下载更新
                        startDownload(apkUrl, newVersionDesc);
                    }
                }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消更新
                        dialog.dismiss();
                    }
                });
        // The field holds the most recent notice and is replaced each time a new version is
        // reported.
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    private void startDownload(String newVersionUrl, String newVersionDesc) {

        // The toast only announces that the update has started. Download progress and completion
        // are left to AppUpdater.
        Toast.makeText(context, "正在后台自动更新...", Toast.LENGTH_SHORT).show();

        // Each accepted update gets a new AppUpdater, built from the URL and description the
        // checker reported.
        AppUpdater appUpdater = new AppUpdater(newVersionUrl, newVersionDesc, zhiyueModel, context);
        appUpdater.update(downloadPath);
    }
}
