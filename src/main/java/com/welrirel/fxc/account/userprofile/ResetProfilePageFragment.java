/*
 * Lets the signed-in user view and change their nickname, birthday and gender. onCreateView builds
 * the spinners, then asks Account for the current profile. The reply JSON is parsed into the
 * shared RegisterDM and copied into the widgets on the UI thread. The OK button reads the widgets
 * back into that RegisterDM, turning the birthday into yyyyMMdd and the gender into M/F. It
 * rejects a birthday that is not earlier than the reference date, then sends the edit; success
 * shows a toast and finishes the activity, and the other button acts as Back.
 */
package com.welrirel.fxc.account.userprofile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.ProfileBaseFragment;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.RegisterDM;
import com.welrirel.fxc.api.login.api.callback.IEditUserInfoCallBack;
import com.welrirel.fxc.api.login.api.callback.IQueryUserInfoCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetProfilePageFragment extends ProfileBaseFragment {
	//for layout
	protected View mRootView;
	private EditText edit_nickname;
	private Spinner spinner_year,spinner_month,spinner_day,spinner_gender;
	private ArrayAdapter<String> adapterSpYear,adapterSpMonth,adapterSpDay,adapterSpGender;
	private Button dlg_profile_change_ok_button,dlg_profile_change_ng_button;
	
	/**
	 * Holds the profile between steps: it is filled from the query reply, overwritten from the
	 * widgets on OK, and read back for validation and the edit request.
	 */
	private RegisterDM DM;
	protected int mLayoutID = R.layout.fragment_resetprofile;
	/**
	 * Backing lists for the spinner adapters. The adapters keep these same list objects, so
	 * clearing or adding to them and then calling notifyDataSetChanged changes what the spinner
	 * shows.
	 */
	private ArrayList<String> dataYear = new ArrayList<String>();
	private ArrayList<String> dataMonth = new ArrayList<String>();
	private ArrayList<String> dataDay = new ArrayList<String>();
	private ArrayList<String> dataGender = new ArrayList<String>();
	
	@Override	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		mRootView = inflater.inflate(mLayoutID, group, false);
		DM = new RegisterDM();
		findView();
		setlistener();
		
		// The query starts after findView, so the year and month lists already exist when
		// writeBirthday looks values up in them.
		getUserData();
		return mRootView;
	}
	
	private void findView(){
		edit_nickname  = (EditText)mRootView.findViewById(R.id.id_edit_nickname);
		
		spinner_year = (Spinner)mRootView.findViewById(R.id.id_spinner_year);
		spinner_month = (Spinner)mRootView.findViewById(R.id.id_spinner_month);
		spinner_day = (Spinner)mRootView.findViewById(R.id.id_spinner_day);
		spinner_gender = (Spinner)mRootView.findViewById(R.id.id_spinner_gender);
		
		dlg_profile_change_ok_button = (Button)mRootView.findViewById(R.id.dlg_profile_change_ok_button);
		dlg_profile_change_ng_button = (Button)mRootView.findViewById(R.id.dlg_profile_change_ng_button);
		
		
		// These lists are instance fields, so clearing them stops a second view creation on the
		// same fragment from appending a second set of entries.
		if (dataYear != null) {
			dataYear.clear();
			dataMonth.clear();
			dataDay.clear();
			dataGender.clear();
		}
		
		int currentYears = obtainCurrentYears();
		// Builds 121 entries, oldest first, from Y-120 up to the reference year Y.
		for (int i=0; i<=120; i++) {
			dataYear.add(""+(currentYears-120+i));
		}
		adapterSpYear = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, dataYear);
		adapterSpYear.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner_year.setAdapter(adapterSpYear);
		// Index 121-20 = 101 is year Y-20, the default before the profile loads.
		spinner_year.setSelection(dataYear.size()-20);
		
		// Months are two-digit strings 01 to 12. Position 0 is January, which matches
		// Calendar.MONTH, and the birthday string keeps a fixed width.
		for (int i=1; i<=12; i++) {
			dataMonth.add("" + (i<10 ? "0" + i : i));
		}
		adapterSpMonth = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, dataMonth);
		adapterSpMonth.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner_month.setAdapter(adapterSpMonth);
		
		// The day list starts empty; the year and month listeners fill it once a selection is
		// reported.
		adapterSpDay = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, dataDay);
		adapterSpDay.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner_day.setAdapter(adapterSpDay);
		
		// Rebuilds the day list for the chosen year with the currently selected month, so February
		// gets 28 or 29 entries.
		spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		    	dataDay.clear();
		        Calendar rightNow = Calendar.getInstance();		
		        int iyear = Integer.valueOf(adapterSpYear.getItem(position));
		        rightNow.set(Calendar.YEAR, iyear);
		        // The day is set to 1 before the month changes, so a current day such as 31 cannot
		        // roll the calendar into the next month and give the wrong maximum.
		        rightNow.set(Calendar.DATE, 1);
		        rightNow.set(Calendar.MONTH, spinner_month.getSelectedItemPosition());
		        int days = rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);
		        for (int i=1; i<=days; i++) {
					dataDay.add("" + (i<10 ? "0" + i : i));
				}
		        
		        adapterSpDay.notifyDataSetChanged();
		    }
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		// The same rebuild, driven by the month. Position is the zero-based Calendar month, and
		// the year comes from the year spinner.
		spinner_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		    	dataDay.clear();
		        Calendar rightNow = Calendar.getInstance();		
		        int iyear = Integer.valueOf(spinner_year.getSelectedItem().toString());
		        rightNow.set(Calendar.YEAR, iyear);
		        rightNow.set(Calendar.DATE, 1);
		        rightNow.set(Calendar.MONTH, position);
		        int days = rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);
		        for (int i=1; i<=days; i++) {
					dataDay.add("" + (i<10 ? "0" + i : i));
				}
		        
		        adapterSpDay.notifyDataSetChanged();
		    }
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		// Index 0 is man and index 1 is woman; writeGender selects by these indexes.
		dataGender.add(getActivity().getString(R.string.fxc_gender_man));
		dataGender.add(getActivity().getString(R.string.fxc_gender_woman));
		adapterSpGender = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, dataGender);
		adapterSpGender.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner_gender.setAdapter(adapterSpGender);
	}
	
	/**
	 * Takes the year from the reference date by formatting it as yyyyMMdd and keeping the first
	 * four digits.
	 */
	private int obtainCurrentYears() {
		Date now = getServerTime();
		SimpleDateFormat formater  = new SimpleDateFormat("yyyyMMdd");
		String nowTmp = formater.format(now);
		String year =nowTmp.substring(0,4);
		return Integer.valueOf(year);
	}
		
	private void setlistener(){
		dlg_profile_change_ok_button.setOnClickListener(onClickListener);
		dlg_profile_change_ng_button.setOnClickListener(onClickListener);
		edit_nickname.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_edit_nickname:
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, 0);
				break;
			case R.id.dlg_profile_change_ok_button:
				sendEditUserInfo();
				break;
			case R.id.dlg_profile_change_ng_button:
				cancelpage();
				break;
			}
		}
	};
	
	private void sendEditUserInfo(){
		String name = edit_nickname.getText().toString();
		
		String year= spinner_year.getSelectedItem().toString();
		String month= spinner_month.getSelectedItem().toString();
		String day= spinner_day.getSelectedItem().toString();
		// Year, two-digit month and two-digit day concatenate to the eight-character yyyyMMdd form
		// that getbirthday parses.
		String birthday = year+month+day;
		
		String genderStr = spinner_gender.getSelectedItem().toString();
		// Any selection other than the man string is sent as F.
		String gender = "";
		if(genderStr.equals(getResources().getString(R.string.fxc_gender_man))){
			gender = "M";
		}else{
			gender = "F";
		}
		
		// DM is updated before validation, so it holds the edited values even when the birthday is
		// rejected and nothing is sent.
		DM.setProfileData(name, birthday, gender);
		if(birthdayError()){
			FxcToast.makeText(getActivity(), R.string.fxc_sharp_error_userbirthday, false).show();
			return;
		}
	
		showProgressBar(true);
		Account.getInstance().asyncEditUserInfo(getContext(), DM.getDisplayName(), DM.getGender(), DM.getBirthday(), new IEditUserInfoCallBack() {
			@Override
			public void onResponseEditUserInfo(boolean isSuccess, String UserId, String msg) {
				// Skips the reply when the fragment is no longer attached, because the toast and
				// finish need an activity.
				if(getActivity() == null)return;
				showProgressBar(false);
				if(isSuccess){
					nextpage();
				}else{
					FxcToast.makeText(getActivity(), msg, false).show();
				}
			}
		});

	}
	
	/**
	 * True when the birthday is not strictly before the reference date. With a server time, both
	 * dates fall at midnight, so a birthday equal to today counts as an error. With the device
	 * clock fallback, now carries the time of day, so today's birthday passes.
	 */
	private boolean birthdayError(){
		Date now = getServerTime();
		Date birthday = getbirthday();
		LogUtil.d("ServerTime:"+now.toString());
		LogUtil.d("UserBirthday:"+birthday.toString());
		return !now.after(birthday);
	}
	
	/**
	 * The reference now is the hosting AccountProfileActivity's ServerTime in milliseconds, or the
	 * device clock when that is -1. A server value is formatted to yyyyMMdd and parsed back, which
	 * drops the time of day; if parsing fails, the current device time is returned.
	 */
	private Date getServerTime(){
		long serverTime = ((AccountProfileActivity)getActivity()).ServerTime;
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
		if(serverTime == -1){
			Calendar now = Calendar.getInstance();
			return now.getTime();
		}
		String serverTimeTmp = formater.format(serverTime);
		Date date = new Date();		
		try {
			date = formater.parse(serverTimeTmp);
		} catch (ParseException e ) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Parses DM's yyyyMMdd birthday as midnight; on a parse failure it returns the current device
	 * time instead.
	 */
	private Date getbirthday(){
		String birthday = DM.getBirthday();
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		try {
			date = formater.parse(birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	private void cancelpage(){
		getActivity().onBackPressed();
	}
	
	private void nextpage(){
		FxcToast.makeText(getActivity(),getString(R.string.resetprofilesuccess), false).show();
		getActivity().finish();
	}
	
	//get user Data
	private void getUserData(){
		// The progress bar stays up until the query callback hides it.
		showProgressBar(true);
		Account.getInstance().asyncQueryUserInfo(getContext(), new IQueryUserInfoCallBack() {
			@Override
			public void onResponseQueryUserInfo(boolean isSuccess, String userId, String rtnMsg) {
				if(getActivity() == null)return;
				showProgressBar(false);
				// On success the reply text is parsed and shown; on failure the same text is shown
				// as the error message.
				if(isSuccess){
					editUserData(rtnMsg);
					writeUserData();
				}else{
					FxcToast.makeText(getActivity(), rtnMsg, false).show();
				}
			}
		});
	}
	
	/**
	 * Expects a JSON object whose Data object carries nickname, birthday and gender strings. If
	 * any is missing, the exception is printed and DM keeps its previous values.
	 */
	private void editUserData(String rtnMsg){
		try {
			JSONObject jsonObject = new JSONObject(rtnMsg);
			JSONObject dataObject = jsonObject.getJSONObject("Data");
			String displayname = dataObject.getString("nickname");
			String birthday = dataObject.getString("birthday");
			String gender = dataObject.getString("gender");
			
			DM.setProfileData(displayname, birthday, gender);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void writeUserData(){
		// Widget changes are posted with runOnUiThread, so they run on the UI thread whichever
		// thread delivers the callback.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				writeName();
				writeBirthday();
				writeGender();
			}
		});
	}
		
	private void writeName(){
		if(!TextUtils.isEmpty(DM.getDisplayName())){
			edit_nickname.setText(DM.getDisplayName());
		}
	}
	
	/**
	 * Splits DM's birthday into year, month and day by position and selects each matching entry. A
	 * string shorter than eight characters throws and is caught, and a value not in a list leaves
	 * that spinner unchanged. The day is looked up in whatever dataDay holds at this moment.
	 */
	private void writeBirthday(){
		if(TextUtils.isEmpty(DM.getBirthday())) return;
		try {
			String years = DM.getBirthday().substring(0, 4);
			String months = DM.getBirthday().substring(4, 6);
			String days = DM.getBirthday().substring(6, 8);
			for(int i=0; i<dataYear.size(); i++){
				if(dataYear.get(i).equalsIgnoreCase(years)){
					spinner_year.setSelection(i);
				}
			}
			for(int i=0; i<dataMonth.size(); i++){
				if(dataMonth.get(i).equalsIgnoreCase(months)){
					spinner_month.setSelection(i);
				}
			}
			for(int i=0; i<dataDay.size(); i++){
				if(dataDay.get(i).equalsIgnoreCase(days)){
					spinner_day.setSelection(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void writeGender(){
		if(TextUtils.isEmpty(DM.getGender())) return;
		// Only "2" selects woman (index 1); any other non-empty value selects man.
		if(DM.getGender().equalsIgnoreCase("2")){//woman
			spinner_gender.setSelection(1);
		}else{//man
			spinner_gender.setSelection(0);
		}
	}

}
