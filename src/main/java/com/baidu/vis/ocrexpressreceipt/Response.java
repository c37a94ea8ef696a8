/*
 * Carries no behaviour or checks. Every field is public and stays null or 0 until the engine sets
 * it, and the corners come as four separate x, y pairs.
 */
package com.baidu.vis.ocrexpressreceipt;

/**
 * One box found by the native engine, which fills the public fields. result is the recognised
 * text ("barcodedetect" for a barcode box on the bitmap path, later the decoded code); type 4 marks
 * a barcode on the byte paths. total_score and high_clear_num rate the whole frame. The corners go
 * clockwise: 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left, in image pixels.
 */
public class Response {
    public String result;
    public int type;
    public float total_score;
    public int high_clear_num;
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public float x3;
    public float y3;
    public float x4;
    public float y4;
}
