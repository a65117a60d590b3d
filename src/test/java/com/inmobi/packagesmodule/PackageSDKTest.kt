/*
 * Checks PackageSDK under Robolectric: the endpoint chosen for each build, the listing of
 * installed apps and the icons written for them, and fetches by the path of the build. It also
 * checks that failures come back as NetworkResponse cases, that the Games folder makes no request,
 * and that FolderApps survives a parcel round trip. BuildEnv is one shared object, so any test
 * that sets debug relies on releaseBuild to undo it. Each fetch test queues one answer and takes
 * its request, so the next test's takeRequest sees only its own request.
 */
package com.inmobi.packagesmodule

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Parcel
import com.inmobi.buildenvsdk.BuildEnv
import com.inmobi.contracts.FolderCategory
import com.inmobi.contracts.PackagesSdkUrl
import com.inmobi.packagesmodule.entities.FolderApps
import com.inmobi.packagesmodule.entities.PackageModel
import com.inmobi.packagesmodule.networkingservice.PackagesRetrofitService
import com.inmobi.utilmodule.factory.ApiError
import com.inmobi.utilmodule.factory.NetworkResponse
import com.inmobi.utilmodule.functions.saveApplicationIcon
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PackageSDKTest {
    private val application = RuntimeEnvironment.getApplication()
    private val shop = PackageModel("Shop", "com.shop")
    private val mall = PackageModel("Mall", "com.mall")

    @After
    fun releaseBuild() {
        // Without this reset, a debug test would send later tests to the stage path.
        BuildEnv.debug = false
    }

    /**
     * Both URLs default to the shared server, so fetches reach it in either build, and only the
     * path differs: prod/list or stage/list.
     */
    private fun sdk(
        category: FolderCategory = FolderCategory.Shopping,
        prodUrl: String = server.url("/").toString(),
        stageUrl: String = prodUrl,
        shouldShowHostApp: Boolean = false
    ) = PackageSDK.build(
        application, category, PackagesSdkUrl(prodUrl, stageUrl, "prod/list", "stage/list"), shouldShowHostApp
    )

    @Test
    fun buildPicksTheEndpointOfTheBuild() {
        // A release build uses the prod URL, a debug build uses the stage URL, and a blank stage
        // URL in debug falls back to prod.
        sdk(prodUrl = "https://prod.example/", stageUrl = "https://stage.example/")
        assertEquals("https://prod.example/", PackagesRetrofitService.baseUrl)
        BuildEnv.debug = true
        sdk(prodUrl = "https://prod.example/", stageUrl = "https://stage.example/")
        assertEquals("https://stage.example/", PackagesRetrofitService.baseUrl)
        sdk(prodUrl = "https://prod.example/", stageUrl = " ")
        assertEquals("https://prod.example/", PackagesRetrofitService.baseUrl)
    }

    @Test
    fun installedAppsListsLauncherAppsAndSavesTheirIcons() {
        installLauncherApp("com.shop", game = false)
        // The host app is installed as a launcher app too, so that shouldShowHostApp can be seen
        // to take effect.
        installLauncherApp(application.packageName, game = false)
        // This package has no launcher activity, so it must stay out of both lists.
        shadowOf(application.packageManager).installPackage(PackageInfo().also {
            it.packageName = "com.service"
            it.applicationInfo = ApplicationInfo().apply { packageName = "com.service" }
        })
        // By default only com.shop is listed: the host app and com.service are left out.
        assertEquals(listOf(PackageModel("..", "com.shop")), sdk().installedApps)
        assertEquals(
            setOf("com.shop", application.packageName),
            sdk(shouldShowHostApp = true).installedApps.map { it.packageName }.toSet()
        )
        val icons = listOf("com.shop", application.packageName).map { File(application.filesDir, "$it.png") }
        val deadline = System.currentTimeMillis() + 10_000
        // The test polls for up to 10 seconds, since the icon files may be written after
        // installedApps returns.
        while (!icons.all { it.length() > 0 } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(icons.all { it.length() > 0 })
        // An app removed meanwhile has no icon: it is passed over without throwing.
        saveApplicationIcon(application, "com.removed")
        assertFalse(File(application.filesDir, "com.removed.png").exists())
    }

    @Test
    fun getFolderAppsFetchesThePathOfTheBuild() = runBlocking {
        val json = """{"packagelist":[{"appname":"Shop","packagename":"com.shop"},""" +
            """{"appname":"Mall","packagename":"com.mall"}]}"""
        server.enqueue(MockResponse().setBody(json))
        assertEquals(NetworkResponse.Success(FolderApps(listOf(shop, mall))), sdk().getFolderApps())
        // A release build asks for the prod path on the server's base URL.
        assertEquals("/prod/list", server.takeRequest().path)
        // The same server is used, because stageUrl defaults to prodUrl, so only the requested
        // path shows that the build changed.
        BuildEnv.debug = true
        server.enqueue(MockResponse().setBody(json))
        assertEquals(NetworkResponse.Success(FolderApps(listOf(shop, mall))), sdk().getFolderApps())
        assertEquals("/stage/list", server.takeRequest().path)
    }

    @Test
    fun getFolderAppsAnswersFailuresWithoutThrowing() = runBlocking<Unit> {
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"message":"down"}"""))
        // The error body is converted into ApiError through the error converter.
        assertEquals(NetworkResponse.Error(500, ApiError("down")), sdk().getFolderApps())
        // The request is drained so that it doesn't reach a later takeRequest.
        server.takeRequest()
        server.enqueue(MockResponse().setBody("not json"))
        // A 200 whose body can't be parsed ends as Failure rather than an exception.
        assertTrue(sdk().getFolderApps() is NetworkResponse.Failure)
        server.takeRequest()
    }

    @Test
    fun gamesFolderListsInstalledGamesWithoutTheNetwork() = runBlocking {
        installLauncherApp("com.game", game = true)
        installLauncherApp("com.shop", game = false)
        // The count is read before the fetch, so an unchanged count after it proves that no
        // request was made.
        val requests = server.requestCount
        assertEquals(
            NetworkResponse.Success(FolderApps(listOf(PackageModel("..", "com.game")))),
            sdk(FolderCategory.Games).getFolderApps()
        )
        assertEquals(requests, server.requestCount)
    }

    @Test
    fun folderAppsComesBackFromAParcel() {
        val apps = FolderApps(listOf(shop, mall))
        val parcel = Parcel.obtain()
        parcel.writeParcelable(apps, 0)
        // The position is rewound so that reading starts at the written FolderApps, not at the end
        // of the data.
        parcel.setDataPosition(0)
        // readParcelable builds the copy through the class's CREATOR.
        assertEquals(apps, parcel.readParcelable(FolderApps::class.java.classLoader, FolderApps::class.java))
    }

    companion object {
        // The packages API is built once, at the first fetch: every fetch test shares this server.
        private val server = MockWebServer()
    }
}
