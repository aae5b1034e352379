/*
 * Binds each order row into a RecyclerView list through BaseQuickAdapter and turns the row's
 * status string into a payment caption plus up to three action buttons. Each button either starts
 * another activity with the order's ids in the intent, or opens a confirmation dialog that leads
 * to a request through HttpUtils on the client held by MyApplication. Every request handler treats
 * an ecode of 0 as success and then sends a fixed set of broadcasts whose actions are screen
 * names; otherwise it shows the server's etext in a toast. The driver form takes three steps:
 * getInitCysj fetches prefilled values, showCysj builds the dialog and stores it in dialogCysj,
 * and getAddCysj posts the form and dismisses that stored dialog on success.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.FollowingDialog;
import com.zenvarix.expre.activity.mine.dingdanguanli.SubmitCarPhotoActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.TiCarPersonActivity;
import com.zenvarix.expre.bean.GrabVacancyOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.view.DialogButton;
import com.zenvarix.expre.view.DialogButton1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the Context given to the constructor so that click listeners and network callbacks can
 * start activities, send broadcasts and build dialogs long after convert has returned.
 */
public class ReleaseVacancyOrderAdapter extends BaseQuickAdapter<GrabVacancyOrderBean.DataBean, BaseViewHolder> {
    /**
     * Points at the most recent dialog built by showCysj. getAddCysj dismisses whatever this field
     * holds when its request succeeds, so a new call to showCysj replaces the dialog that will be
     * closed.
     */
    private Dialog dialogCysj;
    private Context context;
    List<GrabVacancyOrderBean.DataBean> data;
    /**
     * The layout id and list go to BaseQuickAdapter, which inflates that layout for each row and
     * calls convert with the matching item. The list is also stored in the data field.
     */
    public ReleaseVacancyOrderAdapter( Context context, @LayoutRes int layoutResId, @Nullable List<GrabVacancyOrderBean.DataBean> data) {
        super(layoutResId, data);
        this.context=context;
        this.data=data;
    }


