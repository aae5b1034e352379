/*
 * Binds each vacancy record into a list row and turns its three action buttons into server
 * requests. convert fills the texts, then uses stat and cnt to pick which buttons show and what
 * the main button says. The click handler reads that label back to choose delete, 上架 or 下架. The
 * refresh button calls update, and the copy button opens ReleaseVacancyActivity with the fid. Each
 * request callback checks ecode, may edit the list it was given and call notifyDataSetChanged, and
 * sends action-only broadcasts so other list screens can reload.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.add.ReleaseVacancyActivity;
import com.zenvarix.expre.bean.VacancyManageBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.view.DialogButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row items are VacancyManageBean.DataBean; positions handed to the request methods are layout
 * positions read when a button is tapped.
 */
public class VacancyManageAdapter extends BaseQuickAdapter<VacancyManageBean.DataBean, BaseViewHolder> {

    /**
     * The list reference the constructor received; the callbacks remove and reinsert items in it
     * directly before redrawing.
     */
    private List<VacancyManageBean.DataBean> data;
    /**
     * Used to open screens, show toasts and send broadcasts, and passed to HttpUtils with each
     * post.
     */
    private Context context;
    public VacancyManageAdapter(Context context,@LayoutRes int layoutResId, @Nullable List<VacancyManageBean.DataBean> data) {
        super(layoutResId, data);
        this.data=data;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VacancyManageBean.DataBean bean) {
        // Texts come straight from the bean, and numbers become strings by concatenation: cnt 3
        // shows "3个车位" and amt 500 shows "500元/辆".
        helper.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.bianhao, "编号"+bean.getFkey())
                .setText(R.id.tv_time_zhuang, bean.getLast_time()+"")
                .setText(R.id.tv_choice_start, bean.getCfrtext())
                .setText(R.id.tv_choice_end, bean.getCtrtext())
                .setText(R.id.tv_tujing, bean.getRtext())
                .setText(R.id.tv_cnt, bean.getCnt()+"个车位")
                .setText(R.id.tv_amt, bean.getAmt()+"元/辆")
        ;
        TextView tv_insure=helper.getView(R.id.tv_insure);
        MyUtils.setbaoxian(tv_insure, bean.getInsure(), bean.getIamt());
        final TextView tvXiajia = helper.getView(R.id.tv_xiajia);
        final TextView tvFuzhi = helper.getView(R.id.tv_fuzhi);
        final TextView tvGengxin=helper.getView(R.id.tv_gengxin);

        // Button layout by stat: "10" shows 下架 plus refresh; "20" shows 删除 alone when cnt is 0,
        // else 上架 plus copy; "70" shows 删除 plus copy. Each branch sets all three visibilities
        // because holders are recycled, and any other stat leaves them as the previous binding set
        // them. getStat() must not return null, or equals throws.
        if (bean.getStat().equals("10")){
            tvXiajia.setText("下架");
            tvXiajia.setVisibility(View.VISIBLE);
            tvFuzhi.setVisibility(View.GONE);
            tvGengxin.setVisibility(View.VISIBLE);
        }else if (bean.getStat().equals("20")){
            //车位为0的时候让展示删除
            if (bean.getCnt()==0){
                tvXiajia.setVisibility(View.VISIBLE);
                tvFuzhi.setVisibility(View.GONE);
                tvGengxin.setVisibility(View.GONE);
                tvXiajia.setText("删除");
            }else {
                tvXiajia.setVisibility(View.VISIBLE);
                tvXiajia.setText("上架");
                tvFuzhi.setVisibility(View.VISIBLE);
                tvGengxin.setVisibility(View.GONE);
            }
        }else if (bean.getStat().equals("70")){
            tvXiajia.setVisibility(View.VISIBLE);
            tvXiajia.setText("删除");
            tvFuzhi.setVisibility(View.VISIBLE);
            tvGengxin.setVisibility(View.GONE);
        }

