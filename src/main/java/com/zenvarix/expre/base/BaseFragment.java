/*
 * Sets fragments up in two phases: onCreateView keeps the view that initView builds, and
 * onActivityCreated later assigns okhttp and gson, initialises SPHelper with the host activity,
 * and then calls initListener before initData. okhttp and gson are still null inside initView.
 * Helpers offer a centred short toast, a response pass-through and two login gates.
 */
package com.zenvarix.expre.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.SPHelper;

import java.util.Map;

public abstract class BaseFragment extends Fragment {

    private View mRootView;
    public static int RESULT_CODE = 256;
    public static int LOGIN_CODE = 0;
    public Map<String,String> params;
    public Intent intent;
    public MyOkHttp okhttp;
    public Gson gson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = initView(inflater,container);
        return mRootView;
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        okhttp = MyApplication.getInstance().getMyOkHttp();
        gson = new GsonBuilder().create();
        SPHelper.init(getActivity());
        initListener();
        initData();
    }

    protected abstract void initData();

    protected abstract void initListener();

    protected void showToast(CharSequence text) {
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        // Moves the toast to the centre of the screen instead of its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Hands the response to HttpUtils along with the host activity, then returns it unchanged so
     * it can be used inline.
     */
    public String setResponse(String response){
        HttpUtils.getInstance().json(response,getActivity());
        return response;
    }

    public void startActivity(Class cls){
        startActivity(new Intent(getActivity(),cls));
    }

    /**
     * Always clears the stored user first, then opens LoginActivity with string as the "tag"
     * extra, whatever the current login state.
     */
    public void startActivityForLogin(String string,int requestCode){
        SPHelper.clearUser();
        System.out.println("-------------2");
        startActivityForResult(new Intent(getActivity(), LoginActivity.class).putExtra("tag",string), requestCode);
    }
    public void startActivityForLogin(Class cls,int requestCode){
        // An empty stored uid opens LoginActivity for requestCode; otherwise cls starts with no
        // result expected.
        if(SPHelper.getuid().equals("")){
            System.out.println("-------------3");
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), requestCode);
        }else{
            startActivity(new Intent(getActivity(),cls));
        }
    }
}
