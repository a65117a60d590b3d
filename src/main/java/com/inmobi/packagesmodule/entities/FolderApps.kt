/*
 * Gson-mapped, parcelable response wrapper; packageList is null when "packagelist" is absent.
 */
package com.inmobi.packagesmodule.entities

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FolderApps(
    @SerializedName("packagelist")
    val packageList: List<PackageModel>?
) : Parcelable
