/*
 * Turns an SMS template into a SpannableString in which each known placeholder, such as {mailNo}
 * or {address}, is shown as an icon sized to the medium text height. The class is a singleton: the
 * context from the first getInstance call is stored statically and serves every later resource
 * lookup. getSmsTemplateContentSpannable scans a working copy of the text for each tag, asks
 * getImageSpan for a VerticalImageSpan and places it over the tag's characters, while the
 * displayed text itself stays unchanged.
 */
package com.melreno.apackage.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.melreno.apackage.R;

public class StringUtils {

    /**
     * Static although set in the constructor; it holds the first caller's context for the life of
     * the process.
     */
    private static Context context;

    private static StringUtils stringUtils;

    private Activity mActivity;

    /**
     * Later calls ignore their argument and return the first instance.
     */
    public static StringUtils getInstance(Context context) {
        if (stringUtils == null) {
            synchronized (StringUtils.class) {
                if (stringUtils == null) {
                    stringUtils = new StringUtils(context);
                }
            }
        }
        return stringUtils;
    }

    private StringUtils(Context context) {
        this.context = context;
    }

    /**
     * The icon height equals textSizeMedium and the width keeps the drawable's aspect ratio: a
     * 48x32 drawable gives ratio 1.5, so the width is 1.5 times the height. A width that comes out
     * 0 falls back to the intrinsic width.
     */
    private ImageSpan getImageSpan(int drawableResId) {
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        // getDimension returns pixels for the current density, truncated to int here.
        int textHeight = (int) context.getResources().getDimension(R.dimen.textSizeMedium);
        float whRatio = ((float) drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
        int textWidth = (int) (whRatio * textHeight);
        // A zero width comes from a scaled width below 1, for example a ratio of 0.01 at height 40
        // gives 0.4; the intrinsic width is used instead.
        if (textWidth == 0) {
            textWidth = drawable.getIntrinsicWidth();
        }
        drawable.setBounds(0, 0, textWidth, textHeight);
        // VerticalImageSpan centres the icon on the text line instead of sitting it on the
        // baseline.
        return new VerticalImageSpan(drawable);
    }

    /**
     * Each tag has its own loop. The span goes on the original string, while the loop searches a
     * working copy in which the found tag's word is reversed in place. The tag then stops matching
     * and the next occurrence is found, and because reversal keeps the length, indices stay
     * aligned. For "A{mailNo}B{mailNo}" the first pass spans 1..9 and turns the copy into
     * "A{oNliam}B{mailNo}", and the second pass spans 10..18.
     */
    public SpannableString getSmsTemplateContentSpannable(String content) {
        SpannableString spannableString = new SpannableString(content);
        String mailNoTag = "{mailNo}";
        // Tags are matched with their braces, so a bare word such as mailNo gets no icon.
        while (content.contains(mailNoTag)) {
            int start = content.indexOf(mailNoTag);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the tag out of the
            // span.
            spannableString.setSpan(getImageSpan(R.mipmap.icon_sms_temp_mailno), start, start + mailNoTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("mailNo").reverse().toString();
            // replaceFirst takes a regex, but the word has only letters, so it matches literally.
            content = content.replaceFirst("mailNo", reverseText);
        }
        String addressTag = "{address}";
        while (content.contains(addressTag)) {
            int start = content.indexOf(addressTag);
            spannableString.setSpan(getImageSpan(R.mipmap.icon_sms_temp_address), start, start + addressTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("address").reverse().toString();
            content = content.replaceFirst("address", reverseText);
        }
        String extractTag = "{extractCode}";
        while (content.contains(extractTag)) {
            int start = content.indexOf(extractTag);
            spannableString.setSpan(getImageSpan(R.mipmap.icon_sms_temp_take_token), start, start + extractTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("extractCode").reverse().toString();
            content = content.replaceFirst("extractCode", reverseText);
        }
        String activeTimeTag = "{openTime}";
        while (content.contains(activeTimeTag)) {
            int start = content.indexOf(activeTimeTag);
            spannableString.setSpan(getImageSpan(R.mipmap.icon_sms_temp_open_time), start, start + activeTimeTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("openTime").reverse().toString();
            content = content.replaceFirst("openTime", reverseText);
        }
        String companyNameTag = "{companyName}";
        while (content.contains(companyNameTag)) {
            int start = content.indexOf(companyNameTag);
            spannableString.setSpan(getImageSpan(R.mipmap.icon_sms_temp_company), start, start + companyNameTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("companyName").reverse().toString();
            content = content.replaceFirst("companyName", reverseText);
        }
        String retentionTimeTag = "{retentionTime}";
        while (content.contains(retentionTimeTag)) {
            int start = content.indexOf(retentionTimeTag);
            spannableString.setSpan(getImageSpan(R.mipmap.icon_sms_temp_zhiliu), start, start + retentionTimeTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("retentionTime").reverse().toString();
            content = content.replaceFirst("retentionTime", reverseText);
        }
        String takeCodeTag = "{frameCode}";
        while (content.contains(takeCodeTag)) {
            int start = content.indexOf(takeCodeTag);
            spannableString.setSpan(getImageSpan(R.mipmap.icon_sms_temp_take_code), start, start + takeCodeTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("frameCode").reverse().toString();
            content = content.replaceFirst("frameCode", reverseText);
        }
        String mobileTag = "{mobile}";
        while (content.contains(mobileTag)) {
            int start = content.indexOf(mobileTag);
            spannableString.setSpan(getImageSpan(R.mipmap.icon_sms_temp_phone), start, start + mobileTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("mobile").reverse().toString();
            content = content.replaceFirst("mobile", reverseText);
        }
        String wechatNumberTag = "{WeChatNumber}";
        while (content.contains(wechatNumberTag)) {
            int start = content.indexOf(wechatNumberTag);
            spannableString.setSpan(getImageSpan(R.mipmap.icon_wechat_number), start, start + wechatNumberTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("WeChatNumber").reverse().toString();
            content = content.replaceFirst("WeChatNumber", reverseText);
        }
        String cabinetAddressTag = "{CabinetAddress}";
        while (content.contains(cabinetAddressTag)) {
            int start = content.indexOf(cabinetAddressTag);
            spannableString.setSpan(getImageSpan(R.mipmap.icon_express_cabinet_address), start, start + cabinetAddressTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("CabinetAddress").reverse().toString();
            content = content.replaceFirst("CabinetAddress", reverseText);
        }
        String cabinetCodeTag = "{CabinetCode}";
        while (content.contains(cabinetCodeTag)) {
            int start = content.indexOf(cabinetCodeTag);
            spannableString.setSpan(getImageSpan(R.mipmap.icon_open_cabinet_code), start, start + cabinetCodeTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String reverseText = new StringBuffer("CabinetCode").reverse().toString();
            content = content.replaceFirst("CabinetCode", reverseText);
        }
        // Text containing none of the tags comes back with no spans.
        return spannableString;
    }

    /**
     * srcStr has to be non-null, while a null desStr simply gives false.
     */
    public static boolean isEqual(String srcStr, String desStr) {
        if (srcStr.equals(desStr)) {
            return true;
        }
        return false;
    }

}
