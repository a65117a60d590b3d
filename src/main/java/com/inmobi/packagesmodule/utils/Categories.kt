/*
 * Holds a string constant that names a shopping category.
 */
package com.inmobi.packagesmodule.utils

object Categories {
    const val SHOPPING = "com.info.sdk.utils.appcategories.categories.SHOPPING"
}
