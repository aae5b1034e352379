/*
 * Two-button alert dialog on the dialog_button layout, with the confirm label recolored to
 * main_select_color. Confirm calls Determine and cancel calls Cancel, and each then dismisses.
 * Both listeners must be set through the setters before their button is tapped. Touching outside
 * does not close it.
 */
package com.zenvarix.expre.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;

public class DialogButtonBlue extends AlertDialog {
	private String textvlue, qd_text, qx_text;

	// 提示内容
	private TextView text;
	// 确定
	private TextView qd;
	// 取消
	private TextView qx;
	private Context context;

	public DialogButtonBlue(Context context, String textvalue, String qd, String qx) {
		super(context);
		this.context = context;
		this.textvlue = textvalue;
		this.qd_text = qd;
		this.qx_text = qx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This class reads the textv, queding and quxiao ids from this layout, not the ids
		// DialogButton reads from it.
		setContentView(R.layout.dialog_button);
		setCanceledOnTouchOutside(false);
		text = (TextView) findViewById(R.id.textv);
		qd = (TextView) findViewById(R.id.queding);
		qx = (TextView) findViewById(R.id.quxiao);
		// getColor resolves the resource id to an actual color, so the confirm text differs from
		// the layout's default color.
		qd.setTextColor(context.getResources().getColor(R.color.main_select_color));
		qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				determine.onClickDetermine();
				dismiss();
			}
		});
		qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel.onClickCancel();
				dismiss();
			}
		});
		qd.setText(qd_text);
		text.setText(textvlue);
		qx.setText(qx_text);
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
