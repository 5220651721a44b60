/*
 * Shows remembered accounts as focusable cards with a masked account string, a round avatar loaded
 * with Glide and an optional membership frame. The host sets the list, a position to focus once,
 * and a CallBack that receives clicks, focus changes and key-down events with the item position. A
 * card whose AccountPassword has its login-fail flag set shows a login button in place of the
 * avatar; clicking the card then goes through that button, and moving focus off the card clears
 * the flag and restores the avatar.
 */
package com.welrirel.fxc.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.api.login.api.Account.AccountPassword;

import java.util.ArrayList;

public class RecordAccountRecyclerViewAdapter extends RecyclerView.Adapter<RecordAccountRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private ArrayList<AccountPassword> mAccountlist = new ArrayList<>();
    /**
     * Position to focus on the next bind; it defaults to 0 and is reset to -1 once used, so later
     * rebinds do not pull focus back.
     */
    private int lastPos;
    /**
     * Compared in checkVip against the current time in seconds; at or before this value no
     * membership frame is shown.
     */
    private final long validtime = 1577808000;
    public RecordAccountRecyclerViewAdapter(Context context) {
        this.context = context;
    }
    public void setRecordAccountlist(ArrayList<AccountPassword> accountlist) {
        this.mAccountlist = accountlist;
    }
    public void setlastFocusPosition(int lastFocusPosition) {
        this.lastPos = lastFocusPosition;
    }

    private CallBack mCallBack;
    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_accountinfo, parent, false);
        ViewHolder mViewHolder = new ViewHolder(view);
        view.setTag(mViewHolder);
        return mViewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // 绑定数据
        final AccountPassword item = mAccountlist.get(position);


        // Keeps the first three characters and everything from index 7, replacing the middle with
        // the phonemark string: "ABCDEFGHIJK" gives "ABC" + phonemark + "HIJK". Accounts shorter
        // than 7 characters make substring throw.
        String str =item.getAccount().substring(0,3)+context.getString(R.string.phonemark)+item.getAccount().substring(7,item.getAccount().length());

        holder.UserAccount.setText(str);
        checkVip(holder,item);
        // With no URL, the pending Glide request is cleared first so a recycled holder cannot
        // later receive the previous account's image, then the placeholder is shown directly.
        if(!TextUtils.isEmpty(item.getHeadImageUrl())){
            RequestOptions requestOptions = RequestOptions.circleCropTransform().placeholder(R.drawable.img_userpic_large_login_150);
            GlideApp.with(context)
                    .load(item.getHeadImageUrl())
                    .apply(requestOptions)
                    .thumbnail(0.1f)
                    .into(holder.mHeadImage);
        } else {
            GlideApp.with(context).clear(holder.mHeadImage);
            holder.mHeadImage.setImageResource(R.drawable.img_userpic_large_login_150);
        }



        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocuse) {
                if (mCallBack != null) {
                    mCallBack.onFocusChange(view, isFocuse, position);
                }

                if (isFocuse) {
                    holder.mItemlayout.setBackground(context.getResources().getDrawable(R.drawable.shape_image_login_frame));
                    holder.mItemlayout.setAlpha(1f);
                    // Focus enlarges the card by FxcConstant.enlargeRatio and adds the frame;
                    // losing focus scales back to 1.0 and dims to 0.85.
                    holder.mItemlayout.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
                    holder.UserAccount.setSelected(true);

                }else {
                    holder.mItemlayout.setBackground(null);
                    holder.mItemlayout.setAlpha(0.85f);
                    holder.mItemlayout.animate().scaleX(1.0f).scaleY(1.0f).start();
                    holder.UserAccount.setSelected(false);
                    // itemView is the same view as rootView, so this is true only for a card bound
                    // in login-fail mode; leaving it restores the avatar and frame, hides the
                    // button and clears loginFail in the list so a rebind shows the normal card.
                    if (holder.itemView.isSelected()) {
                        holder.mHeadImage.setVisibility(View.VISIBLE);
                        checkVip(holder, item);
                        holder.itemView.setSelected(false);
                        holder.btnLogin.setSelected(false);
                        holder.btnLogin.setVisibility(View.INVISIBLE);
                        mAccountlist.get(position).setLoginFail(false);
                    }
                }

            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("holder.rootView onClick");

                // A selected button means login-fail mode; callOnClick routes through the button's
                // listener, so the CallBack receives the button view instead of the card and the
                // host can tell the two clicks apart.
                if (holder.btnLogin.isSelected()) {
                    holder.btnLogin.callOnClick();
                } else {
                    if (mCallBack != null) {
                        mCallBack.onClick(view, position);
                    }
                }
            }
        });
        holder.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("holder.btnPw onClick");
                if (mCallBack != null) {
                    mCallBack.onClick(view, position);
                }
            }
        });

        holder.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only key-down events are forwarded, and returning false lets normal focus
                // navigation still run.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mCallBack != null) {
                        mCallBack.onKey(view, i, keyEvent, position);
                    }
                }
                return false;
            }
        });

        // Runs after the listeners are attached, so the focus listener above fires for the
        // requested card and applies its focused look.
        if (position == lastPos) {
            holder.rootView.requestFocus();
            lastPos = -1;
        }
        // Both branches set every state because holders are recycled; the else branch leaves
        // mHeadVipImage alone since checkVip already set it earlier in this bind.
        if (item.isLoginFail()){
            holder.rootView.setSelected(true);
            holder.mHeadImage.setVisibility(View.INVISIBLE);
            holder.mHeadVipImage.setVisibility(View.INVISIBLE);
            holder.btnLogin.setSelected(true);
            holder.btnLogin.setVisibility(View.VISIBLE);
        }else{
            holder.rootView.setSelected(false);
            holder.mHeadImage.setVisibility(View.VISIBLE);
            holder.btnLogin.setSelected(false);
            holder.btnLogin.setVisibility(View.INVISIBLE);

        }


    }

    @Override
    public int getItemCount() {
        return mAccountlist.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mItemlayout;
        ImageView mHeadImage;
        ImageView mHeadVipImage;
        TextView UserAccount;
        Button btnLogin;
        private View rootView;
        ViewHolder(View v) {
            super(v);
            rootView = v;
            mItemlayout = v.findViewById(R.id.layout_main);
            mHeadImage = v.findViewById(R.id.headImage);
            mHeadVipImage = v.findViewById(R.id.headVipImage);
            UserAccount = v.findViewById(R.id.UserAccount);
            btnLogin = v.findViewById(R.id.btnlogin);
        }
    }
    //创建CallBack来处理ItemView的点击和焦点变化
    public interface CallBack {
        public void onClick(View view, int position);
        public void onFocusChange(View view, boolean b, int position);
        public void onKey(View v, int keyCode, KeyEvent event, int position);
    }

    /**
     * The diamond expiry takes priority over the VIP expiry, and any non-empty string counts: its
     * contents are not parsed or compared with the current time. Both set gives the vvip frame;
     * neither set hides the frame.
     */
    private void checkVip(ViewHolder holder, AccountPassword item) {
        // 未到validtime时不显示VIP头像框
        if (System.currentTimeMillis() / 1000 <= validtime) {
            holder.mHeadVipImage.setVisibility(View.INVISIBLE);
            return;
        }
        LogUtil.v("getDiamondExpire =" + item.getDiamondExpire());
        LogUtil.v("getVipExpire() =" + item.getVipExpire());

        if (item.getDiamondExpire() != null && !item.getDiamondExpire().isEmpty()) {
            holder.mHeadVipImage.setBackgroundResource(R.drawable.img_vipframe_vvip_large);
            holder.mHeadVipImage.setVisibility(View.VISIBLE);
        } else if (item.getVipExpire() != null && !item.getVipExpire().isEmpty()) {
            holder.mHeadVipImage.setBackgroundResource(R.drawable.img_vipframe_vip_large);
            holder.mHeadVipImage.setVisibility(View.VISIBLE);
        } else {
            holder.mHeadVipImage.setVisibility(View.INVISIBLE);
        }
    }

}
