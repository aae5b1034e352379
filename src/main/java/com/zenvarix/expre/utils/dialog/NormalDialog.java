/*
 * Dialog with a transparent window background that shows the dialog_normal layout and ignores taps
 * outside it, so only code can dismiss it.
 */
package com.zenvarix.expre.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;

import com.zenvarix.expre.R;

public class NormalDialog extends Dialog{
    public NormalDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 设置窗口透明
        setContentView(R.layout.dialog_normal);
        setCanceledOnTouchOutside(false);
    }
}
