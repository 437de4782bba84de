/*
 * Shows the user's saved addresses in one of two modes chosen by the ADDRESS intent extra. Value 1
 * opens a selection list with swipe-to-delete, and the tapped row goes back to the caller under
 * result code 1; any other value opens a plain list with edit and remove callbacks. Every onResume
 * asks the presenter for the list. Success stores the list in mAddressBeans, hands it to the
 * adapter the mode created and posts the refresh to the main thread. Removals go through an
 * OutDialog whose confirmOut callback calls removeAddress, and each per-address response triggers
 * another list request.
 */
package com.brinevik.box.view.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brinevik.box.R;
import com.brinevik.box.adapter.AddressListAdapter;
import com.brinevik.box.adapter.SelectAddressListAdapter;
import com.brinevik.box.bean.AddressListBean;
import com.brinevik.box.clickListener.OutClickListener;
import com.brinevik.box.constant.Constant;
import com.brinevik.box.custom.dialog.OutDialog;
import com.brinevik.box.http.NetRequestImpl;
import com.brinevik.box.utils.ThreadUtil;
import com.brinevik.box.view.base.BaseActivity;
import com.brinevik.box.view.presenter.impl.AddressPresenterImpl;
import com.brinevik.box.view.presenter.me.AddressPresenter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Implements NetRequestImpl so it can be passed to presenter calls and receive their replies in
 * Success, and OutClickListener so the OutDialog it creates can call back into confirmOut.
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener, NetRequestImpl, OutClickListener {
    private SwipeMenuRecyclerView mAddressList;
    private Button mOnCreateAddress;
    private ImageView mImage;
    private AddressPresenterImpl mAddressPresenter;
    private AddressListAdapter mAddressListAdapter;
    private SelectAddressListAdapter mSelectAddressListAdapter;
    private List<AddressListBean> mAddressBeans;
    /**
     * 1 means selection mode. It is read once in createView and checked again by initView, Success
     * and confirmOut to pick the adapter and the id to remove.
     */
    private int mIsSelectAddress;
    /**
     * The address line treated as selected. In selection mode it starts from the ADDRESS_SELECT
     * extra, or "" when that extra is absent; in list mode it stays null.
     */
    private String mAddressLine2;
    /** The line of the address last opened for editing in selection mode. */
    private String mEditedAddressLine2;
    /**
     * Address chosen for removal in list mode, held because confirmOut takes no arguments.
     */
    private AddressListBean mAddressListBeanRemove;
    private OutDialog mOutDialog;
    /**
     * Adapter position of the row whose swipe menu was last tapped; confirmOut uses it as an index
     * into mAddressBeans in selection mode.
     */
    private int mAdapterPosition;


    @Override
    public View createView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_my_address, null);
        // Defaults to 0 when the caller passes no extra, which selects the plain list mode.
        mIsSelectAddress = getIntent().getIntExtra(Constant.ADDRESS, 0);
        if (mIsSelectAddress == 1) {
            setCommonTitle(view, getResources().getString(R.string.select_address));
            String addressLine = getIntent().getStringExtra("ADDRESS_SELECT");
            if (addressLine == null) {
                addressLine = "";
            }
            mAddressLine2 = addressLine;

        } else {
            setCommonTitle(view, getResources().getString(R.string.my_address));

        }
        initView(view);
        mAddressPresenter = new AddressPresenter();
        return view;
    }

    private void initView(View view) {
        mAddressList = view.findViewById(R.id.addressList);
        mOnCreateAddress = view.findViewById(R.id.onCreateAddress);
        mImage = view.findViewById(R.id.image);
        mOnCreateAddress.setOnClickListener(this);
        mAddressList.setLayoutManager(new LinearLayoutManager(this));
        if (mIsSelectAddress == 1) {
            // Swipe menus and their click listener are wired only in selection mode; the plain
            // list offers removal through the adapter's remove callback instead.
            mAddressList.setSwipeMenuCreator(swipeMenuCreator);
            mAddressList.setSwipeMenuItemClickListener(mMenuItemClickListener);


            mSelectAddressListAdapter = new SelectAddressListAdapter(mAddressLine2);
            mAddressList.setAdapter(mSelectAddressListAdapter);
            mSelectAddressListAdapter.editAddress(new SelectAddressListAdapter.EditAddress() {
                @Override
                public void edit(AddressListBean addressListBean) {
                    Intent intent = new Intent(MyAddressActivity.this, CreateAddressActivity.class);
                    intent.putExtra(Constant.EDIT_ADDRESS, addressListBean);
                    // Recorded before launching so onActivityResult can compare the edited line
                    // against mAddressLine2.
                    mEditedAddressLine2 = addressListBean.getAddrLine2();
                    // Request code 1 is sent, but onActivityResult switches only on the result
                    // code.
                    startActivityForResult(intent, 1);
                }

                @Override
                public void onClickItem(AddressListBean addressListBean) {
                    Intent intent = new Intent();
                    intent.putExtra(Constant.ADDRESS, addressListBean);
                    // On selection the caller receives result code 1 with the chosen
                    // AddressListBean under the ADDRESS key.
                    setResult(1, intent);
                    finish();
                }
            });

        } else {
            mAddressListAdapter = new AddressListAdapter();
            mAddressList.setAdapter(mAddressListAdapter);
            mAddressListAdapter.editAddress(new AddressListAdapter.EditAddress() {
                @Override
                public void edit(AddressListBean addressListBean) {
                    Intent intent = new Intent(MyAddressActivity.this, CreateAddressActivity.class);
                    intent.putExtra(Constant.EDIT_ADDRESS, addressListBean);
                    // Started without a result; list mode picks up the edit through the reload in
                    // onResume.
                    startActivity(intent);
                }

                @Override
                public void remove(AddressListBean addressListBean) {
                    mAddressListBeanRemove = addressListBean;
                    mOutDialog = new OutDialog(MyAddressActivity.this, R.style.DialogTheme, MyAddressActivity.this, "你确认要删除改地址吗?");
                    mOutDialog.show();
                }
            });
        }

        ImageView mCommonFinish = view.findViewById(R.id.commonFinish);
        mCommonFinish.setVisibility(View.VISIBLE);
        mCommonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the list has loaded, the close button just finishes with no result.
                if (mAddressBeans != null) {
                    for (AddressListBean addressListBean : mAddressBeans) {
                        // The first address whose line equals mAddressLine2 is returned, so a
                        // caller whose selected address was edited gets the updated bean. In list
                        // mode mAddressLine2 is null and nothing matches.
                        if (mAddressLine2 != null && mAddressLine2.equals(addressListBean.getAddrLine2())) {
                            Intent intent = new Intent();
                            intent.putExtra(Constant.ADDRESS, addressListBean);
                            setResult(1, intent);
                            finish();
                            return;
                        }
                    }
                    // No match, for example because the selected address was removed: finish
                    // without setting a result.
                    finish();
                } else {
                    finish();

                }
            }
        });
    }

    @Override
    public void initData() throws Exception {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so additions and edits made in CreateAddressActivity show up on
        // return.
        mAddressPresenter.getAddressList(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onCreateAddress:

                Intent intent = new Intent(this, CreateAddressActivity.class);
                intent.putExtra(Constant.CREATE_ADDRESS, 1);
                // Started plainly; the new address appears through the reload in onResume.
                startActivity(intent);
                break;
        }
    }

    @Override
    public void Success(Object object, String url) throws UnsupportedEncodingException {
        switch (url) {
            case "https://api.shop.example/api/v1/user/addresses":
                // Kept as a field because the close button and confirmOut read it later.
                mAddressBeans = (List<AddressListBean>) object;
                if (mIsSelectAddress == 1) {
                    mSelectAddressListAdapter.addList(mAddressBeans);
                    // The selected line is passed again on each reload, so a change made by
                    // onActivityResult reaches the adapter. Android delivers onActivityResult
                    // before onResume, so the reload that follows an edit already sees the new
                    // line.
                    mSelectAddressListAdapter.addAddressLine(mAddressLine2);
                    //刷新界面
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mSelectAddressListAdapter.notifyDataSetChanged();
                            // An empty list shows the mImage placeholder instead of rows.
                            if (mAddressBeans.size() == 0) {
                                mImage.setVisibility(View.VISIBLE);
                            } else {
                                mImage.setVisibility(View.GONE);
                            }
                            mLoadPager.checkData("");
                        }
                    });
                } else {
                    mAddressListAdapter.addList(mAddressBeans);
                    //刷新界面
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mAddressListAdapter.notifyDataSetChanged();
                            if (mAddressBeans.size() == 0) {
                                mImage.setVisibility(View.VISIBLE);
                            } else {
                                mImage.setVisibility(View.GONE);
                            }
                            mLoadPager.checkData("");
                        }
                    });
                }
                break;
        }

        // Checked by substring outside the switch, so every per-address response triggers a fresh
        // list request. The list URL ends in "addresses", which contains no "address/", so it does
        // not retrigger itself.
        if (url.contains("https://api.shop.example/api/v1/user/address/")) {
            mAddressPresenter.getAddressList(this, this);
        }

    }

    @Override
    public void confirmOut() {
        // Selection mode finds the id from the swiped row's position; list mode uses the bean
        // saved by the adapter's remove callback. One confirmOut serves both modes because both
        // share the single mOutDialog field.
        if (mIsSelectAddress == 1) {
            mAddressPresenter.removeAddress(this, this, mAddressBeans.get(mAdapterPosition).get_id());
        } else {
            mAddressPresenter.removeAddress(this, this, mAddressListBeanRemove.get_id());
        }
        mOutDialog.dismiss();
    }

    //菜单 创建器
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Each menu button is a dp100 square, read from dimension resources in pixels.
            int width = getResources().getDimensionPixelSize(R.dimen.dp100);
            int height = getResources().getDimensionPixelSize(R.dimen.dp100);
            SwipeMenuItem rightItem = new SwipeMenuItem(MyAddressActivity.this).setBackground(R.drawable.selector_red)
                    .setImage(R.mipmap.icon_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(rightItem);// 添加一个按钮到右侧侧菜单。.
        }
    };
    //菜单点击事件
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu closes before the dialog opens, whatever the user then answers.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();// 左侧还是右侧菜单。
            mAdapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Only direction -1 opens the dialog; the creator adds a button to the right menu
            // alone.
            if (direction == -1) {
                mOutDialog = new OutDialog(MyAddressActivity.this, R.style.DialogTheme, MyAddressActivity.this, "你确认要删除改地址吗?");
                mOutDialog.show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 carries an updated ADDRESS_SELECT line. The selection follows it only when
        // the edited address was the selected one.
        switch (resultCode) {
            case 2:
                // Example: the selected line is "Apt 4", the edited line is "Apt 4" and the
                // returned line is "Apt 5", so the selection moves to "Apt 5". Editing any other
                // address leaves the selection unchanged.
                if (mAddressLine2.equals(mEditedAddressLine2)) {
                    mAddressLine2 = data.getStringExtra("ADDRESS_SELECT");
                }
                break;
        }
    }

}
