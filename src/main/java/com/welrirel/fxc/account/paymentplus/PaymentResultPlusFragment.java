/*
 * Shows the outcome of a payment: the arguments choose between a success screen with a one-shot
 * confirmation animation and a failure screen with a warning icon. On success the message depends
 * on the package type. In the general case it is built asynchronously from the account's stored
 * rights data, which refreshUI parses into account, device and type-3 lists before writing the
 * text on the UI thread. Arguments must be read before findView runs, and findView must run before
 * setlistener, because the button only exists after lookup. The result button hands control back
 * to the host activity through reChoisePage.
 */
package com.welrirel.fxc.account.paymentplus;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxconn.lib.log.LogUtil;
import com.google.gson.Gson;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.PaymentPlusBaseFragment;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.FxcAccountAPI;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.IQueryDeviceRightsCallBack;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;
import com.welrirel.fxc.api.login.gson.querydevicerights.VipRight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PaymentResultPlusFragment extends PaymentPlusBaseFragment implements View.OnClickListener {
	protected View mRootView;
	protected int mLayoutID = R.layout.fragment_paymentresult;
	private String mPackageType;
	private boolean mPaymentStatus;
	private String mDateValidTime;
	private TextView resultTxt;
	private Button resultBtn;
	AnimationDrawable  animaition;
	
	/**
	 * Filled only by refreshUI: account rights of package type 1, device rights of type 1, and
	 * account rights of type 3; each call clears all three first.
	 */
	public ArrayList<VipRight> mAccountVipList = new ArrayList<>();
	public  ArrayList<VipRight> mDeviceVipList = new ArrayList<>();
	public ArrayList<VipRight> mNBAList = new ArrayList<>();
	private String mOrderStatusMsg;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Arguments are read after inflation but before findView, because findView branches on
		// mPaymentStatus, mPackageType and mDateValidTime; without arguments those keep their
		// field defaults.
		mRootView = inflater.inflate(mLayoutID, container, false);
		Bundle b = getArguments();
		if (b != null) {
			mPackageType = b.getString("PackageType","");
			mPaymentStatus = b.getBoolean("PaymentStatus",false);
			mDateValidTime = b.getString("DateValidTime", "");
		}
		// findView assigns resultBtn, so it has to run before setlistener.
		findView();
		setlistener();
		return mRootView;
	}
	
	private void findView() {
		ImageView imageview  = (ImageView) mRootView.findViewById(R.id.resultImg); 
		// The resultImg background must be an AnimationDrawable or this cast throws;
		// showConfirmGif later plays it.
		animaition = (AnimationDrawable) imageview.getBackground();
		resultTxt = (TextView) mRootView.findViewById(R.id.resultTxt);
		resultBtn = (Button) mRootView.findViewById(R.id.resultBtn);
		((PaymentPlusActivity)mActivity).sendBuyStatusBroadcast(mPaymentStatus);
		if (mPaymentStatus) {
			showConfirmGif();
			// Type "2" appends the date string from the arguments to the date-success message when
			// one was passed; an empty DateValidTime shows only the plain order-success string.
			if (mPackageType.equalsIgnoreCase("2")) {
				if(TextUtils.isEmpty(mDateValidTime)){
					resultTxt.setText(R.string.buyOrder_success);	
				}else{
					resultTxt.setText(getString(R.string.buyOrderDate_success)+ mDateValidTime);	
				}
			} else if(mPackageType.equalsIgnoreCase("3")){
				resultTxt.setText(R.string.buyVip_success);
				
			}else{
				if("1".equalsIgnoreCase("1")){// use local data directly
                    // The progress bar stays up until the asynchronous local lookup answers
                    // through its callback, which hides it on both success and error.
                    showProgressBar(true);
                    LogUtil.d("PaymentResultFragment-----------ReturnVipRights = 1");
                    showDeviceRightbyLocalData();
                }else if(FxcAccountAPI.transviprights()){
                    showProgressBar(true);
                    queryDeviceRight();
                }else{
                    resultTxt.setText(R.string.buyVip_success); 
                }
			}
			resultBtn.setText(R.string.payment_success);
			
		}else{
			// Failure swaps the animated background for a static warning icon and never calls
			// showConfirmGif.
			imageview.setBackgroundResource(R.drawable.icon_warn);
			resultTxt.setText(R.string.buyOrder_fail);
			resultBtn.setText(R.string.payment_cancal);
		}
		// Focus goes to the button so key input reaches it without navigating first.
		resultBtn.requestFocus();
	}
	
	private void showDeviceRightbyLocalData() {
        Account.getInstance().asyncGetLocalAccountData(getActivity(), new IGetLocalAccountDataCallBack() {
            @Override
            public void onAccountDataPrepared(AccountDB accountDB) {
                // The callback may arrive after the fragment is detached; with no activity the UI
                // updates below could not run, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                showProgressBar(false);
                // The device rights data is handed over as the JSON text that refreshUI parses.
                refreshUI(accountDB.getDeviceRights());

            }

            @Override
            public void onError(String errorMessage) {
                if (getActivity() == null) {
                    return;
                }
                showProgressBar(false);
                showDefaultSuccessUI();
            }
        });
    }
    
    private void queryDeviceRight(){
        
        Account.getInstance().asyncQueryDeviceRights(getActivity(), new IQueryDeviceRightsCallBack() {
            
            @Override
            public void onResponseQueryDeviceRights(boolean resultStatus, String resultMessage, String json) {
                if (getActivity() == null) {
                    return;
                }
                showProgressBar(false);
                if(resultStatus){
                    refreshUI(json);
                }else{
                    showDefaultSuccessUI();
                }
            }
        });
    }
    private void refreshUI(String json){
        // Lists are cleared first so repeated responses don't pile up entries.
        mAccountVipList.clear();
        mDeviceVipList.clear();
        mNBAList.clear();
        // Any parse failure or missing section (null data or list) is caught here. The lists keep
        // whatever was added before the failure, and when both date lists stay empty the text
        // falls back to just the buy-success string.
        try {
            Gson gson = new Gson();
            QueryDeviceRights getQueryDeviceRights = gson.fromJson(json,
                    QueryDeviceRights.class);
            for (int a = 0; a < getQueryDeviceRights.getData()
                    .getAccountRights().getVipRights().size(); a++) {
                VipRight vipRight = getQueryDeviceRights.getData()
                        .getAccountRights().getVipRights().get(a);
                if(vipRight.getPackageType() ==1){
                    mAccountVipList.add(vipRight);
                }else if(vipRight.getPackageType() ==3){
                    mNBAList.add(vipRight);
                }
            }
            for (int c = 0; c < getQueryDeviceRights.getData()
                    .getDeviceRights().getVipRights().size(); c++) {
                VipRight vipRight = getQueryDeviceRights.getData()
                        .getDeviceRights().getVipRights().get(c);
                if(vipRight.getPackageType() ==1){
                    mDeviceVipList.add(vipRight);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dateAccount = "";
        String dateDevice = "";
        // Only the first matching entry's expiry is shown, in the order the response lists them.
        if (mAccountVipList.size() != 0) {
            dateAccount = getDateString(mAccountVipList.get(0).getExpire());
        }
        if (mDeviceVipList.size() != 0) {
            dateDevice = getDateString(mDeviceVipList.get(0).getExpire());
        }
       
        // The text is the buy-success string, then the account label, date and a newline, then the
        // device label and date; a part is left out when its date string is empty.
        String assemblyText = getString(R.string.buy_success);
        if (!TextUtils.isEmpty(dateAccount)) {
            assemblyText += getString(R.string.VipAccountValidDate) + dateAccount + "\n";
        }
        if(!TextUtils.isEmpty(dateDevice)){
            assemblyText += getString(R.string.VipDeviceValidDate) + dateDevice;
        }
        final String assemblyTxt = assemblyText;
        // The callbacks that lead here may run off the main thread, so the TextView is updated
        // through runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                resultTxt.setText(assemblyTxt);
                
            }
        });
        
    }
    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the default time zone. A null value throws on
     * unboxing in new Date, is caught, and yields an empty string, which refreshUI treats as no
     * date.
     */
    private String getDateString(Long longdate) {
        String date = "";
        try {
            Date expactDate = new Date(longdate);
            date = new SimpleDateFormat("yyyy-MM-dd").format(expactDate);
        } catch (Exception e) {

            e.printStackTrace();
            date = "";
        }
        return date;
    }
    /**
     * Fallback for a lookup error or a failed query: shows the generic VIP success string instead
     * of dates.
     */
    private void showDefaultSuccessUI() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                resultTxt.setText(R.string.buyVip_success);
            }
        });
        
    }
	
	private void setlistener() {
		resultBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.resultBtn && getActivity() != null) {
			((PaymentPlusActivity)getActivity()).reChoisePage();
		}
		
	}
	
	/**
	 * Stops a running animation, forces one-shot and starts again, so it plays once from its first
	 * frame instead of looping or resuming.
	 */
	public void showConfirmGif(){
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(animaition.isRunning()){
						animaition.stop();
					}
					animaition.setOneShot(true);
					animaition.start();
				}
			});
		}
	}
	
	
	@Override
	public boolean onBackPressed() {
		// Returns true in every state of the page.
		return true;
	}
}
