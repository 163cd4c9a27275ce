/*
 * Logs the user in. The button checks that account and password are both filled, then dataLoad
 * sends them to MPLogin. A successful response stores id and verify in F, saves them with the
 * nickname and account in the "user_info" preferences, and closes the screen so the caller
 * resumes.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPLogin;

/**
 * 登录：账号密码换取 id/verify，存入 SharedPreferences "user_info"，成功后返回来处
 */
public class ActLogin extends MActivity {
	private HeaderLayout head;
	private EditText et_account;
	private EditText et_password;
	private String account = "";
	private String password = "";

	@Override
	protected void initcreate(Bundle savedInstanceState) {
		setId("ActLogin");
		setContentView(R.layout.act_login);
		super.initcreate(savedInstanceState);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		head = (HeaderLayout) findViewById(R.id.head);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		head.setDefultBack(this);
		head.setTitle("登录");
		((Button) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed but the password is sent as typed, so any spaces in it
				// count.
				account = et_account.getText().toString().trim();
				password = et_password.getText().toString();
				// Empty fields only show a message; no request is made.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
					Toast.makeText(ActLogin.this, "账号和密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					dataLoad(null);
				}
			}
		});
	}

	@Override
	public void dataLoad(int[] mark) {
		// Reads the fields the click handler has just set, so it must run after them.
		loadData(new Updateone[]{new Updateone("MPLogin",
				new String[][]{{"account", account}, {"password", password}})});
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		// An error or an empty body leaves the screen open and shows nothing here.
		if (son.getMetod().equals("MPLogin") && son.getError() == 0 && son.build != null) {
			MPLogin.MsgLogin.Builder login = (MPLogin.MsgLogin.Builder) son.build;
			F.USER_ID = login.getId();
			F.VERIFY = login.getVerify();
			// Written to the file F.getLoginData reads at startup, so the login persists;
			// ActMyHomeInfo shows account and nickName from it.
			getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
					.putString("id", login.getId())
					.putString("verify", login.getVerify())
					.putString("nickName", login.getNickName())
					.putString("account", account)
					.commit();
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
