/*
 * Sets the layout and title for the express line details screen and binds its route, time, address
 * and rating views. processLogic and setListener are empty, so no data is loaded and no listeners
 * are set here. Every widget keeps whatever the layout defines.
 */
package com.zenvarix.expre.activity.mine;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.view.MyListView;

public class KuaiCheZhuanXianXiangQing extends BaseActivity {

    /**
     * Route, time, address and line summary fields, bound by id in setMainUI.
     */
    private TextView tvChoiceStart, tv_start, tv_end, tvChoiceEnd, tv_wangfan, tv_time_fache, qian_xq, tv_time_daoda,
            tv_addr_zhuang, tv_addr_xie, tv_cnt_line, tv_time_line, tv_qian_line;

    private ImageView jiantou;

    private MyListView lv_pingjia;

    /**
     * The three check boxes are only bound; nothing in this class reads or changes their checked
     * state.
     */
    private CheckBox rb, rb1, rb2;


    private TextView tvRight;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_kuai_che_zhuan_xian_xiang_qing);
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("快车专线详情");
        tvChoiceStart = (TextView) findViewById(R.id.tv_choice_start);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tvChoiceEnd = (TextView) findViewById(R.id.tv_choice_end);
        jiantou = (ImageView) findViewById(R.id.jiantou);
        tv_wangfan = (TextView) findViewById(R.id.tv_wangfan);
        tv_time_fache = (TextView) findViewById(R.id.tv_time_fache);
        qian_xq = (TextView) findViewById(R.id.qian_xq);
        tv_time_daoda = (TextView) findViewById(R.id.tv_time_daoda);
        tv_addr_zhuang = (TextView) findViewById(R.id.tv_addr_zhuang);
        tv_addr_xie = (TextView) findViewById(R.id.tv_addr_xie);
        tv_cnt_line = (TextView) findViewById(R.id.tv_cnt_line);
        tv_time_line = (TextView) findViewById(R.id.tv_time_line);
        lv_pingjia = (MyListView) findViewById(R.id.lv_pingjia);
        rb = (CheckBox) findViewById(R.id.rb);
        rb1 = (CheckBox) findViewById(R.id.rb1);
        rb2 = (CheckBox) findViewById(R.id.rb2);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }
}
