/*
 * Shows a confirmation screen after a profile reset. On creation it plays the image's frame
 * animation once, focuses the finish button and pops every entry on fManager's back stack. The
 * finish button closes the hosting activity.
 */
package com.welrirel.fxc.account.userprofile;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.ProfileBaseFragment;

public class ResetProfileSuccessFragment extends ProfileBaseFragment {
	//for layout
	protected int mLayoutID = R.layout.fragment_resetprofile_success;
	protected View mRootView;
	AnimationDrawable animaition;
	private ImageView imgLoginsuccess;
	private Button btn_finish;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		mRootView = inflater.inflate(mLayoutID, group, false);
		findView();
		setlistener();
		btn_finish.requestFocus();

		// The count is read once before the loop, so each entry present at creation gets one pop
		// request.
		int forcount = fManager.getBackStackEntryCount();
		for(int i = 0;i<forcount;i++){
			fManager.popBackStack();
		}	
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void findView(){
		btn_finish = (Button)mRootView.findViewById(R.id.id_btn_finish);
		imgLoginsuccess = (ImageView)mRootView.findViewById(R.id.img_loginsuccess);

		// The image's background must be an AnimationDrawable, or this cast throws.
		animaition = (AnimationDrawable) (imgLoginsuccess.getBackground());
		showConfirmGif();
	}
		
	private void setlistener(){
		btn_finish.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.id_btn_finish:
					finishpage();
					break;
			}
		}
	};
	
	private void finishpage(){
		getActivity().finish();
	}
	
	/**
	 * Stopping a running animation first makes start replay it from its first frame, and one-shot
	 * mode plays it once and halts on the last frame. Nothing happens when the fragment has no
	 * activity.
	 */
	public void showConfirmGif(){
		if(getActivity() == null)return;
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (animaition.isRunning()) {
					animaition.stop();
			    }
			    animaition.setOneShot(true);
			    animaition.start();
			   
			}
		});
	}

}
