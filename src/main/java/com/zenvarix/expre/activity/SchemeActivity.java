/*
 * Turns the data URI of the launching intent into a navigation and then finishes in every case, so
 * it does not stay on the back stack.
 */
package com.zenvarix.expre.activity;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvarix.expre.base.BaseActivity;

/**
 * 推送通知的落地页：Intent的data是消息里的scheme，与消息列表的处理相同，
 * http(s) 用 WebViewActvity 打开，yclexpre://router/... 交给 ARouter，然后关闭自己。
 * 只做转发，没有界面。
 */
public class SchemeActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setMainUI() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        Uri uri = getIntent().getData();
        // A missing URI becomes an empty string, which matches neither prefix, so the page just
        // closes; other schemes are ignored the same way.
        String scheme = uri == null ? "" : uri.toString();
        if (scheme.startsWith("http://") || scheme.startsWith("https://")) {
            Intent web = new Intent(this, WebViewActvity.class);
            web.putExtra("url", scheme);
            startActivity(web);
        } else if (scheme.startsWith("yclexpre://router")) {
            ARouter.getInstance().build(uri).navigation();
        }
        finish();
    }
}
