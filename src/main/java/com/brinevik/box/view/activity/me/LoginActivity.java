/*
 * Shows the login screen and drives two sign-in paths: phone number plus password, and WeChat
 * authorization. Clicks build request beans for the login presenter, which reports back through
 * the NetRequestImpl callbacks. Success dispatches on the request URL, so a WeChat login is a
 * chain: the auth result triggers threeLogin, whose reply triggers checkUserExists, whose reply
 * either opens the phone-binding screen or sends a login with the union id and access token. A
 * successful login stores the token and login flag in preferences and replaces every activity
 * tracked by AppManager with the main screen. When the stored "UPLOAD" value is 0, onCreate also
 * sends a release check whose reply may show an update dialog, and upLoad and onActivityResult
 * carry out the download and install.
 */
package com.brinevik.box.view.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevik.box.R;
import com.brinevik.box.bean.CheckUserExistsBean;
import com.brinevik.box.bean.GetTokenBean;
import com.brinevik.box.bean.LoginBean;
import com.brinevik.box.bean.NewReleaseBean;
import com.brinevik.box.bean.ThreeLoginBean;
import com.brinevik.box.bean.ThreeLoginCheckUserExistsBean;
import com.brinevik.box.bean.UploadBean;
import com.brinevik.box.bean.WxBean;
import com.brinevik.box.bean.WxUserInfoBean;
import com.brinevik.box.clickListener.VersionUploadOnClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.VersionUploadDialog;
import com.brinevik.box.http.AppException;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.CheckUtil;
import com.brinevik.box.utils.DownLoadManager;
import com.brinevik.box.utils.PackageUtil;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.utils.ToastUtil;
import com.brinevik.box.utils.UIUtil;
import com.brinevik.box.view.activity.home.MainActivity;
import com.brinevik.box.view.base.MyApplication;
import com.brinevik.box.view.presenter.home.UploadPresenter;
import com.brinevik.box.view.presenter.impl.LoginPresenterImpl;
import com.brinevik.box.view.presenter.me.LoginPresenter;
import com.brinevik.box.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mlxy.utils.MD5;

import okhttp3.Call;

