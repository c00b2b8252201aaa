/*
 * Verifies that the installed APK is signed by a certificate whose SHA-256 fingerprint equals an
 * expected value, and kills the current process otherwise. App.onCreate calls checkAppSignature
 * first. The check is skipped when BuildConfig.ENABLE_SIGNATURE_CHECK is false or the expected
 * hash is empty.
 */
package com.evrevex.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Process
import android.util.Log
import java.security.MessageDigest

object AppSignatureCheck {

    @SuppressLint("ObsoleteSdkInt", "PackageManagerGetSignatures")
    fun checkAppSignature(context: Context) {
        if (!BuildConfig.ENABLE_SIGNATURE_CHECK) {
            // 调试版本，直接返回，不做签名校验
            Log.d("App", "checkAppSignature 忽略签名检查")
            return
        }
        // Colons are stripped so a colon-separated fingerprint compares directly with the
        // separator-free hex from getSignatureHash.
        val EXPECTED_HASH = "".replace(":", "");
        if (EXPECTED_HASH.isEmpty()) {
            // 如果都为空，说明未正确配置，为了安全起见这里可以记录或者直接返回，也可以根据你的风险选择crash
            Log.d("App", "EXPECTED_HASH 未正确配置")
            return
        }
        try {
            val packageInfo: PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android 9.0 以上
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
            } else {
                // Android 9.0 以下
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                )
            }

            // apkContentsSigners holds the certificates that signed the current APK contents.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android 9.0 及以上
                val signingInfo = packageInfo.signingInfo ?: throw SecurityException("无法获取 SigningInfo")
                signingInfo.apkContentsSigners
            } else {
                // Android 9.0 以下
                packageInfo.signatures
            }

            if (signatures.isNullOrEmpty()) {
                throw SecurityException("获取签名失败")
            }

            // A match on any one signer is enough, and the comparison ignores case.
            var isVerified = false
            // 遍历签名，计算SHA-256指纹并比较
            for (signature in signatures) {
                // 比较哈希
                if (EXPECTED_HASH.equals(getSignatureHash(signature), ignoreCase = true)) {
                    isVerified = true
                    break
                }
            }
            if (!isVerified) {
                throw SecurityException("签名不匹配，应用可能已被篡改")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // 个人建议可以做一些处理，如记录日志上报、关闭应用等
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Hashes the signature's encoded certificate bytes with SHA-256 and renders the 32 bytes as 64
     * uppercase hex characters without separators; for example, byte -1 becomes "FF" and 10
     * becomes "0A".
     */
    private fun getSignatureHash(signature: Signature): String {
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(signature.toByteArray())
        return digest.joinToString("") { String.format("%02X", it) }
    }

}
