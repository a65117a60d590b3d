/*
 * Lists the device's launcher apps through PackageManager and supplies folder contents. The Games
 * folder is built locally from installed game apps. Every other category is fetched over the
 * network from a path chosen by build type.
 */
package com.inmobi.packagesmodule.repo.repository

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build

import com.inmobi.buildenvsdk.BuildEnv
import com.inmobi.contracts.FolderCategory
import com.inmobi.contracts.PackagesSdkUrl
import com.inmobi.packagesmodule.entities.FolderApps
import com.inmobi.packagesmodule.entities.PackageModel
import com.inmobi.packagesmodule.networkingservice.PackagesRetrofitService
import com.inmobi.packagesmodule.repo.datastore.PackagesRepository
import com.inmobi.packagesmodule.utils.toPackage
import com.inmobi.utilmodule.factory.ApiError
import com.inmobi.utilmodule.factory.NetworkResponse

internal class PackagesRepositoryImpl(private val context: Context) : PackagesRepository {

    override fun getInstalledApps(): List<PackageModel> {
        // Any exception during the query or the mapping yields an empty list rather than
        // propagating.
        return kotlin.runCatching {
            val mainIntent = Intent(Intent.ACTION_MAIN, null).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            context.packageManager.queryIntentActivities(mainIntent, 0).map {
                it.toPackage()
            }
        }.getOrDefault(emptyList())
    }

    override suspend fun getFolderApps(
        category: FolderCategory,
        packagesSdkUrl: PackagesSdkUrl
    ): NetworkResponse<FolderApps, ApiError> {

        // Debug builds use the staging path, and all other builds use the production path.
        val path: String = if (BuildEnv.isDebug()) {
            packagesSdkUrl.stagePackagesPath
        } else {
            packagesSdkUrl.prodPackagesPath
        }

        // Games never reaches the network. It returns before the request, so the path chosen above
        // goes unused.
        if (category == FolderCategory.Games) {
            return getGamingApps()
        }

        return getAppPackagesApi(path)
    }

    private suspend fun getAppPackagesApi(packagesPath: String): NetworkResponse<FolderApps, ApiError> {
        return PackagesRetrofitService.APP_PACKAGES_API.getShoppingApps(packagesPath)
    }

    private fun getGamingApps() : NetworkResponse<FolderApps, ApiError> {
        val mainIntent = Intent(Intent.ACTION_MAIN, null).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        // Unlike getInstalledApps, this query is not wrapped, so its exceptions reach the caller.
        val list = context.packageManager.queryIntentActivities(mainIntent, 0)

        // The app category is only reported from API 26 on
        val filterGamePackages = list.filter {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && it.activityInfo.applicationInfo.category == ApplicationInfo.CATEGORY_GAME
                    )
        }.map {
            it.toPackage()
        }
        // The result is always a Success, even when no installed app is a game.
        return NetworkResponse.Success(FolderApps(filterGamePackages))
    }
}
