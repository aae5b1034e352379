/*
 * Verification-code dialog: it shows a phone number, lets the user request a code, and on confirm
 * passes the typed code to Determine. Requesting calls MyYzm with the phone, disables the request
 * control and starts a 60-second countdown. A worker thread sends the remaining seconds to
 * mHandler once per second. The handler updates the label and re-enables the control at zero. Both
 * listeners must be set before their controls are tapped.
 */
package com.zenvarix.expre.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.utils.CustomToast;

public class DialogButtonEdittext extends AlertDialog {
	private String qd_text, phone;
	// 手机号
	private TextView tv_phone;
	// 确定
	private TextView qd, tv_yzm;
	// 验证码
	private EditText et_yzm;
	private Context context;

	public DialogButtonEdittext(Context context, String qd, String phone) {
		super(context);
		this.context = context;
		this.qd_text = qd;
		this.phone = phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_button_edittext);
		setCanceledOnTouchOutside(false);
		qd = (TextView) findViewById(R.id.queding);
		tv_yzm = (TextView) findViewById(R.id.tv_yzm);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		tv_yzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myYzm.onClickYzm(phone);
				getTime(mHandler);
				tv_yzm.setEnabled(false);
			}
		});
		qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input only shows a toast and leaves the dialog open; any other text, even
				// whitespace, is passed on and the dialog closes.
				if (et_yzm.getText().toString().equals("")) {
					CustomToast.showToast(context, "请输入验证码", 0);

				} else {
					determine.onClickDetermine(et_yzm.getText().toString());
					dismiss();
				}

			}
		});

		tv_phone.setText(phone);
		qd.setText(qd_text);
	}

	Determine determine = null;
	MyYzm myYzm = null;

	public void setOnClickDetermine(Determine deter) {
		this.determine = deter;
	}

	public void setOnClickYzm(MyYzm yzm) {
		this.myYzm = yzm;
	}



	public interface Determine {
		public void onClickDetermine(String code);
	}



	public interface MyYzm {
		public void onClickYzm(String phone);
	}

	/**
	 * Static, so every instance of this dialog shares one countdown value.
	 */
	private static int time = 60;

	private static volatile Handler countdownHandler;

	/**
	 * Resets the counter to 60 and counts down on a new thread, touching the UI only through the
	 * handler. Each pass sleeps 1 s, decrements and sends the new value as message.what: 59, 58,
	 * down to 0, which is 60 messages over about a minute. The lock is the anonymous Runnable's
	 * class, so a thread started by a second call waits until the running loop finishes.
	 */
	public static void getTime(final Handler mHandler) {
		countdownHandler = mHandler;
		time = 60;
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (getClass()) {
					while (time != 0) {
						try {
							Thread.sleep(1000);
							time--;
							Message message = Message.obtain();
							message.what = time;
							countdownHandler.sendMessage(message);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Bound to the Looper of the thread that creates the dialog, so the label updates run there.
	 * Every message greys the control and shows the remaining seconds. A what of 0 restores the
	 * original label, the blue color and the enabled state.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			tv_yzm.setTextColor(context.getResources().getColor(R.color.grey));
			tv_yzm.setText(msg.what + "s后可重试");
			if (msg.what == 0) {
				tag = true;
				tv_yzm.setEnabled(true);
				tv_yzm.setTextColor(context.getResources().getColor(R.color.blue));
				tv_yzm.setText("获取验证码");
			}
		};
	};
	private boolean tag = true;
}
