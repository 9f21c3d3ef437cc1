package co.ab180.airbridge.attribution

/**
 * User handling repository
 */
internal interface UserRepository {
    /**
     * Sets user id
     *
     * @param id user id
     */
    fun setUserID(id: String?)

    /**
     * Sets user email
     *
     * @param email user email
     */
    fun setUserEmail(email: String?)

    /**
     * Sets user phone number
     *
     * @param phone user phone number
     */
    fun setUserPhone(phone: String?)

    /**
     * Sets user attribute
     *
     * @param key attribute key
     * @param value attribute value
     */
    fun setUserAttribute(key: String, value: Any?)

    /**
     * Clears user attributes
     */
    fun clearUserAttributes()

    /**
     * Sets user alias
     *
     * @param key alias key
     * @param value alias value
     */
    fun setUserAlias(key: String, value: String?)

    /**
     * Clears user alias
     */
    fun clearUserAlias()

    /**
     * Resets the id, email, phone, aliases and attributes in one call.
     */
    fun clearUser()
}
