/*
 * Helpers for copying bitmap pixels to and from byte arrays, checking that a path exists, and
 * copying asset files to app storage. copyAssetsToInternalStorage names each copy
 * modelTag_fileName, and Predictor.initModelFromAssets relies on that name to build the path
 * prefix it hands to native code.
 */
package com.baidu.vis.ocrexpressreceipt;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Build;
import android.util.Log;

import com.baidu.vis.ocrexpressreceipt.SDKExceptions.IlleagleCpuArch;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions.MissingModleFileInAssetFolder;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions.PathNotExist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class Util {
	
	private static final String TAG = "Predictor";
	
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
	    // The buffer is sized to the bitmap's byte count and filled in its raw config layout. A
	    // 100x100 ARGB_8888 bitmap gives 40000 bytes.
	    int bytes = bitmap.getByteCount();
	    ByteBuffer buffer = ByteBuffer.allocate(bytes);
	    bitmap.copyPixelsToBuffer(buffer); 
	    return buffer.array();
	}
	
	public static Bitmap bytes2Bitmap(byte[] data, int width, int height, Config config) {
		// Pixels are read in the layout of config, so data must match width, height and config.
		Bitmap bitmap = Bitmap.createBitmap(width, height, config); 
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
		return bitmap;
	}
	
	public static void checkFile(String path) throws PathNotExist {
		File file = new File(path);
		if (!file.exists()) {
			throw new PathNotExist();
		}
	}

	public static void copyAssets(Context context, String modelTag, String fileName) throws MissingModleFileInAssetFolder, IlleagleCpuArch {
		
		// Accepts only ABI strings containing "v7a" or "v8a" and throws for any other.
		String arch = Build.CPU_ABI;
		if (!arch.contains("v7a") && !arch.contains("v8a")) {
			throw new IlleagleCpuArch();
		}
		
		// The modelTag folder is created, but the copy below goes to the external files root under
		// fileName.
		File modelTagDir = new File(context.getExternalFilesDir(null), modelTag);
		if (!modelTagDir.exists()) {
			modelTagDir.mkdirs();
		}
		File file = new File(context.getExternalFilesDir(null), fileName);
		if (file.exists()) {
			file.delete();
		}
	    InputStream inputStream = null;
	    OutputStream outputStream = null;
	    try {
	        // Reads the asset by fileName at the asset root. A read or write error becomes
	        // MissingModleFileInAssetFolder.
	        inputStream = context.getAssets().open(fileName);
	        outputStream = new FileOutputStream(file);
	        byte[] buffer = new byte[1024];
	        int read;
	        while ((read = inputStream.read(buffer)) != -1) {
	            outputStream.write(buffer, 0, read);
	        }
	    } catch (IOException e) {
	        Log.e("copy=>", "copy file error.");
	      	throw new MissingModleFileInAssetFolder();
	    } finally {
	        if (inputStream != null) {
	            try {
	                inputStream.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        if (outputStream != null) {
	            try {
	                outputStream.close();
	            } catch (IOException e) {
	            }
	        }
	    }
	}

	public static boolean copyAssetsToInternalStorage(Context context, String modelTag,
			String fileName, boolean forceOverwrite) throws MissingModleFileInAssetFolder {
		// modelTag "m" with fileName "a.bin" reads asset m/a.bin and writes internal file m_a.bin.
		String assetsFilePath = modelTag + "/" + fileName;
		String internalStorageFileName = modelTag + "_" + fileName;

		AssetManager assetManager = context.getAssets();
		InputStream assetsInputStream = null;
		// Check that the asset exists before creating the target file
		try {
			// A missing asset throws MissingModleFileInAssetFolder. Only problems after this point
			// return false.
			assetsInputStream = assetManager.open(assetsFilePath);
		} catch (IOException e) {
			e.printStackTrace();
			throw new MissingModleFileInAssetFolder();
		} finally {
			if (assetsInputStream != null) {
				try {
					assetsInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns false when the target exists and forceOverwrite is false, or when it cannot be
		// created or written.
		File outFile = context.getFileStreamPath(internalStorageFileName);
		if (outFile.exists()) {
			if (forceOverwrite) {
				outFile.delete();
			} else {
				Log.d(TAG, "File exists in InternalStorage:"
						+ internalStorageFileName);
				return false;
			}
		}
		if (!outFile.exists()) {
			try {
				// Creating the file early makes an uncreatable target return false before any copy
				// starts.
				outFile.createNewFile();
			} catch (IOException e) {
				Log.e(TAG,
						"copyAssetsToInternalStorage createNewFile error");
				e.printStackTrace();
				return false;
			}
		}
		Log.i(TAG, "copy = "+assetsFilePath);
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = assetManager.open(assetsFilePath);
			outputStream = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} catch (IOException e) {
			Log.e(TAG, "Failed to copy assets file: " + fileName, e);
			// A partial copy would be kept as the model on later calls.
			outFile.delete();
			return false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// True only when the full asset was written to a new or overwritten file.
		return true;
	}
}
