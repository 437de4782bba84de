/*
 * Shows a web authorization page in a WebView and turns its callback into navigation. createView
 * reads the start address from the intent, creates a pay presenter and hands the view to initView,
 * whose WebViewClient sees each address the page navigates to. An address containing
 * Constant.RETURN_URL is consumed here. A stored integer flag, reset to 0 afterwards, decides
 * whether its result is parsed. A "true" result opens the booking-success screen when the stored
 * VIP flag is set, or the VIP purchase screen otherwise.
 */
package com.brinevik.box.view.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevik.box.R;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.utils.AppManager;
import com.brinevik.box.utils.SPUtil;
import com.brinevik.box.view.activity.me.CreditAuthenticationActivity;
import com.brinevik.box.view.activity.me.LikingBoxVipActivity2;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.VipPayPresenterImpl;
import com.brinevik.box.view.presenter.me.VipPayPresenter;

public class ZhiMaActivity extends BaseActivity {

    private WebView mWebView;
    private String mUrl;
    private String urlFinish = "https://wx2.shop.example/zmxy/zhima_auth/verify_callback?params=";
    private VipPayPresenterImpl mVipPayPresenter;


    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_zhi_ma, null);
        setCommonTitle(view, getResources().getString(R.string.app_name));
        mUrl = getIntent().getStringExtra(Constant.URL_ZHIMA);
        mVipPayPresenter = new VipPayPresenter();
        initView(view);
        return view;

    }

    private void initView(View view) {
        mWebView = view.findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                boolean overrideUrlLoading = false;
                if (url.contains(Constant.RETURN_URL)) {
                    // The flag under this key defaults to 0 when unset. Only 0 lets the callback
                    // result be read; any other value just closes this page and the credit
                    // authentication screen.
                    int valueInt = (int) SPUtil.get(ZhiMaActivity.this, "*64654afdsa54", 0);
                    if (valueInt==0){
                        // Expects the address to begin with RETURN_URL, then one separator
                        // character, then key=value. For example RETURN_URL + "?passed=true" gives
                        // the substring "passed=true", the split [passed, true] and the state
                        // "true".
                        String substring = url.substring(Constant.RETURN_URL.length() + 1, url.length());
                        String[] split = substring.split("=");
                        String state = split[1];
                        if (state.equals("true")) {
                            // Both values are read from preferences. The order id defaults to 0L
                            // and is used as read in either branch.
                            boolean isVip = (boolean) SPUtil.get(ZhiMaActivity.this, Constant.IsVip, false);
                            long orderId = (long) SPUtil.get(ZhiMaActivity.this, "MY_ORDER_ID", 0L);
                            if (isVip) {
                                // The success screen opens right after checkVipDeposit returns;
                                // nothing here reads its outcome.
                                mVipPayPresenter.checkVipDeposit(ZhiMaActivity.this, orderId);
                                Intent intent = new Intent(ZhiMaActivity.this, BookSuccessfullyActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(ZhiMaActivity.this, LikingBoxVipActivity2.class);
                                // The VIP screen receives BOX_PAGE and ZHI_MA set to 1, together
                                // with the stored order id.
                                intent.putExtra(Constant.BOX_PAGE, 1);
                                intent.putExtra("ZHI_MA", 1);
                                intent.putExtra(Constant.ORDER_ID, orderId);
                                startActivity(intent);
                                finish();
                            }
                            // This runs after either branch of a true result and closes any open
                            // credit authentication screen through AppManager. A non-true result
                            // closes only this page.
                            AppManager.getInstance().finishActivity(CreditAuthenticationActivity.class);
                        } else {
                            finish();
                        }
                    }else {
                        finish();
                        AppManager.getInstance().finishActivity(CreditAuthenticationActivity.class);
                    }
                    // The reset follows every callback, so a non-zero flag affects a single
                    // callback only.
                    SPUtil.put(ZhiMaActivity.this,"*64654afdsa54",0);
                    // Returning true stops the WebView from loading the callback address itself;
                    // all other addresses get the default handling.
                    overrideUrlLoading = true;
                } else {
                    overrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
                }
                return overrideUrlLoading;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page load reports loaded data to the loading pager by passing a
                // non-null argument.
                mLoadPager.checkData("");
            }

        });
        // Loading comes last so the client above is in place before the first navigation.
        mWebView.loadUrl(mUrl);

    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and the field is cleared so the view is
        // not used again.
        mWebView.destroy();
        mWebView = null;
    }
}
