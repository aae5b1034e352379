/*
 * Shows the registration-success screen and stores the new account's uid, phone, ticket and tid in
 * SPHelper as soon as processLogic reads them from the Intent extras. Tapping the home entry
 * stores the same values again, opens MainActivity with position 0 and FLAG_ACTIVITY_CLEAR_TOP,
 * then finishes. The other button opens UserrzActivity and keeps this screen.
 */
package com.zenvarix.expre.activity.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.mine.rz.UserrzActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.utils.SPHelper;

public class RegisterSuccessAcitivty extends BaseActivity implements View.OnClickListener {
    private TextView entry_btn;
    private TextView ivSmrz;

    private String tid, phone, ket, stamp, uid;
    private SharedPreferences sp;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_register_success);
    }

    @Override
    protected void setMainUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("注册成功");
        entry_btn = (TextView) findViewById(R.id.register_activity_entry_home);
        ivSmrz = (TextView) findViewById(R.id.iv_smrz);
    }

    @Override
    protected void setListener() {
        entry_btn.setOnClickListener(this);
        ivSmrz.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        stamp = intent.getStringExtra("stamp");
        ket = intent.getStringExtra("ket");
        phone = intent.getStringExtra("phone");
        tid = intent.getStringExtra("tid");
        uid = intent.getStringExtra("uid");

        saveData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this returns false without calling the base class; every other key goes
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_activity_entry_home:
                SPHelper.setuid(uid);
                SPHelper.setPhone(phone);
                SPHelper.setTicket(ket + "," + stamp);
                SPHelper.setTid(tid);
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_smrz:
                intent = new Intent(this, UserrzActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void saveData() {
        SPHelper.setuid(uid);
        SPHelper.setPhone(phone);
        // The ticket is ket and stamp joined by a comma, so ket abc and stamp 123 give abc,123; a
        // missing extra is null and is stored as the text null.
        SPHelper.setTicket(ket + "," + stamp);
        SPHelper.setTid(tid);
    }
}
