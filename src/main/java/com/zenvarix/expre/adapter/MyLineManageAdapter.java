/*
 * Fills list rows with the user's saved shipping routes and lets each row be edited or deleted.
 * Each row shows start and end, a rate per vehicle, hours, the departure address and a remark. The
 * edit icon opens AddLineActivity with the route's lid. The delete label posts that lid to the
 * delete endpoint, and only an ecode of 0 removes the row locally. Removal goes through the list
 * reference handed to the constructor, followed by a full redraw.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.luxianguanli.AddLineActivity;
import com.zenvarix.expre.bean.MyLineManageBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLineManageAdapter extends BaseQuickAdapter<MyLineManageBean.DataBean, BaseViewHolder> {

    /**
     * Same reference that was passed to the constructor; delete() removes entries from it by
     * position.
     */
    private List<MyLineManageBean.DataBean> data;

    private Context context;

    public MyLineManageAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<MyLineManageBean.DataBean> data) {
        super(layoutResId, data);
        this.data = data;
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MyLineManageBean.DataBean bean) {
        // Only the top row hides ll_view. Because rows are recycled, both branches must set
        // visibility.
        if (holder.getLayoutPosition() == 0) {
            holder.setVisible(R.id.ll_view, false);
        } else {
            holder.setVisible(R.id.ll_view, true);
        }
        // A rate of "300" shows as "￥300元/辆" (yuan per vehicle), and hur "12" shows as "12小时"
        // (hours).
        holder.setText(R.id.tv_start, bean.getR1text())
                .setText(R.id.tv_end, bean.getR2text())
                .setText(R.id.tv_money, "￥" + bean.getRate() + "元/辆")
                .setText(R.id.tv_time, bean.getHur() + "小时")
                .setText(R.id.tv_address, "起运地：" + bean.getAdrtext())
                .setText(R.id.tv_rmk, bean.getRmk());
        //修改
        ImageView ivUpdate = holder.getView(R.id.iv_update);
        ivUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddLineActivity.class);
                intent.putExtra("lid", bean.getLid());
                context.startActivity(intent);
            }
        });
        //删除
        TextView tvDelete = holder.getView(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so it matches the row's
                // current place in the layout.
                delete(bean.getLid(), holder.getLayoutPosition());
            }
        });
    }

    //删除我的线路
    private void delete(String lid, final int posistion) {
        Map<String, String> params = new HashMap<>();
        params.put("lid", lid);
        // The lid goes in a POST body. Both callbacks dismiss the shared normal dialog.
        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.my_line_delete, params, context, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("-->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ecode = jsonObject.getInt("ecode");
                    // Only ecode 0 counts as success. Any other code, or a body that is not JSON,
                    // leaves the list unchanged and shows no message.
                    if (ecode == 0) {
                        CustomToast.showToast(context, "删除成功", 0);
                        // Removes by the position captured at click. notifyDataSetChanged rebinds
                        // every row, so the new top row also gets ll_view hidden.
                        data.remove(posistion);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed request only closes the dialog; the row stays.
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }
}
