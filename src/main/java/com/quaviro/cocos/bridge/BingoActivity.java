/*
 * Hosts the Cocos2d-x game and exposes static entry points, such as onLoadingProgressCallback,
 * choosePicture and uploadFile, that reach the live activity through the static instance field set
 * in onCreate. onCreate puts a launch overlay over the game. The overlay's progress widgets get
 * side margins that keep clear of display cutouts and long-screen edges. Progress and version JSON
 * is parsed into ProgressInfo and CacheInfo and drawn on that overlay on the UI thread, until
 * hideLaunchingView fades it out and drops it. A picked picture goes through onActivityResult and
 * Luban compression to CocosBridgeAPI.onChoosePictureCallback, while uploads run as HTTPS PUTs on
 * a shared five-thread pool and report through CocosBridgeAPI.onUploadFileCallback.
 */
package com.quaviro.cocos.bridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaviro.androidlibs.ResUtil;
import com.quaviro.sdk.common.module.unit.FileSize;
import com.quaviro.sdklibs.utils.PluginHelper;
import com.quaviro.top.zibin.luban.CompressionPredicate;
import com.quaviro.top.zibin.luban.Luban;
import com.quaviro.top.zibin.luban.OnCompressListener;
import com.quaviro.top.zibin.luban.OnRenameListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BingoActivity extends Cocos2dxActivity {
    private static final String TAG = "Bingo.BingoActivity";
    // 下载状态 状态
    public static final int DOWNLOAD = 0;
    // 准备资源解压
    public static final int PREPARING_UNZIP = 1;
    // 解压
    public static final int UNCOMPRESS = 2;
    // 加载资源
    public static final int LOAD_RESOURCES = 3;
    private static String cachePath;

    // 当前使用的 Activity实例
    public static BingoActivity instance;

    /**
     * The launch overlay added over the game view in onCreate. It becomes null once
     * hideLaunchingView finishes, after which onLoadingProgress and onSetVersion end in their
     * catch blocks instead of updating anything.
     */
    protected View mLaunchingView;
    /**
     * Posts the runnable to the UI thread, running it at once when already there, as
     * Activity.runOnUiThread does. Any Exception it throws is caught and logged, so one failing UI
     * update does not crash the app. In a debuggable build it also shows an alert with the message
     * and stack trace.
     */
    public void runOnUiThreadSafe(Runnable runnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Log.e(TAG, "runOnUiThread: ", e);
                    if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        new android.app.AlertDialog.Builder(getContext())
                                .setTitle("Error")
                                .setMessage(e.getMessage() + "\n" + Log.getStackTraceString(e))
                                .show();
                    }
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Static callbacks reach the activity only through this field, so it is set before the
        // base class's onCreate runs.
        BingoActivity.instance = this;
        super.onCreate(savedInstanceState);
        // 初始化Cocos 外部调用
        PluginHelper.initWithMainActivity(this);
        CocosBridgeAPI.initContent(this);
        System.out.println("------------------BingoActivity onCreate -------------------");
        // On API 28 and later the window may draw into the short-edge cutout area, which is why
        // the overlay's progress widgets get cutout-aware side margins below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        // 初始化加载视图
        this.mLaunchingView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.launching_view, null);
        // Runs before the overlay is attached, so it also arranges to recompute the margins once
        // real window insets exist.
        initLaunchingProgressSafeMargins();
        ImageView loadingIcon = mLaunchingView.findViewById(R.id.loading_icon);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        operatingAnim.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(operatingAnim);

        // When the background file is missing, or decodeFile returns null for it, the ImageView
        // keeps whatever the layout gives it.
        String path = CocosBridgeAPI.fullPathForFilename("/assets/loadingbg/loading_bg.jpg");
        if (new File(path).exists()) {
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeFile(path);
            final ImageView bgImg = mLaunchingView.findViewById(R.id.loading_bg);
            if (bitmap != null && bgImg != null) {
                bgImg.setImageBitmap(bitmap);
            }
        } else {
            Log.d(TAG, "fullPathForFilename " + "背景文件不存在");
        }
        // 设置进度Relative 隐藏 真正显示时 才显示
        RelativeLayout rl = mLaunchingView.findViewById(R.id.loadingUpdate);
        rl.setVisibility(View.GONE);
        // Looked up by resource name through ResUtil here, but by R.id.btn_fix in
        // onLoadingProgress, so both must resolve to the same view for the later visibility
        // changes to reach this button. A tap passes the stored rollbackCallbackId to the bridge.
        Button btn_fix_view = mLaunchingView.findViewById(ResUtil.getId(this, "btn_fix"));
        btn_fix_view.setVisibility(View.VISIBLE);
        btn_fix_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CocosBridgeAPI.showRollbackCallback(CocosBridgeAPI.rollbackCallbackId);
            }
        });

        // A subclass may override setLaunchingView. The overlay is added only if mLaunchingView is
        // non-null afterwards, and it then fills the window above the game view.
        setLaunchingView(mLaunchingView);
        if (mLaunchingView != null) {
            addContentView(mLaunchingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Paired with hideLuanchView, which onLoadingProgress calls on every progress update.
        CocosBridgeAPI.showLuanchView();
        // Lets a subclass act on the intent that started the activity. onNewIntent covers intents
        // that arrive later.
        handleDeepLinkIntent(getIntent());
    }

    protected void setLaunchingView(View view) {
        this.mLaunchingView = view;
    }

    /**
     * Applies the margins once without insets. On API 28 and later it also reapplies them whenever
     * insets are dispatched to the overlay. The posted runnable runs after the view is attached,
     * when root insets exist. It both requests a fresh dispatch and recomputes directly, so the
     * margins update even if no inset pass reaches this view.
     */
    private void initLaunchingProgressSafeMargins() {
        applyLaunchingProgressSafeMargins(null);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                && mLaunchingView != null) {
            mLaunchingView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    applyLaunchingProgressSafeMargins(insets);
                    return insets;
                }
            });
            mLaunchingView.post(new Runnable() {
                @Override
                public void run() {
                    if (mLaunchingView != null) {
                        mLaunchingView.requestApplyInsets();
                        applyLaunchingProgressSafeMargins(null);
                    }
                }
            });
        }
    }

    /**
     * Each side's margin is the larger of a default (40 dp in landscape, 20 dp otherwise) and that
     * side's safe inset. Example: landscape at density 2.75 gives a 110 px default, so a 140 px
     * left cutout inset yields leftMargin 140, while a right side with no cutout keeps 110. The
     * percentage text gets only a right margin.
     */
    private void applyLaunchingProgressSafeMargins(WindowInsets insets) {
        if (mLaunchingView == null) {
            return;
        }
        final int defaultMarginDp = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 40 : 20;
        final int defaultMargin = dpToPx(defaultMarginDp);
        final int leftSafeInset = getLaunchingProgressSafeInsetLeft(insets);
        final int rightSafeInset = getLaunchingProgressSafeInsetRight(insets);
        final int leftMargin = Math.max(defaultMargin, leftSafeInset);
        final int rightMargin = Math.max(defaultMargin, rightSafeInset);

        setLaunchingViewMargins(R.id.progressBar, true, leftMargin, true, rightMargin);
        setLaunchingViewMargins(R.id.tv_progress, false, 0, true, rightMargin);
        setLaunchingViewMargins(R.id.progress_brief, true, leftMargin, true, rightMargin);
        setLaunchingViewMargins(R.id.progress_details, true, leftMargin, true, rightMargin);
    }

    /**
     * On API 28 and later the inset is the cutout's left inset, or 0 when there is no cutout.
     * Below that, the legacy notch check stands in. Either way it is raised to the long-screen
     * minimum, so a wide landscape screen without a cutout still reserves 80 px.
     */
    private int getLaunchingProgressSafeInsetLeft(WindowInsets insets) {
        int minimumLandscapeSafeInset = getLandscapeLongScreenSafeInset();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            android.view.DisplayCutout displayCutout = getDisplayCutout(insets);
            int safeInset = displayCutout != null ? displayCutout.getSafeInsetLeft() : 0;
            return Math.max(safeInset, minimumLandscapeSafeInset);
        }
        return Math.max(getLegacyLandscapeNotchSafeInset(), minimumLandscapeSafeInset);
    }

    /**
     * Mirrors the left-side lookup using the cutout's right inset. Below API 28 both sides get the
     * same legacy value, because those checks give no side.
     */
    private int getLaunchingProgressSafeInsetRight(WindowInsets insets) {
        int minimumLandscapeSafeInset = getLandscapeLongScreenSafeInset();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            android.view.DisplayCutout displayCutout = getDisplayCutout(insets);
            int safeInset = displayCutout != null ? displayCutout.getSafeInsetRight() : 0;
            return Math.max(safeInset, minimumLandscapeSafeInset);
        }
        return Math.max(getLegacyLandscapeNotchSafeInset(), minimumLandscapeSafeInset);
    }

    /**
     * With no insets passed in, falls back to the decor view's root insets (API 23 and later),
     * which are null until the window is attached. The cutout is read only on API 28 and later;
     * otherwise the result is null, and callers treat that as inset 0.
     */
    private android.view.DisplayCutout getDisplayCutout(WindowInsets insets) {
        if (insets == null && getWindow() != null && getWindow().getDecorView() != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            insets = getWindow().getDecorView().getRootWindowInsets();
        }
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && insets != null
                ? insets.getDisplayCutout()
                : null;
    }

    /**
     * Reached only below API 28, and returns 0 outside landscape. The first notch check supplies
     * the second element of the size array it returns. The other checks map to the fixed
     * LEGACY_NOTCH_SAFE_INSET, and a device matching none gets 0.
     */
    private int getLegacyLandscapeNotchSafeInset() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        }
        if (DisplayCutout.hasNotchAtHuawei(this)) {
            return DisplayCutout.getNotchSizeAtHuawei(this)[1];
        } else if (DisplayCutout.hasNotchAtVoio(this)
                || DisplayCutout.hasNotchInScreenAtOPPO(this)
                || DisplayCutout.hasNotchInXiaomi(this)) {
            return LEGACY_NOTCH_SAFE_INSET;
        }
        return 0;
    }

    /**
     * Gives a fixed 80 px in landscape when the long-to-short side ratio reaches
     * LONG_SCREEN_ASPECT_RATIO, whatever the cutout. For 2400 by 1080 the ratio is about 2.22,
     * giving 80; for 1920 by 1080 it is about 1.78, giving 0. Using max and min makes the result
     * independent of which metric holds the longer side.
     */
    private int getLandscapeLongScreenSafeInset() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (width <= 0 || height <= 0) {
            return 0;
        }
        float longSide = Math.max(width, height);
        float shortSide = Math.min(width, height);
        return longSide / shortSide >= LONG_SCREEN_ASPECT_RATIO ? 80 : 0;
    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 2.625 is 52.5, which becomes 53.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Quietly skips an id the overlay lacks, or a view whose layout params hold no margins.
     * setLayoutParams is called again so that the changed margins trigger a relayout.
     */
    private void setLaunchingViewMargins(int viewId, boolean applyLeft, int leftMargin, boolean applyRight, int rightMargin) {
        View view = mLaunchingView.findViewById(viewId);
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
        if (applyLeft) {
            marginLayoutParams.leftMargin = leftMargin;
        }
        if (applyRight) {
            marginLayoutParams.rightMargin = rightMargin;
        }
        view.setLayoutParams(marginLayoutParams);
    }
    /**
     * Hook for subclasses; the base class only logs.
     */
    protected void onLoadingComplete() {
        Log.e(TAG, "下载完成");
    }

    /**
     * Fades the overlay to transparent over 250 ms, then, after the same delay, hides it and drops
     * the reference. The Handler is created inside the UI-thread runnable, so the delayed step
     * also runs on the main thread.
     */
    public void hideLaunchingView() {
        if (mLaunchingView != null) {
            instance.runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    mLaunchingView.animate().alpha(0).setDuration(250).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLaunchingView != null) {
                                mLaunchingView.clearAnimation();
                                mLaunchingView.setVisibility(View.GONE);
                                mLaunchingView = null;
                            }
                        }
                    }, 250);
                }
            });
        }
    }

    /**
     * Does nothing before an activity exists; otherwise it runs onLoadingComplete on the UI
     * thread.
     */
    public static void onLoadingCompleteCallback() {
        if (instance != null) {
            instance.runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    instance.onLoadingComplete();
                }
            });
        }
    }

    /**
     * This and onCheckUpdateCallback only log; neither touches the overlay.
     */
    public static void onFileListDownloadCompleteCallback() {
        Log.e(TAG, "资源列表下载完成");
    }

    public static void onCheckUpdateCallback() {
        Log.e(TAG, "检查更新完成");
    }

    /**
     * onLoadingProgress posts again through runOnUiThreadSafe, but because this runnable is
     * already on the UI thread, that inner post runs immediately.
     */
    public static void onLoadingProgressCallback(final String data) {
        if (instance != null) {
            instance.runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    instance.onLoadingProgress(data);
                }

            });
        }
    }

    protected void onLoadingProgress(final String data) {
        runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                try {

                    CocosBridgeAPI.hideLuanchView();
                    // A null parse is logged and leaves the overlay unchanged, apart from the
                    // hideLuanchView call just made.
                    ProgressInfo entry = PluginHelper.toJavaObject(data, ProgressInfo.class);
                    if (entry == null) {
                        Log.e(TAG, "onLoadingProgress entry is null ");
                        return;
                    }

                    // 进度百分比
                    final double total = entry.total;
                    // Progress over total, truncated: progress 30 of 120 gives 25, and 119 of 120
                    // gives 99, so the bar reads 100 only when progress reaches total.
                    final int progressPercentage = (int) (entry.progress * 100 / total);

                    // 窗口隐藏该组件
                    final TextView checkUpdateTxt = mLaunchingView.findViewById(R.id.check_update);
                    // The check-update label and spinner are hidden on every update; only the
                    // LOAD_RESOURCES case below shows the spinner again.
                    checkUpdateTxt.setVisibility(View.GONE);
                    final ImageView loadingIcon = mLaunchingView.findViewById(R.id.loading_icon);
                    loadingIcon.setVisibility(View.GONE);
                    loadingIcon.animate().alpha(0).setDuration(50).start();


                    // 从 JSON 中解析出各个字段
                    final int status = entry.status;
                    final String downSpeed = entry.downSpeed;
                    final double remainTime = entry.remainTime;
                    final String fileName = entry.fileName;
                    // total and progress are formatted as byte sizes for DOWNLOAD, and printed as
                    // whole file counts for UNCOMPRESS.
                    final double totalSize = entry.total;
                    final double downSize = entry.progress;

                    // 窗口显示该布局组件
                    RelativeLayout relativeLayout = mLaunchingView.findViewById(R.id.loadingUpdate);
                    relativeLayout.setVisibility(View.VISIBLE);
                    final ProgressBar progressBar = mLaunchingView.findViewById(R.id.progressBar);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(progressPercentage);
                    final TextView progressText = mLaunchingView.findViewById(R.id.tv_progress);
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText(progressPercentage + "%");

                    final TextView progressBriefText = mLaunchingView.findViewById(R.id.progress_brief);
                    progressBriefText.setVisibility(View.VISIBLE);

                    final TextView progressDetailText = mLaunchingView.findViewById(R.id.progress_details);
                    progressDetailText.setVisibility(View.VISIBLE);

                    // 正在为您下载更新资源包
                    String remainTimeString = instance.formatTime((long)remainTime);
                    String totalSizeString = FileSize.formatBytes((long) totalSize);
                    String downSizeString = FileSize.formatBytes((long) downSize);
                    Button btn_fix_view = mLaunchingView.findViewById(R.id.btn_fix);
                    String progressDetailTextString = "";
                    // A status outside the four constants leaves the detail text empty and the fix
                    // button as it was.
                    switch (status) {
                        case DOWNLOAD:
                            btn_fix_view.setVisibility(View.GONE);
                            progressBriefText.setText("正在为您下载更新资源包");
                            // downSpeed arrives as an already formatted string and only gets /s
                            // appended.
                            progressDetailTextString =  "本次下载" + totalSizeString + "," + "速度" + downSpeed + "/s" + "(" + fileName + ")"+ "," + "预计剩余时间" + remainTimeString;
                            break;
                        case UNCOMPRESS:
                            btn_fix_view.setVisibility(View.GONE);
                            progressBriefText.setText("正在为您解压更新资源包");
                            // Example: progress 12 and total 40 show 12/40.
                            progressDetailTextString = "文件数量" + ":" + (long)downSize + "/" + (long)totalSize + "(个)";
                            break;
                        case LOAD_RESOURCES:
                            // This is the only stage that shows the fix button, and it fades the
                            // spinner back in.
                            btn_fix_view.setVisibility(View.VISIBLE);
                            progressBriefText.setText("正在为您加载游戏资源");
                            progressDetailTextString = "正在优化本地资源(此过程不消耗流量)";
                            loadingIcon.setVisibility(View.VISIBLE);
                            loadingIcon.animate().alpha(1).setDuration(50).start();
                            break;
                        case PREPARING_UNZIP:
                            btn_fix_view.setVisibility(View.GONE);
                            progressBriefText.setText("正在准备解压");
                            progressDetailTextString = "正在校验并准备解压资源包";
                            break;
                    }

                    progressDetailText.setText(progressDetailTextString);



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onSetVersionCallback(final String info) {
        if (instance != null) {
            instance.runOnUiThreadSafe(new Runnable() {

                @Override
                public void run() {
                    instance.onSetVersion(info);
                }
            });
        }
    }

    protected void onSetVersion(final String info) {
        runOnUiThreadSafe(new Runnable() {

            @Override
            public void run() {
                try {
                    // Only app_version and localResVsersion are read, joined into the label as
                    // App:v followed by the app value, then Res:v followed by the resource value.
                    CacheInfo entry = PluginHelper.toJavaObject(info, CacheInfo.class);
                    if (entry == null) {
                        Log.e(TAG, "onSetVersion entry is null ");
                        return;
                    }
                    TextView versionView = mLaunchingView.findViewById(R.id.tv_version);
                    final String appVersion = entry.app_version;
                    final String localResVersion = entry.localResVsersion;
                    versionView.setText("App:v" + appVersion + " Res:v" + localResVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Splits a second count into hours, minutes and seconds, leaving out zero parts. 3725 gives
     * 1小时2分钟5秒 and 3600 gives 1小时. 0, or any negative value, gives an empty string.
     */
    protected String formatTime(long second) {
        String returnString = "";
        long hours = second / (60 * 60);
        long minutes = (second % (60 * 60)) / 60;
        long seconds = second % 60;
        if (hours > 0) {
            returnString = returnString + hours + "小时";
        }
        if (minutes > 0) {
            returnString = returnString + minutes + "分钟";
        }
        if (seconds > 0) {
            returnString = returnString + seconds + "秒";
        }
        return returnString;
    }

    /**
     * Parsed from the progress JSON. status is expected to be one of the four stage constants
     * above, and remainTime is in seconds, as formatTime reads it.
     */
    public static class ProgressInfo {
        public int status;
        public double total;
        public double progress;
        public double remainTime;
        public String downSpeed;
        public String fileName;
    }

    /**
     * Parsed from the version JSON; onSetVersion reads only app_version and localResVsersion.
     */
    public static class CacheInfo {
        public String app_version;
        public String res_version;
        public String file_md5;
        public String localResVsersion;
        public String updateResVsersion;
    }

    /**
     * Raw pixels, not dp; compared directly with margins already converted by dpToPx. The ratio
     * constant below is long side over short side.
     */
    private static final int LEGACY_NOTCH_SAFE_INSET = 80;
    private static final float LONG_SCREEN_ASPECT_RATIO = 1.97f;

    ///////////////////////////////////////photo////////////////////////////////////////////////
    private final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 10005;
    /**
     * Matched in onActivityResult to tell picker results apart from other activity results.
     */
    private static final int SELECT_PICTURE = 10001;

    /**
     * A null parse stops the pick; neither field is read here.
     */
    public static class ChooseInfo {
        public String sizeType;
        public Integer count;
    }

    /**
     * Opens the system gallery picker. The outcome arrives later in onActivityResult, which
     * reports back through onChoosePictureCallback.
     */
    public static void choosePicture(final String picInfo) {
        if (instance != null) {
            instance.runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    ChooseInfo entry = PluginHelper.toJavaObject(picInfo, ChooseInfo.class);
                    if (entry == null) {
                        Log.e(TAG, "choosePicture entry is null ");
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    instance.startActivityForResult(intent, SELECT_PICTURE);
                }

            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Callback codes here are -2001 when there is no URI or no readable path, and -1 for a
        // cancelled pick. Results of other requests are not the picker's and get no callback.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage == null) {
                CocosBridgeAPI.onChoosePictureCallback(-2001,"图片选择失败！", "");
                return;
            }
            String picturePath = "";
            try {
                // The resolved string is opened as a File below. Any exception from resolving
                // becomes -2001, carrying its message, or a fixed text when the message is null.
                picturePath = FilePathHelper.resolveReadablePath(this, selectedImage);
            } catch (Exception e) {
                Log.e(TAG, "copy uri failed", e);
                CocosBridgeAPI.onChoosePictureCallback(
                        -2001,
                        e.getMessage() != null ? e.getMessage() : "图片路径无效",
                        ""
                );
                return;
            }
            Log.i(TAG, "选择的图片：" + picturePath);
            // The success callback comes from compression, so a picked image reaches the game only
            // after Luban has handled it.
            compressWithLs(new File(picturePath));
        } else if (requestCode == SELECT_PICTURE) {
            // A RESULT_OK with null data also lands here and reports -1.
            CocosBridgeAPI.onChoosePictureCallback(-1, "图片选择失败！", "");
            // handle choose local photo failed
        }

        String log = "onActivityResult requestCode：" + Integer.toString(requestCode) + " resultCode:" + Integer.toString(resultCode);
        Log.i(TAG, log);
    }

    /**
     * Asks for storage write permission only when it is not yet granted; the answer comes back in
     * onRequestPermissionsResult.
     */
    public void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 如果没有权限，则请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every branch only logs the outcome; nothing is retried or reported to the game.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 检查请求码
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // 如果用户允许了权限请求
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已被授予，需要执行相应的操作
                Log.e(TAG, "choosePicture  用户同意权限，执行相应操作 ");
            } else {
                // 权限被拒绝，需要提醒用户或关闭功能
                Log.e(TAG, "choosePicture  用户拒绝权限请求");
            }
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 权限被拒绝，需要提醒用户或关闭功能
                Log.e(TAG, "choosePicture  用户拒绝权限请求");
            } else {
                // 权限已被授予，需要执行相应的操作
                Log.e(TAG, "choosePicture  用户同意权限，执行相应操作 ");
            }
        }
    }

    /**
     * Together with chooseFiles, forms the JSON sent on a successful pick: a files array of
     * objects with filePath and size. onSuccess adds exactly one entry.
     */
    public static class fileInfo {
        public String filePath;
        public long size;
    }
    public static class chooseFiles {
        public ArrayList<fileInfo> files;

        public chooseFiles() {
            super();
            files = new ArrayList<>();
        }
    }

    /**
     * Compresses the picked image with Luban into the source's folder and reports the result. It
     * sends -2001 for a missing or empty file or a setup failure, -2003 if no MD5 digest is
     * available while renaming, -2002 when Luban reports an error, and 0 with the file JSON on
     * success.
     */
    private void compressWithLs(final File file) {

        if (file == null || file == null ||  !file.exists() || file.length() == 0)  {
            CocosBridgeAPI.onChoosePictureCallback(-2001, "图片文件无效", "");
            return;
        }

        try {
            // The chain runs inside the try so that a null parent folder from getParentFile, or
            // any setup exception, ends in the outer catch as -2001.
            Luban.with(this)
                    .load(file)                                   //传人要压缩的图片
                    .ignoreBy(100)
                    .setTargetDir(file.getParentFile().getAbsolutePath()) //设置压缩后文件存储位置
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Returning false for empty paths and GIFs makes Luban leave them
                            // uncompressed.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })                                  //设置压缩过滤器
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            // The output name is the MD5 of the source path in base 32, plus .jpg,
                            // so picking the same path again gives the same name in the same
                            // folder. Signum 1 keeps the number positive. Leading zeros drop, so
                            // the name has at most 26 characters before the extension.
                            try {
                                MessageDigest md = MessageDigest.getInstance("MD5");
                                md.update(filePath.getBytes());
                                BigInteger bi = new BigInteger(1, md.digest());
                                String path = bi.toString(32);
                                return path + ".jpg";
                            } catch (NoSuchAlgorithmException e) {
                                CocosBridgeAPI.onChoosePictureCallback(-2003, e.getMessage(), "");
                                e.printStackTrace();
                            }
                            return "";
                        }
                    })                            //设置重命名规则
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            String filePath = file.getAbsolutePath();
                            chooseFiles chooseFiles = new chooseFiles();
                            fileInfo selectedFile =  new fileInfo();
                            // size is the output file's length as it stands when Luban reports
                            // success.
                            selectedFile.size = file.length();
                            selectedFile.filePath = filePath;
                            chooseFiles.files.add(selectedFile);
                            // include files information if the picture is local photo
                            String chooseFilesJson = PluginHelper.toJSONString(chooseFiles);
                            Log.i(TAG, "onActivityResult select picture：" + chooseFilesJson);
                            CocosBridgeAPI.onChoosePictureCallback(0, "", chooseFilesJson);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            CocosBridgeAPI.onChoosePictureCallback(-2002, e.getMessage(), "");
                        }
                    }).launch();
        } catch (Exception e) {
            CocosBridgeAPI.onChoosePictureCallback(-2001, "", "");
            e.printStackTrace();
        }
    }

    /**
     * Builds a Luban/image folder path, with a trailing slash, under external storage and tries to
     * create it. The path is returned whether mkdirs succeeds or not.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {

        }
        return path;
    }
    
    /**
     * inJustDecodeBounds makes decodeFile fill outWidth and outHeight without allocating pixels,
     * giving [width, height]. A file that cannot be decoded leaves both at -1.
     */
    private int[] computeSize(File srcImg) {
        int[] size = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeFile(srcImg.getAbsolutePath(), options);

        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }
    
    /**
     * Shared by all uploads: at most five run at once, and later ones wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);

    private static final int BUFFER_SIZE = 4096;
    /**
     * Returns a fresh random UUID string after logging it.
     */
    private static String generateRequestId() {
        String reqID =  UUID.randomUUID().toString();
        Log.e(TAG, "uploadFile reqID: " + reqID);
        return reqID;
    }

    /**
     * The host and key form the target URL, authorization and securityToken go into request
     * headers, and filePath names the local file to send.
     */
    public static class UploadInfo {
        public String cosHost;
        public String cosKey;
        public String securityToken;
        public String authorization;
        public String filePath;
    }

    /**
     * Runs on the shared pool, so the callback arrives on a pool thread, not the UI thread. It
     * sends -1001 for a missing entry or file path, -1 for a bad URL or any I/O failure, 0 on HTTP
     * 200, and otherwise the HTTP status itself.
     */
    public static void uploadFile(final String uploadInfo) {
        executor.execute(() -> {
            // the upload info carries credentials, so its content is not logged
            Log.i(TAG, "uploadFile info received");
            UploadInfo entry = PluginHelper.toJavaObject(uploadInfo, UploadInfo.class);
            if (entry == null || TextUtils.isEmpty(entry.filePath)) {
                Log.e(TAG, "uploadFile entry is null ");
                CocosBridgeAPI.onUploadFileCallback(-1001,"", "");
                return;
            }
            File file = new File(entry.filePath);
            String hostName = entry.cosHost;
            String cosKey = entry.cosKey;
            String authorization = entry.authorization;
            String securityToken = entry.securityToken;
            URL url = null;
            try {
                // Host and key are joined into an HTTPS URL; one that URL rejects is reported as
                // -1 before any connection opens.
                String specUrl = String.format("https://%s/%s", hostName, cosKey);
                Log.i(TAG, "specUrl : " + specUrl);
                url = new URL(specUrl);
            } catch (MalformedURLException e) {
                CocosBridgeAPI.onUploadFileCallback(-1, e.getMessage(), "");
                e.printStackTrace();
                return;
            }
            HttpURLConnection connection = null;
            try {

                 connection = (HttpURLConnection) url.openConnection();
                 connection.setRequestMethod("PUT");
                 connection.setDoOutput(true);
                 connection.setConnectTimeout(30000); // 连接超时时间为30s
                 connection.setReadTimeout(10000); // 读取超时时间为10s

                connection.setRequestProperty("Content-Type", "application/octet-stream");

                // The length is read before streaming. A missing file gives 0 here, then fails
                // when FileInputStream opens it, which is reported as -1.
                connection.setRequestProperty("Content-Length", String.valueOf(file.length()));

                connection.setRequestProperty("Authorization", authorization);
                connection.setRequestProperty("x-cos-security-token", securityToken);
                connection.setRequestProperty("Host", hostName);

                // Both streams are closed when the block exits, including on an exception, which
                // then reaches the outer IOException handler.
                try (OutputStream outputStream = connection.getOutputStream();
                     FileInputStream fileInputStream = new FileInputStream(file)) {
                long totalBytesRead = 0;
                Log.e(TAG, "uploadFile test file.length size: " + String.valueOf(file.length()));


                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                // read returns -1 only at end of file, and each write sends exactly the bytes just
                // read, in chunks of at most 4096.
                while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);

                    totalBytesRead += bytesRead;
                }
                Log.e(TAG, "uploadFile test totalBytesRead size:" + totalBytesRead);
                fileInputStream.close();
                Log.e(TAG, "uploadFile test 8" );

                outputStream.flush();
                Log.e(TAG, "uploadFile test 9" );

                outputStream.close();
                Log.e(TAG, "uploadFile test 10" );
                }


                // Reading the status completes the request, and a network failure from here on
                // also ends in the IOException branch.
                int responseCode = connection.getResponseCode();
                String errorMessage = connection.getResponseMessage();

                // Only exactly 200 counts as success; any other code, such as 204, is passed back
                // as the failure code.
                if (responseCode == 200) {
                    // upload success
                    if (file.exists()) {
                        // The local file is removed only after a successful upload, so after a
                        // failure it is still there for another attempt.
                        file.delete();
                    }
                    CocosBridgeAPI.onUploadFileCallback(0, errorMessage, "");
                } else {
                    Log.e(TAG, "uploadFile HTTP responseCode:" + responseCode + " errorMessage:" + errorMessage);
                    // upload failed
                    CocosBridgeAPI.onUploadFileCallback(responseCode, errorMessage, "");
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "uploadFile Error sending PUT request: " + e.getMessage());
                CocosBridgeAPI.onUploadFileCallback(-1, e.getMessage(), "");

            } finally {
                // 关闭连接
                if (connection != null) {
                    // Runs on every path once the connection object exists, failures included.
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Called from onCreate with the launch intent and from onNewIntent with each later intent.
     */
    protected void handleDeepLinkIntent(Intent intent) {
        // 子类可重写此方法以处理深链路意图
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // handleDeepLinkIntent runs before setIntent, so inside it getIntent() still returns the
        // previous intent and the new one is only the argument.
        super.onNewIntent(intent);
        // 处理应用已在运行时收到的 URL Scheme
        handleDeepLinkIntent(intent);
        // 更新当前Intent以保持一致性
        setIntent(intent);

        // The game is told of a scheme launch only for a MAIN or VIEW intent carrying a data URI;
        // other intents still reach handleDeepLinkIntent.
        String action = intent.getAction();

        // 对于热启动场景，直接调用回调
        if (((Intent.ACTION_MAIN.equals(action)) || (Intent.ACTION_VIEW.equals(action)))
                && intent.getData() != null) {
            CocosBridgeAPI.onSchemeCallback();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed: super is not called, so pressing back never finishes the
        // activity.
        return;
    }
}
