/*
 * Encodes bytes with the standard padded Base64 alphabet; NO_WRAP drops the newline that Android
 * otherwise inserts every 76 characters.
 */
package com.melreno.apackage.utils.dataSecurity

import android.util.Base64

/**
 * Base64 text of raw bytes, on one line (no wrapping).
 */
object Base64Utils {

    fun encryptBASE64(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
