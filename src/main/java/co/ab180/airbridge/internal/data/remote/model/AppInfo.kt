/*
 * Carries an app's version, version code and package name, all as required strings.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.AppInfoAdapter

/**
 * The field: target puts each JsonField annotation on the backing field rather than on the
 * constructor parameter.
 */
@RuleWith(AppInfoAdapter::class)
data class AppInfo(
    @field:JsonField("version")
    val version: String,
    @field:JsonField("versionCode")
    val versionCode: String,
    @field:JsonField("packageName")
    val packageName: String,
)
