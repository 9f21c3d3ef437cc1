/*
 * Stores and returns goal data for each event type.
 */
package co.ab180.airbridge.event.store

import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.internal.data.remote.model.GoalData

interface GoalStore {

    fun putGoal(type: AirbridgeEventType, goalData: GoalData)
    fun getGoal(type: AirbridgeEventType): GoalData?
}
