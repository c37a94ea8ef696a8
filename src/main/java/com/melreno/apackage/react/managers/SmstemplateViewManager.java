/*
 * A React Native native view, registered as "SmstemplateView", edits an SMS template. Each view is
 * an inflated layout holding an EditText and tappable placeholder buttons. The "sms" prop carries
 * a JSON template that decides which buttons are visible and fills the editor. A button click
 * inserts a brace-delimited token, drawn as an icon, at the cursor. Every text change, typed or
 * programmatic, sends the editor's full text to JS as "sms_edit_content". createViewInstance must
 * run before setSms for the same view.
 */
package com.melreno.apackage.react.managers;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.apackage.R;
import com.melreno.apackage.react.modules.EmitUtils;
import com.melreno.apackage.utils.StringUtils;
import com.melreno.apackage.utils.VerticalImageSpan;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.gson.Gson;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Each createViewInstance call overwrites the view fields with the new layout's; setSms and
 * onClick first take the fields they use from the view they are given.
 */
public class SmstemplateViewManager extends SimpleViewManager<LinearLayout> implements View.OnClickListener {
    /**
     * Widget fields are shared by every view this manager creates, so they point into whichever
     * layout was inflated or handed in most recently.
     */
    private TextView tv_mailno;
    private TextView tv_address;
    private TextView tv_take_code;
    private TextView tv_opentime;
    private TextView tv_company_name;
    private TextView tv_frame_code;
    private TextView tv_phone;
    private TextView tv_wechat_number;
    private TextView tv_express_cabinet_address;
    private TextView tv_open_cabinet_code;
    private TextView tv_zhiliu;
    private Button btn_add;
    private Button btn_delete;
    private EditText et_content;
    private String id;
    private String content;
    /**
     * The activity is captured once, at construction; hideSystemKeyBoard always acts on this
     * activity's window.
     */
    private Activity mActivity;
    private int type;
    private LinearLayout ll_Layout;
    /**
     * This is the context given to the constructor, not the themed one passed to
     * createViewInstance; it supplies resources for icons and for loaded content.
     */
    private ReactContext reactContext;


    public SmstemplateViewManager(ReactContext reactContext) {
        mActivity = reactContext.getCurrentActivity();
        this.reactContext = reactContext;
    }



    /**
     * React passes the view built by createViewInstance. The four widgets initSmsTempView touches
     * are re-read from that view, so a later view's fields are not used.
     */
    @ReactProp(name = "sms")
    public void setSms(View view, String sms) {
        et_content = view.findViewById(R.id.et_content);
        tv_frame_code = view.findViewById(R.id.tv_frame_code);
        tv_take_code = view.findViewById(R.id.tv_take_code);
        tv_zhiliu = view.findViewById(R.id.tv_zhiliu);
        initSmsTempView(sms);
    }

    public void initSmsTempView(String sms) {

        Gson gson = new Gson();
        // Gson parses the prop into a map whose values are read as strings. For example,
        // {"professional":"1","actionType":"sms","isArriveStation":"false","templateContent":"..."}
        // shows the frame-code and retention buttons, hides the take-code button and loads the
        // content.
        Map<String, String> template = gson.fromJson(sms, Map.class);
        String professional = template.get("professional");
        String tempType = template.get("tempType");
        String actionType = template.get("actionType");
        String content = template.get("templateContent");
        String isArriveStation = template.get("isArriveStation");

        // The two code buttons are mutually exclusive: "1" shows frame code, and any other value
        // shows take code.
        if (professional.equals("1")) {
            tv_frame_code.setVisibility(View.VISIBLE);
            tv_take_code.setVisibility(View.GONE);
        } else {
            tv_take_code.setVisibility(View.VISIBLE);
            tv_frame_code.setVisibility(View.GONE);
        }

        // The retention-time button appears only for an "sms" action whose station flag is exactly
        // the string "false"; "true" or any other value hides it.
        if (actionType.equals("sms") && isArriveStation.equals("false")) {
            tv_zhiliu.setVisibility(View.VISIBLE);
        } else {
            tv_zhiliu.setVisibility(View.GONE);
        }

        // With null or empty content the editor keeps its current text, so no edit event is
        // emitted from here.
        if (!TextUtils.isEmpty(content)) {
            setContentInfo(content);
        }
    }

    @Nonnull
    @Override
    protected LinearLayout createViewInstance(@Nonnull ThemedReactContext reactContext) {

        // Inflating with a null parent leaves the view without parent layout params; it is not yet
        // attached to anything.
        LayoutInflater inflater = LayoutInflater.from(reactContext);
        ll_Layout = (LinearLayout) inflater.inflate(
                R.layout.activity_add_edit_sms_temlate, null);

        et_content = ll_Layout.findViewById(R.id.et_content);
        tv_mailno = ll_Layout.findViewById(R.id.tv_mailno);
        tv_address = ll_Layout.findViewById(R.id.tv_address);
        tv_take_code = ll_Layout.findViewById(R.id.tv_take_code);
        tv_opentime = ll_Layout.findViewById(R.id.tv_opentime);
        tv_company_name = ll_Layout.findViewById(R.id.tv_company_name);
        tv_frame_code = ll_Layout.findViewById(R.id.tv_frame_code);
        tv_phone = ll_Layout.findViewById(R.id.tv_phone);
        tv_wechat_number = ll_Layout.findViewById(R.id.tv_wechat_number);
        tv_express_cabinet_address = ll_Layout.findViewById(R.id.tv_express_cabinet_address);
        tv_open_cabinet_code = ll_Layout.findViewById(R.id.tv_open_cabinet_code);
        tv_zhiliu = ll_Layout.findViewById(R.id.tv_zhiliu);
        // Listeners are attached once per view, before any sms prop, so the setText in
        // setContentInfo already reaches the TextWatcher and the loaded template is emitted as an
        // edit event.
        afterViews();
        return ll_Layout;
    }




