/*
 * Gives subclasses a fixed startup order: onCreate sets TAG and intent and initialises SPHelper,
 * then calls loadViewLayout, setMainUI, setListener and processLogic in turn, and finally
 * registers with MyApplication. okHttp and gson are assigned only after the two UI hooks, so those
 * hooks must not use them. onDestroy unregisters the activity and passes it to okHttp.cancel.
 * Helpers cover toasts, logging, status bar colour and a login gate keyed on the stored uid.
 */
package com.zenvarix.expre.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.StatusBarUtil;

import java.text.DecimalFormat;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Public and not final, so these codes are shared by all subclasses, and any of them can
     * change them.
     */
    public static int RESULT_CODE = 256;
    public static int LOGIN_CODE = 0;
    protected String TAG;
    public Map<String,String> params;
    public Intent intent;
    public MyOkHttp okHttp;
    public Gson gson;
    /**
     * Keeps at most two decimals and drops trailing zeros: 3.0 gives "3", and 2.456 gives "2.46".
     */
    public DecimalFormat df = new DecimalFormat("0.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        intent = getIntent();
        // Runs before any subclass hook so those hooks can read stored values through SPHelper.
        SPHelper.init(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        initdata();
        MyApplication.getInstance().addActivity(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Recolours the status bar after each layout set through this overload, unless a subclass
     * overrides setStatusBar.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    private void initView() {
        loadViewLayout();
        setMainUI();
    }

    private void initdata() {
        okHttp = MyApplication.getInstance().getMyOkHttp();
        gson = new GsonBuilder().create();
        setListener();
        processLogic();
    }

    /**
     * 加载要显示的layout
     */
    protected abstract void loadViewLayout();

    /**
     * 设置要显示的UI
     */
    protected abstract void setMainUI();

    /**
     * 逻辑处理
     */
    protected abstract void processLogic();

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    public void showToast(String text){
        CustomToast.showToast(this,text,Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().finishActivity(this);
        // okHttp is only assigned in initdata, so this relies on onCreate having run to
        // completion.
        okHttp.cancel(this);
        intent = null;
    }
    protected void log(String msg){
        Log.d(TAG, msg);
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.shenghui));
    }

    public String setResponse(String response){
        HttpUtils.getInstance().json(response,this);
        return response;
    }

    public void startActivity(Class cls){
        startActivity(new Intent(this,cls));
    }

    public void startActivityForLogin(Intent intent,int requestCode){
        // An empty stored uid counts as logged out: LoginActivity opens instead, with the same
        // requestCode, so the caller's onActivityResult still receives it.
        if(SPHelper.getuid().equals("")){
            startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
        }else{
            startActivityForResult(intent,requestCode);
        }
    }
    public void startActivityForLogin(Class cls,int requestCode){
        if(SPHelper.getuid().equals("")){
            startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
        }else{
            // Only the login branch delivers a result for requestCode; a logged-in user starts cls
            // without one.
            startActivity(new Intent(this,cls));
        }
    }
}
