/*
 * Alert dialog with a title, a message and three buttons, all texts from the constructor applied
 * in onCreate. Each button calls its own listener interface, Determine, Cancel or Cancel1, and
 * then dismisses. Each listener must be registered through its setter before its button is tapped.
 * Unlike DialogButton, there is no default title and no hiding of buttons with empty labels.
 * Touching outside does not close it.
 */
package com.zenvarix.expre.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;

public class DialogButton4 extends AlertDialog {
	private TextView tvContent;
	private String title;
	private Context context;
	private String textValue;
	private String value1;
	private String value2;
	private String value3;


	// 确认
	private Determine determine = null;
	/**
	 * Listener for the second button; null until setOnClickCancel is called.
	 */
	private Cancel cancel = null;
	/**
	 * Listener for the third button, a separate interface so one object can implement both the
	 * second- and third-button callbacks.
	 */
	private Cancel1 cancel1 = null;

	public DialogButton4(Context context, String title, String textValue, String value1, String value2,String value3) {
		super(context);
		this.context = context;
		this.title = title;
		this.textValue = textValue;
		this.value1 = value1;
		this.value2 = value2;
		this.value3=value3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_button4);
		setCanceledOnTouchOutside(false);
		TextView tvTitle = ((TextView) findViewById(R.id.tv_title));
		tvContent = ((TextView) findViewById(R.id.tv_content));
		TextView tvValue1 = ((TextView) findViewById(R.id.tv_value1));
		TextView tvValue2 = ((TextView) findViewById(R.id.tv_value2));
		TextView tvValue3 = (TextView)findViewById(R.id.tv_value3);

		tvValue1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				determine.onClickDetermine();
				dismiss();
			}
		});
		tvValue2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel.onClickCancel();
				dismiss();
			}
		});
		tvValue3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel1.onClickCancel1();
				dismiss();
			}
		});
		
		tvTitle.setText(title);
		tvContent.setText(textValue);
		tvValue1.setText(value1);
		tvValue2.setText(value2);
		tvValue3.setText(value3);
	}

	/**
	 * Expects a color resource id. It works only after onCreate has assigned tvContent, which
	 * means after show().
	 */
	public void setTextColors(int colors) {
		this.tvContent.setTextColor(context.getResources().getColor(colors));
	}

	public void setOnClickDetermine(Determine deter) {
		this.determine = deter;
	}

	public void setOnClickCancel(Cancel can) {
		this.cancel = can;
	}
	public void setOnClickCancel1(Cancel1 can1) {
		this.cancel1 = can1;
	}


	public interface Determine {
		public void onClickDetermine();
	}

	public interface Cancel {
		public void onClickCancel();
	}

	public interface Cancel1 {
		public void onClickCancel1();
	}
}
