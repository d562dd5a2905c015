/*
 * Shows an update notice built from a CommonUpdateBean and carries out the update. For the
 * "taptap" channel it opens a store page. For any other channel it downloads the package through
 * DownloadManager, shows progress, and installs only when the file's MD5 matches the bean's sign.
 * The constructor reads the channel name and app id, builds the downloader for a fixed target
 * file, and then initView wires up the buttons and the download listener. When the dialog opens, a
 * file already on disk whose hash matches skips straight to the install button. When isUpdate is
 * 1, the dismiss buttons are hidden.
 */
package com.veldeza.game.common.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.draritro.tools.AppUtils;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;
import cn.draritro.tools.download.DownloadManager;
import cn.draritro.tools.download.OnDownloadListener;

import com.veldeza.game.common.sdk.config.AppConfig;
import com.veldeza.game.common.sdk.callback.CancelCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.entity.CommonUpdateBean;
import com.veldeza.game.common.sdk.util.ChannelUtil;
import com.veldeza.game.common.sdk.util.ConfigReader;
import com.veldeza.game.common.sdk.utils.PermissionUtils;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class UpdateDialog extends Dialog {
    private Context context;
    private CommonUpdateBean updateBean;
    private CommonProgressBar progressBar;
    private LinearLayout installLayout, progressLayout, buttonLayout;
    private Button installButton, updateButton, continueButton, laterButton;
    private TextView titleView, contentView;
    /**
     * Byte count reported by downloadStart. The progress percentage is computed against it, so it
     * must be set before any progress report.
     */
    private int totalSize;
    /**
     * Time of the last counted back press. Starting at 0 means the first press always shows the
     * hint.
     */
    private long lastBackTime = 0;
    private CancelCallback callback;
    private View middleLine;
    /**
     * Read from the config file, falling back to ChannelUtil.getMetaData. Only the exact value
     * "taptap" sends the update through the store route.
     */
    private String channelName;

    private String appId;
    private String downloadDir;
    private String fileName;
    private DownloadManager downloader;

    public UpdateDialog(Context context, CommonUpdateBean updateBean) {
        super(context);
        this.context = context;
        this.updateBean = updateBean;
        channelName = getConfigValue(context, "CONSOLE_GAME_CHANNEL_NAME");
        // An empty app id sends the taptap route to the web page, even when the store app is
        // installed.
        appId = (String) SPUtils.get(context, "common_app_id_key", "");
        downloadDir = AppConfig.downloadDir;
        // The name is fixed, so the downloader and both MD5 checks always refer to the same path,
        // and a file left from an earlier run is found when the dialog opens.
        fileName = "GameUpdate.apk";
        // One downloader is created per dialog, with 5 as its second argument, and it is bound to
        // the same downloadDir and fileName that the hash checks read.
        downloader = new DownloadManager(context, 5, downloadDir, fileName, updateBean.getUrl());
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the default handler. A first press, or one more than 2000 ms
        // after the last counted press, only shows a hint and records the time. A press within
        // 2000 ms kills the whole process. For example, presses at 0 and 1500 ms exit, while
        // presses at 0 and 2500 ms show the hint twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                ToastUtil.makeText(context, "再按一次退出游戏。", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                //程序直接销毁
                android.os.Process.killProcess(android.os.Process.myPid());

            }
            // Returning true consumes the key, so back never closes the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检测手机是否安装TapTap
     */
    private boolean isTapTapInstalled() {
        boolean result = false;
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. The catch
            // turns that into false after printing the stack trace.
            packageInfo = context.getPackageManager().getPackageInfo("com.taptap", 0);
            result = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * 初始化布局
     */
    private void initView() {
        // Only outside touches are blocked here. The back key is handled in onKeyDown instead of
        // through setCancelable.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //窗口背景透明处理
        // The feature request has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context,"layout","console_game_common_update_dialog"), null); //获取根布局

        //1.获取当前屏幕方向
        int orientation = context.getResources().getConfiguration().orientation;
        //2.设置当前dialog的宽为屏幕的一定比例
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向
            rootView.setMinimumWidth((int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.5));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //纵向
            rootView.setMinimumWidth((int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        }

        setContentView(rootView);

        progressBar = (CommonProgressBar) findViewById(ResourceUtil.getIdentifier(context,"id","progressbar"));
        buttonLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context,"id","ll_btn"));
        installLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context,"id","ll_install"));
        progressLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(context,"id","ll_progress"));

        titleView = (TextView) findViewById(ResourceUtil.getIdentifier(context,"id","tv_title"));
        contentView = (TextView) findViewById(ResourceUtil.getIdentifier(context,"id","tv_content"));
        updateButton = (Button) findViewById(ResourceUtil.getIdentifier(context,"id","btn_update"));
        middleLine = findViewById(ResourceUtil.getIdentifier(context,"id","view_update_middle_line"));
        continueButton = (Button) findViewById(ResourceUtil.getIdentifier(context,"id","btn_continue"));
        installButton = (Button) findViewById(ResourceUtil.getIdentifier(context,"id","btn_install"));

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file's MD5 is checked again at click time, so a file changed or removed
                // after the download is refused. For a missing file, computeMd5 returns null,
                // which falls through to the error toast.
                String sign = updateBean.getSign().toLowerCase();

                File apkFile = new File(downloadDir + File.separator + fileName);
                String localSign = computeMd5(apkFile);

                LogUtils.d("线上签名：" + sign);
                LogUtils.d("本地签名：" + localSign);

                // Both hashes are lower-cased first, so the comparison ignores hex case.
                if (localSign != null && sign.equals(localSign.toLowerCase())) {
                    //进行安装
                    AppUtils.installPackage(getContext(), new File(downloadDir + File.separator + fileName));
                } else {
                    ToastUtil.makeText(context, "包体损坏，无法安装，请退出重试!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Storage permissions are requested first, and the update work runs only inside
                // onGranted.
                String[] permission = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionUtils.requestPermissions(context, permission, "有新版本更新", "需要打开\"存储\"权限才能进行版本更新!", new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The channel match is exact and case-sensitive. An empty or different
                        // name takes the in-app download path.
                        if (!TextUtils.isEmpty(channelName) && channelName.equals("taptap")) {
                            boolean tapTapInstalled = isTapTapInstalled();
                            String uri = "";
                            // The in-app deep link needs both the installed store app and a stored
                            // app id. Otherwise a web page opens and a toast asks the user to
                            // install the app.
                            if (tapTapInstalled && !TextUtils.isEmpty(appId)) {
                                //自定义跳转地址，不需要设置action
                                uri = "taptap://taptap.com/app?identifier=" + AppUtils.getPackgeName(context) + "&app_id=" + appId + "&tab_name=review&source=outer";
                            } else {
                                uri = "https://www.taptap.com/mobile";
                                ToastUtil.makeText(context, "检测到手机没有安装TapTap应用，请下载进行安装!", Toast.LENGTH_SHORT).show();
                            }
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(uri));
                            context.startActivity(intent);
                        } else {
                            // Hides the text and the button row and shows the progress row before
                            // starting the download.
                            contentView.setVisibility(View.GONE);
                            buttonLayout.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.VISIBLE);
                            downloader.multiparThreadDownload();
                        }
                    }
                });
            }
        });
        laterButton = (Button) findViewById(ResourceUtil.getIdentifier(context,"id","btn_later"));
        // An isUpdate of 1 hides the later and continue buttons and their divider, so only the
        // update path or the back-key exit remains. Any other value shows all three.
        if (updateBean.getIsUpdate() == 1) {
            //强制更新
            laterButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            middleLine.setVisibility(View.GONE);
        } else {
            laterButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            middleLine.setVisibility(View.VISIBLE);

        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Continue and later behave the same: both close the dialog and report onCancel,
                // so setCallback must be called first.
                callback.onCancel();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel();
            }
        });

        // The title is wrapped in " · " on both sides.
        titleView.setText(" · " + updateBean.getTitle() + " · ");
        contentView.setText(updateBean.getContent());

        downloader.setOnDownloadListener(new OnDownloadListener() {
            @Override
            public void downloadStart(int totalSize) {
                // Kept in the field because downloadProgress needs it to compute the percentage.
                UpdateDialog.this.totalSize = totalSize;
            }

            @Override
            public void downloadProgress(int downloadSize) {
                // The float cast avoids integer division, which would give 0 until the end. For
                // example, 3,000,000 of 12,000,000 bytes gives 25.0, shown as 25.
                float progress = downloadSize / (float) UpdateDialog.this.totalSize * 100;//计算百分比
                progressBar.setProgress((int) progress);
            }

            @Override
            public void downloadEnd() {
                // Only reveals the install row. Installing still waits for the button's MD5 check.
                installLayout.setVisibility(View.VISIBLE);
            }
        });

        // Startup check: a matching file already on disk shows install instead of the update
        // buttons. If either hash is empty, for example when there is no file yet, the layout's
        // default visibility is kept.
        String sign = updateBean.getSign().toLowerCase();
        File apkFile = new File(downloadDir + File.separator + fileName);
        String localSign = computeMd5(apkFile);

        if (!TextUtils.isEmpty(localSign) && !TextUtils.isEmpty(sign)) {
            if (sign.equals(localSign.toLowerCase())) {
                //显示安装的按钮
                installLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
            } else {
                installLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCallback(CancelCallback callback) {
        this.callback = callback;
    }

    private String getConfigValue(Context context, String key) {
        // A value from the config file wins. optString returns an empty string for a missing key,
        // and that empty value triggers the fallback.
        String configValue = ConfigReader.readConfig(context).optString(key);
        if (TextUtils.isEmpty(configValue)) {
            //配置中读取不到时，改由ChannelUtil获取
            configValue = ChannelUtil.getMetaData(context, key);
        }
        return configValue;
    }

    private String computeMd5(File file) {
        byte[] buffer = new byte[1024];
        MessageDigest digest;
        // A missing path or a directory returns null, so callers treat it as a mismatch.
        if (!file.isFile()) {
            return null;
        }
        // The file is read in 1024-byte chunks, so the whole package is never held in memory, and
        // the stream is closed automatically. Any read or algorithm error returns null.
        try (FileInputStream in = new FileInputStream(file)) {
            digest = MessageDigest.getInstance("MD5");
            int len = 0;

            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        // The 16-byte digest becomes 32 lowercase hex characters.
        return bytesToHex(digest.digest());
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking to 0..255 stops negative bytes from sign-extending, and single digits get a
            // leading 0. For example, 0x0A gives "0a" and -1 gives "ff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
