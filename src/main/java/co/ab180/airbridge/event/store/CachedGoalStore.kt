/*
 * Keeps goal data for each event type as JSON in an EventStorage, with an in-memory map in front
 * of it. getGoal answers from the map, or loads and parses the stored JSON and caches the result,
 * null included. putGoal writes or removes the stored JSON and then evicts the map entry, so the
 * next read parses it again. Both public methods are synchronized on the instance, which guards
 * the map.
 */
package co.ab180.airbridge.event.store

import co.ab180.airbridge.common.AirbridgeEventType
import co.ab180.airbridge.storage.event.EventStorage
import co.ab180.airbridge.debris.ServiceLocator
import co.ab180.airbridge.debris.qualifier
import co.ab180.airbridge.core.common.log.Logger
import co.ab180.airbridge.internal.data.remote.model.GoalData
import co.ab180.airbridge.internal.foundation.parser.ParserRegistry
import co.ab180.airbridge.internal.foundation.parser.json.JsonDeserializer
import co.ab180.airbridge.internal.foundation.parser.json.JsonSerializer
import org.json.JSONArray
import org.json.JSONObject
import kotlin.reflect.KClass

internal class CachedGoalStore(
    private val qualifierName: String
) : GoalStore {

    /**
     * Resolved through ServiceLocator under this store's qualifier name.
     */
    private val storage by ServiceLocator.inject(EventStorage::class.java, qualifier(qualifierName))
    /**
     * A null value marks a type already looked up with nothing usable found, so it is not read
     * from storage again. The map is touched only inside the synchronized methods.
     */
    private val cache = mutableMapOf<AirbridgeEventType, GoalData?>()

    private fun loadGoal(type: AirbridgeEventType): GoalData? {
        // When no attributes are stored, this returns null without logging a warning.
        val json = storage.getAdditionalAttributes(type) ?: return null
        return parseGoal(type, json)
    }

    private fun parseGoal(type: AirbridgeEventType, json: String): GoalData? {
        // Any exception from building the JSON or from the parser is logged as a warning and
        // becomes null.
        return runCatching {
            // Map and List targets are converted directly; other types go through their registered parser
            val kClass: KClass<*> = GoalData::class
            when (kClass) {
                Map::class -> JsonDeserializer.toMap(JSONObject(json)) as GoalData
                List::class -> JsonDeserializer.toList(JSONArray(json)) as? GoalData
                    ?: throw IllegalAccessException()
                else -> {
                    val jsonObject = JSONObject(json)
                    // Yields null when no rule is registered for GoalData or the parser returns
                    // another type; the throw turns that into the logged failure.
                    ParserRegistry.getRule(GoalData::class.java)?.parser?.parse(jsonObject) as? GoalData
                        ?: throw IllegalAccessException()
                }
            }
        }.onFailure {
            Logger.LoggerManager.getLogger(qualifierName).warn("Additional event attributes are ignored: type={$type} error={$it}")
        }.getOrNull()
    }

    @Synchronized
    override fun putGoal(type: AirbridgeEventType, goalData: GoalData) {
        // Empty maps count as absent: semantic = {} and custom = {"a":1} stores only the custom
        // attributes.
        val semantic = goalData.semanticAttributes.takeUnless { it.isNullOrEmpty() }
        val custom = goalData.customAttributes.takeUnless { it.isNullOrEmpty() }

        // With nothing left to keep, the stored entry is removed rather than written as empty
        // JSON.
        if (semantic == null && custom == null) {
            storage.removeAdditionalAttributes(type)
            cache.remove(type)
            return
        }

        // If serialization fails, the method returns before writing, so the stored value and the
        // cached entry stay as they were.
        val json = runCatching {
            val data = GoalData(
                semanticAttributes = semantic,
                customAttributes = custom,
            )
            val kClass: KClass<*> = GoalData::class
            when (kClass) {
                Map::class -> JsonSerializer.serializeMap(data as Map<String, Any?>).toString()
                List::class -> JsonSerializer.serializeList(data as List<Any?>).toString()
                else -> ParserRegistry.toJson(data).toString()
            }
        }.onFailure {
            Logger.LoggerManager.getLogger(qualifierName).warn("Additional event attributes are ignored: type={$type} error={$it}")
        }.getOrNull() ?: return

        storage.setAdditionalAttributes(type, json)
        // Evicting rather than caching goalData means the next getGoal returns the stripped copy
        // as parsed back from storage.
        cache.remove(type)
    }

    @Synchronized
    override fun getGoal(type: AirbridgeEventType): GoalData? {
        // containsKey tells a cached null apart from a type never loaded; reading cache[type]
        // alone would reload null entries every time.
        return if (cache.containsKey(type)) {
            cache[type]
        } else {
            loadGoal(type).also { cache[type] = it }
        }
    }
}
