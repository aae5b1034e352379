/*
 * A two-button dialog whose message and button labels are given to the constructor and put on
 * screen in onCreate. Each button runs its registered listener and then dismisses the dialog. Both
 * listeners need to be set through the two setters before the buttons are tapped, because each
 * click handler calls its listener directly.
 */
package com.zenvarix.expre.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;

public class UstomerServiceButton extends AlertDialog {
    private TextView qd,qx;
    private TextView text;
    private String textvlue,qd_text,qx_text;
    Determine determine=null;
    Cancel cancel=null;

    /**
     * The texts are only kept here; they are applied in onCreate, once the layout's views exist.
     */
    public UstomerServiceButton(Context context,String textvalue,String qd,String qx) {
        super(context);
        this.textvlue=textvalue;
        this.qd_text=qd;
        this.qx_text=qx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ustomer_service_button);

        setCanceledOnTouchOutside(false);//点击不消失

        text =(TextView) findViewById(R.id.textv);
        qd =(TextView) findViewById(R.id.queding);
        qx =(TextView) findViewById(R.id.quxiao);
        qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed, so it still sees the dialog
                // open.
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

    /**
     * Listener run by the confirm button.
     */
    public interface Determine{
        void  onClickDetermine();
    }

    public interface Cancel{
        void onClickCancel();
    }
    /**
     * Can be called before or after the dialog is shown, since the click handler reads the field
     * at click time.
     */
    public void setOnClickDetermine(Determine deter){
        this.determine=deter;
    }
    public void setOnClickCancel(Cancel can){
        this.cancel=can;
    }
}
