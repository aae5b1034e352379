/*
 * Alert dialog with three text fields and two buttons, all texts taken from the constructor and
 * applied in onCreate. Neither button dismisses the dialog. Confirm calls Determine and cancel
 * calls Cancel, leaving closing to the listener code. Touching outside does not close it.
 */
package com.zenvarix.expre.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;

public class DialogButton1 extends AlertDialog {
	private String textvlue, tv_text1_t, qd_text, qx_text,text_one;

	// 提示内容
	private TextView text, tv_text1,text1;
	// 确定
	private TextView qd;
	// 取消
	private TextView qx;

	/**
	 * Argument order does not follow the view order: tv_text1_t goes to tv_text1, textvalue to
	 * textv, text_one to textv1, and qd and qx become the confirm and cancel labels.
	 */
	public DialogButton1(Context context, String tv_text1_t,String textvalue,String text_one, String qd, String qx) {
		super(context);
		this.textvlue = textvalue;
		this.tv_text1_t = tv_text1_t;
		this.qd_text = qd;
		this.qx_text = qx;
		this.text_one=text_one;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_button1);
		setCanceledOnTouchOutside(false);
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		text = (TextView) findViewById(R.id.textv);
		text1 = (TextView) findViewById(R.id.textv1);
		qd = (TextView) findViewById(R.id.queding);
		qx = (TextView) findViewById(R.id.quxiao);
		// The listener field is read at tap time, so the setters may also be called after the
		// dialog is shown, as long as they run before the tap.
		qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				determine.onClickDetermine();
			}
		});
		qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel.onClickCancel();
			}
		});
		qd.setText(qd_text);
		text.setText(textvlue);
		text1.setText(text_one);
		qx.setText(qx_text);
		tv_text1.setText(tv_text1_t);
	}

	Determine determine = null;
	Cancel cancel = null;

	public void setOnClickDetermine(Determine deter) {
		this.determine = deter;
	}

	public void setOnClickCancel(Cancel can) {
		this.cancel = can;
	}

	public interface Determine {
		public void onClickDetermine();
	}

	public interface Cancel {
		public void onClickCancel();
	}
}
