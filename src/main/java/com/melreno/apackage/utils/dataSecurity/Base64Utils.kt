package com.melreno.apackage.utils.dataSecurity

import android.util.Base64

/**
 * Base64 text of raw bytes, on one line (no wrapping).
 */
object Base64Utils {

    fun encryptBASE64(key: ByteArray): String {
        return Base64.encodeToString(key, Base64.NO_WRAP)
    }
}
