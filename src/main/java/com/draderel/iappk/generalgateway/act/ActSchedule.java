/*
 * Collects a phone number, contact name, appointment time and remark, then posts them with the
 * current location as an MPReservationAdd request. create reads the target item, shop, display
 * title, property list and scheduletype from the intent extras, and initView fills the form,
 * building the summary line and prefilling contact details saved by an earlier successful booking.
 * The time comes from a date/time wheel panel (llwheel) that opens from the time button or when
 * the time field gets focus; other clicks and focus changes close it. doSubmit validates the form
 * before any request is sent, and disposeMessage stores the contact details and closes the screen
 * on success.
 */
package com.draderel.iappk.generalgateway.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.widget.DatePicker;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.draderel.iappk.generalgateway.widget.TimePicker;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActSchedule extends MActivity {

	/**
	 * The scheduletype extra is sent unchanged as the request's type field, and only SINGLE is
	 * compared here, to pick which summary text is shown.
	 */
	public final static String SCHEDULE_TYPE_SINGLE = "0";
	public final static String SCHEDULE_TYPE_INFO = "1";
	public final static String SCHEDULE_TYPE_STORE = "2";

	private HeaderLayout head;
	private List<MPInfoList.MsgPropertyInfo> propertylist;
	private Button btn_time;
	private EditText ed_phone;
	private EditText ed_linkman;
	private EditText ed_time;
	private EditText ed_beizhu;
	private Button submit;
	private String str_datetime;

	private LinearLayout llwheel;
	private LinearLayout lldate;
	private Button btn_sure;
	private Button btn_cancel;
	private TextView tv_infoproperty;
	private String infotitle;
	/**
	 * infoid and shopId start empty so the request sends "" rather than null when the extra is
	 * absent.
	 */
	private String infoid = "";
	private DatePicker datepicker;
	private TimePicker timepicker;
	private String strdate;
	private String strtime;
	private String shopname;
	private String shopId = "";
	private String str_property;
	private String str_address = "";
	private String scheduletype;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.act_schedule);

		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getSerializable("propertylist") != null) {
				propertylist = (List<MPInfoList.MsgPropertyInfo>) getIntent().getExtras()
						.getSerializable("propertylist");
			}
			if (getIntent().getExtras().getString("shopId") != null) {
				shopId = getIntent().getExtras().getString("shopId");
			}
			if (getIntent().getExtras().getString("shopname") != null) {
				shopname = getIntent().getExtras().getString("shopname");
			}
			if (getIntent().getExtras().getString("infoTitle") != null) {
				infotitle = getIntent().getExtras().getString("infoTitle");
			}
			if (getIntent().getExtras().getString("infoid") != null) {
				infoid = getIntent().getExtras().getString("infoid");
			}
			scheduletype = getIntent().getExtras().getString("scheduletype");
		}

		initView();
	}

	@Override
	public void dataLoad(int[] subId) {
		// The form is read when the request is built, so it reflects what doSubmit just validated;
		// F.location has already been checked for null there.
		loadData(new Updateone[] { new Updateone(
				"MPReservationAdd",
				(new String[][] { { "infoId", infoid },
						{ "shopId", shopId },
						{ "type",scheduletype},
						{ "phone", this.ed_phone.getText().toString().trim() },
						{ "account", this.ed_linkman.getText().toString().trim() },
						{ "resTime", this.ed_time.getText().toString().trim() },
						{ "remark", this.ed_beizhu.getText().toString().trim() },
						{ "lng", F.location.getLongitude() + "" },
						{ "lat", F.location.getLatitude() + "" },
						{ "address", str_address} })) });
	}

	@Override
	public void disposeMessage(Son msg) throws Exception {
		// Only error code 0 is handled; any other result leaves the form open and unchanged.
		if (msg.getError() == 0) {

			// The same preference file name is read in initView, so the contact saved here
			// prefills the next booking.
			SharedPreferences sp = getSharedPreferences(
					"ActScheduleData_" + getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("linkman", ed_linkman.getText().toString().trim());
			editor.putString("phone", ed_phone.getText().toString().trim());
			editor.commit();
			Toast.makeText(ActSchedule.this, "预约提交成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void initView() {
		head = (HeaderLayout) findViewById(R.act_schedule.head);
		ed_phone = (EditText) findViewById(R.act_schedule.edittextphone);
		ed_linkman = (EditText) findViewById(R.act_schedule.edittextlinkman);
		// Prefill uses "" as the default, so a first visit shows empty fields.
		SharedPreferences sp = getSharedPreferences(
				"ActScheduleData_" + getPackageName(), Context.MODE_PRIVATE);
		String linkman = sp.getString("linkman", "");
		String phone = sp.getString("phone", "");
		ed_phone.setText(phone);
		ed_linkman.setText(linkman);

		ed_time = (EditText) findViewById(R.act_schedule.edittexttime);
		ed_beizhu = (EditText) findViewById(R.act_schedule.edittextremark);
		tv_infoproperty = (TextView) findViewById(R.act_schedule.scheduleinfo);
		btn_time = (Button) findViewById(R.act_schedule.buttontime);
		submit = (Button) findViewById(R.act_schedule.submit);

		llwheel = (LinearLayout) findViewById(R.act_schedule.llWheel);
		lldate = (LinearLayout) findViewById(R.act_schedule.date);
		btn_sure = (Button) findViewById(R.act_schedule.btnSure);
		btn_cancel = (Button) findViewById(R.act_schedule.btnCancel);

		head.setDefultBack(this);
		head.setTitle("预约");

		// The summary joins shop, title and properties, for example shop "A", title "B" and one
		// property c1/v1 give "A-B - c1 : v1"; without a shop it starts with the title alone.
		if (shopname != null) {
			str_property = shopname + "-" + infotitle;
		} else {
			str_property = infotitle;
		}
		if (propertylist != null) {

			for (int i = 0; i < propertylist.size(); i++) {
				str_property += " - " + propertylist.get(i).getCode()
						+ " : "
						+ propertylist.get(i).getValue();
			}

		}

		// A single appointment shows only the title and leaves out shop and properties.
		if (scheduletype.equals(SCHEDULE_TYPE_SINGLE)) {
			tv_infoproperty.setText(infotitle);
		} else {
			tv_infoproperty.setText(str_property);
		}

		// One listener class serves every clickable view and switches on the view id. llwheel gets
		// a listener too, so taps on the open panel itself are handled here and do not close it.
		btn_time.setOnClickListener(new OnClick());
		submit.setOnClickListener(new OnClick());
		btn_sure.setOnClickListener(new OnClick());
		btn_cancel.setOnClickListener(new OnClick());
		llwheel.setOnClickListener(new OnClick());

		ed_phone.setOnFocusChangeListener(focusChangeListener);
		ed_linkman.setOnFocusChangeListener(focusChangeListener);
		ed_time.setOnFocusChangeListener(focusChangeListener);
		ed_beizhu.setOnFocusChangeListener(focusChangeListener);

	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 点到其他控件以外地方隐藏选择框
			if (v.getId() != R.act_schedule.llWheel) {
				llwheel.setVisibility(View.GONE);
			}

			switch (v.getId()) {
			case R.act_schedule.buttontime:
				showDatePicker();
				ed_time.requestFocus();
				break;
			case R.act_schedule.submit:
				llwheel.setVisibility(View.GONE);
				doSubmit();
				break;
			case R.act_schedule.btnSure:
				// strdate and strtime are written only by the picker change callbacks in
				// showDatePicker.
				setdatetime(strdate, strtime);
				llwheel.setVisibility(View.GONE);
				break;
			case R.act_schedule.btnCancel:
				llwheel.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void doSubmit() {
		// The phone checks run in order: empty, under 7 characters, over 18, so a 6-character
		// number fails the second check. Each failure shows a message and returns before anything
		// is sent.
		if (ed_phone.getText().toString().trim().length() == 0) {
			Toast.makeText(ActSchedule.this, "请输入联系电话", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (ed_phone.getText().toString().trim().length() < 7) {
			Toast.makeText(ActSchedule.this, "联系电话不能少于7位", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (ed_phone.getText().toString().trim().length() > 18) {
			Toast.makeText(ActSchedule.this, "联系电话不能超过18位", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (ed_linkman.getText().toString().trim().length() == 0) {
			Toast.makeText(ActSchedule.this, "请输入联系人", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (ed_linkman.getText().toString().trim().length() > 15) {
			Toast.makeText(ActSchedule.this, "联系人不能超过15个字符",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (ed_time.getText().toString().trim().length() == 0) {
			Toast.makeText(ActSchedule.this, "请选择预约时间", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// A missing location stops the submit, but a location without an address string only warns
		// and continues with an empty address.
		if (F.location == null) {
			Toast.makeText(ActSchedule.this, "定位失败，请检查网络", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (TextUtils.isEmpty(F.location.getAddrStr())) {
			Toast.makeText(ActSchedule.this, "未获得当前地理位置", Toast.LENGTH_SHORT)
					.show();
			str_address = "";
		} else {
			str_address = F.location.getAddrStr();
		}
		// Starts the load built by dataLoad(int[]) from the fields just checked.
		dataLoad();
	}

	public void setdatetime(String date, String time) {
		str_datetime = "";
		str_datetime += date;
		str_datetime += " ";
		str_datetime += time;
		// A time earlier than now shows a message and clears the field, which makes doSubmit's
		// empty-time check block the submit until a later time is picked.
		long parseTime = getTimeStamp(str_datetime);
		if (parseTime < System.currentTimeMillis()) {
			Toast.makeText(ActSchedule.this, "预约时间不能早于当前时间", Toast.LENGTH_SHORT)
					.show();
			ed_time.setText("");
		} else {
			ed_time.setText(str_datetime);
		}
	}

	private void showDatePicker() {
		// 弹出带日期时间的选择框
		llwheel.setVisibility(View.VISIBLE);
		// Existing children are removed first, so repeated opens replace the picker view instead
		// of stacking copies; each open also creates new picker widgets.
		lldate.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		View dateView = inflater.inflate(R.layout.dialog_datatime, null);
		datepicker = (DatePicker) dateView.findViewById(R.dialog_datatime.datepicker);
		timepicker = (TimePicker) dateView.findViewById(R.dialog_datatime.timepicker);
		datepicker.setOnChangeListener(new DatePicker.OnChangeListener() {
			@Override
			public void onChange(int year, int month, int day, int index) {
				// Parts are joined without zero padding, for example month 3 and day 5 give
				// "-3-5"; getTimeStamp relies on SimpleDateFormat's default lenient parsing to
				// read these.
				strdate = year + "-" + month + "-" + day;
			}
		});
		timepicker.setOnChangeListener(new TimePicker.OnChangeListener() {
			@Override
			public void onChange(int hours, int minute) {
				strtime = hours + ":" + minute;
			}
		});
		lldate.addView(dateView);
	}

	@SuppressLint("SimpleDateFormat")
	private long getTimeStamp(String dateString) {
		// The pattern matches the "date time" string that setdatetime builds from the picker
		// values.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// hasFocus is not checked, so the time field's case runs both when it gains and when
			// it loses focus.
			switch (v.getId()) {
			case R.act_schedule.edittextphone:
				llwheel.setVisibility(View.GONE);
				break;
			case R.act_schedule.edittextlinkman:
				llwheel.setVisibility(View.GONE);
				break;
			case R.act_schedule.edittexttime:
				// The keyboard is hidden before the panel opens, because both would compete for
				// the lower part of the screen.
				hiddenSoftInput();
				showDatePicker();
				break;
			case R.act_schedule.edittextremark:
				llwheel.setVisibility(View.GONE);
				break;
			}
		}
	};

	private void hiddenSoftInput() {
		EditText text = (EditText) this.getCurrentFocus();
		if (text != null) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(text.getWindowToken(), 10000);
			// With input type TYPE_NULL the focused field no longer brings up the keyboard, so it
			// is filled only through the picker.
			text.setInputType(InputType.TYPE_NULL);
		}
	}

	@Override
	protected void resume() {
		super.resume();
		// Page start and end are reported under the same "Appointment" name in resume and pause,
		// so the analytics page timing is paired.
		MobclickAgent.onPageStart("Appointment");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void pause() {
		super.pause();
		MobclickAgent.onPageEnd("Appointment");
		MobclickAgent.onPause(this);
	}

}
