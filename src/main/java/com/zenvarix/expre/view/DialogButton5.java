/*
 * Alert dialog from dialog_button5 whose single tv_button control just dismisses it; touching
 * outside does not close it.
 */
package com.zenvarix.expre.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;

public class DialogButton5 extends AlertDialog {
	private String value;

	private Determine determine = null;

	public DialogButton5(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_button5);
		setCanceledOnTouchOutside(false);
		TextView tvValue = ((TextView) findViewById(R.id.tv_button));
		// The tap only closes the dialog and does not notify anything; apart from this, only the
		// back key can close it.
		tvValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnClickDetermine(Determine deter) {
		this.determine = deter;
	}

	public interface Determine {
		public void onClickDetermine();
	}
}
