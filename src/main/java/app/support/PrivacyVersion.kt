/*
 * Compares the stored agreed privacy version with this instance's version. saveVersion writes it
 * under PRIVACY_KEY, and hasAgreedCurrentVersion counts any stored value at least this high as
 * agreed.
 */
package app.support

import android.content.Context
import app.util.SpUtils

/**
 * 隐私政策版本管理类
 * @param version 当前隐私政策版本号
 */
class PrivacyVersion(val version: Int) {
    companion object {
        const val PRIVACY_KEY = "privacy_agree_version"
    }

    /**
     * 获取当前隐私政策版本号
     */
    fun getCurrentVersion(): Int = version

    /**
     * 保存隐私政策版本号到 SharedPreferences
     */
    fun saveVersion(context: Context) {
        SpUtils.put(context, PRIVACY_KEY, version)
    }

    /**
     * 获取已保存的隐私政策版本号
     * @return 已保存的版本号，如果未保存过则返回 0
     */
    fun getSavedVersion(context: Context): Int {
        return SpUtils.get(context, PRIVACY_KEY, 0) as Int
    }

    /**
     * 检查用户是否已同意当前版本的隐私政策
     * @return true: 已同意当前版本，false: 未同意或版本过旧
     */
    fun hasAgreedCurrentVersion(context: Context): Boolean {
        val savedVersion = getSavedVersion(context)
        // Example: stored 2 with version 3 gives false. Nothing stored reads as 0, so a version of
        // 0 counts as agreed.
        return savedVersion >= this.version
    }

}
