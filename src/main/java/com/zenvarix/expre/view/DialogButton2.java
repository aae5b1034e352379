/*
 * Alert dialog that puts the given balance string into a fixed recharge prompt. Its only wired
 * control, tv_value2, calls the Cancel listener without dismissing. Touching outside does not
 * close it.
 */
package com.zenvarix.expre.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;

public class DialogButton2 extends AlertDialog {
	private String qian;

	private Context context;

	public DialogButton2(Context context, String qian) {
		super(context);
		this.context = context;
		this.qian = qian;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_button2);
		setCanceledOnTouchOutside(false);
		// 取消
		TextView qx = (TextView) findViewById(R.id.tv_value2);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);

		// qian is concatenated as given, so a null value shows as the text "null".
		tv_content.setText("当前余额为:" + qian + "，请充值");
		qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel.onClickCancel();
			}
		});
		
	}

	private Cancel cancel = null;


	public void setOnClickCancel(Cancel can) {
		this.cancel = can;
	}


	public interface Cancel {
		public void onClickCancel();
	}
}
