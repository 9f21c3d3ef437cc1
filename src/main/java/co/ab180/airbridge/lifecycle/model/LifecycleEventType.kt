package co.ab180.airbridge.lifecycle.model

/**
 * Represents a name of a certain lifecycle event.
 */
enum class LifecycleEventType {
    /**
     * LAUNCHED is dispatched at most once per tracker; the others may repeat.
     */
    LAUNCHED, BACKGROUNDED, FOREGROUNDED, STOPPED
}
