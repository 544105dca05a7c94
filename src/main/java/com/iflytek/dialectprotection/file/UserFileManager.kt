package com.iflytek.dialectprotection.file

import java.io.File

object UserFileManager {

    /**
     * Renames the file so that its name starts with the given user id, keeping it in the same
     * directory. Returns the new path, or an empty string if the file is missing or the rename fails.
     */
    fun renameWithUserId(path: String?, userId: String): String {
        if (isNullOrEmpty(path)) {
            return ""
        }
        val file = File(path!!)
        if (!file.exists()) {
            return "";
        }
        // For example, user "42" and file "a.wav" give "42_a.wav".
        val newFileName = userId + "_" + file.name
        // Stripping the name leaves the directory with its trailing separator, so the new name can
        // be appended directly.
        val absolutePath = file.absolutePath.removeSuffix(file.name)
        return if (file.renameTo(File("${absolutePath}$newFileName"))) "${absolutePath}${newFileName}" else ""
    }

    fun deleteFile(path: String?): Boolean {
        if (!isNullOrEmpty(path)) {
            val file = File(path!!)
            // Directories and missing paths are never deleted; both return false.
            if (file.isFile && file.exists()) {
                return file.delete()
            }
        }
        return false;
    }

    fun isNullOrEmpty(path: String?): Boolean {
        // Only null and "" count as empty; a blank path such as " " does not.
        return (path == null || path == "")
    }

    fun fileExists(path: String?): Boolean {
        if (isNullOrEmpty(path)) { return false }
        return File(path!!).exists()
    }
}
