/*
 * Builds a full-screen popup from pop_zhuanxian_fache and shows it at the bottom of the parent
 * view while it is still being constructed. A boolean picks which of two sections is visible. Both
 * cancel controls dismiss the popup. The ok control passes an empty string to the MyPopCallBack
 * registered through setCallBack.
 */
package com.zenvarix.expre.utils.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.utils.MyPopCallBack;

public class PopXuanZheKuaiChe extends PopupWindow {

	/**
	 * Receives the ok tap; stays null until setCallBack is called, so it has to be set before the
	 * user can press ok.
	 */
	MyPopCallBack callBack;

	public PopXuanZheKuaiChe(Context mContext, View parent, boolean istime) {
		super(mContext);
		View view = View.inflate(mContext, R.layout.pop_zhuanxian_fache, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background drawable lets the focusable popup handle outside touches and the
		// back key, so tapping outside closes it.
		this.setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		// The popup is already visible when the constructor returns; the view lookups and listener
		// wiring below run after it is on screen.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		TextView view1 = (TextView) view.findViewById(R.id.tv_name);
		CheckBox rb1 = (CheckBox) view.findViewById(R.id.rb_zhou1);
		CheckBox rb2 = (CheckBox) view.findViewById(R.id.rb_zhou2);
		CheckBox rb3 = (CheckBox) view.findViewById(R.id.rb_zhou3);
		CheckBox rb4 = (CheckBox) view.findViewById(R.id.rb_zhou4);
		CheckBox rb5 = (CheckBox) view.findViewById(R.id.rb_zhou5);
		CheckBox rb6 = (CheckBox) view.findViewById(R.id.rb_zhou6);
		CheckBox rb7 = (CheckBox) view.findViewById(R.id.rb_zhou7);

		LinearLayout ly_fache = (LinearLayout) view.findViewById(R.id.ly_fache);
		LinearLayout ly_wangfane = (LinearLayout) view.findViewById(R.id.ly_wangfan);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.group);
		RadioButton rb_wangfan = (RadioButton) view.findViewById(R.id.rb_wangfan);
		RadioButton rb_dancheng = (RadioButton) view.findViewById(R.id.rb_dancheng);

		// istime true shows ly_fache and hides ly_wangfan, and false does the reverse, so exactly
		// one of the two sections is shown.
		if (istime) {
			ly_fache.setVisibility(View.VISIBLE);
			ly_wangfane.setVisibility(View.GONE);
		} else {
			ly_fache.setVisibility(View.GONE);
			ly_wangfane.setVisibility(View.VISIBLE);
		}

		cancel.setOnClickListener(clickListener);
		tv_cancle.setOnClickListener(clickListener);
		ok.setOnClickListener(clickListener);

	}

	/**
	 * One listener serves all three controls and branches on the view id. Ok does not dismiss, so
	 * the popup stays open after the callback unless a cancel control is tapped.
	 */
	OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
			case R.id.tv_cancle:
				dismiss();
				break;
			case R.id.ok:
				callBack.popcall("");
				break;
			}
		}
	};

	public void setCallBack(MyPopCallBack callBack) {
		this.callBack = callBack;
	}
}
