/*
 * Shows the activity_personal_setting layout and nothing else; its three setup callbacks attach no
 * views, listeners or data.
 */
package com.zenvarix.expre.activity.mine.sz;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

public class PersonalSettingsActivity extends BaseActivity {
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_personal_setting);
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }
}
