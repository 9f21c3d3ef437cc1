package co.ab180.airbridge.core.sdk.api

/**
 * Which data of the app requests belong to, sent with every request. Tokens that start with
 * "sandbox-" belong to the sandbox.
 */
internal enum class ApiEnvironment(val value: String) {
    PRODUCTION("production"),
    SANDBOX("sandbox");

    companion object {
        fun fromToken(token: String): ApiEnvironment =
            if (token.startsWith("sandbox-")) SANDBOX else PRODUCTION
    }
}
