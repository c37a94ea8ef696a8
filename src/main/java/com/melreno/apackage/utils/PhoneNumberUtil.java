/*
 * Checks whether strings look like mobile or landline numbers, formats and highlights 11-character
 * mobile numbers for display, and joins number fragments that arrive in pieces. For joining,
 * phoneSplicing or telphoneSplicing hands off to checkNumLength. checkNumLength keeps the pending
 * fragment in the static sentencePhone and empties it through clearentencePhone once a full or
 * over-long number has formed. Because that buffer is static, fragments from every caller share
 * it, so the pieces of one number need to arrive together before another number starts.
 */
package com.melreno.apackage.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

public class PhoneNumberUtil {

    public static final String HTTP_TYPE = "http";
    public static final String OCR_TYPE = "ocr";
    public static String center = "[0-9]{3}[*]{4}[0-9]{4}";

    /**
     * 验证数字的合法性
     *
     * @param phoneText 数字文本
     * @return 是否为有效的手机号
     */
    public static boolean verification(String phoneText) {

        boolean phoneResult = verificationPhone(phoneText);
        if (phoneResult) {
            return true;
        }
        // 默认情况下 验证是手机号
        return false;
    }

    /**
     * 验证是否为有效的手机好
     *
     * @param phoneText 手机号段
     * @return
     */
    public static boolean verificationPhone(String phoneText) {
        if (phoneText == null) {
            return false;
        }
        if (TextUtils.isEmpty(phoneText)) {
            return false;
        }
        if (phoneText.length() != 11) {
            return false;
        }
        if (!phoneText.startsWith("1")) {
            return false;
        }
        return true;
    }

    /**
     * 验证是否为有效的固话
     *
     * @param phoneText 固话号段
     * @return
     */
    public static boolean verificationWiredTelephone(String phoneText) {
        if (phoneText == null) {
            return false;
        }
        if (phoneText.startsWith("0")) {
            return true;
        }
        return false;
    }