/**
 * 登录
 */

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, NetRequestImpl, VersionUploadOnClickListener {

    private EditText mEdPhoneNumber, mEdPassword;
    private Button mBtLogin;
    private RelativeLayout mIvWxLogin;
    private LoginPresenterImpl mLoginPresenter;
    /**
     * WeChat access token kept from the authorization callback, so the login request sent after
     * the user-exists check can reuse it.
     */
    private String mAccess_token;
    /**
     * Union id from the getWeixinInfo reply; reused by the login request once the user is known to
     * exist.
     */
    private String mUnionId;
    private TextView mTvRegister, mTvForgetPassword;
    private float scale;
    /**
     * Avatar and nickname from the WeChat info reply, passed to the binding screen when no account
     * exists.
     */
    private String mAvatar;
    private String mNickName;
    private UploadPresenter mUploadPresenter;
    /**
     * Set only when onCreate sends the release check; Success uses it to rebuild the release URL
     * and recognise that reply.
     */
    private NewReleaseBean mNewReleaseBean;
    private VersionUploadDialog mVersionUploadDialog;
    /**
     * Release reply, read again by upLoad for the download URL.
     */
    private UploadBean mUploadBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with AppManager lets a successful login close this screen along with every
        // other tracked activity through finishAllActivity.
        AppManager.getInstance().addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        View view = View.inflate(this, R.layout.activity_login, null);
        setContentView(view);
        PackageUtil.verifyStoragePermissions(this);
        // The preference "UPLOAD" defaults to 0, and the release check is sent only for that
        // value, carrying the current version code and client type 2.
        int version = (int) SPUtil.get(this, "UPLOAD", 0);
        if (version == 0) {
            mUploadPresenter = new UploadPresenter();
            mNewReleaseBean = new NewReleaseBean();
            mNewReleaseBean.setCurrVerNo(PackageUtil.getVersionCode(this));
            mNewReleaseBean.setClientType(2);
            // The reply arrives in Success, because this activity is passed as the callback, and
            // is matched by a URL built from these two values.
            mUploadPresenter.upload(this, mNewReleaseBean);
        }
        initView(view);

    }

    private void initView(View view) {
        RelativeLayout login = view.findViewById(R.id.login);
        ImageView ivHome = view.findViewById(R.id.ivHome);
        mEdPhoneNumber = view.findViewById(R.id.edPhoneNumber);
        mEdPassword = view.findViewById(R.id.edPassword);
        mTvRegister = view.findViewById(R.id.tvRegister);
        mTvRegister.setOnClickListener(this);
        mTvForgetPassword = view.findViewById(R.id.tvForgetPassword);
        mTvForgetPassword.setOnClickListener(this);
        mBtLogin = view.findViewById(R.id.btLogin);
        mBtLogin.setOnClickListener(this);
        mIvWxLogin = view.findViewById(R.id.btWxLogin);
        mIvWxLogin.setOnClickListener(this);
        mLoginPresenter = new LoginPresenter();
        // When the real display is larger than the usable area, a navigation bar takes space, so
        // the login block gets a bottom margin of the bar height to stay above it.
        if(navigationBarExists(this)){
            int daoHangHeight = getDaoHangHeight(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(login.getLayoutParams());
            lp.setMargins(0, 0, 0, daoHangHeight);
            login.setLayoutParams(lp);
        }
        // The WeChat button is hidden when the WeChat app is missing; onClick repeats the check
        // and shows a toast instead of sending the request.
        if (!MyApplication.mApi.isWXAppInstalled()) {
            mIvWxLogin.setVisibility(View.GONE);
        } else {
            mIvWxLogin.setVisibility(View.VISIBLE);
        }
        /**
         * 设置自适应
         */
        int width = UIUtil.getScreenWidth(this);
        int height = UIUtil.getScreenHeight(this);
        // The background image is scaled to the screen size; if scaling throws, the exception is
        // printed and the image view gets no bitmap.
        Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.a);
        try {
            Bitmap bitmap = UIUtil.createBitmap(bitmap1, width, height);
            ivHome.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLogin:
                String phoneNumber = mEdPhoneNumber.getText().toString().trim();
                String password = mEdPassword.getText().toString().trim();
                // Checks run in order (empty phone, empty password, invalid mobile) and only the
                // first failure is toasted; both fields are trimmed first, so whitespace-only
                // input counts as empty.
                if (phoneNumber.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_phone));
                } else if (password.isEmpty()) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_password));
                } else if (CheckUtil.isInvalidMobile(phoneNumber)) {
                    ToastUtil.showToast(getResources().getString(R.string.please_input_ok_phone));
                } else {
                    LoginBean loginBean = new LoginBean();
                    loginBean.setPhoneNumber(phoneNumber);
                    // The password is sent as its MD5 encoding rather than the entered text, with
                    // login type PHONENUMBER_PASSWORD; the reply comes back in Success under the
                    // login URL.
                    loginBean.setPassword(MD5.encode(password));
                    loginBean.setLoginType("PHONENUMBER_PASSWORD");
                    mLoginPresenter.login(this, this, loginBean);
                }
                break;
            case R.id.btWxLogin:

                if (!MyApplication.mApi.isWXAppInstalled()) {
                    ToastUtil.showToast(getResources().getString(R.string.install_wechat));
                } else {
                    /**
                     * 获取微信返回回来的accessToken和openid
                     */
                    WXEntryActivity.setWxUserInfo(new WXEntryActivity.WxUserInfo() {
                        @Override
                        public void getWxUserInfo(WxBean object) {
                            WxUserInfoBean wxUserInfoBean = new WxUserInfoBean();
                            mAccess_token = object.getAccess_token();
                            wxUserInfoBean.setAccessToken(mAccess_token);
                            String openid = object.getOpenid();
                            wxUserInfoBean.setOpenId(openid);
                            SPUtil.put(LoginActivity.this, Constant.OPENID, openid);
                            mLoginPresenter.threeLogin(LoginActivity.this, LoginActivity.this, wxUserInfoBean);
                        }
                    });
                    SendAuth.Req req = new SendAuth.Req();
                    // Scope snsapi_userinfo requests user-info access, so the returned token can
                    // be used to fetch the avatar and nickname.
                    req.scope = "snsapi_userinfo";
                    MyApplication.mApi.sendReq(req);

                }
                break;
            case R.id.tvForgetPassword:
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
            case R.id.tvRegister:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        // Dispatch is by exact URL string, so the URLs here must match the ones the presenter
        // reports. Unmatched URLs fall through to the release check below.
        switch (url) {
            case "https://api.shop.example/api/v1/app/login":// 登录
                GetTokenBean getTokenBean = (GetTokenBean) object;
                // The token goes into the shared Constant field for immediate use and into
                // preferences under "TOKEN" with the login flag set. Then MainActivity is started
                // and every activity tracked by AppManager, this one included, is finished.
                Constant.ACCESS_TOKEN = getTokenBean.getAccess_token();
                SPUtil.put(this, "TOKEN", Constant.ACCESS_TOKEN);
                SPUtil.put(this, Constant.IS_LOGIN, true);
                startActivity(new Intent(this, MainActivity.class));
                AppManager.getInstance().finishAllActivity();
                break;
            // Second WeChat step: avatar, nickname and union id are kept in fields and
            // preferences, then only the union id is sent to checkUserExists.
            case "https://api.shop.example/api/v1/app/getWeixinInfo":// 获取微信数据
                ThreeLoginBean threeLoginBean = (ThreeLoginBean) object;
                mAvatar = threeLoginBean.getAvatar();
                mNickName = threeLoginBean.getNickName();
                CheckUserExistsBean checkUserExistsBean = new CheckUserExistsBean();
                mUnionId = threeLoginBean.getUnionId();
                SPUtil.put(this, Constant.UNIONID, mUnionId);
                SPUtil.put(this, Constant.AVATAR, mAvatar);
                SPUtil.put(this, Constant.NICK_NAME, mNickName);
                checkUserExistsBean.setUnionId(mUnionId);
                mLoginPresenter.checkUserExists(this, this, checkUserExistsBean);
                break;
            case "https://api.shop.example/api/v1/common/checkUserExists":// 检查用户是否存在
                ThreeLoginCheckUserExistsBean threeLoginCheckUserExistsBean = (ThreeLoginCheckUserExistsBean) object;
                // With no account for this union id, the user goes to BindingCellPhoneActivity
                // with the avatar and nickname, and this screen stays open. Otherwise a
                // WEIXIN_ACCESSTOKEN login reuses the stored union id and access token and ends in
                // the login case above.
                if (!threeLoginCheckUserExistsBean.isExists()) {
                    Intent intent = new Intent(this, BindingCellPhoneActivity.class);
                    intent.putExtra(Constant.AVATAR, mAvatar);
                    intent.putExtra(Constant.NICK_NAME, mNickName);
                    startActivity(intent);
                } else {
                    LoginBean loginBean = new LoginBean();
                    loginBean.setUnionId(mUnionId);
                    loginBean.setAccessToken(mAccess_token);
                    loginBean.setLoginType("WEIXIN_ACCESSTOKEN");
                    mLoginPresenter.login(this, this, loginBean);
                }
                break;
            default:
                break;
        }

        // 版本更新检查只在 onCreate 中发起过请求时才有结果
        if(mNewReleaseBean != null && url.equals("https://api.shop.example/api/v1/common/setting/newRelease?currVerNo=" + mNewReleaseBean.getCurrVerNo() + "&clientType=" + mNewReleaseBean.getClientType())) {
            mUploadBean = (UploadBean) object;
            int version = (int) SPUtil.get(this, "UPLOAD", 0);
            // The dialog appears only if the reply flags a new release (newFlg 1) and "UPLOAD" is
            // still 0. It is built on the main thread, and this activity is its click listener, so
            // upLoad runs from it.
            if (1 == mUploadBean.getNewFlg() && version == 0) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mVersionUploadDialog = new VersionUploadDialog(LoginActivity.this, R.style.DialogTheme, LoginActivity.this, mUploadBean.getVerDesc());
                        mVersionUploadDialog.show();
                    }
                });
            }
        }
    }

    @Override
    public void Failure(Call call, IOException e) {
        // Transport failures are handed to the AppException constructor; nothing on this screen is
        // reset.
        new AppException(e);
    }

    @Override
    public void SuccessException(int number, String message, String url) {
        // Server-reported errors pass the code as a string, the message, the URL and this activity
        // to AppException.
        new AppException(String.valueOf(number), this, message, url, this);
    }
    /*判断虚拟导航栏是否显示*/
    public static boolean navigationBarExists(Activity activity){
        WindowManager windowManager = activity.getWindowManager();
        Display d = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics); // 获取真实的分辨率

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics); // 获取显示的分辨率，如果没有设置虚拟导航栏==真实的分辨率
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // getRealMetrics gives the full panel while getMetrics excludes system decorations, so any
        // positive difference in either dimension counts as a navigation bar. For example, a real
        // height of 2160 and a display height of 2016 returns true.
        return  (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

    }
    //获取虚拟按键的高度
    public static int getDaoHangHeight(Context context) {
        int resourceId = 0;
        int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // If the framework has no config_showNavigationBar resource, the height is 0; otherwise
        // the framework navigation_bar_height dimension is returned in pixels. Only the flag's
        // existence is checked, not its value.
        if (rid != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } else
            return 0;
    }
    /**
     * 记录用户首次点击返回键的时间
     */
    private long mLastBackPressTime ;
    /**
     * 两秒内再按一次返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the recorded one shows a hint and records the time;
            // a second press within 2000 ms finishes this activity through AppManager. Returning
            // true consumes Back either way, so the default handling never runs.
            if (System.currentTimeMillis() - mLastBackPressTime > 2000) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.on_return), Toast.LENGTH_SHORT).show();
                mLastBackPressTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().finishActivity(LoginActivity.this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void upLoad() {
        // Called from the update dialog. It starts the APK download from the release reply's URL,
        // then closes the dialog; mUploadBean and mVersionUploadDialog are both set by the release
        // branch of Success.
        ToastUtil.showToast("正在更新中...");
        DownLoadManager.downLoadApk(mUploadBean.getDownloadUrl(), LoginActivity.this);
        mVersionUploadDialog.dismiss();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 on Android O and later, the APK is installed only if this app may now
        // request package installs, otherwise a failure toast shows. Below O, nothing happens.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//是否有安装位置来源的权限
                boolean hasInstallPermission = LoginActivity.this.getPackageManager().canRequestPackageInstalls();
                if (hasInstallPermission) {
                    DownLoadManager.installApk(this);
                }else {
                    ToastUtil.showToast("更新失败中...");
                }
            }
        }
    }
}
