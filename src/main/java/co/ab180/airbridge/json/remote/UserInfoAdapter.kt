/*
 * Converts UserInfo, the user's id, email, phone, alias map, attribute map and hash flag, between
 * JSON and the model.
 */
package co.ab180.airbridge.json.remote

import co.ab180.airbridge.internal.data.remote.model.UserInfo
import co.ab180.airbridge.internal.foundation.parser.rule.ModelParser
import co.ab180.airbridge.json.optMap
import co.ab180.airbridge.json.optNullableBoolean
import co.ab180.airbridge.json.optNullableString
import co.ab180.airbridge.json.toJSONObject
import org.json.JSONObject

internal class UserInfoAdapter : ModelParser<UserInfo>() {
    /**
     * The alias cast checks only that optMap produced a Map, not that its values are strings,
     * while attributes keeps whatever value types optMap returns.
     */
    override fun parse(jsonObject: JSONObject) =
        UserInfo(
            id = jsonObject.optNullableString(getFieldValue(UserInfo::id.name)),
            email = jsonObject.optNullableString(getFieldValue(UserInfo::email.name)),
            phone = jsonObject.optNullableString(getFieldValue(UserInfo::phone.name)),
            alias = jsonObject.optMap(getFieldValue(UserInfo::alias.name)) as? Map<String, String>,
            attributes = jsonObject.optMap(getFieldValue(UserInfo::attributes.name)),
            hashEnabled = jsonObject.optNullableBoolean(getFieldValue(UserInfo::hashEnabled.name))
        )

    override fun toJson(src: UserInfo) =
        createJsonObject().apply {
            // Null id, email or phone values are left out, since put drops a key given null.
            put(getFieldValue(UserInfo::id.name), src.id)
            put(getFieldValue(UserInfo::email.name), src.email)
            put(getFieldValue(UserInfo::phone.name), src.phone)
            // Maps are converted with toJSONObject only when present; a null map omits its key.
            put(getFieldValue(UserInfo::alias.name), src.alias?.toJSONObject())
            put(getFieldValue(UserInfo::attributes.name), src.attributes?.toJSONObject())
            put(getFieldValue(UserInfo::hashEnabled.name), src.hashEnabled)
        }
}
