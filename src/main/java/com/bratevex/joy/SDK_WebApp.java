/*
 * Hosts a packaged web app runtime inside a portrait, title-less activity and forwards lifecycle,
 * key, configuration and activity-result events to the runtime's EntryProxy. Start-up waits on
 * runtime permissions: onCreate asks for mPermissions, and the listener starts the web app only
 * when the helper reports success under mRequestCode. On failure, an explanation dialog or a
 * settings prompt sends the user back into the request. Methods that take an IWebview and a
 * callback id store one pending callback in requestPermissionsPool, and execJsCallback uses it up
 * when their result arrives.
 */
package com.bratevex.joy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.alipay.sdk.app.AuthTask;
import com.igexin.sdk.PushManager;
import com.bratevex.sdk.utils.AndroidBug5497Workaround;
import com.bratevex.sdk.utils.AuthResult;
import com.bratevex.sdk.utils.PermissionHelper;
import com.bratevex.sdk.utils.PermissionInterface;
import com.bratevex.sdk.utils.PermissionUtil;
import com.bratevex.sdk.utils.Utils;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.internal.sdk.SDK;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Suppresses the lint warning for the anonymous Handler subclass in mHandler, which holds an
 * implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class SDK_WebApp extends Activity implements PermissionInterface {
    /**
     * Created in onCreate and shares the root view with the activity; it is null before that,
     * which the checks in requestPermissionsSuccess and closeSplash allow for.
     */
    WebappModeListener wm;
    boolean doHardAcc = true;
    /**
     * Created once in onCreate; most lifecycle forwards call it without a null check, so they
     * assume onCreate has finished.
     */
    EntryProxy mEntryProxy = null;
    private PermissionHelper mPermissionHelper; // 权限帮助对象
    /**
     * mRequestCode gates app start. dRequestCode serves JS requests and the settings page they open. The two
     * codes must stay distinct, because results are routed by them.
     */
    private int mRequestCode = 10000; // 请求码（请根据业务需求修改）
    /**
     * checkPermissions tests every entry here, and requestPermissions() asks for all of them under
     * mRequestCode.
     */
    private String[] mPermissions = { // 请求权限列表（请根据业务修改）
            Manifest.permission.READ_EXTERNAL_STORAGE,      // 存储读取
            Manifest.permission.WRITE_EXTERNAL_STORAGE,     // 存储读取
            Manifest.permission.READ_PHONE_STATE,           // 电话
            Manifest.permission.ACCESS_COARSE_LOCATION,     // 定位
            Manifest.permission.ACCESS_FINE_LOCATION        // 定位
    };
    private int dRequestCode = 10001; // 请求码（请根据业务需求修改）
    private int idCardOcr = 10002; // 身份证扫描 请求码（请根据业务需求修改）
    private int idCardCheck = 10003; // 身份证OCR 对比 请求码（请根据业务需求修改）
    /**
     * Holds at most one pending script callback under the keys CallBackID and Webview; null means
     * nothing is pending.
     */
    private HashMap requestPermissionsPool;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Window features must be requested before setContentView, so this runs first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏 仅竖屏
        Utils.setTranslucentBar(getWindow());
        // 权限获取对象
        mPermissionHelper = new PermissionHelper(this,this);
        // 打开应用时获取必须权限
        requestPermissions();
        // Runs before the runtime exists; any failure is caught inside initGtOvCare, so start-up
        // continues.
        initGtOvCare(this);
        // The permission request above runs before wm exists, so a success reported at once finds
        // wm null; onCoreInitEnd then starts the app after its own checkPermissions test.
        if(mEntryProxy==null) {
            // This FrameLayout is shared with the listener, which stacks the splash, the cover and
            // the first page inside it.
            FrameLayout root = new FrameLayout(this);
            wm = new WebappModeListener(this, root);
            mEntryProxy = EntryProxy.init(this, wm);
            // wm is passed to init as the status listener, so its core callbacks drive SDK setup
            // and the web app start.
            mEntryProxy.onCreate(this, saveInstanceState, SDK.IntegratedMode.WEBAPP, null);
            this.setContentView(root);
            //-----------------------输入框顶起--------------------
            AndroidBug5497Workaround.assistActivity(this);
        }
    }
    /**
     * Message.what tag used to post Alipay auth results from the worker thread to mHandler.
     */
    public static final int SDK_AUTH_FLAG = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The runtime's return value becomes this method's result, which decides whether the menu
        // is shown.
        return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        mEntryProxy.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mEntryProxy.onResume(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose flags equal exactly NEW_TASK | BROUGHT_TO_FRONT |
        // RESET_TASK_IF_NEEDED is kept from the runtime; any other combination, including one with
        // extra flags, is forwarded.
        if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
            mEntryProxy.onNewIntent(this, intent);
        }
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The runtime is stopped when the activity is destroyed, not in the activity's onStop.
        mEntryProxy.onStop(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyDown, new Object[]{keyCode, event});
        // A true result means the runtime consumed the key, so the default activity handling is
        // skipped.
        return intercept ? intercept : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean intercept = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, new Object[]{keyCode, event});
        return intercept ? intercept : super.onKeyUp(keyCode, event);
    }
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean isIntercept = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress, new Object[]{keyCode,event});
        return isIntercept?isIntercept:super.onKeyLongPress(keyCode,event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//处理横竖屏
        try{
            // The orientation is read from the current resources rather than from newConfig.
            // Exceptions here are printed and swallowed.
            int orientation = getResources().getConfiguration().orientation;
            if(mEntryProxy!=null){
                mEntryProxy.onConfigurationChanged(this, orientation);
            }
            super.onConfigurationChanged(newConfig);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the runtime first, whatever its request code; the branches below
        // then handle the codes this activity issued.
        mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult,
                new Object[]{requestCode, resultCode, data});
        // Coming back from the settings page opened under mRequestCode runs the start-up request
        // again, so the user loops until the permissions are granted or they choose to exit.
        if(requestCode==mRequestCode){
            requestPermissions();
        }else if(requestCode==dRequestCode){
            // Returning from the settings page always reports OK with an empty message. The result
            // does not say whether permissions were granted.
            execJsCallback("",JSUtil.OK);
        }else if(data!=null && data.hasExtra("pay_result")){
            // 银联支付结果：success 为成功，其余（fail、cancel）为失败
            String payResult = data.getStringExtra("pay_result");
            // Example: a pay_result of "SUCCESS" matches case-insensitively and reports OK, while
            // "cancel" reports ERROR with "cancel" as the message.
            execJsCallback(payResult, "success".equalsIgnoreCase(payResult) ? JSUtil.OK : JSUtil.ERROR);
        }
    }
    /**
     * 跳转到系统设置页面
     */
    private void GoToAppSetting(int requestCode) {
        // The request code returns in onActivityResult, which sends mRequestCode to a permission
        // retry and dRequestCode to the pending script callback.
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);

        startActivityForResult(intent,requestCode);
    }

    /**
     * 提示 用户 开启 APP设置 界面
     */
    private void showDialogTipUserGoToAppSetting(int code) {
        // The dialog cannot be cancelled, so the user must either open settings with the given
        // code or finish the activity.
        AlertDialog.Builder builder =  new AlertDialog.Builder(this)
                .setTitle("帮助")
                .setMessage("当前应用缺少必要权限。\n请点击“设置”-“权限”-打开所需权限。\n最后点击两次后退按钮，即可返回。");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    GoToAppSetting(code);
                }
            })
            .setNegativeButton("退出",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            })
            .setCancelable(false)
            .show();
    }
    /**
     * 显示 权限 说明 提示框
     */
    private void showDialogExplain(final String[] dPermission, final boolean dRequired) {
        // Keys are the permission strings that arrive in dPermission; the texts are looked up for
        // each denied permission.
        HashMap<String, String> msgStrs = new HashMap<>();
        msgStrs.put(Manifest.permission.READ_EXTERNAL_STORAGE,"存储，没有此权限将无法正常工作");
        msgStrs.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"存储，没有此权限将无法正常工作");
        msgStrs.put(Manifest.permission.READ_PHONE_STATE,"电话，应用需要获取手机识别码");
        msgStrs.put(Manifest.permission.ACCESS_COARSE_LOCATION,"位置，使用位置信息来为您推荐信息和确保账户安全");
        msgStrs.put(Manifest.permission.ACCESS_FINE_LOCATION,"位置，使用位置信息来为您推荐信息和确保账户安全");
        msgStrs.put(Manifest.permission.CAMERA,"相机，没有此权限应用不能进行拍照");
        msgStrs.put("OTHER","应用没有这些权限将无法继续工作！");
        String msgStr = "";
        // The indexOf test drops a text already added. Example: denied {READ_EXTERNAL_STORAGE,
        // WRITE_EXTERNAL_STORAGE, CAMERA} gives two lines, storage then camera, because both
        // storage permissions share one text.
        for(String permission : dPermission) {
            String msg = msgStrs.get(permission);
            if(msgStr.indexOf(msg)<0){
                msgStr+=(msgStr.length()>0?"\n":"")+msg;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("缺少权限");
        dialog.setMessage(msgStr);
        // Retry always asks again for the full start-up set under mRequestCode, whatever
        // permissions were passed in.
        dialog.setPositiveButton("重设", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions();
                    }
                });
        // dRequired decides the negative button: it either finishes the activity or only dismisses
        // the dialog; both variants cannot be cancelled.
        if(dRequired){
            dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setCancelable(false);
        }else {
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialog.setCancelable(false);
        }
        dialog.show();
    }
    /**
     * Creates the pool on first use and overwrites any pending entry, so only the latest callback
     * id and webview are kept.
     */
    public void setRequestData(IWebview iWebview,String callBackId) {
        if(requestPermissionsPool==null){
            requestPermissionsPool=new HashMap();
        }
        requestPermissionsPool.put("CallBackID",callBackId);
        requestPermissionsPool.put("Webview",iWebview);
    }
    /**
     * The pool is cleared before the call, so each stored callback is answered once; a later
     * result with no new setRequestData stops at the null check.
     */
    private void execJsCallback(String message,int status) {
        // 没有待回调的 JS 请求时不回调
        if(requestPermissionsPool==null){
            return;
        }
        String str = (String) requestPermissionsPool.get("CallBackID");
        IWebview iWebview = (IWebview) requestPermissionsPool.get("Webview");
        requestPermissionsPool=null;
        JSUtil.execCallback(iWebview, str, message, status, false);
    }
    // 打开设置页面
    public void GoToAppSetting(final IWebview iWebview,String callBackId) {
        // The callback is stored first, because the result arrives later in onActivityResult under
        // dRequestCode.
        setRequestData(iWebview,callBackId);
        GoToAppSetting(dRequestCode);
    }
    // 检查权限
    public boolean checkPermissions(){
        // True only when every entry in mPermissions is held; onCoreInitEnd uses it to choose
        // between starting the app and showing the cover.
        return PermissionUtil.hasPermissions(this,mPermissions);
    }
    // 请求权限
    public void requestPermissions() {
        // requestPermissions：第一请求权限参数，第二请求码
        mPermissionHelper.requestPermissions(mPermissions, mRequestCode);
    }
    // 请求权限
    public void requestPermissions(final IWebview iWebview,String callBackId,String[] dPermissions) {
        setRequestData(iWebview,callBackId);
        // The outcome comes back as requestPermissionsSuccess or requestPermissionsFail with
        // dRequestCode, and those methods answer the stored callback.
        mPermissionHelper.requestPermissions(dPermissions, dRequestCode);
    }

    @Override
    public void requestPermissionsSuccess(int requestCode) {
        // requestCode 为申请码
        if(requestCode==mRequestCode){
            // The app does not start from here if wm is null, and the listener's startWebApp also
            // returns early until its core has finished initialising.
            if(wm!=null){
                wm.startWebApp();
            }
        }else if(requestCode==dRequestCode){
            // On success the script receives {"ok":true} with OK status.
            execJsCallback("{\"ok\":true}",JSUtil.OK);
        }
    }

    @Override
    public void requestPermissionsFail(int requestCode, String[] dp,String[] dpd) {
        // requestCode 为申请码
        if(requestCode==mRequestCode){
            // dp is checked before dpd. A non-empty dp shows the explanation dialog with an exit
            // option; otherwise a non-empty dpd shows the settings prompt. If both are null or
            // empty, no dialog appears and the app stays unstarted.
            if(dp!=null && dp.length>0){
                showDialogExplain(dp,true);
            }else if(dpd!=null && dpd.length>0) {
                showDialogTipUserGoToAppSetting(mRequestCode);
            }
        }else if(requestCode==dRequestCode){
            // Script requests get code 0 when dp is non-empty, or else code 1 when dpd is
            // non-empty; if both are empty, the callback stays pending.
            if(dp!=null && dp.length>0){
                execJsCallback("{\"code\":0,\"message\":\"用户拒绝\"}",JSUtil.ERROR);
            }else if(dpd!=null && dpd.length>0) {
                execJsCallback("{\"code\":1,\"message\":\"用户拒绝且不再询问\"}",JSUtil.ERROR);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 这里一定需要调用该方法
        if(requestCode==mRequestCode || requestCode==dRequestCode){
            // Only this activity's two codes go to the helper; any other request code reaches only
            // the super call.
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
        // 系统回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 通过反射向个推注册推送 Activity
     * gt 自启逻辑
     */
    private void initGtOvCare(Activity context){
        try {
            // Looks up registerPushActivity by reflection and forces access, then registers
            // GTOV_Activity under the application context. Any Throwable, including a missing
            // method, is printed and ignored.
            Method declaredMethod = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(PushManager.getInstance(), context.getApplicationContext(), GTOV_Activity.class);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /*
     * 显示状态栏
     * 沉浸状态栏 (4.4 + fullscreen, 4.4↓ 全屏/隐条)
     */
    public void showBar (){
        View wvRoot = getWindow().getDecorView();
        // hidden is true when IMMERSIVE_STICKY is already set, since OR-ing a set bit leaves the
        // value unchanged. Example: with visibility 0, 0 | 0x1000 != 0, so hidden is false. showBar
        // acts only when the bit is set and hideBar only when it is clear, so the bit marks the
        // hidden state.
        boolean hidden = (wvRoot.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == wvRoot.getSystemUiVisibility();
        if (hidden) {
            // Clears the hide-navigation, fullscreen and immersive-sticky flags, each behind an
            // SDK version check, so the next hidden test reads false.
            int uiOptions = wvRoot.getSystemUiVisibility();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //显示导航条
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;     //取消全屏
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;      //取消沉浸式 （4.4+）
            }
            wvRoot.setSystemUiVisibility(uiOptions);
        }
    }
    /*
     * 隐藏状态栏
     * 沉浸状态栏 (4.4 + fullscreen, 4.4↓ 全屏/隐条)
     */
    public void hideBar (){
        View wvRoot = getWindow().getDecorView();
        // Same test as in showBar; when the immersive bit is clear, the flags below are set, so a
        // later showBar finds hidden true.
        boolean hidden = (wvRoot.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == wvRoot.getSystemUiVisibility();
        if (!hidden) {
            int uiOptions = wvRoot.getSystemUiVisibility();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //隐藏导航条（4.0+）
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;     //隐藏全屏
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;      //沉浸式 （4.4+）
            }
            wvRoot.setSystemUiVisibility(uiOptions);
        }
    }
    // 关闭启动页
    public void closeSplash() {
        // Removes the splash view through the listener and does nothing while wm is not yet
        // created.
        if(wm!=null){
            wm.onCloseSplash();
        }
    }
    // 支付宝 登录
    public void toAlipayLogin(IWebview webview, String callBackId, final String authInfo) {
        // The callback is stored before the worker starts, so the handler can answer it when the
        // auth result arrives.
        setRequestData(webview,callBackId);
        final Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(SDK_WebApp.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                // The result map goes to the main thread, where mHandler answers the stored
                // callback.
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        // authV2 returns its result directly and so blocks, which is why it runs on its own thread
        // rather than the UI thread.
        authThread.start();
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there and not on the auth thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    Log.e("alipay",authResult.toString());
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // On success the auth code becomes the message, for example
                        // {"code":1,"message":"<authCode>"}, with OK status.
                        String message = "{\"code\":1,\"message\":\"" + authResult.getAuthCode() + "\"}";
                        execJsCallback(message, JSUtil.OK);
                    } else {
                        // 其他状态值则为授权失败
                        String message = "{\"code\":\"" + authResult.getResultStatus() + "\",\"message\":\"" + authResult.getMemo() + "\"}";
                        // On failure the resultStatus string becomes the code and the memo becomes
                        // the message, with ERROR status.
                        execJsCallback(message, JSUtil.ERROR);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
}
