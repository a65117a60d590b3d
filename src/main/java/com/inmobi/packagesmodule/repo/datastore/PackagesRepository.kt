/*
 * Gives callers the apps installed on the device and the app list for a folder category. The
 * folder result carries either FolderApps or an ApiError.
 */
package com.inmobi.packagesmodule.repo.datastore

import com.inmobi.contracts.FolderCategory
import com.inmobi.contracts.PackagesSdkUrl
import com.inmobi.packagesmodule.entities.FolderApps
import com.inmobi.packagesmodule.entities.PackageModel
import com.inmobi.utilmodule.factory.ApiError
import com.inmobi.utilmodule.factory.NetworkResponse

interface PackagesRepository {
    fun getInstalledApps(): List<PackageModel>

    suspend fun getFolderApps(
        category: FolderCategory,
        packagesSdkUrl: PackagesSdkUrl
    ): NetworkResponse<FolderApps, ApiError>
}
