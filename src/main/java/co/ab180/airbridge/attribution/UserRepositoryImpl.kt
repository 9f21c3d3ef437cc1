/*
 * Stores user identity (id, email, phone, attributes and aliases) in the AttributionCache
 * registered under the qualifier. A null id, email or phone is written as null. A null attribute
 * or alias value removes that key instead.
 */
package co.ab180.airbridge.attribution

import co.ab180.airbridge.storage.AttributionCache
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.debris.ServiceLocator

internal class UserRepositoryImpl(qualifier: String) : UserRepository {
    private val userStorage by ServiceLocator.inject(AttributionCache::class.java, qualifier(qualifier))

    override fun setUserID(id: String?) {
        userStorage.userId = id
    }

    override fun setUserEmail(email: String?) {
        userStorage.userEmail = email
    }

    override fun setUserPhone(phone: String?) {
        userStorage.userPhone = phone
    }

    override fun setUserAttribute(key: String, value: Any?) {
        // Null means delete, so the cache never receives a null attribute value.
        if (value == null) {
            userStorage.removeUserAttribute(key)
            return
        }

        userStorage.setUserAttribute(key, value)
    }

    override fun clearUserAttributes() {
        userStorage.clearUserAttributes()
    }

    override fun setUserAlias(key: String, value: String?) {
        // Same rule as attributes: a null alias value removes the key.
        if (value == null) {
            userStorage.removeUserAlias(key)
            return
        }

        userStorage.setUserAlias(key, value)
    }

    override fun clearUserAlias() {
        userStorage.clearUserAlias()
    }

    /**
     * Resets all five kinds of user data in one call.
     */
    override fun clearUser() {
        userStorage.userId = null
        userStorage.userEmail = null
        userStorage.userPhone = null
        userStorage.clearUserAlias()
        userStorage.clearUserAttributes()
    }
}
