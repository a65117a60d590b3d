package com.inmobi.utilmodule.functions

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File

/**
 * Writes the app's icon as `<package>.png` in the app's files folder. An app whose icon can't be
 * had is passed over.
 */
fun saveApplicationIcon(context: Context, appIconPackage: String) {
    val icon = try {
        context.packageManager.getApplicationIcon(appIconPackage)
    } catch (e: PackageManager.NameNotFoundException) {
        return
    }
    // A drawable without a size of its own (a ColorDrawable) reports -1.
    val bitmap = Bitmap.createBitmap(
        icon.intrinsicWidth.coerceAtLeast(1),
        icon.intrinsicHeight.coerceAtLeast(1),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    icon.setBounds(0, 0, canvas.width, canvas.height)
    icon.draw(canvas)
    File(context.filesDir, "$appIconPackage.png").outputStream().use {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
    }
}
