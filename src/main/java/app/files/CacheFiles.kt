/*
 * Measures, clears and removes directory trees and copies a content Uri into a file. The two
 * delete walks and the size walk share one shape: a missing or unlistable directory gives 0,
 * subdirectories recurse, and each file adds its length. The delete walks count a file only once
 * its delete succeeds, and only deleteDirectoryRecursively also removes the emptied directories.
 */
package app.files

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import app.util.IoUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object CacheFiles {

    /**
     * Keeps every directory in place and removes only files; with files of 100 and 40 bytes where
     * the 40-byte delete fails, it returns 100.
     */
    fun deleteFilesRecursively(dir: File?): Long {
        if (dir == null || !dir.exists()) return 0
        val files = dir.listFiles() ?: return 0
        var bytes: Long = 0
        for (file in files) {
            bytes += if (file.isDirectory) {
                deleteFilesRecursively(file)
            } else {
                // Length is read before deleting, since a file that no longer exists reports 0.
                val size = file.length()
                if (file.delete()) size else 0
            }
        }
        return bytes
    }

    /**
     * 清空App的缓存
     */
    fun clearCache(context: Context): Long {
        val cacheDir = context.cacheDir
        return deleteFilesRecursively(cacheDir)
    }

    fun copyUriToFile(resolver: ContentResolver?, uri: Uri?, outFile: File?): Boolean {
        if (resolver == null || uri == null || outFile == null) return false
        var input: InputStream? = null
        var output: FileOutputStream? = null
        // Any IOException while opening or copying is printed and becomes false; both streams go
        // to IoUtils.close in every case.
        return try {
            input = resolver.openInputStream(uri)
            output = FileOutputStream(outFile)
            IoUtils.copy(input, output)
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } finally {
            IoUtils.close(input)
            IoUtils.close(output)
        }
    }

    /**
     * 删除文件夹,递归
     */
    fun deleteDirectoryRecursively(dir: File?): Long {
        if (dir == null || !dir.exists()) return 0
        val files = dir.listFiles() ?: return 0
        var bytes: Long = 0
        for (f in files) {
            bytes += if (f.isDirectory) {
                deleteDirectoryRecursively(f)
            } else {
                val len = f.length()
                if (f.delete()) len else 0
            }
        }
        // Runs after the children are handled, since a non-empty directory can't be deleted; its
        // result is ignored and adds no bytes.
        dir.delete()
        return bytes
    }

    fun deleteDirectoryAt(dirPath: String): Long {
        if (dirPath.isEmpty()) return 0
        val dir = File(dirPath)
        if (!dir.exists() || !dir.isDirectory) return 0
        return deleteDirectoryRecursively(dir)
    }

    /**
     * 获取程序的缓存文件大小
     */
    fun getCacheSize(context: Context): Long {
        val cacheDir = context.cacheDir
        return getDirectorySize(cacheDir)
    }

    fun getDirectorySize(dir: File?): Long {
        var size: Long = 0
        if (dir == null || !dir.exists()) return 0
        val files = dir.listFiles() ?: return 0
        for (file in files) {
            size += if (file.isDirectory) {
                getDirectorySize(file)
            } else {
                file.length()
            }
        }
        return size
    }

    fun isNonEmptyFile(file: File?): Boolean {
        if (file == null) return false
        return file.exists() && file.length() > 0
    }

}
