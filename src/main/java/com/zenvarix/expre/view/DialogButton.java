/*
 * Alert dialog with a title, a message and up to two buttons. All texts come from the constructor
 * and are applied in onCreate. The first button calls Determine and the second calls Cancel, and
 * each then dismisses the dialog. Both listeners must be set through their setters before their
 * button is tapped. Touching outside does not close it.
 */
package com.zenvarix.expre.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;

public class DialogButton extends AlertDialog {
	private TextView tvContent;
	private Determine determine = null;
	private Cancel cancel = null;
	private String title;
	private Context context;
	private String textValue;
	private String value1;
	private String value2;

	public DialogButton(Context context, String title, String textValue, String value1, String value2) {
		super(context);
		this.context = context;
		this.title = title;
		this.textValue = textValue;
		this.value1 = value1;
		this.value2 = value2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_button);
		setCanceledOnTouchOutside(false);
		TextView tvTitle = ((TextView) findViewById(R.id.tv_title));
		tvContent = ((TextView) findViewById(R.id.tv_content));
		TextView tvValue1 = ((TextView) findViewById(R.id.tv_value1));
		TextView tvValue2 = ((TextView) findViewById(R.id.tv_value2));
		View view = findViewById(R.id.view);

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
		
		// A null or empty title is replaced by a fixed default heading.
		if (TextUtils.isEmpty(title)) {
			tvTitle.setText("温馨提示");
		}else {
			tvTitle.setText(title);
		}
		tvContent.setText(textValue);
		tvValue1.setText(value1);
		tvValue2.setText(value2);
		
		// If either label is empty, the second button and its divider view are hidden. The first
		// button stays, even when its own label is the empty one.
		if (TextUtils.isEmpty(value1) || TextUtils.isEmpty(value2)) {
			tvValue2.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes a color resource id, not a color value. tvContent is assigned in onCreate, so call
	 * this only after the dialog has been shown.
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

	public interface Determine {
		public void onClickDetermine();
	}

	public interface Cancel {
		public void onClickCancel();
	}
}
