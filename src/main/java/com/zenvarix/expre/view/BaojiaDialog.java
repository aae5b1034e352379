/*
 * Confirmation dialog that inflates dialog_baojia and shows itself from init, so constructing it
 * displays it. The flag picks the message and button labels. It also decides which integer code
 * each button reports to the BaojiaOKListener.
 */
package com.zenvarix.expre.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;

public class BaojiaDialog extends Dialog {
    public BaojiaDialog(Context context, BaojiaOKListener listener) {
        super(context, R.style.dialog_style);
        init(context,listener,0);
    }
    public BaojiaDialog(Context context, BaojiaOKListener listener, final int flag) {
        super(context, R.style.dialog_style);
        init(context,listener, flag);
    }



    /**
     * Flag 0, used by the two-argument constructor, and any value other than 1, 2 or 3 keep the
     * texts defined in the layout.
     */
    private void init(Context context, final BaojiaOKListener listener, final int flag){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_baojia, null);
        setContentView(view);
        TextView tv_content =  (TextView)view.findViewById(R.id.tv_content);
        TextView cancel =  (TextView)view.findViewById(R.id.cancel);
        TextView ok =  (TextView)view.findViewById(R.id.ok);
        if (flag == 1){
            tv_content.setText("重置后当前信息将被清除，确定重置吗？");
        }else if (flag == 2){
            tv_content.setText("恭喜信息发布成功！");
            cancel.setText("返回首页");
            ok.setText("继续发布");
        }else if (flag == 3){
            tv_content.setText("检测到复制板上有内容，是否需要粘贴");
            cancel.setText("否");
            ok.setText("是");
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel notifies the listener only for flag 2, passing 2; for every other flag it
                // just closes.
                if (flag == 2){
                    listener.baojiaok(flag);
                }
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok passes the flag through, except for flag 2, which reports 3. For example,
                // flag 1 ok gives 1, flag 2 ok gives 3 and flag 3 ok gives 3, so the listener
                // cannot tell the last two apart.
                if (flag != 2){
                    listener.baojiaok(flag);
                }else {
                    listener.baojiaok(3);
                }
                dismiss();
            }
        });
        show();
    }

}