    /**
     * Registers this manager as click listener for the eleven placeholder buttons and attaches one
     * text watcher to the editor. btn_add and btn_delete get no listener here.
     */
    public void afterViews() {
        tv_mailno.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_take_code.setOnClickListener(this);
        tv_opentime.setOnClickListener(this);
        tv_company_name.setOnClickListener(this);
        tv_frame_code.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_wechat_number.setOnClickListener(this);
        tv_zhiliu.setOnClickListener(this);
        tv_express_cabinet_address.setOnClickListener(this);
        tv_open_cabinet_code.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // This runs after any change, including insertToEt and setText, so each placeholder
            // insertion and each loaded template also reaches JS.
            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("tag",editable.toString()
                );

                WritableMap map = Arguments.createMap();
                // The payload is the plain text, so icons appear as their tokens, e.g. "{mailNo}",
                // rather than as images.
                map.putString("content",editable.toString());
                EmitUtils.sendEvent("sms_edit_content",map);
            }


        });
    }

    @Override
    public void onClick(View v) {
        // The buttons sit in rows directly under the layout that holds the editor.
        et_content = ((View) v.getParent().getParent()).findViewById(R.id.et_content);
        // Each case maps a button to its token and icon. A click from a view whose id isn't listed
        // inserts nothing.
        switch (v.getId()) {
            case R.id.tv_mailno:
                insertToEt(getSpannableString("{mailNo}", R.mipmap.icon_sms_temp_mailno));
                break;
            case R.id.tv_address:
                insertToEt(getSpannableString("{address}", R.mipmap.icon_sms_temp_address));
                break;
            case R.id.tv_take_code:
                insertToEt(getSpannableString("{extractCode}", R.mipmap.icon_sms_temp_take_token));
                break;
            case R.id.tv_opentime:
                insertToEt(getSpannableString("{openTime}", R.mipmap.icon_sms_temp_open_time));
                break;
            case R.id.tv_company_name:
                insertToEt(getSpannableString("{companyName}", R.mipmap.icon_sms_temp_company));
                break;
            case R.id.tv_frame_code:
                insertToEt(getSpannableString("{frameCode}", R.mipmap.icon_sms_temp_take_code));
                break;
            case R.id.tv_phone:
                insertToEt(getSpannableString("{mobile}", R.mipmap.icon_sms_temp_phone));
                break;
            case R.id.tv_wechat_number:
                insertToEt(getSpannableString("{WeChatNumber}", R.mipmap.icon_wechat_number));
                break;
            case R.id.tv_zhiliu:
                insertToEt(getSpannableString("{retentionTime}", R.mipmap.icon_sms_temp_zhiliu));
                break;
            case R.id.tv_express_cabinet_address:
                insertToEt(getSpannableString("{CabinetAddress}", R.mipmap.icon_express_cabinet_address));
                break;
            case R.id.tv_open_cabinet_code:
                insertToEt(getSpannableString("{CabinetCode}", R.mipmap.icon_open_cabinet_code));
                break;
        }
    }

    @Nonnull
    @Override
    public String getName() {
        // JS looks up the native component by this name.
        return "SmstemplateView";
    }

    public SmstemplateViewManager getSmsInstance(){
        return this;
    }

    /**
     * The span covers the whole token, so the editor draws one icon in place of e.g. the 8
     * characters of "{mailNo}", while the underlying text keeps the token.
     */
    private SpannableString getSpannableString(String name,int res){
        SpannableString spannableString = new SpannableString(name);
        ImageSpan imageSpan= getImageSpan(res);
        // With exclusive-exclusive flags, text typed at either edge of the token is not pulled
        // into the icon span.
        spannableString.setSpan(imageSpan,0,name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private ImageSpan getImageSpan(int res){
        Drawable drawable = reactContext.getResources().getDrawable(res);
        // The target height is the textSizeMedium dimension converted to pixels.
        int height = (int) reactContext.getResources().getDimension(R.dimen.textSizeMedium);
        // Scale the icon to the text height, keeping its aspect ratio
        int width = (int) ((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() * height);
        // Example: a 64×32 icon with height 42 gives 2.0 × 42 = 84 wide. A result truncated to 0
        // falls back to the intrinsic width.
        drawable.setBounds(0,0,width == 0?drawable.getIntrinsicWidth(): width,height);
        return new VerticalImageSpan(drawable);
    }

    private void insertToEt(SpannableString spannableString){
        // The token goes in at the selection start. If a range is selected, it is inserted before
        // the range and the selected text stays.
        int cursor = et_content.getSelectionStart();
        et_content.getText().insert(cursor, spannableString);
    }

    private void finishCurrent(){

    }

    /**
     * Switches the captured activity's window to keep the soft keyboard hidden; it doesn't touch
     * the editor's focus.
     */
    public void hideSystemKeyBoard() {
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * setText replaces the whole editor content and fires the TextWatcher.
     */
    private void setContentInfo(String content){

        SpannableString spannableString = StringUtils.getInstance(reactContext).getSmsTemplateContentSpannable(content);
        et_content.setText(spannableString);
        // Moving the cursor to the end makes the next placeholder click append after the loaded
        // content.
        et_content.setSelection(et_content.getText().length());
    }
}
