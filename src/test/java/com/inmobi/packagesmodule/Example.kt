/*
 * Runs the SDK end to end from system properties. It installs the apps listed in "apps", marking
 * those also in "games" as games, and sets the build's debug flag from "debug". It then builds a
 * PackageSDK that uses "server" for both prod and stage and takes its folder from "folder".
 * Finally it prints installedApps and the result of getFolderApps. The apps and BuildEnv are set
 * before the build so that the SDK sees them.
 */
package com.inmobi.packagesmodule

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.inmobi.buildenvsdk.BuildEnv
import com.inmobi.contracts.FolderCategory
import com.inmobi.contracts.PackagesSdkUrl
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The library's example: the host app's part, under Robolectric as the host's stand-in. The
 * README gives its command and settings.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = runBlocking {
        val games = setting("games")
        setting("apps").forEach { installLauncherApp(it, game = it in games) }
        // Anything but "true" in any case, including a missing property, gives a release build.
        BuildEnv.debug = System.getProperty("debug").toBoolean()
        // The same server serves both builds, so the build only chooses between the prod and stage
        // package paths.
        val server = System.getProperty("server")
        val sdk = PackageSDK.build(
            application = RuntimeEnvironment.getApplication(),
            category = FolderCategory.valueOf(System.getProperty("folder")),
            packagesSdkUrl = PackagesSdkUrl(server, server, "prod/packages.json", "stage/packages.json"),
            shouldShowHostApp = false
        )
        println("installedApps: ${sdk.installedApps}")
        println("getFolderApps: ${sdk.getFolderApps()}")
    }

    /**
     * For example, "a,,b" gives [a, b], and a missing property gives an empty list.
     */
    private fun setting(name: String) = System.getProperty(name, "").split(',').filter { it.isNotBlank() }
}

/**
 * Installs an app with a launcher activity and an icon, as on a device.
 */
internal fun installLauncherApp(packageName: String, game: Boolean) {
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packageManager.installPackage(PackageInfo().also { info ->
        info.packageName = packageName
        info.applicationInfo = ApplicationInfo().also {
            it.packageName = packageName
            // The game category is what puts an app in the Games folder.
            if (game) it.category = ApplicationInfo.CATEGORY_GAME
        }
    })
    val component = ComponentName(packageName, "$packageName.Main")
    packageManager.addActivityIfNotPresent(component)
    // Without this launcher filter the app is not listed, as com.service shows in PackageSDKTest.
    packageManager.addIntentFilterForActivity(
        component,
        IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
    )
    // A ColorDrawable has no size of its own, so saveApplicationIcon draws it on a 1x1 bitmap.
    packageManager.setApplicationIcon(packageName, ColorDrawable(Color.GREEN))
}
