package co.ab180.airbridge.lifecycle.model

/**
 * Represents a lifecycle event of the app.
 *
 * @property type The type of the event, i.e. LAUNCHED, BACKGROUNDED, FOREGROUNDED or STOPPED.
 * @property action An action associated with the event.
 * @property dataString A data string associated with the event.
 * @property referrer A referrer associated with the event.
 * @property timeInMillis The time in milliseconds for the event.
 */
data class LifecycleContext(
    val type: LifecycleEventType,
    val action: String?,
    val dataString: String?,
    val referrer: String?,
    val timeInMillis: Long
)
