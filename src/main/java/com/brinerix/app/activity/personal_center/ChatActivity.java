/*
 * Hosts a WebView that loads a remote chat page, exposes a JavaScript bridge named "Android" to
 * it, and answers the page's file-upload requests with an image from the gallery or the camera.
 * When the page asks for a file, ReWebChomeClient calls openFileChooserCallBack or
 * openFileChooserCallBackAndroid5, which store the pending ValueCallback and open the showOptions
 * dialog. The chosen option starts an activity for result, and onActivityResult turns the returned
 * Uri into a file Uri where it can and hands it to the stored callback. Cancelling, missing
 * permissions or an empty pick answer the callback with null through restoreUploadMsg. The camera
 * always writes to tempFile, which onCreate creates and onActivityResult reads back.
 */
package com.brinerix.app.activity.personal_center;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brinerix.app.R;
import com.brinerix.app.util.ConfigerManagner;
import com.brinerix.app.util.PermissionUtil;
import com.brinerix.app.util.ReWebChomeClient;
import com.brinerix.app.util.ReWebViewClient;
import com.brinerix.app.widget.jsbrowse.view.NumberProgressBar;
import com.githang.statusbar.StatusBarCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import notL.common.library.Rom;
import notL.common.library.permission.PermissionListener;
import notL.common.library.permission.PermissionsUtil;
import notL.widgets.library.clip.FileUtil;

