package com.inmobi.contracts

/**
 * The folders a host app can ask apps for. Games comes from installed apps, the others from the
 * packages server.
 */
enum class FolderCategory {
    Games,
    Shopping
}
