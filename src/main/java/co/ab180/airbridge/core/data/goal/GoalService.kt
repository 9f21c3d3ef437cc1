package co.ab180.airbridge.core.data.goal

import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.internal.data.remote.model.GoalData

/**
 * Keeps the additional attributes that events of a type carry.
 */
internal fun interface GoalService {
    fun setAttributes(type: AirbridgeEventType, data: GoalData)
}