public class ChatActivity extends AppCompatActivity implements ReWebChomeClient.OpenFileChooserCallBack {
    /**
     * The two request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * Pending chooser callback for devices below Lollipop, set by openFileChooserCallBack and
     * answered in onActivityResult or restoreUploadMsg.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending chooser callback for Lollipop and later, which takes an array of Uris.
     */
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;
    /**
     * Camera output target, created once in onCreate, so every capture in this activity instance
     * writes to the same path.
     */
    private File tempFile;
    /**
     * Shown as a toast when an option is chosen in showOptions while a permission is missing.
     */
    private String permissionMask = "请去\"设置\"中开启本应用的相机和图片媒体访问权限";
    /**
     * Request code that routes the result of requestPermissionsAndroidM to
     * onRequestPermissionsResult.
     */
    private static final int P_CODE_PERMISSIONS = 101;
    /**
     * Checked in showOptions and requested at startup; all three must be granted before the
     * gallery or camera is opened.
     */
    private String[] permissionArray = new String[]{
        WRITE_EXTERNAL_STORAGE,
        READ_EXTERNAL_STORAGE,
        CAMERA};
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_web);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
        // On Vivo devices running API 21 or 22 only, the status bar is made translucent and the
        // layout fits the system windows.
        if (Rom.INSTANCE.isVivo()) {
            if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setTranslucent(getWindow(), true);
                StatusBarCompat.setFitsSystemWindows(getWindow(), true);
            }
        }
        webView = (WebView) findViewById(R.id.web_view);
        //加载线上资源
        webView.loadUrl("https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?device=android");

        //覆盖WebView默认通过第三方或者是系统浏览器打开网页的行为，使得网页可以在WebView中打开
        webView.setWebViewClient(new ReWebViewClient());

        // setMixedContentMode exists only from Lollipop on, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            // 允许https页面加载http图片等被动混合内容
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);

        // Wide viewport together with overview mode makes the page fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 加载js工具类
        webView.addJavascriptInterface(new JSAndroid(this), "Android");
        //加载进度条
        webView.setWebChromeClient(new ReWebChomeClient(this, (NumberProgressBar) findViewById(R.id.progress_bar)));

        // The image directory sits under the root of external storage and is passed through
        // FileUtil.checkDirPath before use.
        File ImageStoreDir = new File( FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath()+"/Anxin100/image/"));
        // The name is the current time in milliseconds with a ".jpg" suffix.
        tempFile = new File(ImageStoreDir, System.currentTimeMillis()+".jpg");

        // Permissions are requested once at startup; both listener methods are empty, so
        // showOptions checks the permissions again when an option is picked.
        PermissionsUtil.INSTANCE.requestPermission(ChatActivity.this, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {

            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {

            }
        }, permissionArray);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        // A cancelled or failed result answers both pending callbacks with null so the page's
        // chooser is released.
        if (resultCode != RESULT_OK) {//resultCode != RESULT_OK 表示取消操作
            if (mUploadMsg != null) mUploadMsg.onReceiveValue(null);
            if (mUploadMsgForAndroid5 != null) mUploadMsgForAndroid5.onReceiveValue(null);
            return;
        }
        // The camera was told to write to tempFile, so the result is read from that file and the
        // returned intent is not used.
        if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
            uri = Uri.fromFile(tempFile);
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // A pick with no intent or no data Uri answers the pending callback with null.
            if (data != null) {
                Uri selectImage = null;
                if (data.getData()!=null){
                    selectImage = data.getData();
                }else {
                    restoreUploadMsg();
                    return;
                }
                uri = selectImage;
            }else {
                restoreUploadMsg();
                return;
            }
        }
        try {
            // Below Lollipop the single-Uri callback is answered; otherwise the array callback is.
            // If the matching callback is null, nothing is delivered.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMsg == null) {
                    return;
                }
                // If the Uri does not resolve to an existing file, the original Uri is passed to
                // the callback instead.
                String realFilePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                // A Uri that resolves to an existing file is delivered as a file Uri; for example,
                // a gallery content Uri whose real path exists reaches the page as the file Uri of
                // that path.
                if (!TextUtils.isEmpty(realFilePath) &&  new File(realFilePath).exists()) {
                    File file = new File(realFilePath);
                    Uri imageUri = Uri.fromFile(file);
                    mUploadMsg.onReceiveValue(imageUri);
                }else {
                    mUploadMsg.onReceiveValue(uri);
                    return;
                }

            } else {
                if (mUploadMsgForAndroid5 == null) {
                    return;
                }
                String realFilePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                if (!TextUtils.isEmpty(realFilePath) && new File(realFilePath).exists()) {
                    File file = new File(realFilePath);
                    Uri imageUri = Uri.fromFile(file);
                    // The Lollipop callback expects an array, so the single image is wrapped in a
                    // one-element array.
                    Uri[] imageUris = new Uri[]{imageUri};
                    mUploadMsgForAndroid5.onReceiveValue(imageUris);
                }else {
                    mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-item dialog where index 0 opens the gallery and index 1 the camera; cancelling
     * it releases the pending callback through DialogOnCancelListener.
     */
    public void showOptions() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setOnCancelListener(new DialogOnCancelListener());
            builder.setTitle("请选择操作");
            String[] items = new String[2];
            items[0] = "相册";
            items[1] = "拍照";
            builder.setItems(items, (dialog, which) -> {
                // Permissions are checked when an option is picked. If any is missing, the user
                // sees a toast, the pending callback gets null and the permissions are requested
                // again, so the page has to open the chooser once more.
                if (!PermissionsUtil.INSTANCE.hasPermission(ChatActivity.this, permissionArray)){
                    Toast.makeText(ChatActivity.this, permissionMask, Toast.LENGTH_SHORT).show();
                    restoreUploadMsg();
                    requestPermissionsAndroidM();
                    return;
                }
                if (which == 0) {
                    // Picks from the external images collection through a system chooser; the
                    // result arrives under REQUEST_CODE_PICK_IMAGE.
                    Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(innerIntent, "请选择图片"), REQUEST_CODE_PICK_IMAGE);
                } else {
                    Intent innerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // On API 23 and later, a MediaStore row whose DATA column is the tempFile path
                    // is inserted, and its content Uri is passed as the output target with a write
                    // grant. Either way the photo ends up at tempFile's path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //Android 6.0及以上通过MediaStore获取Uri
                        innerIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                        Uri uri = getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    } else {    //否则使用Uri.fromFile(file)方法获取Uri
                        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    }
                    startActivityForResult(innerIntent, REQUEST_CODE_IMAGE_CAPTURE);
                }
            }).show();

    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Only stores the callback and opens the dialog; the callback is answered later in
        // onActivityResult or restoreUploadMsg.
        mUploadMsg = uploadMsg;
        showOptions();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Same flow as the older callback, but the array callback is kept instead.
        mUploadMsgForAndroid5 = filePathCallback;
        showOptions();
        // Returning true tells ReWebChomeClient that this activity has taken over the chooser
        // request.
        return true;
    }

    /**
     * Answers only one callback with null, the older one first and otherwise the array one, and
     * clears it so it is not answered twice.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            // After the runtime request, denied permissions are reported in a toast and the
            // pending callback is released, because the chooser request was already abandoned.
            case P_CODE_PERMISSIONS:
                requestResult(permissions, grantResults);
                restoreUploadMsg();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestPermissionsAndroidM(){
        // Runtime requests are made only on API 23 and later; below that nothing is requested.
        if (Build.VERSION.SDK_INT >= 23){
            List<String> pList = new ArrayList();
            pList.add(WRITE_EXTERNAL_STORAGE);
            pList.add(READ_EXTERNAL_STORAGE);
            pList.add(CAMERA);
            PermissionUtil.requestPermissions(this, P_CODE_PERMISSIONS, pList);

        }
    }

    /**
     * Collects every permission whose grant result is nonzero, which means it was not granted, on
     * Marshmallow and later. Each one is mapped to a label and joined with commas, and
     * substring(1) drops the leading comma. For example, denied write storage and camera build
     * ",storage,camera", which is shown as "storage,camera". Both storage permissions map to the
     * same label, so it can appear twice.
     */
    public void requestResult(String[] permissions, int[] grantResults) {
        List tipList = new ArrayList();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != 0 && PermissionUtil.isOverMarshmallow()) {
                tipList.add(permissions[i]);
            }
        }
        if (tipList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < tipList.size(); j++) {
                String p = (String) tipList.get(j);
                if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(p)) {
                    sb.append("," + getString(R.string.permission_storage));
                } else if ("android.permission.READ_EXTERNAL_STORAGE".equals(p)) {
                    sb.append("," + getString(R.string.permission_storage));
                } else if ("android.permission.CAMERA".equals(p)) {
                    sb.append("," + getString(R.string.permission_camera));
                }
            }
            Toast.makeText(ChatActivity.this, "请允许使用\"" + sb.substring(1).toString() + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 交互数据
     */
    class JSAndroid {
        private ConfigerManagner configerManagner;
        private Activity context;

        public JSAndroid(Activity context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openAndroid(String words) {
            // The argument is ignored; any call closes the chat screen.
            context.finish();
        }

        @JavascriptInterface
        public void writeData(String words) {
            configerManagner = ConfigerManagner.getInstance(context);
            configerManagner.setString("js",words);
        }

        @JavascriptInterface
        public String giveInformation(String words) {
            configerManagner = ConfigerManagner.getInstance(context);
            // The argument is ignored; it returns whatever writeData last stored.
            return configerManagner.getString("js");
        }
    }

    /**
     * Cancelling the dialog with back or an outside touch answers the page's chooser with null,
     * just as an abandoned pick does.
     */
    private class DialogOnCancelListener implements DialogInterface.OnCancelListener {

        public void onCancel(DialogInterface dialog) {
            restoreUploadMsg();
        }
    }
}
