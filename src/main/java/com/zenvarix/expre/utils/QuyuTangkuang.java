/*
 * Shows bottom-anchored popups that write a user's pick into a TextView of the given activity.
 * showPopFormBottom opens a job picker whose three options fill renzheng_company_zhiwei_text.
 * showDiQuPopFormBottom opens a list whose picked item fills tv_ctph when index is 1, or tv_gcph
 * when index is 2. The outer object serves as a holder: the inner popups store their views in its
 * fields and close through photoselect, which each show method points at the popup it just
 * created.
 */
package com.zenvarix.expre.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.CityAdapter;

import java.util.ArrayList;

public class QuyuTangkuang extends FragmentActivity {
    private View view;
    /**
     * Set by both show methods to the popup just created; the inner click handlers dismiss it in
     * addition to calling their own dismiss.
     */
    private PopupWindow photoselect;
    /**
     * Filled by the inner popups' constructors, so each new popup overwrites the references held
     * for the previous one.
     */
    private TextView ywy, sj, dd, qx,title,zhiwei,textView_title,textView_ct,textView_gc;
    private Context context;
    private Activity activity;
    private int index;
    private ArrayList list=new ArrayList();
    public void showPopFormBottom(View view,Context context,Activity activity){
        this.view=view;
        this.activity=activity;
        this.context=context;
        // The anchor view only supplies the window; Gravity.BOTTOM with zero offsets places the
        // popup at the bottom edge of that window.
        photoselect=new QuyuTangkuang.TakeQuyuPopWin(context,activity);
        photoselect.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Unlike showPopFormBottom, this method stores none of its arguments in the outer fields.
     */
    public void showDiQuPopFormBottom(View view,Context context,Activity activity,ArrayList list,int index){
        photoselect=new QuyuTangkuang.DiQuPopWindow(context,activity,list,index);
        photoselect.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    public class TakeQuyuPopWin extends PopupWindow {

        private View view;
        private Context mContext;
        public TakeQuyuPopWin(Context mContext,Activity activity) {
            this.mContext = mContext;
            // Inflated without a parent, so the width and height set on the popup below decide its
            // size.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_zhiwei, null);
            title= (TextView) view.findViewById(R.id.tv_zhiwei_title);
            ywy= (TextView) view.findViewById(R.id.tv_zhiwei_ywy);
            sj= (TextView) view.findViewById(R.id.tv_zhiwei_sj);
            dd= (TextView) view.findViewById(R.id.tv_zhiwei_dd);
            qx=(TextView)view.findViewById(R.id.tv_zhiwei_qx);
            // The activity must contain this id in its layout; otherwise zhiwei is null, and the
            // three option clicks throw a NullPointerException.
            zhiwei=(TextView) activity.findViewById(R.id.renzheng_company_zhiwei_text);

            title.setText("选择职位");
            //三个文本的单击事件
            ywy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zhiwei.setText("业务员");
                    dismiss();
                    // Both calls normally close the same popup, since photoselect was pointed at
                    // this instance right after construction.
                    photoselect.dismiss();
                }
            });
            sj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zhiwei.setText("司机");
                    dismiss();
                    photoselect.dismiss();



                }
            });
            dd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zhiwei.setText("调度");
                    dismiss();
                    photoselect.dismiss();
                }
            });
            qx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes this popup and leaves the job text unchanged.
                    dismiss();
                }
            });

            // Being outside-touchable and focusable, together with a background drawable, lets a
            // tap outside the popup or the back key close it.
            this.setOutsideTouchable(true);
            this.setContentView(this.view);
            this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            // Color 0 is fully transparent, so only the inflated layout is visible.
            ColorDrawable dw = new ColorDrawable(0);
            this.setBackgroundDrawable(dw);
            this.setAnimationStyle(R.style.take_photo_anim);

        }
    }
    public class DiQuPopWindow extends PopupWindow {
         private ListView listView;
        private View view;
         public DiQuPopWindow(Context mContext, Activity activity, ArrayList list,int index) {
            view = LayoutInflater.from(mContext).inflate(R.layout.quyu_lv, null);
            textView_title = (TextView)view.findViewById(R.id.Sjrz_quyulv_title);
             // Any index other than 1 or 2 keeps the layout's default title and makes item clicks
             // only close the popup.
             if(index==1){
                 textView_title.setText("车头所属区域");
             }
             if(index==2){
                 textView_title.setText("挂车所属区域");
             }
            // Both views are looked up whatever the index; only the one matching index is written
            // to, so only that one must exist in the activity.
            textView_ct = (TextView)activity.findViewById(R.id.tv_ctph);
             textView_gc = (TextView)activity.findViewById(R.id.tv_gcph);
            listView = (ListView)view.findViewById(R.id.Sjrz_activity_lv);
                // CityAdapter shows the same list that the click handler reads back by position,
                // so a row's position maps straight to its item.
                CityAdapter cityAdapter = new CityAdapter(mContext, list);
                listView.setAdapter(cityAdapter);
                listView.setFocusable(true);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        if(index==1) {
                                                        textView_ct.setText(list.get(position).toString());
                                                        }
                                                        if(index==2){
                                                            textView_gc.setText(list.get(position).toString());
                                                        }
                                                        dismiss();
                                                        photoselect.dismiss();
                                                    }
                                                }
                );
                listView.setVisibility(View.VISIBLE);
             this.setOutsideTouchable(true);
             this.setContentView(view);
             this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
             this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
             this.setFocusable(true);
             // Semi-transparent black, alpha 0xb0 out of 0xff, unlike the fully transparent
             // background of the job picker.
             ColorDrawable dw = new ColorDrawable(0xb0000000);
             this.setBackgroundDrawable(dw);
             this.setAnimationStyle(R.style.take_photo_anim);
        }
    }

}
