/*
 * Holds the key name used to pass a packages path.
 */
package com.inmobi.packagesmodule.utils

object Params {
    const val PACKAGES_PATH = "packagesPath"
}
