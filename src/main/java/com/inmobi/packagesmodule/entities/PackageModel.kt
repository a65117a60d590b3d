/*
 * One app entry, read by Gson from "appname" and "packagename" and parcelable; either field may be
 * null.
 */
package com.inmobi.packagesmodule.entities

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PackageModel(
    @SerializedName("appname")
    val appName: String?,
    @SerializedName("packagename")
    val packageName: String?
) : Parcelable
