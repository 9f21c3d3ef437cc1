/*
 * Declares user identity, attribute and alias operations, where nullable values can be passed to
 * unset a field.
 */
package co.ab180.airbridge.internal.runtime.facade

interface UserApi {
    fun setUserID(id: String?)
    fun setUserEmail(email: String?)
    fun setUserPhone(phone: String?)
    fun setUserAttribute(key: String, value: Any?)
    fun clearUserAttributes()
    fun setUserAlias(key: String, value: String?)
    fun clearUserAlias()
    fun clearUser()
}
