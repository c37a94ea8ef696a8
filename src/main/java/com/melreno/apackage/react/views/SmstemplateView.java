/*
 * Compound view that inflates an SMS template editing layout into itself and keeps references to
 * its input field and label views. The constructor runs init once. init must add the inflated
 * layout before looking up ids, because findViewById searches only this view and its descendants.
 */
package com.melreno.apackage.react.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.apackage.R;

public class SmstemplateView extends LinearLayout implements View.OnClickListener {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private View ll_Layout = null;//需要加载的视图布局

    private TextView tv_mailno;//运单号
    private TextView tv_address;//地址
    private TextView tv_open_cabinet_code;//开柜号
    private TextView tv_take_code;//取件码
    private TextView tv_opentime;
    private TextView tv_frame_code;
    private TextView tv_express_cabinet_address;//快递柜地址
    private TextView tv_company_name;
    private TextView tv_phone;
    private TextView tv_wechat_number;//微信公众号
    private TextView tv_zhiliu;//滞留公告
    private TextView tvMessage;
    private TextView tvTitle;
    private Button btn_add;
    private EditText et_content;
    public SmstemplateView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public void init() {
        //加载布局
        ll_Layout = LayoutInflater.from(mContext).inflate(R.layout.activity_add_edit_sms_temlate,null);
        // The layout is inflated with a null root, so layout_ attributes on its root element are
        // ignored and this LinearLayout gives it default params. Adding it first lets the lookups
        // below find ids inside it.
        addView(ll_Layout);//布局添加到控件中
        // Each lookup returns null if the id is absent from the inflated layout, and the fields
        // are not checked afterwards.
        et_content = findViewById(R.id.et_content);
        tv_mailno =  findViewById(R.id.tv_mailno);
        tv_address =  findViewById(R.id.tv_address);
        tv_take_code =  findViewById(R.id.tv_take_code);
        tv_opentime =  findViewById(R.id.tv_opentime);
        tv_company_name =  findViewById(R.id.tv_company_name);
        tv_frame_code =  findViewById(R.id.tv_frame_code);
        tv_phone =  findViewById(R.id.tv_phone);
        tv_wechat_number =  findViewById(R.id.tv_wechat_number);
        tv_express_cabinet_address =  findViewById(R.id.tv_express_cabinet_address);
        tv_open_cabinet_code =  findViewById(R.id.tv_open_cabinet_code);
        tv_zhiliu =  findViewById(R.id.tv_zhiliu);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