        //下架和上架
        tvXiajia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action comes from the displayed label, not from stat, so the labels set
                // above decide it. 删除 calls delete, 上架 sends atv "1", and anything else (下架) sends
                // atv "2". For example, stat "20" with cnt 0 shows 删除, so a tap deletes.
                if (tvXiajia.getText().toString().trim().equals("删除")){
                    delete(bean.getFid(),helper.getLayoutPosition());
                }else if (tvXiajia.getText().toString().trim().equals("上架")) {
                    upordown(bean.getFid(), "1", helper.getLayoutPosition());
                }else {
                    upordown(bean.getFid(), "2", helper.getLayoutPosition());
                }
            }
        });
        //复制
        tvFuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the fid goes into the intent, and the screen is started through
                // ActivityUtils rather than through the stored context.
                Intent intent=new Intent(context, ReleaseVacancyActivity.class);
                intent.putExtra("fid",bean.getFid());
                ActivityUtils.startActivity(intent);
            }
        });
        //更新
        tvGengxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(bean.getFid(),helper.getLayoutPosition());
            }
        });
    }
    //取消的Dailog
    private void showPasswordSetDailog( final String cid, final int pos){
        final DialogButton dialog=new DialogButton(context,"温馨提示","取消后不可恢复，是否确定取消此次托运？","取消","确定");
        // In this dialog the Cancel callback, not Determine, is the one that runs colseCarry with
        // the row's cid and position.
        dialog.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                System.out.println("确定");
                colseCarry(cid,pos);
            }
        });
        dialog.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
            }
        });
        dialog.show();
        dialog.setTextColors(R.color.font_screen);

    }


    //更新的方法
    private void update(String fid,final int pos) {
        // Posts the fid to the vacancy update endpoint; on success the row is moved to the top of
        // this list.
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.guanli_vacancy_update, params, context, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    // optInt gives 0 when ecode is absent, so a reply without that key also counts
                    // as success. Any non-zero code is dropped silently, and unparsable text only
                    // prints a stack trace.
                    if (json.optInt("ecode")==0){
                        CustomToast.showToast(context, "更新成功", 0);
                        // Moves the row to index 0. With pos 3, the bean is removed and reinserted
                        // first, so old rows 0–2 become 1–3. pos is the value captured at tap
                        // time.
                        VacancyManageBean.DataBean bean=data.get(pos);
                        data.remove(pos);
                        data.add(0,bean);
                        notifyDataSetChanged();

                        // These broadcasts carry only an action string and no extras, so whatever
                        // is registered for each action decides how to reload.
                        Intent intent=new Intent("VacancyManageTwoFragment");
                        context.sendBroadcast(intent);

                        Intent intent1=new Intent("VacancyManageOneFragment");
                        context.sendBroadcast(intent1);

                        Intent intent2=new Intent("VacancyManageFourFragment");
                        context.sendBroadcast(intent2);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Failures are only logged; the list and buttons stay as they were.
                Log.e(TAG, "onFailure: "+error_msg );
            }
        });
    }
    //删除的方法
    private void delete(String fid,int poi) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.guanli_vacancy_delete, params, context, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    // Unlike update, nothing is removed from data here. The row stays on screen
                    // until something reacting to these three broadcasts reloads it.
                    if (json.optInt("ecode")==0){
                        CustomToast.showToast(context, "删除成功", 0);
                        Intent intent=new Intent("VacancyManageTwoFragment");
                        context.sendBroadcast(intent);

                        Intent intent1=new Intent("VacancyManageThreeFragment");
                        context.sendBroadcast(intent1);

                        Intent intent2=new Intent("VacancyManageFourFragment");
                        context.sendBroadcast(intent2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: "+error_msg );
            }
        });
    }


    //上架下架的方法
    private void upordown( String fid,final String atv,final int poi) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("atv", atv);  //atv：1：上架，2：下架
        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.guanli_vacancy_upordown, params, context, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("取消--->"+response);
                try {
                    JSONObject json=new JSONObject(response);
                    if (json.optInt("ecode")==0){
                        // atv "1" leaves the row in place and notifies three screens. atv "2"
                        // notifies only the Four screen and drops the row at poi from this list,
                        // so it disappears here at once.
                        if (atv.equals("1")){
                            System.out.println("上架成功");
                            Intent intent=new Intent("VacancyManageTwoFragment");
                            context.sendBroadcast(intent);

                            Intent intent1=new Intent("VacancyManageOneFragment");
                            context.sendBroadcast(intent1);

                            Intent intent2=new Intent("VacancyManageFourFragment");
                            context.sendBroadcast(intent2);

                        }else {
                            System.out.println("下架成功");
                            Intent intent=new Intent("VacancyManageFourFragment");
                            context.sendBroadcast(intent);


                            data.remove(poi);
                            VacancyManageAdapter.this.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: "+error_msg );
            }
        });
    }


    //取消服务的方法
    private void colseCarry( String cid, final int pos) {
        // Sends a GET with cid, unlike the vacancy calls above, which post fid.
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.guanli_stop, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("取消--->"+response);
                try {
                    JSONObject json=new JSONObject(response);
                    if (json.optInt("ecode")==0){
                        // On ecode 0, removes the row at pos, redraws, and then notifies the two
                        // consignment actions.
                        data.remove(pos);
                        notifyDataSetChanged();

                        Intent intent=new Intent("ConsignmentManageThreeFragment");
                        context.sendBroadcast(intent);

                        Intent intent1=new Intent("ConsignmentManageActivity");
                        context.sendBroadcast(intent1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: "+error_msg );
            }
        });
    }

    //更新服务的方法
    private void updateCarry( String cid,final int pos) {
        // GET counterpart of update: on ecode 0 it moves the row at pos to index 0 and notifies
        // only ConsignmentManageThreeFragment.
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.guanli_update, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("更新--->"+response);
                try {
                    JSONObject json=new JSONObject(response);
                    if (json.optInt("ecode")==0){
                        VacancyManageBean.DataBean bean=data.get(pos);
                        data.remove(pos);
                        data.add(0,bean);
                        notifyDataSetChanged();

                        Intent intent=new Intent("ConsignmentManageThreeFragment");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: "+error_msg );
            }
        });
    }
}
