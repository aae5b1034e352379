/*
 * Shows a list of shipping detail entries, one name and one time per row, with the ll_view element
 * shown on every row but the first.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.MyShippingDetailsListBean;

import java.util.List;

/**
 * Description:运输详情
 */
public class MyDetailsAdapter extends BaseQuickAdapter<MyShippingDetailsListBean.DataBean, BaseViewHolder> {
    private Context context;
    public MyDetailsAdapter(Context context,@LayoutRes int layoutResId, @Nullable List<MyShippingDetailsListBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyShippingDetailsListBean.DataBean item) {
        // Row 0 hides ll_view and every later row shows it; both branches are needed, since a
        // reused holder keeps the visibility set for its last item.
        if(helper.getLayoutPosition() == 0){
            helper.setVisible(R.id.ll_view,false);
        }else {
            helper.setVisible(R.id.ll_view,true);
        }

        helper.setText(R.id.tv_name,item.getUname()).setText(R.id.tv_time,item.getMtime() );


    }
}
