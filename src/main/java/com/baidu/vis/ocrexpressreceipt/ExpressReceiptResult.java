/*
 * Turns an ExpressResponse of OCR text boxes and barcode results into lists of phone numbers and
 * express (tracking) numbers. Each OCR text is scanned by hasPhoneNumber and hasExpressNumber. A
 * text with only an express number goes to the OCR express list. Phone numbers are split into two
 * rows by geometry, using getPointDistance and the signed getPoint2lineDistance. The two rows are
 * then ordered by side. Barcode texts longer than 11 characters become the barcode express list.
 * The quality score and clear count are static, so every result shares the last values set.
 */
package com.baidu.vis.ocrexpressreceipt;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;

public class ExpressReceiptResult {
    private static final String TAG = "ExpressReceiptResult";
    /**
     * Static fields: set from the first text response of each call, and left at their previous
     * values when a response has no texts.
     */
    public static float quality_score;
    public static int high_clear_num;
    public ArrayList<Response> phoneNumbers1 = new ArrayList<Response>();  //电话号码列表
    public ArrayList<Response> phoneNumbers2 = new ArrayList<Response>();  //电话号码列表
    public ArrayList<Response> expressNumbers_ocr = new ArrayList<Response>();  //快递单号列表
    public ArrayList<Response> expressNumbers_barcode = new ArrayList<Response>();  //快递单号列表
    public boolean predictorOK = true;

    public static ExpressReceiptResult fromExpressReponse(ExpressResponse expressResponse, Rect border) {
        ExpressReceiptResult result = new ExpressReceiptResult();
        if (expressResponse == null) return result;

        // Only the first text response's scores are read; the others' scores are ignored.
        if (expressResponse.textResponses != null && expressResponse.textResponses.size() != 0) {
            quality_score = expressResponse.textResponses.get(0).total_score;
            high_clear_num = expressResponse.textResponses.get(0).high_clear_num;
        }

        // 遍历所有的OCR结果
        if (expressResponse.textResponses != null) {
            for (Response texts : expressResponse.textResponses) {
                if (texts == null) continue;

                // 把单号和电话号码取出来
                Log.e("response.result ", texts.result);
                // A text result equal to "5" marks the whole result as not OK, but the text is
                // still scanned for numbers.
                if (texts.result.equals("5")){
                    result.predictorOK = false;
                }
                // Both scans run on each text; the express check below only wins when no phone
                // number was found.
                ArrayList<String> phoneNumbers = hasPhoneNumber(texts.result);
                String expressNumber = hasExpressNumber(texts.result);

                // The incoming Response is modified in place: its result is replaced by the
                // trimmed express number before being stored.
                if (phoneNumbers.size() == 0 && expressNumber.length() != 0) {
                    texts.result = expressNumber;
                    result.expressNumbers_ocr.add(texts);
                    continue;
                }

                // 根据位置把电话号码分到两个列表中
                //  phoneNumbers1为空时直接加入phoneNumbers1
                //  与某个列表第一个号码大致在同一行时加入该列表
                for (String number : phoneNumbers) {
                    // Each number gets its own copy of the box, so a text holding two numbers
                    // gives two entries, each with its own number.
                    Response phone = copyOf(texts, number);
                    PointF point1 = new PointF(texts.x1, texts.y1);
                    PointF point2 = new PointF(texts.x2, texts.y2);
                    PointF anglePoint = new PointF(texts.x4, texts.y4);
                    // The box edge from corner 1 to corner 4 serves as the row tolerance, so
                    // larger boxes allow more vertical offset.
                    double standardDistance = getPointDistance(point1, anglePoint); //点1到点4的距离作为标准值

                    if (result.phoneNumbers1.size() == 0) {
                        result.phoneNumbers1.add(phone);
                    } else {
                        PointF point3 = new PointF(result.phoneNumbers1.get(0).x1, result.phoneNumbers1.get(0).y1);  //电话号码列表中的第一个点
                        // This measures the perpendicular distance from the first stored number's
                        // corner 1 to the line through this box's corners 1 and 2. Only its size
                        // matters here, not its side.
                        double real_distance = StrictMath.abs(ExpressReceiptResult.getPoint2lineDistance(point3, point1, point2));

                        if (real_distance < standardDistance) {   //与第一个号码大致在同一行
                            result.phoneNumbers1.add(phone);  //放到第一个手机号列表
                        } else {
                            if (result.phoneNumbers2.size() == 0) {
                                result.phoneNumbers2.add(phone);
                            } else {
                                PointF pointb1 = new PointF(result.phoneNumbers2.get(0).x1, result.phoneNumbers2.get(0).y1);
                                real_distance = StrictMath.abs(ExpressReceiptResult.getPoint2lineDistance(pointb1, point1, point2));
                                if (real_distance < standardDistance) {
                                    result.phoneNumbers2.add(phone);
                                } else {
                                    // A number matching neither existing row is dropped after
                                    // logging.
                                    Log.d(TAG, "got third phone number error");
                                }
                            }
                        }
                    }
                }
            }
        }

        // 按相对第二个号码所在直线的位置，调整两个列表的顺序
        if (result.phoneNumbers1.size() != 0 && result.phoneNumbers2.size() != 0) {
            // The sign gives the side of row 2's baseline on which row 1's first corner lies. For
            // a baseline running left to right, a point below it (larger y) gives a negative
            // value. Swapping then puts the upper row in phoneNumbers1.
            double real_distance = getPoint2lineDistance(
                    new PointF(result.phoneNumbers1.get(0).x1, result.phoneNumbers1.get(0).y1),
                    new PointF(result.phoneNumbers2.get(0).x1, result.phoneNumbers2.get(0).y1),
                    new PointF(result.phoneNumbers2.get(0).x2, result.phoneNumbers2.get(0).y2)
            );
            if (real_distance < 0) {
               ArrayList<Response> phone = result.phoneNumbers1;
               result.phoneNumbers1 = result.phoneNumbers2;
               result.phoneNumbers2 = phone;
            }
        }

        //长度大于11的条码结果作为快递单号
        if (expressResponse.codeResponses != null) {
            for (Response r : expressResponse.codeResponses) {
                // Barcode texts of 11 characters or fewer, or null, are skipped; the Response
                // objects are added as they are.
                if (r.result != null && r.result.length() > 11) {
                    result.expressNumbers_barcode.add(r);
                }
            }
        }

        Log.e("ExpressReceiptResult:","quality_score: " + quality_score);

        return result;
    }

