package co.ab180.airbridge.core.data.util

import android.content.Context
import co.ab180.airbridge.core.common.log.Logger

/**
 * The consent data (IAB TCF) that a consent tool stored for the app.
 */
internal object TcfData {

    object Provider {
        /** TCF values live in the app's default preferences under keys starting with "IABTCF_". */
        private const val KEY_PREFIX = "IABTCF_"

        fun collect(context: Context, qualifierName: String): Map<String, Any> {
            val preferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            val values = mutableMapOf<String, Any>()
            preferences.all.forEach { (key, value) ->
                if (key.startsWith(KEY_PREFIX) && value != null) values[key] = value
            }
            Logger.LoggerManager.getLogger(qualifierName).d("TCF data collected: ${values.keys}")
            return values
        }
    }
}
