/*
 * Renders each order row in a list and chooses which of three action buttons appear, and what they
 * do, from the order's stat code and tid. A row shows its route, car, times and a deposit or
 * settled-amount line. A button click either starts another activity with the order's lid, tid and
 * stat as extras, or calls the server. Some calls go straight out; others first ask for
 * confirmation in a DialogButton. Server replies are read as JSON, where ecode 0 means success and
 * any other value shows the reply's etext in a toast. After a completion, the two TongYongCallback
 * instances are notified and broadcasts go out by action string so other screens can react; HTTP
 * failures are ignored.
 */
package com.zenvarix.expre.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.Addtichelianxiren;
import com.zenvarix.expre.activity.mine.OrderLianXiRenActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.FollowingDialog;
import com.zenvarix.expre.activity.mine.dingdanguanli.SubmitCarPhotoActivity;
import com.zenvarix.expre.bean.BJOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.TongYongCallback;
import com.zenvarix.expre.utils.sharDialog;
import com.zenvarix.expre.view.DialogButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter over BJOrderBean.DataBean rows; convert runs for every bind, including when a
 * recycled holder is reused for another order.
 */
public class BJOrderAdapter extends BaseQuickAdapter<BJOrderBean.DataBean, BaseViewHolder> {

    /**
     * Used for starting activities, building dialogs, showing toasts and sending broadcasts, so it
     * must be able to host dialogs.
     */
    private Context context;
    private List<BJOrderBean.DataBean> data;
    /**
     * Supplied by the caller; receives integer codes (0, 3, 4 or 5) after completion requests.
     */
    TongYongCallback callback;
    /**
     * Supplied by the caller; receives 0 after every completion request handled here.
     */
    TongYongCallback callback_list;

