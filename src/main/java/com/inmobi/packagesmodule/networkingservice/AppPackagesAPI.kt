/*
 * Declares a Retrofit suspend call that fetches a FolderApps listing from a caller-supplied path,
 * returning it or an ApiError inside NetworkResponse.
 */
package com.inmobi.packagesmodule.networkingservice

import com.inmobi.packagesmodule.entities.FolderApps
import com.inmobi.packagesmodule.utils.Params
import com.inmobi.utilmodule.factory.ApiError
import com.inmobi.utilmodule.factory.NetworkResponse

import retrofit2.http.GET
import retrofit2.http.Path

internal interface AppPackagesAPI {
    /**
     * With encoded = true, slashes in packagesPath stay unescaped, so a value like "a/b.json"
     * resolves as nested segments against the base URL.
     */
    @GET("{packagesPath}")
    suspend fun getShoppingApps(
        @Path(Params.PACKAGES_PATH, encoded = true) packagesPath: String
    ): NetworkResponse<FolderApps, ApiError>
}