    /**
     *   格式化手机号码为 3-4-4 分段  eg : 200 2222 2333
     * @param phoneText 不带分隔符的 号码
     * @param fontColor 是否将中间4位标为红色字体
     * @return  格式化后的号码
     */
    public static CharSequence phoneFormat(String phoneText, boolean fontColor) {
        // Anything that fails verificationPhone, including null, comes back unchanged.
        if (!verificationPhone(phoneText)) return phoneText;
        // Example: "13812345678" becomes "138 1234 5678". The substrings cannot go out of range
        // because verificationPhone guaranteed exactly 11 characters.
        String formattedPhone = phoneText.substring(0,3) + " "
                + phoneText.substring(3,7) + " "
                + phoneText.substring(7,11);
        if (fontColor) {
            SpannableString msp = new SpannableString(formattedPhone);
            // Offsets 4 to 8 skip the first group and its space, so in "138 1234 5678" the span
            // covers "1234". The exclusive flags keep text inserted at either edge uncoloured.
            msp.setSpan(new ForegroundColorSpan(Color.RED), 4, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return msp;
        } else {
            return formattedPhone;
        }
    }

    /**
     * 将有效手机号的中间4位标为红色
     *
     * @param phoneText 手机号
     * @param fontColor 是否添加红色字体
     * @return 处理后的号码
     */
    public static CharSequence phoneWarning(String phoneText, boolean fontColor) {
        if (!verificationPhone(phoneText)) return phoneText;
        if (fontColor) {
            SpannableString msp = new SpannableString(phoneText);
            // Without separators, the middle four digits sit at offsets 3 to 7, for example "1234"
            // in "13812345678".
            msp.setSpan(new ForegroundColorSpan(Color.RED), 3, 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return msp;
        } else {
            return phoneText;
        }
    }

    /**
     * Pending fragment of a number being assembled across calls; empty means nothing is waiting.
     */
    private static String sentencePhone = "" ;

    public static String getSentencePhone() {
        return sentencePhone;
    }

    public static void setSentencePhone(String sentencePhone) {
        PhoneNumberUtil.sentencePhone = sentencePhone;
    }

    /**
     * Empties the pending fragment. The from text only labels the error-level log entry, so the
     * place that cleared the buffer can be told apart.
     */
    public static void clearentencePhone(String from) {
        Log.e("clearentencePhone", from);
        sentencePhone = "" ;
    }

    /**
     * Inputs shorter than 11 characters are joined to the pending fragment through checkNumLength.
     * Inputs of 11 or more are returned as they are and discard any pending fragment. A null input
     * throws NullPointerException at the length check.
     */
    public static String phoneSplicing(String phoneText) {

        // 先判断长度。
        //     如果已经是11位长，跳过。
        //     如果小于11位，则取存储的和当前的相加。

        if (phoneText.length() < 11) {
           return checkNumLength(phoneText, 11);
        }else {
            clearentencePhone("phoneSplicing");
            return phoneText;
        }
    }


    /**
     *   固话拼接，逻辑同 phoneSplicing
     */
    public static String telphoneSplicing(String phoneText) {

        // Same 11-character threshold and behaviour as phoneSplicing; only the log label passed to
        // clearentencePhone differs.
        if (phoneText.length() < 11) {
            return checkNumLength(phoneText , 11);
        }else {
            clearentencePhone("telphoneSplicing");
            return phoneText;
        }
    }

    /**
     * Prepends the pending fragment to the input and decides by length. An input already of the
     * target length is returned, and the stored fragment is dropped. Example with length 11:
     * pending "138" plus "1234" gives "1381234", which is stored and returned. A following "5678"
     * gives "13812345678", which clears the buffer and is returned. If the sum overshoots, for
     * example "1381234" plus "567890" (13 characters), the buffer is cleared and the over-long
     * string is still returned.
     */
    public static String checkNumLength(String phoneText , int length) {
        String nowPhone = getSentencePhone() + phoneText ;
        if (phoneText.length() == length) {
            clearentencePhone("phone.length=="+length);
            return phoneText ;
        } else if (nowPhone.length() < length ){
            setSentencePhone(nowPhone);
            return nowPhone;
        }else if (nowPhone.length() == length) {
            clearentencePhone("nowPhone.length=="+length);
            return nowPhone;
        }
        //完全 重置存储的。
        clearentencePhone("else nowPhone >" + length);
        return nowPhone;
    }
    /**
     * 判断当前的 短信 前缀是否是 指定供应商。
     * @param supplier  供应商标识
     * @return 是否为指定供应商
     */
    public static boolean getSmsSupplierStart(String supplier) {
        if (TextUtils.isEmpty(supplier)) return false;
        switch (supplier){
            case "pdd":
                return true;
            case "zt":
                return true;
            case "bsky":
                return true;
                default:
                    return false;
        }
    }



    /**
     *@param httpPhone http:返回的手机号
     *@param ocrPhone  名单内ocr 返回手机号
     * @param centerHttp    http的中间号码是否有隐藏号
     * @param centerOCR     ocr是否隐藏号
     * @return   2个不能中间号码都是隐藏的
     * 通过逻辑 来比较 ，ocr 和http返回的结果，来保证至少有一个正确 ，或者自己在组合。
     *    *.判断点：   0. http  和 ocr 的差异个数为<=1
     *               1. 可以是一个字段是http或者ocr的部分手机字段
     */
    private static String compareTowPhoneStr(String httpPhone, String ocrPhone, boolean centerHttp, boolean centerOCR) {
        Log.d("phoneHandler", "phoneHttp: " + httpPhone + " phoneOCR: " + ocrPhone);
        char[] httpDigits = handlePhoneChar(httpPhone);
        char[] ocrDigits = handlePhoneChar(ocrPhone);
        int status = 0;
        boolean center = getCenterStatus(centerHttp, centerOCR);
        status = countDifferences(httpDigits, ocrDigits, center);

        //http中间号码隐藏
        if (centerHttp) {
            if (status <= 1) {
                return subPhone(httpDigits, ocrDigits);
            } else {
                return "" ;
            }
        }
        if (centerOCR) {
            if (status <= 1) {
                return new String(httpDigits);
            } else {
                return "" ;
            }
        }
        // http和ocr都没有隐藏
        if (!centerOCR) {
            if (status <= 1) {
                return subPhone(httpDigits, ocrDigits);
            } else {
                return new String(httpDigits);
            }
        }
        if (status <= 1) {
            return new String(httpDigits);
        } else {
            return "";
        }
    }

    /**
     * 取2个手机字段拼接
     *
     */
    private static String subPhone(char[] phoneHttp, char[] phoneOCR) {
        if (phoneHttp.length < 11 || phoneOCR.length < 11) return "";
        // 前3位和后4位取http，中间4位取ocr
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 11; i++) {
            if (i < 3) {
                stringBuffer.append(phoneHttp[i]);
            } else if (i < 7) {
                stringBuffer.append(phoneOCR[i]);
            } else {
                stringBuffer.append(phoneHttp[i]);
            }
        }
        return stringBuffer.toString();
    }

    private static char[] handlePhoneChar(String text) {
        return text.toCharArray();
    }

    private static int countDifferences(char[] array1, char[] array2, boolean isStar) {
        int maxLength = Math.max(array1.length, array2.length);
        int minLength = Math.min(array1.length, array2.length);

        int differences = maxLength - minLength;
        // 长度相差超过1，直接返回差值
        if (differences > 1) return differences;
        for (int index = 0; index < minLength; index++) {
            //http 相同字段，隐藏不增加数字
            if (array1[index] == array2[index] || array1[index] == '*') continue;
            if (index >= 3 && index < 7 && isStar) {
                differences = differences + 1;
            } else {
                differences = differences + 1;
            }
        }
        return differences;
    }

    /**
     * http:http返回的手机号 中间是否有隐藏字段 ,
     * ocr：ocr 是否返回隐藏字段
     * @return  参数类型
     */
    private static boolean getCenterStatus(boolean http, boolean ocr) {
        if (ocr) {
            return true;
        }
        if (!http && ocr) {
            return false;
        }
        return false;

    }
}