    /**
     * Example: "138-1234-5678". The first '-' is skipped since only 3 digits are held. The second
     * '-' is counted as another character. The digits end with 11 characters, which are kept at
     * the end and pass the filter as "13812345678".
     */
    public static ArrayList<String> hasPhoneNumber(String text) {
        ArrayList<String> phoneNumbers_no_fliter = new ArrayList<String>();
        if (text.length() < 7) return phoneNumbers_no_fliter;  //电话号码不应该小于7位

        String phoneNumber = "";
        int separator_count = 0;               //号码中'_'和'^'的个数
        int ascii_continuous_count = 0;        //非号码字符的个数

        // 'B' is read as the digit 8. '_' and '^' are kept as separators once more than two
        // characters are held, and are ignored before that.
        for (int i = 0; i < text.length(); i++) {
            char key = text.charAt(i);
            if ('0' <= key && key <= '9') {
                phoneNumber += key;
            }else if (key == '*') {
                phoneNumber += key;
            }else if (key == '-' && phoneNumber.length() <= 4) {
                continue;
            }else if (key == 'B' ) {     //8 => B
                phoneNumber += "8";
            }else {
                if (key == '_') {
                    if (phoneNumber.length() <= 2) {
                        continue;
                    }
                    phoneNumber += key;
                    separator_count++;
                } else if (key == '^') {
                    if (phoneNumber.length() <= 2) {
                        continue;
                    }
                    phoneNumber += key;
                    separator_count++;
                }
                // A number is only emitted when a non-digit character follows it. A long run of
                // digits therefore stays one candidate, which the filter may later reject.
                if (phoneNumber.length() >= 11){
                    phoneNumbers_no_fliter.add(phoneNumber);
                    phoneNumber = "";
                    ascii_continuous_count = 0;
                } else if(phoneNumber.length() == 10 && phoneNumber.startsWith("400")) {
                    phoneNumbers_no_fliter.add(phoneNumber);
                    phoneNumber = "";
                    ascii_continuous_count = 0;
                } else if (phoneNumber.length() == 10 && separator_count == 3) {
                    phoneNumbers_no_fliter.add(phoneNumber);
                    phoneNumber = "";
                    separator_count = 0;
                    ascii_continuous_count = 0;
                }
                ascii_continuous_count++;
                // Other characters are counted since the last emitted number, not reset by digits.
                // Once they exceed the separators by two, the partial number is discarded and
                // scanning stops.
                if (ascii_continuous_count - separator_count >= 2) {  //出现2次其他字符，停止搜索
                    phoneNumber = "";
                    break;
                }
            }
        }
        // A trailing candidate needs at least 10 characters. Shorter leftovers are dropped.
        if (phoneNumber.length() >= 10){
            phoneNumbers_no_fliter.add(phoneNumber);
        }

        ArrayList<String> phoneNumbers = new ArrayList<String>();
        // The filter keeps these candidates: 11 characters starting with 0, 1 or 40; 12 or 13
        // starting with 0, 40 or 86; 10 starting with 400; and 10 with '^' at index 3. Everything
        // else is discarded.
        for (String number:phoneNumbers_no_fliter) {
            if (number.length() == 11) {
                if (number.startsWith("0") || number.startsWith("1") || number.startsWith("40")) {
                    phoneNumbers.add(number);
                }
            } else if (number.length() > 11 && number.length() < 14) {
                if (number.startsWith("0") || number.startsWith("40") || number.startsWith("86")) {
                    phoneNumbers.add(number);
                }
            } else if (number.length() == 10 && number.startsWith("400")) {
                phoneNumbers.add(number);
            }else if (number.length() == 10 && number.charAt(3) == '^' ) {
                phoneNumbers.add(number);
            }
        }

        return phoneNumbers;
    }