    /**
     * Runs each time a row is bound. Rows are recycled, so every status branch below sets the
     * visibility of both payment captions and all three buttons. Each branch sets listeners on the
     * buttons it shows, so a reused row never keeps a visible button from an earlier order with
     * the wrong action.
     */
    @Override
    protected void convert(BaseViewHolder helper, final GrabVacancyOrderBean.DataBean item) {
           // The view ll_view is hidden only for the first row. The else branch is needed because
           // a recycled row that once sat at position 0 would otherwise keep it hidden.
           if (helper.getLayoutPosition() == 0) {
               helper.setVisible(R.id.ll_view, false);
           } else {
               helper.setVisible(R.id.ll_view, true);
           }
        // The fields are shown with fixed prefixes and units. For example, a cnt of "3" shows as
        // "3辆" and an esti of "12" shows as "12万".
        helper.setText(R.id.tv_order, "订单号：" + item.getOkey())
                .setText(R.id.tv_fabu_time, item.getAtime())
                .setText(R.id.tv_start, item.getFrtext())
                .setText(R.id.tv_end, item.getTrtext())
                .setText(R.id.tv_cnt, item.getCnt() + "辆")
                .setText(R.id.tv_money, item.getEsti() + "万");
        // Joins the car entries with commas, so ["A","B","C"] becomes "A,B,C". The test looks at
        // the joined text, not at the index, so leading empty entries vanish: ["","B"] gives "B",
        // while ["A","","B"] gives "A,,B".
        List<String> carList = item.getCar();
        String car = "";
        for (int i = 0; i < carList.size(); i++) {
            if (car.equals("")) {
                car = carList.get(i);
            } else {
                car = car + "," + carList.get(i);
            }
        }
        // Declared final so that the status "20" listener can read the joined car text when the
        // button is clicked.
        final TextView tvCtype = helper.getView(R.id.tv_ctype);
        tvCtype.setText(car);
        TextView tvpayMoney1 = helper.getView(R.id.tv_pay_money1);
        TextView tvpayMoney2 = helper.getView(R.id.tv_pay_money2);
        TextView tvButton1 = helper.getView(R.id.tv_button1);
        final TextView tvButton2 = helper.getView(R.id.tv_button2);
        TextView tvButton3 = helper.getView(R.id.tv_button3);
        // Status values are compared as exact strings. Any value not listed below, such as "70",
        // falls to the last branch, which shows the settled total instead of the frozen deposit.
        if (item.getStat().equals("10")) {
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥" + item.getAmt() + "定金冻结中");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("添加提车人信息");
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order's lid is sent under the key "oid" here, with a fixed tid of "2".
                    // The photo activity below gets the same value under the key "lid".
                    Intent intent=new Intent(context, TiCarPersonActivity.class);
                    intent.putExtra("oid",item.getLid());
                    intent.putExtra("tid","2");
                    context.startActivity(intent);
                }
            });
        }else if (item.getStat().equals("15")){
            // Status "15" opens the same photo screen with the same extras as status "20" does
            // when vcar is false.
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥" + item.getAmt() + "定金冻结中");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("上传验车照片");
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,SubmitCarPhotoActivity.class);
                    intent.putExtra("lid",item.getLid());
                    intent.putExtra("tid",item.getTid());
                    // The count is put in the intent as an int, so the string from the bean is
                    // parsed first; for example "3" becomes 3.
                    intent.putExtra("cnt", Integer.parseInt(item.getCnt()));
                    Log.i("tag","---cnt--bean.getCnt()-->"+item.getCnt());
                    context.startActivity(intent);

                }
            });
        } else if (item.getStat().equals("20")) {
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥" + item.getAmt() + "定金冻结中");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("上传验车照片");
            // In status "20", vcar alone picks the action. When it is true, the button asks to
            // confirm pickup through showDialog; when it is false, it opens the photo upload
            // screen.
            if (item.isVcar()) {
                tvButton2.setText("提车完成");
                tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("提车完成");
                        // The dialog message is built from the displayed car text and the count.
                        // For example, cars "A,B" and cnt "2" give "A,B | 数量:2辆". The lid is
                        // turned into a string with + "".
                        showDialog("", tvCtype.getText().toString() + " | 数量:" + item.getCnt() + "辆", item.getLid() + "");
                    }
                });
            } else {
                tvButton2.setText("上传验车照片");
                tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, SubmitCarPhotoActivity.class);
                        intent.putExtra("lid", item.getLid());
                        intent.putExtra("tid",item.getTid());
                        intent.putExtra("cnt", Integer.parseInt(item.getCnt()));
                        Log.i("tag","---cnt--bean.getCnt()-->"+item.getCnt());
                        context.startActivity(intent);
                    }
                });
            }
        } else if (item.getStat().equals("30")) {
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥" + item.getAmt() + "定金冻结中");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("添加承运司机");
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The driver form opens only after the server answers with the prefilled
                    // values, so a click gives no dialog until that request completes.
                    getInitCysj(item.getLid());
                }
            });
        } else if (item.getStat().equals("40")) {
            // Status "40" is the only status that shows all three buttons: tracking, transport
            // done and handover done.
            tvButton3.setVisibility(View.VISIBLE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥" + item.getAmt() + "定金冻结中");
            tvButton1.setVisibility(View.VISIBLE);
            tvButton1.setText("在途跟踪");
            tvButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("在途跟踪");
                    // FollowingDialog is started as an activity with a fixed tid of "4" and the
                    // order's lid.
                    Intent intent=new Intent(context,FollowingDialog.class);
                    intent.putExtra("tid","4");
                    intent.putExtra("lid",item.getLid());
                    context.startActivity(intent);
                }
            });
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("运输完成");
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag passed to showWc picks the request: 1 runs TransportCompletion, and
                    // 2 runs CompleteCompletion.
                    showWc("请确认车辆已到达目的地，且无任何损伤。", item.getLid(), 1);
                }
            });
            tvButton3.setText("交车完成");
            tvButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showWc("请确认接车人是否为系统指定接车人", item.getLid(), 2);
                }
            });
        } else if (item.getStat().equals("50")) {
            // Statuses "50" and "60" look the same: the frozen deposit caption and no buttons.
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥" + item.getAmt() + "定金冻结中");
            tvButton2.setVisibility(View.GONE);
            tvButton1.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);
        } else if (item.getStat().equals("60")) {
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥" + item.getAmt() + "定金冻结中");
            tvButton2.setVisibility(View.GONE);
            tvButton1.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);
        } else {
            // Only this branch uses pamt and shows the first caption; every listed status shows
            // amt in the second caption.
            tvpayMoney1.setVisibility(View.VISIBLE);
            tvpayMoney1.setText("订单总额￥" + item.getPamt() + "元已结清");
            tvpayMoney2.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
            tvButton1.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);
        }
    }
    /**
     * The text passed in becomes the dialog body, under a fixed title and fixed button labels. The
     * request is sent by the callback registered through setOnClickCancel: tag 1 picks
     * TransportCompletion and any other tag picks CompleteCompletion. The callback registered
     * through setOnClickDetermine only prints to standard output.
     */
    private void showWc(String titile, final String lid, final int tag) {
        final DialogButton dialogButton = new DialogButton(context, "温馨提示", titile, "取消", "确定");
        dialogButton.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                if (tag == 1) {
                    TransportCompletion(lid);
                } else {
                    CompleteCompletion(lid);
                }
            }
        });
        dialogButton.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
                System.out.println("1");
            }
        });
        dialogButton.show();
    }
    /**
     * 运输完成
     */
    private void TransportCompletion(String oid) {
        // Sends the order id under "oid" with a fixed tid of "2". The same pair is built in
        // CompleteCompletion.
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", "2");

        HttpUtils.getInstance().OkHttpGet(context,
                false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.transport_completion,
                params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            // optInt returns 0 when ecode is missing or not a number, so such a
                            // response counts as success. A body that is not valid JSON throws a
                            // JSONException, which is only printed, so the user sees nothing.
                            int ecode = new JSONObject(response).optInt("ecode");
                            if (ecode == 0) {
                                // On success, broadcasts go out under four action strings so that
                                // any receivers registered for them can reload. This set includes
                                // PendingVehicle; CompleteCompletion sends Crosstown in its place.
                                Intent intent = new Intent("ReleaseVacancyAllFragment");
                                context.sendBroadcast(intent);
                                Intent intent1 = new Intent("ReleaseVacancyTransportationFragment");
                                context.sendBroadcast(intent1);
                                Intent intent2 = new Intent("ReleaseVacancyPendingVehicleFragment");
                                context.sendBroadcast(intent2);
                                Intent intent3 = new Intent("ReleaseVacancyOrderActivity");
                                context.sendBroadcast(intent3);
                            } else {
                                // The body is parsed a second time to read etext. optString gives
                                // an empty string when etext is absent, so the toast may be blank.
                                CustomToast.showToast(context, new JSONObject(response).optString("etext"), 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request is ignored: no toast is shown and the list is not
                    // refreshed.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
    }


    /**
     * 交车完成
     */
    private void CompleteCompletion(String oid) {
        // Follows the same steps as TransportCompletion. Only the endpoint and one broadcast
        // action differ.
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", "2");

        // Uses the complete_completion endpoint with the same params and the same ecode handling
        // as TransportCompletion.
        HttpUtils.getInstance().OkHttpGet(context,
                false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.complete_completion,
                params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            int ecode = new JSONObject(response).optInt("ecode");
                            if (ecode == 0) {
                                Intent intent = new Intent("ReleaseVacancyAllFragment");
                                context.sendBroadcast(intent);
                                Intent intent1 = new Intent("ReleaseVacancyTransportationFragment");
                                context.sendBroadcast(intent1);
                                Intent intent2 = new Intent("ReleaseVacancyCrosstownFragment");
                                context.sendBroadcast(intent2);
                                Intent intent3 = new Intent("ReleaseVacancyOrderActivity");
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
     * The title passed in is always empty from convert. A fixed warning line sits above the
     * message. The callback registered through setOnClickCancel sends getTiche and then closes the
     * dialog, while the one registered through setOnClickDetermine only closes it.
     */
    private void showDialog(String title, String message, final String fid) {
        final DialogButton1 dialog = new DialogButton1(context, title, "若提车未完成，请勿确认，以免钱车两空。", message, "取消", "确定");
        dialog.setOnClickCancel(new DialogButton1.Cancel() {
            @Override
            public void onClickCancel() {
                getTiche(fid);
                dialog.dismiss();
            }
        });
        dialog.setOnClickDetermine(new DialogButton1.Determine() {
            @Override
            public void onClickDetermine() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * 确认提车
     */
    private void getTiche(String oid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        // Only "oid" is sent here; unlike the transport and handover requests, no tid is added.
        HttpUtils.getInstance().OkHttpGet(context,
                false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.save_extracted_free,
                params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            int ecode = new JSONObject(response).optInt("ecode");
                            if (ecode == 0) {
                                // On success, this sends its own set of four actions, made of the
                                // All, Pick, StartShipment and OrderActivity names.
                                Intent intent = new Intent("ReleaseVacancyAllFragment");
                                context.sendBroadcast(intent);

                                Intent intent2 = new Intent("ReleaseVacancyPickFragment");
                                context.sendBroadcast(intent2);

                                Intent intent3 = new Intent("ReleaseVacancyStartShipmentFragment");
                                context.sendBroadcast(intent3);

                                Intent intent4 = new Intent("ReleaseVacancyOrderActivity");
                                context.sendBroadcast(intent4);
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
     * 获取初始承运司机
     */
    private void getInitCysj(final String lid) {
        Map<String, String> params = new HashMap<>();
        // The lid is sent under the key "oid" here, while getAddCysj sends it under "lid".
        params.put("oid", lid);
        HttpUtils.getInstance().OkHttpGet(context,
                false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.init_cysj_free,
                params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Every successful HTTP answer is passed on whatever its ecode or content.
                        // showCysj then falls back to empty fields when there is no "data" object.
                        showCysj(response, lid);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * 显示添加承运司机框
     */
    private void showCysj(String response, final String lid) {
        // A new Dialog is built on each call and stored in dialogCysj, replacing any earlier
        // reference.
        dialogCysj = new Dialog(context, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_add_sj_data, null);
        TextView tvType = (TextView) inflate.findViewById(R.id.tv_type);
        final EditText etPhone = (EditText) inflate.findViewById(R.id.et_phone);
        final EditText etName = (EditText) inflate.findViewById(R.id.et_name);
        final EditText etCth = (EditText) inflate.findViewById(R.id.et_cth);
        final EditText etGch = (EditText) inflate.findViewById(R.id.et_gch);
        TextView tvAdd = (TextView) inflate.findViewById(R.id.tv_add);
        try {
            // A missing "data" object is treated as an empty one, so every field stays empty.
            JSONObject data = new JSONObject(response).optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }
            String tcar = data.optString("tcar");
            // The tcar code picks the vehicle label: "1" and "2" each have their own label. Any
            // other value, including the empty string that optString returns for a missing key,
            // shows the third label.
            if (tcar.equals("1")) {
                tvType.setText("小拖车");
            } else if (tcar.equals("2")) {
                tvType.setText("大板车");
            } else {
                tvType.setText("代驾");
            }
            // Each field reads from the data object. A missing key fills in an empty string.
            etPhone.setText(data.optString("mobile"));
            etName.setText(data.optString("uname"));
            etCth.setText(data.optString("plate1"));
            etGch.setText(data.optString("plate2"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in a fixed order: name, phone, first plate, then second
                // plate. The first one that is empty after trimming stops the submit with its
                // toast, so only one message shows per click.
                if (etName.getText().toString().trim().equals("")) {
                    CustomToast.showToast(context, "请输入承运司机姓名", 0);
                } else if (etPhone.getText().toString().trim().equals("")) {
                    CustomToast.showToast(context, "请输入承运司机电话", 0);
                } else if (etCth.getText().toString().trim().equals("")) {
                    CustomToast.showToast(context, "请输入车牌号", 0);
                } else if (etGch.getText().toString().trim().equals("")) {
                    // Both plate fields share the same prompt text, so the toast does not say
                    // which plate is empty.
                    CustomToast.showToast(context, "请输入车牌号", 0);
                } else {
                    // The values are sent trimmed, matching the trimmed checks above, so text that
                    // is all spaces can never get through.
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
        dialogCysj.setContentView(inflate);
        Window dialogWindow = dialogCysj.getWindow();
        // The dialog sits at the bottom of the screen and fills its width, with the height set by
        // its content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The decor view's padding is cleared so that the MATCH_PARENT width reaches the screen
        // edges instead of stopping inside the window background's padding.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogCysj.show();
    }


    /**
     * 添加承运司机
     */
    private void getAddCysj(Map<String, String> params) {

        // This request uses the POST helper, whose arguments come in a different order from
        // OkHttpGet: the boolean flag is first and the context comes after the params.
        HttpUtils.getInstance().OkHttpPostTicket(false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.add_cysj_free,
                params,
                context, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            int ecode = new JSONObject(response).optInt("ecode");
                            if (ecode == 0) {
                                CustomToast.showToast(context, "添加成功", 0);
                                Intent intent = new Intent("ReleaseVacancyAllFragment");
                                context.sendBroadcast(intent);
                                Intent intent2 = new Intent("ReleaseVacancyStartShipmentFragment");
                                context.sendBroadcast(intent2);
                                Intent intent1 = new Intent("ReleaseVacancyTransportationFragment");
                                context.sendBroadcast(intent1);
                                Intent intent3 = new Intent("ReleaseVacancyOrderActivity");
                                context.sendBroadcast(intent3);
                                // The dialog closes only after the broadcasts are sent on success.
                                // When ecode is not 0, it stays open with the entered values so
                                // the user can correct them and resubmit.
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
}
