/*
 * Shows the dialog_ticar_success layout and nothing else; it has no state or listeners.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.app.Activity;
import android.os.Bundle;

import com.zenvarix.expre.R;

public class TiCarSuccessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ticar_success);
    }
}
