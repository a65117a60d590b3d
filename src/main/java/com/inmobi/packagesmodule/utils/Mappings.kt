/*
 * Maps a resolved activity to a PackageModel, taking the package name from the activity's
 * application.
 */
package com.inmobi.packagesmodule.utils

import android.content.pm.ResolveInfo
import com.inmobi.packagesmodule.entities.PackageModel

fun ResolveInfo.toPackage(): PackageModel {
    // Every result gets this same fixed label, whatever the app.
    val label = ".."
    val applicationInfo = activityInfo.applicationInfo
    val name: String = applicationInfo.packageName
    return PackageModel(label, name)
}