    /**
     * Takes the leading run of digits and uppercase letters and keeps it only at 12 to 16
     * characters. For example, "SF1234567890123 x" gives "SF1234567890123" (15 characters), while
     * "AB12 ..." gives "".
     */
    public static String hasExpressNumber(String text) {
        String expressNumber = "";

        for (int i = 0; i < text.length(); i++) {
            char key = text.charAt(i);
            if ( ('0' <= key && key <= '9') ||
                 ('A' <= key && key <= 'Z')) {
                expressNumber += key;
            } else {
                break;
            }
        }

        if (expressNumber.length() >= 12 && expressNumber.length() <= 16)
            return expressNumber;
        else
            return "";
    }

    /**
     * Returns the signed distance from point to the line through point1 and point2. For example,
     * with the line (0,0) to (10,0): A=0, B=-10, C=0. Point (5,3) gives -30/10 = -3, and (5,-3)
     * gives +3. Equal point1 and point2 give a zero divisor.
     */
    public static double getPoint2lineDistance(PointF point, PointF point1, PointF point2) {
        double A = point2.y - point1.y; // 直线方程Ax + By + C = 0
        double B = point1.x - point2.x;
        double C = point2.x * point1.y - point1.x * point2.y;
        double dist1 = (A * point.x + B * point.y + C); // 代入点到直线距离公式
        double dist2 = Math.sqrt(Math.pow((point1.x - point2.x), 2.0)
                + Math.pow((point1.y - point2.y), 2.0));
        return dist1 / dist2;
    }

    /**
     * A copy of the box holding the given text as its result.
     */
    private static Response copyOf(Response box, String result) {
        Response copy = new Response();
        copy.result = result;
        copy.type = box.type;
        copy.total_score = box.total_score;
        copy.high_clear_num = box.high_clear_num;
        copy.x1 = box.x1;
        copy.y1 = box.y1;
        copy.x2 = box.x2;
        copy.y2 = box.y2;
        copy.x3 = box.x3;
        copy.y3 = box.y3;
        copy.x4 = box.x4;
        copy.y4 = box.y4;
        return copy;
    }

    /**
     * Plain Euclidean distance; the order of the arguments does not change the result.
     */
    public static double getPointDistance(PointF point2, PointF point1) {
        return Math.sqrt(
                Math.pow((point1.x - point2.x), 2.0) +
                Math.pow((point1.y - point2.y), 2.0));

    }
}
