/*
 * Shows a bottom-free popup of contact buttons and dials the number behind the tapped one. The
 * constructor picks which buttons are visible from whether p_tuo is empty and from stat. It
 * relabels tv_ti from stat and gtype, then binds each button to one number. A button whose number
 * is empty shows a toast instead of dialing. Every dial goes through callPhone, which asks for the
 * CALL_PHONE permission and opens the dialer only once it is granted.
 */
package com.zenvarix.expre.utils.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zenvarix.expre.R;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;

import java.util.List;

public class CallDialog extends Dialog {
    Context context;
    /**
     * Only these four numbers are kept as fields; p_mu and p_si reach the click listeners as
     * captured constructor parameters, and the listeners read the parameters, not these fields.
     */
    String p_tuo, p_qi, p_cheng, p_ti;
    /**
     * Compared against 30 for the tv_ti label and number, and against 40 for showing tv_si.
     */
    int stat;

    public CallDialog(@NonNull Context context, String p_tuo, String p_qi, String p_cheng, String p_ti, String p_mu, String p_si, int stat, String gtype) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.p_tuo = p_tuo;
        this.p_qi = p_qi;
        this.p_cheng = p_cheng;
        this.p_ti = p_ti;
        this.stat = stat;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_call, null);
        ImageView img_cancel = view.findViewById(R.id.img_cancel);
        TextView tv_tuo = view.findViewById(R.id.tv_tuo);
        TextView tv_qi = view.findViewById(R.id.tv_qi);
        TextView tv_ti = view.findViewById(R.id.tv_ti);
        TextView tv_cheng = view.findViewById(R.id.tv_cheng);
        TextView tv_si = view.findViewById(R.id.tv_si);
        setCanceledOnTouchOutside(true);


        Log.i("tag", "=========TextUtils.isEmpty(p_tuo)==========>" + TextUtils.isEmpty(p_tuo));
        // With an empty p_tuo, tv_cheng replaces tv_tuo, and tv_si keeps whatever visibility the
        // layout gives it; only a non-empty p_tuo together with stat >= 40 forces tv_si visible.
        if (TextUtils.isEmpty(p_tuo)) {
            tv_tuo.setVisibility(View.GONE);
            tv_cheng.setVisibility(View.VISIBLE);
        } else {
            tv_tuo.setVisibility(View.VISIBLE);
            tv_cheng.setVisibility(View.GONE);

            if (stat >= 40) {
                tv_si.setVisibility(View.VISIBLE);
            }
        }

        // Example: with stat 30 the label changes whatever gtype is; with stat 20 it changes only
        // when MyUtils.gtypeishangmen(gtype) returns false.
        if (stat >= 30 || !MyUtils.gtypeishangmen(gtype)) {
            tv_ti.setText("  收车人  ");
        }

        setContentView(view);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

        tv_qi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last toast argument is 0 on every button; an empty number leaves the dialog
                // open so another button can be tried.
                if (TextUtils.isEmpty(p_qi)) {
                    CustomToast.showToast(context, "托运方还没有添加起运地联系人电话", 0);
                } else {
                    callPhone(p_qi);
                    // dismiss runs right after callPhone returns and does not wait for the
                    // permission result.
                    dismiss();
                }

            }
        });

        tv_cheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(p_cheng)) {
                    CustomToast.showToast(context, "没有找到承运方电话", 0);
                } else {
                    callPhone(p_cheng);
                    dismiss();
                }
            }
        });
        tv_tuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(p_tuo)) {
                    CustomToast.showToast(context, "没有找到托运方电话", 0);
                } else {
                    callPhone(p_tuo);
                    dismiss();
                }
            }
        });
        tv_si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(p_si)) {
                    CustomToast.showToast(context, "承运商还没有添加承运司机电话", 0);
                } else {
                    callPhone(p_si);
                    dismiss();
                }

            }
        });
        tv_ti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same condition as the label change above, so the button always dials the number
                // that matches its current label: p_mu when relabelled, otherwise p_ti.
                if (stat >= 30 || !MyUtils.gtypeishangmen(gtype)) {
                    if (TextUtils.isEmpty(p_mu)) {
                        CustomToast.showToast(context, "托运方还没有添加目的地联系人电话", 0);
                    } else if (TextUtils.isEmpty(p_tuo)) {
                        callPhone(p_mu);
                    } else {
                        callPhone(p_mu);
                    }
                } else {
                    if (TextUtils.isEmpty(p_ti)) {
                        CustomToast.showToast(context, "承运商还没有添加提车人电话", 0);
                    } else {
                        callPhone(p_ti);
                    }

                }
                // Unlike the other buttons, this one closes the dialog even when a toast reported
                // a missing number.
                dismiss();
            }
        });

    }

    /**
     * Requests CALL_PHONE under request code 100; ACTION_DIAL opens the dialer with the number
     * filled in rather than placing the call.
     */
    private void callPhone(String trim) {
        AndPermission.with(context)
                .requestCode(100)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        // NEW_TASK lets the intent start even when ActivityUtils does not launch
                        // it from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Example: a trim of "12345" becomes the URI tel:12345.
                        intent.setData(Uri.parse("tel:" + trim));
                        ActivityUtils.startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A toast appears only when the denial is permanent; an ordinary refusal
                        // leaves no message.
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                                CustomToast.showToast(context, "权限申请失败", 0);
                            }
                        }
                    }
                })
                .start();

    }
}
