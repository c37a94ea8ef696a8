/*
 * A plain holder whose two lists start empty, so callers can add to them without checking for
 * null.
 */
package com.baidu.vis.ocrexpressreceipt;

import java.util.ArrayList;

/**
 * The responses of one frame, split into text boxes and barcode boxes before they are sorted into
 * phone and express numbers.
 */
public class ExpressResponse {
    public ArrayList<Response> textResponses = new ArrayList<Response>();
    public ArrayList<Response> codeResponses = new ArrayList<Response>();
}
