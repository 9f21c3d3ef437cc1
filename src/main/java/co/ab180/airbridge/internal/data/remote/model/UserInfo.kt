/*
 * The user fields sent in EventBody.userInfo. Every field is nullable, so any may be absent, and
 * attributes hold values of any type for UserInfoAdapter to write.
 */
package co.ab180.airbridge.internal.data.remote.model

import co.ab180.airbridge.internal.foundation.parser.JsonField
import co.ab180.airbridge.internal.foundation.parser.RuleWith
import co.ab180.airbridge.json.remote.UserInfoAdapter

@RuleWith(UserInfoAdapter::class)
data class UserInfo(
    @field:JsonField("id")
    val id: String?,
    @field:JsonField("email")
    val email: String?,
    @field:JsonField("phone")
    val phone: String?,
    @field:JsonField("alias")
    val alias: Map<String, String>?,
    @field:JsonField("attributes")
    val attributes: Map<String, Any>?,
    @field:JsonField("hashEnabled")
    val hashEnabled: Boolean?,
)