    public BJOrderAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<BJOrderBean.DataBean> data, TongYongCallback callback, TongYongCallback callback_list) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
        this.callback = callback;
        this.callback_list = callback_list;
    }

    @Override
    protected void convert(BaseViewHolder holder, final BJOrderBean.DataBean bean) {

        // The background is reset to the default before the tid checks, so a recycled row that
        // last showed tid "2" or "3" does not keep that drawable.
        LinearLayout ly = holder.getView(R.id.ly);
        ly.setBackgroundResource(R.drawable.icon_jj_order);
        if ("2".equals(bean.getTid())) {
            ly.setBackgroundResource(R.drawable.icon_kw_order);
        } else if ("3".equals(bean.getTid())) {
            ly.setBackgroundResource(R.drawable.icon_zx_order);
        }

        // The required-departure label is joined directly to gtime, with no separator.
        holder.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_car, bean.getCtext())
                .setText(R.id.tv_time_qiyun, "要求发车时间"+bean.getGtime())
                .setText(R.id.tv_fabu_time, bean.getAtime())
                .setText(R.id.tv_time_yuji, bean.getEtext());
        TextView view = holder.getView(R.id.tv_ctype);
        TextView tvpayMoney = holder.getView(R.id.tv_pay_money); //支付金额
        TextView tvButton1 = holder.getView(R.id.tv_button1);
        TextView tvButton2 = holder.getView(R.id.tv_button2);
        TextView tvButton3 = holder.getView(R.id.tv_button3);
        Log.i("tag", "====bean.getStat()=====>" + bean.getStat());
        // Deposit text is the default for every stat; only the "60" branch below replaces it with
        // the settled total.
        tvpayMoney.setText("￥" + bean.getAmt() + "定金冻结中");
        // Each stat branch sets the visibility, label and click listener of each button it uses;
        // "50" and "60" hide all three.
        if (bean.getStat().equals("10")) {
            tvButton1.setVisibility(View.VISIBLE);
            tvButton2.setVisibility(View.VISIBLE);
            tvButton1.setText("添加提车信息");
            tvButton2.setText("分配订单");
            tvButton3.setVisibility(View.GONE);
            //分配订单
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stat is passed along so assignOrder can choose the share type; here it is
                    // always "10".
                    assignOrder(bean.getLid(), bean.getTid(), bean.getStat());
                }
            });
            //添加提车联系人
            tvButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Addtichelianxiren.class);
                    intent.putExtra("lid", bean.getLid());
                    // from=5 is read by the target activity, next to lid, tid and stat.
                    intent.putExtra("from", 5);
                    intent.putExtra("tid", bean.getTid());
                    intent.putExtra("stat", bean.getStat());
                    context.startActivity(intent);
                }
            });


        } else if (bean.getStat().equals("15")) {
            tvButton2.setVisibility(View.VISIBLE);
            tvButton3.setVisibility(View.GONE);
            // For tid "2" only the photo-upload button shows in this stat; for any other tid the
            // first button assigns the order.
            if (!"2".equals(bean.getTid())) {
                tvButton1.setVisibility(View.VISIBLE);
                tvButton1.setText("分配订单");
                //分配订单
                tvButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // gtypeishangmen picks the endpoint: true uses the consignment-assign
                        // call, false the share-address call with stat "15".
                        if (MyUtils.gtypeishangmen(bean.getGtype())) {
                            assignOrdertiche(bean.getLid(), bean.getTid());
                        } else {
                            assignOrder(bean.getLid(), bean.getTid(), bean.getStat());
                        }

                    }
                });
            } else {
                tvButton1.setVisibility(View.GONE);
            }
            tvButton2.setText("上传验车照片");
            //上传验车照片
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, SubmitCarPhotoActivity.class);
                    // cnt and gtype go along with lid and tid, so the photo screen gets everything
                    // it needs without reloading the order.
                    intent.putExtra("cnt", bean.getCnt());
                    intent.putExtra("lid", bean.getLid());
                    intent.putExtra("gtype", bean.getGtype());
                    Log.i("tag", "======oid======>" + bean.getLid());

                    intent.putExtra("tid", bean.getTid());
                    context.startActivity(intent);
                }
            });


        } else if (bean.getStat().equals("20")) {
            tvButton3.setVisibility(View.GONE);
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            // The same condition is recomputed at click time and passed to showDialog, so the
            // button label and the dialog warning always agree.
            if (!"2".equals(bean.getTid()) && MyUtils.gtypeishangmen(bean.getGtype())) {
                tvButton2.setText("提车完成");
            } else {
                tvButton2.setText("验车完成");
            }
            //提车
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("提车完成");
                    showDialog(bean.getLid(), bean.getTid(), !"2".equals(bean.getTid()) && MyUtils.gtypeishangmen(bean.getGtype()));
                }
            });
        } else if (bean.getStat().equals("30")) {
            tvButton3.setVisibility(View.GONE);
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("添加承运司机");
            //添加承运司机
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderLianXiRenActivity.class);
                    // from=6 is used here, unlike the from=5 passed to Addtichelianxiren.
                    intent.putExtra("from", 6);
                    intent.putExtra("lid", bean.getLid());
                    intent.putExtra("stat", bean.getStat());
                    intent.putExtra("tid", bean.getTid());
                    context.startActivity(intent);

                }
            });
        } else if (bean.getStat().equals("40")) {
            tvButton3.setVisibility(View.GONE);
            tvButton1.setVisibility(View.VISIBLE);
            tvButton1.setText("在途跟踪");
            // The listener below is still attached for tid "2"; the button is only hidden.
            if ("2".equals(bean.getTid())) {
                tvButton1.setVisibility(View.GONE);
            }
            //在途跟踪
            tvButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("在途跟踪");
                    Intent intent = new Intent(context, FollowingDialog.class);
                    // Parsing and re-stringing normalises tid, e.g. "03" becomes "3"; a
                    // non-numeric tid throws NumberFormatException inside the click.
                    intent.putExtra("tid", Integer.parseInt(bean.getTid()) + "");
                    intent.putExtra("lid", bean.getLid());
                    context.startActivity(intent);
                }
            });
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("运输完成");
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag 1 makes showWc call TransportCompletion rather than CompleteCompletion.
                    showWc("请确认车辆已到达目的地，且无任何损伤。", bean.getLid(), bean.getTid(), 1);
                }
            });

        } else if (bean.getStat().equals("50")) {
            tvButton2.setVisibility(View.GONE);
            tvButton1.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);

        } else if (bean.getStat().equals("60")) {
            // Replaces the deposit line set before the branches with the settled order total from
            // getPamt.
            tvpayMoney.setText("订单总额￥" + bean.getPamt() + "元已结清");
            tvButton2.setVisibility(View.GONE);
            tvButton1.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);
        }
        // Both cases are set explicitly, so a recycled holder shows the right state.
        if ("2".equals(bean.getTid())) {
            holder.getView(R.id.tv_car).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_car).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows a confirmation with the given message; tag chooses which completion request the
     * confirming listener sends.
     */
    private void showWc(String title, final String lid, final String tid, final int tag) {
        DialogButton dialogButton = new DialogButton(context, "温馨提示", title, "取消", "确定");
        dialogButton.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                // The request is sent from the listener registered through setOnClickCancel; tag 1
                // picks the transport call, any other value the complete call.
                if (tag == 1) {
                    TransportCompletion(lid, tid);
                } else {
                    CompleteCompletion(lid, tid);
                }
            }
        });
        dialogButton.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
                // This listener only prints to stdout and sends no request.
                System.out.println("1");
            }
        });
        dialogButton.show();
    }



    /**
     * Sends oid and tid to complete_completion; the server's lid is sent under the key "oid".
     */
    private void CompleteCompletion(String oid, String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.complete_completion, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Both callbacks fire with 0 for any HTTP success, before ecode is checked, so
                // they also run when the server reports an error.
                callback.tongyong(0);
                callback_list.tongyong(0);
                try {
                    // optInt returns 0 when ecode is absent, so a JSON reply without ecode counts
                    // as success; a non-JSON reply throws and is only logged.
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        context.sendBroadcast(intent);
                        //正在运输
                        Intent intent1 = new Intent("BJTransportingFragment");
                        context.sendBroadcast(intent1);
                        Intent intent2 = new Intent("BJJiaoCheSuccessFragment");
                        context.sendBroadcast(intent2);
                        Intent intent3 = new Intent("BJOrderActivity");
                        context.sendBroadcast(intent3);
                    } else {
                        CustomToast.showToast(context, new JSONObject(response).optString("etext"), 0);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    //运输完成
    private void TransportCompletion(String oid, String tid) {
        // Sends oid and tid to transport_completion; handled the same way as CompleteCompletion
        // apart from the callback code and broadcast set.
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.transport_completion, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    // callback gets 5 and callback_list 0 before the ecode check, so they fire
                    // even on a server error.
                    callback.tongyong(5);
                    callback_list.tongyong(0);
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        context.sendBroadcast(intent);
                        //正在运输
                        Intent intent1 = new Intent("BJTransportingFragment");
                        context.sendBroadcast(intent1);
                        // This path notifies BJJiaoCheWaitFragment, where the complete call
                        // notifies BJJiaoCheSuccessFragment.
                        Intent intent2 = new Intent("BJJiaoCheWaitFragment");
                        context.sendBroadcast(intent2);
                        Intent intent3 = new Intent("BJOrderActivity");
                        context.sendBroadcast(intent3);

                    } else {
                        CustomToast.showToast(context, new JSONObject(response).optString("etext"), 0);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * fid is the order's lid. istiche picks the warning text, pickup wording when true, inspection
     * wording when false; the confirming listener calls getTiche and dismisses.
     */
    private void showDialog(final String fid, final String tid, boolean istiche) {

        String str = "若提车未完成，请勿确认，以免钱车两空。";

        if (!istiche) {
            str = "若验车未完成，请勿确认，以免钱车两空。";
        }
        final DialogButton dialog = new DialogButton(context, "温馨提示", str, "取消", "确定");
        dialog.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                getTiche(fid, tid);
                dialog.dismiss();
            }
        });
        dialog.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * The endpoint is chosen by tid "1", "2" or "3"; the order id is sent as "oid".
     */
    private void getTiche(String fid, final String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", fid);
        String url = "";
        if ("1".equals(tid)) {
            url = HttpData.save_extracted_carry;
        } else if ("2".equals(tid)) {
            url = HttpData.save_extracted_free;

        } else if ("3".equals(tid)) {
            url = HttpData.save_extracted_circuit;
        }
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        // Callbacks fire only on ecode 0 here, unlike the completion calls: tid
                        // "2" reports 4 to callback, any other tid 3.
                        if ("2".equals(tid)) {
                            callback.tongyong(4);
                        } else {
                            callback.tongyong(3);
                        }
                        callback_list.tongyong(0);

                        Intent intent = new Intent("BJAllFragment");
                        context.sendBroadcast(intent);

                        Intent intent1 = new Intent("BJWaitTiCarFragment");
                        context.sendBroadcast(intent1);

                        //等待起运
                        Intent intent2 = new Intent("BJWaitQiYunFragment");
                        context.sendBroadcast(intent2);

                        Intent intent3 = new Intent("BJOrderActivity");
                        context.sendBroadcast(intent3);
                    } else {
                        CustomToast.showToast(context, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }


    /**
     * Held in a field so getAddCysj can dismiss it after a successful save; each showCysj call
     * replaces it.
     */
    private Dialog dialogCysj; //编辑出车数据对话框

    /**
     * Builds a bottom-sheet dialog pre-filled from the "data" object of a prior init_cysj reply;
     * submitting validates and posts the edited values for lid.
     */
    private void showCysj(String response, final String lid) {

        dialogCysj = new Dialog(context, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_add_sj_data, null);
        TextView tvType = (TextView) inflate.findViewById(R.id.tv_type);
        final EditText etPhone = (EditText) inflate.findViewById(R.id.et_phone);
        final EditText etName = (EditText) inflate.findViewById(R.id.et_name);
        final EditText etCth = (EditText) inflate.findViewById(R.id.et_cth);
        final EditText etGch = (EditText) inflate.findViewById(R.id.et_gch);
        TextView tvAdd = (TextView) inflate.findViewById(R.id.tv_add);
        try {
            // tcar "1" and "2" map to the first two vehicle labels; any other value, including a
            // missing tcar, shows the third.
            String tcar = new JSONObject(response).optJSONObject("data").optString("tcar");
            if (tcar.equals("1")) {
                tvType.setText("小拖车");
            } else if (tcar.equals("2")) {
                tvType.setText("大板车");
            } else {
                tvType.setText("代驾");
            }
            // Each field re-parses the whole response; a reply without a "data" object makes
            // optJSONObject return null and these calls throw NullPointerException.
            etPhone.setText(new JSONObject(response).optJSONObject("data").optString("mobile"));
            etName.setText(new JSONObject(response).optJSONObject("data").optString("uname"));
            etCth.setText(new JSONObject(response).optJSONObject("data").optString("plate1"));
            etGch.setText(new JSONObject(response).optJSONObject("data").optString("plate2"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order name, phone, plate1, plate2, and only the first empty one is
                // reported; both plate fields share the same message.
                if (etName.getText().toString().trim().equals("")) {
                    CustomToast.showToast(context, "请输入承运司机姓名", 0);
                } else if (etPhone.getText().toString().trim().equals("")) {
                    CustomToast.showToast(context, "请输入承运司机电话", 0);
                } else if (etCth.getText().toString().trim().equals("")) {
                    CustomToast.showToast(context, "请输入车牌号", 0);
                } else if (etGch.getText().toString().trim().equals("")) {
                    CustomToast.showToast(context, "请输入车牌号", 0);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("lid", lid);
                    params.put("uname", etName.getText().toString().trim());
                    params.put("mobile", etPhone.getText().toString().trim());
                    params.put("plate1", etCth.getText().toString().trim());
                    params.put("plate2", etGch.getText().toString().trim());
                    getAddCysj(params);
                }
            }
        });
        // The content view is set before the window is adjusted, and the gravity, zero padding and
        // MATCH_PARENT width make the dialog fill the screen width at the bottom.
        dialogCysj.setContentView(inflate);
        Window dialogWindow = dialogCysj.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogCysj.show();
    }

    //获取出车的数据
    private void getInitCysj(final String lid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", lid);
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.init_cysj, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                showCysj(response, lid);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }


    //提交承运司机信息
    private void getAddCysj(Map<String, String> params) {
        // Posts the driver fields through OkHttpPostTicket; the dialog is dismissed only on ecode
        // 0, so on an error it stays open with the user's input.
        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.add_cysj, params, context,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            if (new JSONObject(response).optInt("ecode") == 0) {
                                CustomToast.showToast(context, "添加成功", 0);
                                Intent intent = new Intent("BJAllFragment");
                                context.sendBroadcast(intent);
                                //等待起运
                                Intent intent1 = new Intent("BJWaitQiYunFragment");
                                context.sendBroadcast(intent1);

                                Intent intent2 = new Intent("BJJiaoCheSuccessFragment");
                                context.sendBroadcast(intent2);

                                Intent intent3 = new Intent("BJOrderActivity");
                                context.sendBroadcast(intent3);
                                // Dismissed after the broadcasts; dialogCysj is the instance
                                // created by the latest showCysj.
                                dialogCysj.dismiss();
                            } else {
                                CustomToast.showToast(context, new JSONObject(response).optString("etext"), 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }


    private Dialog mShareDialog;

    /**
     * Asks share_address for a share target and opens the share dialog with the returned aid; stat
     * "15" selects share type 12, any other stat 11.
     */
    private void assignOrder(final String oid, final String tid, final String stat) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.share_address, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("指派订单" + response);
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        // A reply with ecode 0 but no "data" object makes optJSONObject return
                        // null and this line throw NullPointerException; a missing aid reads as 0.
                        int eid = new JSONObject(response).optJSONObject("data").optInt("aid");
                        if ("15".equals(stat)) {
                            sharDialog.sharInit(context, 12, eid);
                        } else {
                            sharDialog.sharInit(context, 11, eid);
                        }

                    } else {
                        CustomToast.showToast(context, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });

    }

    /**
     * Asks consignment_assign_order to assign the order and opens the share dialog with type 7,
     * using "eid" from the reply rather than "aid".
     */
    private void assignOrdertiche(final String oid, final String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.consignment_assign_order, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("指派订单" + response);
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        int eid = new JSONObject(response).optJSONObject("data").optInt("eid");
                        sharDialog.sharInit(context, 7, eid);

                    } else {
                        CustomToast.showToast(context, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });

    }


}
