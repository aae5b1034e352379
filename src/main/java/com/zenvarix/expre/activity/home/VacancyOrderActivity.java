/*
 * Drives a screen for ordering vacant slots: it loads one listing by the "fid" extra, lets the
 * user pick a unit count and turn cargo insurance on or off, and shows a running total. The loaded
 * price (amt), remaining count (cnt), insurance flag (tagInsure) and premium (pamt) are shared
 * fields that the count buttons, the switch and the premium request all read when they rewrite the
 * total. Submitting requires the agreement checkbox, then chains two POSTs: the first saves the
 * order and returns an oid, and the second is sent with that oid before PayActivity opens. A
 * nested adapter edits ItemBean rows and opens CarInforActivity per row.
 */
package com.zenvarix.expre.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CarInforActivity;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.activity.register.ProtocolActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.BaseBean;
import com.zenvarix.expre.bean.KongWeiDingGouInfo;
import com.zenvarix.expre.bean.KongWeiDingGouInitBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.DoubleCalculation;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Total shown is count × amt without insurance, or count × (amt + pamt) with it; every handler
 * that changes count, premium or the switch recomputes it from these fields.
 */
public class VacancyOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvStart, tvEnd, tvCnt, tvAmt, tvInsure, tv_yunfei, tvStartChoice, tvEndChoice;
    private SwitchButton isDrive;
    private TextView kefu;
    private TextView tv_addr_zhuang, tvNumber, tv_lasttime, tv_tujing, tvIsdrive, tvIsInsure, tvStaistics;
    private LinearLayout llHyxxx, ll_rtext;
    private EditText etMoney;
    /**
     * amt is the per-unit price as received from the server and is kept as a string; it stays null
     * until data() runs, so the count buttons and switch rely on the init request having
     * succeeded.
     */
    private String amt, iamt;
    /**
     * Upper bound for the plus button, parsed from the init response.
     */
    private int cnt;
    /**
     * Row index of the adapter item whose tvChex was tapped last.
     */
    private int tagposition;
    /**
     * tagInsure is 1 when the insurance switch is on and 2 when off, and is sent as the "insure"
     * parameter unchanged; it starts at 2 to match the switch's initial off state.
     */
    private int tagInsure = 2, tagisDrive = 0;
    /**
     * Per-unit insurance premium from the last successful calculate_iamt reply; 0 until one
     * arrives, and kept unchanged if a later request fails.
     */
    private double pamt = 0;
    private CheckBox cbAgreementTuoyun;

    @Override
    protected void loadViewLayout() {
        // Pan mode is set before inflating so the valuation field is not covered when the keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_vacancy_order);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("空位订购");
        // Binds every view used later; all the other handlers assume these fields are non-null, so
        // this must run before setListener and processLogic.
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvCnt = (TextView) findViewById(R.id.tv_cnt);
        tvAmt = (TextView) findViewById(R.id.tv_amt);
        tvInsure = (TextView) findViewById(R.id.tv_insure);
        tv_lasttime = (TextView) findViewById(R.id.tv_lasttime);
        tv_tujing = (TextView) findViewById(R.id.tv_tujing);
        tv_addr_zhuang = (TextView) findViewById(R.id.tv_addr_zhuang);
        tvNumber = (TextView) findViewById(R.id.tv_number);

        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        etMoney = (EditText) findViewById(R.id.et_money);
        isDrive = (SwitchButton) findViewById(R.id.sb_isdrive);
        tvIsdrive = (TextView) findViewById(R.id.tv_isdrive);
        tvIsInsure = (TextView) findViewById(R.id.tv_isinsure);
        tvStaistics = (TextView) findViewById(R.id.tv_statistics);
        llHyxxx = (LinearLayout) findViewById(R.id.ll_hyxxx);
        ll_rtext = (LinearLayout) findViewById(R.id.ll_rtext);
        tvStartChoice = (TextView) findViewById(R.id.tv_choice_start);
        tvEndChoice = (TextView) findViewById(R.id.tv_choice_end);
        kefu = (TextView) findViewById(R.id.kefu);
        cbAgreementTuoyun = (CheckBox) findViewById(R.id.cb_agreement_tuoyun);
    }


    @Override
    protected void setListener() {

        // Making the start label focusable in touch mode lets it hold focus, which keeps etMoney
        // from grabbing it when the screen opens.
        tvStart.setFocusable(true);
        tvStart.setFocusableInTouchMode(true);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.img_jian).setOnClickListener(this);
        findViewById(R.id.img_jia).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        tvStartChoice.setOnClickListener(this);
        tvEndChoice.setOnClickListener(this);
        kefu.setOnClickListener(this);
        findViewById(R.id.tv_agreement_tuoyun).setOnClickListener(this);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field (including the setText("") below) re-enters this callback
                // with empty text, so this early return stops that from looping.
                if (s.toString().equals("")) {
                    return;
                }

                // Text that is not a number, such as a lone ".", is ignored rather than reported.
                Double d1;
                try {
                    d1 = Double.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                Double d2 = Double.valueOf("999");
                // Values up to and including 999 pass; 999.5 or 1000 are rejected and the field is
                // cleared.
                int i = d1.compareTo(d2);
                if (i > 0) {
                    CustomToast.showToast(VacancyOrderActivity.this, "请输入1000万元以内", 0);
                    etMoney.setText("");
                } else {
                    // The entered figure is scaled by 10000 before being sent; for input "5" this
                    // yields 50000.0, which becomes the "esti" parameter.
                    double fistIn = DoubleCalculation.div(String.valueOf(DoubleCalculation.mul(s.toString(), "10000")), "1");
                    System.out.println("每个单价：" + fistIn);
                    System.out.println("含货运险时的单价：" + DoubleCalculation.mul(s.toString(), "10000"));
                    // The premium is requested only while the insurance switch is on, so typing
                    // with it off changes nothing until the switch is turned on.
                    if (tagInsure != 2) {
                        getFinalVacancy(String.valueOf(fistIn));
                    }
                }
            }
        });

        isDrive.setThumbDrawableRes(R.drawable.bg_white_circle);
        isDrive.setBackColorRes(R.color.bg_color);
        isDrive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning insurance on uses whatever pamt is current, possibly 0 if no premium
                // reply has arrived yet; e.g. count 2, amt "300", pamt 15 gives 2 × 315 = 630.
                if (b) {
                    tagInsure = 1;
                    isDrive.setBackColorRes(R.color.blue);
                    llHyxxx.setVisibility(View.VISIBLE);
                    tvStaistics.setText("合计:" + DoubleCalculation.mul(tvNumber.getText().toString(), DoubleCalculation.add(pamt, amt)) + "元");

                } else {
                    // Turning insurance off drops pamt from the total but leaves the value in the
                    // field, so turning it back on reuses it.
                    tagInsure = 2;
                    isDrive.setBackColorRes(R.color.bg_color);
                    tvStaistics.setText("合计:" + DoubleCalculation.mul(tvNumber.getText().toString(), amt) + "元");
                    llHyxxx.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void processLogic() {

        // Everything on screen is filled from the init request; until it returns, amt is null and
        // cnt is 0.
        getDataInit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.img_jian:
                // Reads the current count back from the label, so tvNumber is the single source of
                // the count.
                String number = tvNumber.getText().toString().trim();
                int n = Integer.parseInt(number);
                // The count never goes below 1.
                if (n > 1) {
                    n--;
                    // Freight line is count × amt, e.g. 2 × 300.0 = 600.0.
                    tv_yunfei.setText((n * Double.parseDouble(amt)) + "元");
                    tvNumber.setText(String.valueOf(n));
                    String s = etMoney.getText().toString();
                    if (tagInsure == 1) {
                        // Negative premiums are clamped to 0 before being added into the total.
                        if (pamt < 0) {
                            pamt = 0;
                        }
                        // Insured total is computed as two products, count × amt plus count ×
                        // pamt.
                        tvStaistics.setText("合计:" + (DoubleCalculation.mul(tvNumber.getText().toString(), amt) + DoubleCalculation.mul(tvNumber.getText().toString(), pamt)) + "元");

                    } else {
                        tvStaistics.setText("合计:" + DoubleCalculation.mul(tvNumber.getText().toString(), amt) + "元");
                    }
                } else {
                    showToast("至少一个");
                }
                break;
            case R.id.img_jia:
                String numberjia = tvNumber.getText().toString().trim();
                int njia = Integer.parseInt(numberjia);
                // The count never goes above the remaining count cnt from the server.
                if (njia < cnt) {
                    njia++;
                    tv_yunfei.setText((njia * Double.parseDouble(amt)) + "元");

                    tvNumber.setText(String.valueOf(njia));
                    if (tagInsure == 1) {
                        if (pamt < 0) {
                            pamt = 0;
                        }
                        tvStaistics.setText("合计:" + (DoubleCalculation.mul(tvNumber.getText().toString(), amt) + DoubleCalculation.mul(tvNumber.getText().toString(), pamt)) + "元");
                    } else {
                        tvStaistics.setText("合计:" + DoubleCalculation.mul(tvNumber.getText().toString(), amt) + "元");
                    }
                } else {
                    showToast("最多" + cnt + "个");
                }
                break;

            case R.id.tv_submit:
                // With insurance on, a vehicle valuation is required before anything else is
                // checked.
                if (tagInsure == 1) {
                    if (etMoney.getText().toString().equals("")) {
                        CustomToast.showToast(this, "请输入车辆总估值", 0);
                        break;
                    }
                }
                // Without the agreement ticked, the dialog offers the agreement screen under
                // request 500; onActivityResult ticks the box only if that screen reports
                // "accept", and the user has to press submit again.
                if (!cbAgreementTuoyun.isChecked()) {
                    new AlertDialog.Builder(VacancyOrderActivity.this)
                            .setTitle("提醒")
                            .setMessage("您尚未阅读《托运协议》，请先阅读并同意该协议！")
                            .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(VacancyOrderActivity.this, ProtocolActivity.class);
                                    intent.putExtra("key", "online");
                                    startActivityForResult(intent, 500);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                    break;
                }
                submitData();
                break;

            case R.id.kefu:
                // Uses the intent field inherited from BaseActivity to open the dialler on the
                // service number without placing the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.tv_agreement_tuoyun:
                // Same request code 500 as the dialog path, so both ways of reading the agreement
                // end in the same result handling.
                Intent intent4 = new Intent(this, ProtocolActivity.class);
                intent4.putExtra("key", "online");
                startActivityForResult(intent4, 500);
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getDataInit() {
        // Sends the "fid" extra from the launching intent; the true flag goes with the loading
        // dialog that both callbacks dismiss.
        params = new HashMap<>();
        params.put("fid", getIntent().getStringExtra("fid"));
        HttpUtils.getInstance().OkHttpGet(VacancyOrderActivity.this, true,
                okHttp, HttpData.vacancy_init, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The raw body passes through BaseActivity.setResponse before it is parsed
                        // in data().
                        String s = setResponse(response);
                        DialogManager.getInstnce().dismissNormalDialog();
                        data(s);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        // On failure the screen stays unfilled and the error is only logged.
                        Log.e(TAG, "onFailure: " + error_msg);

                    }
                });
    }

    /**
     * Fills the screen from the init JSON and sets the count bounds and price used by every later
     * total.
     */
    public void data(String response) {
        KongWeiDingGouInitBean vacancyDetailBean = gson.fromJson(response, KongWeiDingGouInitBean.class);
        if (null != vacancyDetailBean) {
            KongWeiDingGouInfo data = vacancyDetailBean.getData();
            tvStart.setText(data.getFrtext());
            tvEnd.setText(data.getTrtext());
            tvStartChoice.setText(data.getCfrtext());
            tvEndChoice.setText(data.getCtrtext());
            tv_addr_zhuang.setText(data.getAdr());

            // The route row is hidden when no route text is sent; otherwise it keeps its layout
            // visibility.
            if (TextUtils.isEmpty(data.getRtext())) {
                ll_rtext.setVisibility(View.GONE);
            } else {
                tv_tujing.setText(data.getRtext());
            }
            tv_lasttime.setText(data.getEtime());
            // Integer.parseInt throws if cnt is not a whole-number string.
            cnt = Integer.parseInt(data.getCnt());
            tvCnt.setText("剩余" + cnt + "个");
            amt = data.getAmt();
            tvAmt.setText(amt + "元/辆");
            tv_yunfei.setText(amt + "元");
            // Starting totals show a single unit's price with no insurance.
            tvStaistics.setText("合计:" + amt + "元");
            // Insurance flag and amount are passed to MyUtils.setbaoxian, which writes them into
            // tvInsure.
            MyUtils.setbaoxian(tvInsure, data.getInsure(), data.getIamt());
        }
    }

    /**
     * 请求数据
     *
     * @param s
     */
    public void getFinalVacancy(String s) {
        // Entry guard for the valuation, which always arrives already scaled by 10000 from the
        // watcher.
        if (s.equals("")) {
            return;
        }
        params = new HashMap<>();
        params.put("esti", s);

        // Sent with the flag false and no dialog dismissal in either callback, unlike the other
        // requests.
        HttpUtils.getInstance().OkHttpGet(VacancyOrderActivity.this, false,
                okHttp, HttpData.calculate_iamt, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {

                        // The premium sits under data.iamt; getData() is turned back into a string
                        // so org.json can read the number.
                        BaseBean baseBean = new GsonBuilder().create().fromJson(response, BaseBean.class);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(baseBean.getData().toString());
                            pamt = jsonObject.getDouble("iamt");
                            tvIsInsure.setText(pamt + "元");
                            // Rechecks the switch on arrival, because it may have been toggled
                            // while the request was in flight.
                            if (tagInsure == 2) {
                                tvStaistics.setText("合计:" + (DoubleCalculation.mul(tvNumber.getText().toString(), amt)) + "元");
                            } else {
                                tvStaistics.setText("合计:" + (DoubleCalculation.mul(tvNumber.getText().toString(), DoubleCalculation.add(pamt, amt))) + "元");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed premium request is ignored and the previous pamt stays in effect.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * 提交
     */
    private void submitData() {
        // Builds the order from the screen's state: listing id, chosen count, insurance flag 1 or
        // 2, and the valuation when one was entered.
        params = new HashMap<>();
        params.put("fid", getIntent().getStringExtra("fid"));
        params.put("cnt", tvNumber.getText().toString());
        params.put("insure", tagInsure + "");
        if (!TextUtils.isEmpty(etMoney.getText().toString())) {
            // Valuation is sent in the same scaled form as the premium request, e.g. "12.5"
            // becomes 125000.0.
            params.put("esti", DoubleCalculation.mul(etMoney.getText().toString(), "10000") + "");
        }
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp,
                HttpData.save_order, params, VacancyOrderActivity.this, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        String s = setResponse(response);
                        DialogManager.getInstnce().dismissNormalDialog();
                        System.out.println("抢空位成功" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // An ecode of 0 means the order was saved; its oid then goes straight
                            // into the second request.
                            if (jsonObject.optInt("ecode") == 0) {
                                jieshoubaojia(jsonObject.getJSONObject("data").optInt("oid") + "");
                            } else {
                                // Any other ecode shows the server's etext and leaves the user on
                                // this screen.
                                CustomToast.showToast(VacancyOrderActivity.this, jsonObject.optString("etext"), 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e(TAG, "onFailure: " + error_msg);
                        DialogManager.getInstnce().dismissNormalDialog();

                    }
                });


    }

    /**
     * Second step after a saved order: posts the new oid as "lid" with the fixed "tid" value, then
     * opens payment with the oid the server returns.
     */
    private void jieshoubaojia(String oid) {
        params = new HashMap<>();
        params.put("lid", oid);
        params.put("tid", "401");
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp,
                HttpData.xiadan, params, VacancyOrderActivity.this, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        // This reply is parsed as-is, without going through setResponse like the
                        // other replies.
                        System.out.println("接受报价-->" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without a data object is treated as failure and its etext is
                            // shown.
                            if (jsonObject.optJSONObject("data") == null) {
                                CustomToast.showToast(VacancyOrderActivity.this, jsonObject.optString("etext"), 0);
                                return;
                            }
                            Intent intent = new Intent(VacancyOrderActivity.this, PayActivity.class);
                            // PayActivity receives the oid from this second reply, not the one
                            // passed in, plus a tag string that identifies this flow.
                            intent.putExtra("oid", jsonObject.getJSONObject("data").optInt("oid") + "");
                            intent.putExtra("tag", "kongweidinggou");
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                    }
                });
    }

    /**
     * Holds one editable row for ListViewAdapter: an index label, an id, the chex label and the
     * user's text, which the row's watcher writes back as the user types.
     */
    public class ItemBean {
        private String index;
        private String id;
        private String chex;
        private String text;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChex() {
            return chex;
        }

        public void setChex(String chex) {
            this.chex = chex;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Binds ItemBean rows to the add_view layout, keeping each row's typed text in its ItemBean so
     * scrolling does not lose edits.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<ItemBean> mData;

        public ListViewAdapter(Context context, List<ItemBean> arr) {
            this.mContext = context;
            this.mData = arr;
        }

        @Override
        public int getCount() {
            // Logs the size on every call, which the list view makes often.
            System.out.println("长度" + mData.size());
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id, so ids are only stable while the list is not
            // reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates and builds a ViewHolder only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.add_view, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ItemBean itemObj = mData.get(position);

            // Drop the watcher left over from the recycled row before refilling the text
            if(holder.editText.getTag() instanceof TextWatcher){
                // Without this removal the old watcher would still be attached when setText runs
                // below, and would write this row's text into the previously shown item.
                holder. editText.removeTextChangedListener((TextWatcher)holder. editText.getTag());
            }
            // Text is set before the new watcher is added, so filling the row does not count as an
            // edit.
            holder.editText.setText(itemObj.getText());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    itemObj.setText(s.toString());
                    // Writes the same text through the position index too; both refer to one
                    // object while the list is unchanged.
                    mData.get(position).setText(s.toString());

                }
            };
            holder.editText.addTextChangedListener(watcher);
            // Stores the watcher in the EditText's tag so the next bind of this recycled view can
            // find and remove it.
            holder.editText.setTag(watcher);

            holder.tvIndex.setText(itemObj.getIndex());
            holder.tvChex.setText(itemObj.getChex());
            holder.tvChex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers which row was tapped, since the request code 0 result carries no
                    // row index.
                    tagposition = position;
                    intent = new Intent(VacancyOrderActivity.this, CarInforActivity.class);
                    intent.putExtra("informationTag", 2);
                    intent.putExtra("i", 4);
                    startActivityForResult(intent, 0);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's three views so findViewById runs once per inflated row instead of on
         * every bind.
         */
        private class ViewHolder {
            private TextView tvIndex;
            private EditText editText;
            private TextView tvChex;

            public ViewHolder(View convertView) {
                editText = (EditText) convertView.findViewById(R.id.edit_text);
                tvChex = (TextView) convertView.findViewById(R.id.tv_chex);
                tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 500 comes from either agreement path; only a "result" of "accept" ticks the box,
        // and declining leaves it as it was.
        if (requestCode == 500 && null != data) {
            if ("accept".equals(data.getStringExtra("result"))) {
                cbAgreementTuoyun.setChecked(true);
            }
        }
        if (null != data) {
            // Requests 2 and 3 fill the start and end choice labels; the selected "rid" is kept in
            // each label's tag, not in a field.
            if (requestCode == 2 && resultCode == RESULT_CODE) {
                tvStartChoice.setText(data.getStringExtra("name"));
                tvStartChoice.setTag(data.getStringExtra("rid"));
            } else if (requestCode == 3 && resultCode == RESULT_CODE) {
                tvEndChoice.setText(data.getStringExtra("name"));
                tvEndChoice.setTag(data.getStringExtra("rid"));
            }

            // Request 0 is the CarInforActivity pick from a list row; its result is only printed
            // and tagposition is not read here.
            if (requestCode == 0) {
                String result = data.getStringExtra("result");
                System.out.println("返回数据--》" + result);
            }
        }
    }
}
