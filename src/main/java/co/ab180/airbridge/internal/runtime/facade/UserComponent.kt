/*
 * Implements UserApi by passing each call, with its arguments unchanged, to the UserRepository
 * registered under the given qualifier name. No method adds validation or state of its own, so
 * empty, null or duplicate values are handled only by the repository.
 */
package co.ab180.airbridge.internal.runtime.facade

import co.ab180.airbridge.attribution.UserRepository
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier

internal class UserComponent(qualifierName: String) : UserApi {
    /**
     * Resolved from ServiceLocator through a property delegate keyed by the UserRepository type
     * and the qualifier.
     */
    private val api by ServiceLocator.inject(UserRepository::class.java, qualifier(qualifierName))

    override fun setUserID(id: String?) {
        api.setUserID(id)
    }

    override fun setUserEmail(email: String?) {
        api.setUserEmail(email)
    }

    override fun setUserPhone(phone: String?) {
        api.setUserPhone(phone)
    }

    override fun setUserAttribute(key: String, value: Any?) {
        api.setUserAttribute(key, value)
    }


    override fun clearUserAttributes() {
        api.clearUserAttributes()
    }

    override fun setUserAlias(key: String, value: String?) {
        api.setUserAlias(key, value)
    }

    override fun clearUserAlias() {
        api.clearUserAlias()
    }

    override fun clearUser() {
        api.clearUser()
    }
}
