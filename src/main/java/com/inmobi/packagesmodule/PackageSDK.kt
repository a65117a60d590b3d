/*
 * Lists installed apps and fetches the app list for one FolderCategory. Building an instance,
 * through Builder or the companion build, sets the endpoint base URL from the build type. The
 * repository is created from the application on first use. installedApps reads the repository and
 * starts icon saving in the background. getFolderApps suspends on the repository call with the
 * configured category and URLs.
 */
package com.inmobi.packagesmodule

import android.app.Application
import com.inmobi.buildenvsdk.BuildEnv
import com.inmobi.contracts.FolderCategory
import com.inmobi.contracts.PackagesSdkUrl
import com.inmobi.packagesmodule.entities.FolderApps
import com.inmobi.packagesmodule.entities.PackageModel
import com.inmobi.packagesmodule.networkingservice.PackagesRetrofitService
import com.inmobi.packagesmodule.repo.repository.PackagesRepositoryImpl
import com.inmobi.utilmodule.factory.ApiError
import com.inmobi.utilmodule.factory.NetworkResponse
import com.inmobi.utilmodule.functions.saveApplicationIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PackageSDK private constructor(
    private val application: Application,
    private val category: FolderCategory,
    private val packagesSdkUrl: PackagesSdkUrl,
    private val shouldShowHostApp: Boolean
) {

    private constructor(builder: Builder) : this(
        builder.application,
        builder.category,
        builder.packagesSdkUrl,
        builder.shouldShowHostApp
    )

    private val packageNameRepository: PackagesRepositoryImpl by lazy {
        PackagesRepositoryImpl(application)
    }

    /**
     * Runs on every construction and overwrites the shared baseUrl, so the most recently built
     * instance decides the endpoint the service uses.
     */
    init {
        // Debug builds use the stage endpoint when one is configured
        PackagesRetrofitService.baseUrl = if (BuildEnv.isDebug()) {
            if (packagesSdkUrl.stageEndpointUrl.isNotBlank()) {
                packagesSdkUrl.stageEndpointUrl
            } else {
                packagesSdkUrl.prodEndpointUrl
            }
        } else {
            packagesSdkUrl.prodEndpointUrl
        }
    }

    class Builder(
        val application: Application,
        val category: FolderCategory,
        val packagesSdkUrl: PackagesSdkUrl,
        val shouldShowHostApp: Boolean
    ) {
        fun build(): PackageSDK {
            return PackageSDK(application, category, packagesSdkUrl, shouldShowHostApp)
        }
    }

    /**
     * Recomputed on every read: it queries the repository, queues icon saving for every returned
     * app, then drops the host app's own entry if asked.
     */
    val installedApps: List<PackageModel>
        get() {
            val installedAppsList = packageNameRepository.getInstalledApps()
            saveAppIcons(packageList = installedAppsList)
            // Filtering happens after saveAppIcons, so the host app's icon is saved even when the
            // result hides the host app.
            return if (shouldShowHostApp) {
                installedAppsList
            } else {
                installedAppsList.filter { it.packageName != application.packageName }
            }
        }

    /**
     * Runs on the IO dispatcher without waiting, so installedApps returns before the icons are
     * saved; entries with a null packageName are skipped.
     */
    private fun saveAppIcons(packageList: List<PackageModel>) {
        CoroutineScope(context = Dispatchers.IO).launch {
            for (packageModel in packageList) {
                packageModel.packageName ?: continue
                saveApplicationIcon(context = application, appIconPackage = packageModel.packageName)
            }
        }
    }

    companion object {
        fun build(
            application: Application,
            category: FolderCategory,
            packagesSdkUrl: PackagesSdkUrl,
            shouldShowHostApp: Boolean
        ): PackageSDK = Builder(application, category, packagesSdkUrl, shouldShowHostApp).build()
    }

    /**
     * Suspends until the repository returns NetworkResponse, holding either FolderApps or an
     * ApiError.
     */
    suspend fun getFolderApps(): NetworkResponse<FolderApps, ApiError> {
        return packageNameRepository.getFolderApps(
            category = category,
            packagesSdkUrl = packagesSdkUrl
        )
    }

}
