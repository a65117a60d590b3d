package com.inmobi.contracts

/**
 * The packages server's base URLs and the paths of the folder's package list, for prod and stage.
 */
data class PackagesSdkUrl(
    val prodEndpointUrl: String,
    val stageEndpointUrl: String,
    val prodPackagesPath: String,
    val stagePackagesPath: String
)
