/*
 * A full-screen popup with two wheel pickers, one labelled from the application's mCities array
 * and one from mzimu, that starts at the given positions and hands both chosen values back through
 * the callback. Building it shows it at once at the bottom of parent, and the confirm, cancel and
 * close buttons all dismiss it.
 */
package com.zenvarix.expre.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.utils.TongYongCallback;

public class Pop_jiguan_picker extends PopupWindow implements NumberPicker.Formatter{
	/**
	 * Both arrays come from the application singleton when the popup is built, and their lengths
	 * set the top of each picker's range.
	 */
	private String[] mCities = MyApplication.getInstance().mCities;
	private String[] mzimu = MyApplication.getInstance().mzimu;
	MyNumberPicker np_sheng,np_zimu;

	public Pop_jiguan_picker(Context mContext, View parent, final int sheng,
							 final int zimu, final TongYongCallback callback) {
		super(mContext);
		View view = View.inflate(mContext, R.layout.pop_car_jiguan, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		// The popup is already on screen before the button listeners and pickers are set up, all
		// within this constructor.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		view.findViewById(R.id.tv_quxiao_pop).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		np_sheng = (MyNumberPicker) view.findViewById(R.id.np_sheng);
		np_zimu = (MyNumberPicker) view.findViewById(R.id.np_zimu);
		Log.i("tag",zimu+"------------------sheng----->"+sheng);
		view.findViewById(R.id.tv_queren_pop).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The callback gets the two picker values, not the shown labels, joined by a
				// comma; values 3 and 0 give "3,0".
				callback.tongyong(np_sheng.getValue()+","+np_zimu.getValue());
				Log.i("tag","------------------sheng----->"+np_sheng.getValue()+","+np_zimu.getValue());
				dismiss();
			}
		});

		np_sheng.initNumberPicker(mCities.length-1,0,R.color.sy_text);
		np_zimu.initNumberPicker(mzimu.length-1,0,R.color.sy_text);

		// The starting values are set before the label arrays are attached, and the ranges were
		// set just above.
		np_sheng.setValue(sheng);
		np_zimu.setValue(zimu);
		np_sheng.setDisplayedValues(mCities);
		np_zimu.setDisplayedValues(mzimu);
	}

	@Override
	public String format(int i) {
		return mCities[i];
	}
}
