/*
 * Runs license-gated native OCR on express receipts through one shared Predictor obtained from
 * getInstance. Calls must go in order: authFromFile must succeed first, then initModelFromAssets
 * or initModelFromSDCard loads the native model and sets the static init flag, and only then do
 * the predict methods and modelRelease run. Bitmap input goes to native as an object. Byte input
 * is checked against mBytesType by predictBytes before it goes to native. Native responses are
 * split into barcode and text groups and wrapped in an ExpressReceiptResult. Barcode boxes may
 * then be decoded with ZXing, and the stream methods keep frame state across calls to choose which
 * result to return.
 */
package com.baidu.vis.ocrexpressreceipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.baidu.vis.ocrexpressreceipt.SDKExceptions.IlleagleCpuArch;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions.IlleagleLicense;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions.LoadLicenseLibraryError;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions.LoadNativeLibraryError;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions.MissingModleFileInAssetFolder;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions.NV21BytesLengthNotMatch;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions.NoSDCardPermission;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions.NotInit;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions.RGBABytesLengthNotMatch;
import com.baidu.vis.unified.license.AndroidLicenser;
import com.baidu.vis.unified.license.AndroidLicenser.ErrorCode;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class Predictor {

	private static final String TAG = "Predictor";

	/**
	 * Created lazily by getInstance; every caller shares this one object and its settings.
	 */
	private static Predictor mInstance;
	/**
	 * Static, so it is shared with every caller. It is set when nativeModelInit returns 0 and
	 * cleared when nativeRelease returns 0, and each predict path throws NotInit while it is
	 * false.
	 */
	private static boolean isInited = false;
	/**
	 * Read by nativeModelInit at init time and by predictBytes on every byte-input call, so a
	 * change after init only reaches the byte path.
	 */
	private int mUsingBarcode = 0;
	/**
	 * Selects how predictBytes checks input length: 1 to 3 need width*height*3/2 bytes and 4 needs
	 * width*height*4. The Bitmap path also passes it to native.
	 */
	private int mBytesType = 1;
	
	/**
	 * Null after a successful load, otherwise an error object, so that class loading itself does
	 * not fail.
	 */
	public static LoadNativeLibraryError loadNativeLibraryError = null;
	/**
	 * Nothing in this class assigns it beyond its initial null.
	 */
	public static LoadLicenseLibraryError loadLicenseLibraryError = null;
	
	/**
	 * Fair lock taken only by authFromFile and initModelFromAssets. initModelFromAssets also holds
	 * the object monitor, like the other methods that reach the model.
	 */
	private ReentrantLock lock = new ReentrantLock(true);

    static {
        try {
        	// Every native method below binds to this library, so a failed load is recorded here
        	// instead of stopping class initialization.
        	System.loadLibrary("ocrexpressreceipt_2_0_0");
        	loadNativeLibraryError = null;
        } catch (Throwable t) {
        	Log.e(TAG, "loadNativeLibrary Error ocrexpressreceipt_1_3_0");
        	t.printStackTrace();
        	loadNativeLibraryError = new LoadNativeLibraryError();
        }   
    }

	/**
	 * Private, so instances come only from getInstance.
	 */
	private Predictor () {}

	/**
	 * Created at the end of either init method whether or not native init succeeded, and reused by
	 * barCodeDetect.
	 */
	BarCodeRecognizer barCodeRecognizer = null;
	private boolean mBlurFilter = true;

	/**
	 * The outer check skips the class lock once the instance exists. The inner check stops two
	 * threads that both saw null from building two instances.
	 */
	public static Predictor getInstance() {
		if (mInstance == null) {
			synchronized (Predictor.class) {
				if (mInstance == null) {
					mInstance = new Predictor();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Takes effect at the next model init, and for byte input at the next prediction.
	 */
	public synchronized void enableUsingBarcode() {
		mUsingBarcode = 1;
	}

	public synchronized void disableUsingBarcode() {
		mUsingBarcode = 0;
	}

	public synchronized void setBlurFilter(boolean blurFilter) {
		mBlurFilter = blurFilter;
	}

	/**
	 * Not validated; a value outside 1 to 4 skips every length check in predictBytes.
	 */
	public synchronized void setmBytesType(int mBytesType) {
		this.mBytesType = mBytesType;
	}

	/**
	 * The id under which AndroidLicenser records auth status for this SDK; every gated method
	 * looks it up.
	 */
	public static int getAlgorithmId() {
		return nativeGetAlgorithmId();
	}

	/**
	 * Asks the licenser to authorize this algorithm id from the license file. A non-SUCCESS code
	 * is logged with the licenser's message and returned, not thrown, and the init and predict
	 * methods later refuse to run until getAuthStatus reports SUCCESS.
	 */
	public AndroidLicenser.ErrorCode authFromFile(Context context,
			String licenseFileName, String appid, boolean releaseMode) {
		lock.lock();
		AndroidLicenser.ErrorCode errorCode = AndroidLicenser.getInstance()
				.authFromFile(context, licenseFileName, appid, releaseMode,
						Predictor.getAlgorithmId());
		if (errorCode != ErrorCode.SUCCESS) {
			Log.e(TAG, "ErrorMsg :" + AndroidLicenser.getInstance().getErrorMsg(Predictor.getAlgorithmId()));
		}
		lock.unlock();
		return errorCode;
	}

	public synchronized int initModelFromAssets(Context context, String modelName,
			int threadNum) throws IlleagleLicense, MissingModleFileInAssetFolder, IlleagleCpuArch, NoSDCardPermission {
		
		lock.lock();
		try {
    	if (AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()) != ErrorCode.SUCCESS) {
			Log.d(TAG, "license error : " + AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()).ordinal());
    		throw new IlleagleLicense();
    	}
    	int result = 0;
    	try {
    		// Lists the files in the asset folder named modelName and copies each to internal
    		// storage as modelName_file, without overwrite, so copies from an earlier run are
    		// kept.
    		String assets[] = context.getResources().getAssets().list(modelName);
    		for (int i = 0; i < assets.length; ++i) {
    			if (assets[i].length() == 0) {
    				continue;
    			}
    			// The boolean result is not checked; an existing file and a write failure both
    			// return false here.
    			Util.copyAssetsToInternalStorage(context, modelName, assets[i], false);
    		}
    	}
		catch (IOException e) {
			e.printStackTrace();
			throw new MissingModleFileInAssetFolder();
		}
        // For modelName "express" this gives "<filesDir>/express_", the prefix that each copied
        // file such as express_a.bin starts with.
        String modelDir = context.getFilesDir().getAbsolutePath() + "/" + modelName + "_";
        // Returns the native code unchanged; only 0 marks the model as initialized.
        result = Predictor.nativeModelInit(modelDir, threadNum, mUsingBarcode);
    	if (result == 0) {
    		Predictor.isInited = true;
    	}
    	// Created once, here or in initModelFromSDCard. Decoding in barCodeDetect depends on it.
    	if (barCodeRecognizer == null) {
    		barCodeRecognizer = new BarCodeRecognizer();
    		barCodeRecognizer.initZxing();
    	}
    	return result;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The path goes to native unchanged. Nothing is copied.
	 */
	public synchronized int initModelFromSDCard(String modelFileDir, int threadNum) throws IlleagleLicense {
    	if (AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()) != ErrorCode.SUCCESS) {
			Log.d(TAG, "license error : " + AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()).ordinal());
    		throw new IlleagleLicense();
    	}
		// Same barcode flag and success rule as the asset path, but the fair lock is not taken
		// here.
		int result = Predictor.nativeModelInit(modelFileDir, threadNum, mUsingBarcode);
    	if (result == 0) {
    		Predictor.isInited = true;
    	}
    	if (barCodeRecognizer == null) {
    		barCodeRecognizer = new BarCodeRecognizer();
    		barCodeRecognizer.initZxing();
    	}
    	return result;
	}

	/**
	 * Needs a valid license and a loaded model. The flag is cleared only when native returns 0, so
	 * a failed release still counts as initialized. barCodeRecognizer is kept.
	 */
	public synchronized int modelRelease() throws IlleagleLicense, NotInit {
    	if (AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()) != ErrorCode.SUCCESS) {
			Log.d(TAG, "license error : " + AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()).ordinal());
    		throw new IlleagleLicense();
    	}
    	if (!Predictor.isInited) {
    		Log.d(TAG, "model not init");
    		throw new NotInit();
    	}
		int ret = Predictor.nativeRelease();
    	if (ret == 0) {
    		Predictor.isInited = false;
    	}
		return ret;
	}

	public synchronized Response[] predict(Bitmap bitmap, int type, boolean isReturnResult) throws IlleagleLicense, NotInit{
	   	if (AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()) != ErrorCode.SUCCESS) {
	   		Log.d(TAG, "license error : " + AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()).ordinal());
    		throw new IlleagleLicense();
    	}
	   	if (!Predictor.isInited) {
    		Log.d(TAG, "model not init");
    		throw new NotInit();
    	}
	   	// Null or 1-pixel-wide or 1-pixel-high images return null instead of throwing.
	   	if (bitmap == null || bitmap.getWidth() <= 1 || bitmap.getHeight() <= 1) {
	   		Log.d(TAG, "input image error");
	   		return null;
	   	}
		// The bitmap goes to native with an empty type string, handle 0 and no bytes, with size,
		// region and orientation all 0. The caller's type goes in the usingBarcode slot, while the
		// byte path passes mUsingBarcode there.
		Response[] res = Predictor.nativePredict(bitmap, "", 0,
					null, mBytesType,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					type, isReturnResult);
		// An empty array becomes null, so callers test for a single no-result case.
		if (res == null || res.length == 0) {
			return null;
		}
		return res;
	}

	/**
	 * rect must be non-null. Boxes are found in the possibly cropped bitmap, and barCodeDetect
	 * crops that same bitmap, so coordinates match.
	 */
	public synchronized ExpressReceiptResult predict(Context context, Bitmap src, Rect rect, int type, boolean isReturnResult) throws IlleagleLicense, NotInit{
	   	if (AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()) != ErrorCode.SUCCESS) {
	   		Log.d(TAG, "license error : " + AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()).ordinal());
    		throw new IlleagleLicense();
    	}
	   	if (!Predictor.isInited) {
    		Log.d(TAG, "model not init");
    		throw new NotInit();
    	}
	   	if (src == null || src.getWidth() <= 1 || src.getHeight() <= 1) {
	   		Log.d(TAG, "input image error");
	   		return null;
	   	}
	   	// Crop only when the rect lies inside the image
	   	if (rect.left >= 0 && rect.top >= 0 && rect.right <= src.getWidth() && rect.bottom <= src.getHeight()) {
	   		// For a 100x80 image and rect (10,10,60,50), this gives a 50x40 bitmap taken from
	   		// (10,10). A rect with left -1 is not cropped, and the whole image is used.
	   		src = Bitmap.createBitmap(src, rect.left, rect.top,
	   				rect.right - rect.left, rect.bottom - rect.top, null, false);
	   	}
	   	// Same-thread reentry into another synchronized overload, so the monitor is simply
	   	// reacquired.
	   	Response[] results = predict(src, type, isReturnResult);
	   	if (results == null) {
	   		return null;
	   	}
		ExpressResponse res = new ExpressResponse();
	   	for (Response response:results) {
	   		// Split by the result text "barcodedetect" here; getExpressReceiptResult splits by
	   		// type 4 instead.
	   		if (response.result.equals("barcodedetect")) {
	   			res.codeResponses.add(response);
	   		}
	   		else {
	   			res.textResponses.add(response);
	   		}
		}
	   	// ZXing decoding runs only for type 1 and only when native found at least one barcode box.
	   	if (type == 1 && res.codeResponses.size()!=0) {
	   		barCodeDetect(src, res);
	   	}
	   	return ExpressReceiptResult.fromExpressReponse(res, null);
	}
	
	public synchronized Response[] predict(byte[] bytes,
			int width,
			int height,
			UIImageOrientation orientation,
			boolean 	isReturnResult) throws IlleagleLicense, NotInit, RGBABytesLengthNotMatch, NV21BytesLengthNotMatch{
		// The whole frame is passed as the region of interest.
		return predictBytes(bytes, width, height, 0, 0, width, height, orientation, isReturnResult);
	}
	
	public synchronized Response[] predict(byte[] bytes,
			int width,
			int height,
			int exp_x,
			int exp_y,
			int exp_width,
			int exp_height,
			UIImageOrientation orientation,
			boolean 	isReturnResult) throws IlleagleLicense, NotInit, RGBABytesLengthNotMatch, NV21BytesLengthNotMatch{
		return predictBytes(bytes, width, height, exp_x, exp_y, exp_width, exp_height, orientation, isReturnResult);
	}
	
	/**
	 * Crops each barcode box from the bitmap that was sent to native and decodes it with ZXing.
	 * The first decode of 12 or more characters replaces that response's text and ends the loop,
	 * leaving later boxes unchanged. Boxes checked before it get an empty string.
	 */
	private void barCodeDetect(Bitmap bitmap, ExpressResponse expressResponse) {
			for (int i = 0; i < expressResponse.codeResponses.size(); ++i) {
			Rect barCodeRect = getRect(expressResponse.codeResponses.get(i));
			// Clamps the box into the image. For a 100-wide bitmap, left -5 becomes 0 and right
			// 120 becomes 99, so the crop is 99 wide.
			barCodeRect.left = StrictMath.max(0, barCodeRect.left);
			barCodeRect.top = StrictMath.max(0, barCodeRect.top);
			barCodeRect.right = Math.min(barCodeRect.right, bitmap.getWidth() - 1);
			barCodeRect.bottom = Math.min(barCodeRect.bottom,bitmap.getHeight() - 1);
			Bitmap barCodeBitmap = Bitmap.createBitmap(bitmap, barCodeRect.left, barCodeRect.top,
					barCodeRect.width(), barCodeRect.height(), null, false);
			String[] codes = barCodeRecognizer.recognizeWithZxing(barCodeBitmap);
			// Only codes[0] is used; a shorter decode counts as a failure for this box.
			if (codes != null && codes[0].length() >= 12) {
				expressResponse.codeResponses.get(i).result = codes[0];
				return;
			}
			expressResponse.codeResponses.get(i).result = "";
		}
	}
	
	/**
	 * Stream thresholds: a score of 0.2 or less is dropped, above 1.5 is returned at once, and
	 * anything between is buffered.
	 */
	private final float minFiliterScore = 0.2f;
	private final float minShowScore = 1.0f;
	private final float directShowScore = 1.5f;
	/**
	 * Counts buffered mid-score frames since the last emit or reset.
	 */
	private int whichFrame=0;
	/**
	 * After this many buffered frames, the best buffered result is returned if the current score
	 * is at least minShowScore.
	 */
	private final int maxFrames = 3;

	public synchronized ExpressReceiptResult predictWithNV21(Context context, byte[] bytes, int width, int height,
			UIImageOrientation orientation, boolean isReturnResult) throws IlleagleLicense, NotInit, RGBABytesLengthNotMatch, NV21BytesLengthNotMatch{
		// The byte format follows mBytesType, not the method name.
		Response[] results = predictBytes(bytes, width, height, 0, 0, width, height, orientation, isReturnResult);
		if (results == null) {
            return null;
        }
        return getExpressReceiptResult(results);
	}

	public synchronized ExpressReceiptResult predictWithNV21(Context context, byte[] bytes,
			int width, int height, int exp_x, int exp_y, int exp_width, int exp_height,
			UIImageOrientation orientation, boolean isReturnResult) throws IlleagleLicense, NotInit, RGBABytesLengthNotMatch, NV21BytesLengthNotMatch{
		Response[] results = predictBytes(bytes, width, height, exp_x, exp_y, exp_width, exp_height, orientation, isReturnResult);
		if (results == null) {
            return null;
        }
        return getExpressReceiptResult(results);
	}
	
	/**
	 * Best mid-score result since the last emit. A low-score frame resets the frame count but
	 * keeps this buffer.
	 */
	private ExpressReceiptResult clearExpressReceiptResult = null;
	// quality_score is shared by all results, so the buffered result's own score is kept here.
	private float clearQualityScore = 0;

	// Collects frames and returns a result once it is clear enough or enough frames were seen
	public synchronized ExpressReceiptResult predictStreamNV21(Context context, byte[] bytes,
			int width, int height, UIImageOrientation orientation, boolean isReturnResult) throws IlleagleLicense, NotInit, RGBABytesLengthNotMatch, NV21BytesLengthNotMatch{
		// Scores 0.8, 1.2 and 1.1 in a row: 0.8 is buffered, 1.2 replaces it, and at the third
		// frame the count is 3 and 1.1 is at least 1.0, so the 1.2 result is returned and the
		// state resets.
		ExpressReceiptResult result = predictWithNV21(context, bytes, width, height, orientation, isReturnResult);
		// quality_score is a static field read after this frame's result was built, so it holds
		// this frame's score.
		if (result == null || ExpressReceiptResult.quality_score <=minFiliterScore) {
			whichFrame = 0;
			return null;
		}
		else if (ExpressReceiptResult.quality_score > directShowScore) {
			whichFrame = 0;
			clearExpressReceiptResult = null;
			return result;
		}
		else {
			++whichFrame;
			if (clearExpressReceiptResult == null) {
				clearExpressReceiptResult = result;
				clearQualityScore = ExpressReceiptResult.quality_score;
			}
			else if (ExpressReceiptResult.quality_score > clearQualityScore) {
				clearExpressReceiptResult = result;
				clearQualityScore = ExpressReceiptResult.quality_score;
			}
			// The gate uses the current frame's score, but the value returned is the best buffered
			// result.
			if (whichFrame >= maxFrames && ExpressReceiptResult.quality_score >= minShowScore) {
				ExpressReceiptResult bufferedResult = clearExpressReceiptResult;
				clearExpressReceiptResult = null;
				whichFrame = 0;
				return bufferedResult;
			}
			else {
				return null;
			}
		}
	}

	public synchronized ExpressReceiptResult predictStreamNV21(Context context, byte[] bytes,
			int width, int height, int exp_x, int exp_y, int exp_width, int exp_height,
			UIImageOrientation orientation, boolean isReturnResult) throws IlleagleLicense, NotInit, RGBABytesLengthNotMatch, NV21BytesLengthNotMatch{
		// Shares whichFrame and the buffer with the other overload, so mixing the two within one
		// stream mixes their state.
		ExpressReceiptResult result = predictWithNV21(context, bytes, width, height, exp_x, exp_y, exp_width, exp_height, orientation, isReturnResult);
		if (result == null || ExpressReceiptResult.quality_score <=minFiliterScore) {
			whichFrame = 0;
			return null;
		}
		else if (ExpressReceiptResult.quality_score > directShowScore) {
			whichFrame = 0;
			clearExpressReceiptResult = null;
			return result;
		}
		else {
			++whichFrame;
			if (clearExpressReceiptResult == null) {
				clearExpressReceiptResult = result;
				clearQualityScore = ExpressReceiptResult.quality_score;
			}
			else if (ExpressReceiptResult.quality_score > clearQualityScore) {
				clearExpressReceiptResult = result;
				clearQualityScore = ExpressReceiptResult.quality_score;
			}
			if (whichFrame >= maxFrames && ExpressReceiptResult.quality_score >= minShowScore) {
				ExpressReceiptResult bufferedResult = clearExpressReceiptResult;
				clearExpressReceiptResult = null;
				whichFrame = 0;
				return bufferedResult;
			}
			else {
				return null;
			}
		}
	}

	/**
	 * Builds the result from byte-path responses, taking type 4 as a barcode and everything else
	 * as text. No ZXing step runs here.
	 */
	private ExpressReceiptResult getExpressReceiptResult(Response results[]) {
		ExpressResponse expressResponse = new ExpressResponse();
		for (Response response:results) {
			if (response.type == 4) {
				expressResponse.codeResponses.add(response);
			}
			else {
				expressResponse.textResponses.add(response);
			}
		}
		return ExpressReceiptResult.fromExpressReponse(expressResponse, null);
	}

	private Rect getRect(Response response) {
		// Builds an axis-aligned box from the four corners: x from corners 1 and 4 (min) and 2 and
		// 3 (max), y from 1 and 2 (min) and 3 and 4 (max). For example x1=10.4 and x4=9.6 both
		// round to 10, so xmin is 10.
		int xmin = Math.min(Math.round(response.x1), Math.round(response.x4));
		int xmax = StrictMath.max(Math.round(response.x2), Math.round(response.x3));
		int ymin = Math.min(Math.round(response.y1), Math.round(response.y2));
		int ymax = StrictMath.max(Math.round(response.y3), Math.round(response.y4));
		return new Rect(xmin, ymin, xmax, ymax);
	}

	private Response[] predictBytes(byte[] bytes,
			int width,
			int height,
			int exp_x,
			int exp_y,
			int exp_width,
			int exp_height,
			UIImageOrientation orientation,
			boolean 	isReturnResult) throws IlleagleLicense, NotInit, RGBABytesLengthNotMatch, NV21BytesLengthNotMatch{
		// Every byte-input call checks the license and init state first, before touching the
		// input.
		if (AndroidLicenser.getInstance().getAuthStatus(
				nativeGetAlgorithmId()) != ErrorCode.SUCCESS) {
			Log.d(TAG, "license error : " + AndroidLicenser.getInstance().getAuthStatus(nativeGetAlgorithmId()).ordinal());
			throw new IlleagleLicense();
		}
		if (!Predictor.isInited) {
			throw new NotInit();
		}
		// A 640x480 frame needs 460800 bytes for types 1 to 3 and 1228800 for type 4. Any other
		// type skips the check.
		if (bytes.length != width * height * 3 / 2 && mBytesType == 1) {
			throw new NV21BytesLengthNotMatch();
		}
		else if (bytes.length != width * height * 3 / 2 && mBytesType == 2) {
			throw new NV21BytesLengthNotMatch();
		}
		else if (bytes.length != width * height * 3 / 2 && mBytesType == 3) {
			throw new NV21BytesLengthNotMatch();
		}
		else if (bytes.length != width * height * 4 && mBytesType == 4) {
			throw new RGBABytesLengthNotMatch();
		}
		int orientationIndex = 0;
		// A null orientation throws NullPointerException from the switch. Up, Down, Left and Right
		// map to 0 to 3.
		switch (orientation) {
			case UIImageOrientationUp:
				orientationIndex = 0;
				break;
			case UIImageOrientationDown:
				orientationIndex = 1;
				break;
			case UIImageOrientationLeft:
				orientationIndex = 2;
				break;
			case UIImageOrientationRight:
				orientationIndex = 3;
				break;
			default:
				orientationIndex = 0;
				break;
		}
		// Sends the byte input and region with no bitmap, and passes mUsingBarcode as the barcode
		// flag.
		return Predictor.nativePredict(null, "", 0, bytes, mBytesType, width, height, exp_x, exp_y, exp_width, exp_height, orientationIndex, mUsingBarcode, isReturnResult);
	}

    private static native int nativeModelInit(String modelPath, int threadNum, int usingBarcode);
    private static native int nativeGetAlgorithmId();
    
    private static native int nativeRelease();

    private static native Response[] nativePredict(Object bitmap,  
    												String bitmapType,
    												long bitmapHandle,
												    byte[] bytes,
												    int bytesType,
												    int width,
												    int height,
												    int exp_x,
												    int exp_y,
												    int exp_width,
												    int exp_height,
												    int orientation,
												    int usingBarcode,
												    boolean isReturnResult);

    /**
     * The declared order matches the indices 0 to 3 that predictBytes sends to native.
     */
    public enum UIImageOrientation {
		UIImageOrientationUp,
		UIImageOrientationDown,
		UIImageOrientationLeft,
		UIImageOrientationRight
	}
}
