/*
 * When the activity is created, it gives its launching intent to the SDK's deeplink handling. It
 * then sets the user's identity and attributes, tracks an order, and requests a tracking link
 * whose short URL is then clicked. Last, it reads the SDK's UUID, advertising-ID info and tracking
 * state. Each direct return value passes through returned, and each callback argument through
 * onSuccess or onFailure, into show, which writes one Log.i line under TAG. Callback lines are
 * written when the SDK invokes them, so they can appear after lines of later calls.
 */
package co.ab180.airbridge.example

import android.app.Activity
import android.os.Bundle
import android.util.Log
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.common.AirbridgeAttribute
import co.ab180.airbridge.common.AirbridgeCategory
import co.ab180.airbridge.common.AirbridgeTrackingLinkOption
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess

/** Opened by a deeplink; logs each call to the SDK and what came back. */
class ExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Boolean is logged on its own line, separately from the Uri that the success callback
        // receives; both lines carry the "handleDeeplink" label.
        val handled = Airbridge.handleDeeplink(intent, onSuccess("handleDeeplink"), onFailure("handleDeeplink"))
        returned("handleDeeplink(intent)", handled)

        Airbridge.setUserID("user-42")
        Airbridge.setUserEmail("user42@example.com")
        Airbridge.setUserAttribute("plan", "pro")
        show("setUserID, setUserEmail, setUserAttribute: done")

        Airbridge.trackEvent(
            AirbridgeCategory.ORDER_COMPLETED,
            mapOf(AirbridgeAttribute.VALUE to 9.99, AirbridgeAttribute.CURRENCY to "USD"),
            mapOf("coupon" to "SPRING"),
        )
        show("trackEvent(ORDER_COMPLETED, value 9.99 USD): done")

        val linkOption = mapOf(
            AirbridgeTrackingLinkOption.CAMPAIGN to "spring_sale",
            AirbridgeTrackingLinkOption.DEEPLINK_URL to "example://product/7",
        )
        // The click is nested in the success callback because the short URL exists only once the
        // link has been created.
        Airbridge.createTrackingLink("share", linkOption, { link ->
            show("createTrackingLink -> onSuccess($link)")
            returned("click(${link.shortURL})", Airbridge.click(link.shortURL, onSuccess("click"), onFailure("click")))
        }, onFailure("createTrackingLink"))
        show("createTrackingLink(\"share\", $linkOption): requested")

        // One string serves as the label for the returned line and for both callbacks, so all
        // lines of one call share a prefix.
        val uuid = "fetchAirbridgeGeneratedUUID"
        returned(uuid, Airbridge.fetchAirbridgeGeneratedUUID(onSuccess(uuid), onFailure(uuid)))
        val adId = "fetchGoogleAdvertisingIdInfo"
        returned(adId, Airbridge.fetchGoogleAdvertisingIdInfo(onSuccess(adId), onFailure(adId)))
        returned("isTrackingEnabled()", Airbridge.isTrackingEnabled())
    }

    private fun show(line: String) {
        Log.i(TAG, line)
    }

    private fun returned(call: String, value: Any) = show("$call returned $value")

    /**
     * T is inferred from the callback type each SDK method expects, so one helper serves every
     * result type.
     */
    private fun <T> onSuccess(call: String) = OnSuccess<T> { show("$call -> onSuccess($it)") }

    private fun onFailure(call: String) = OnFailure { show("$call -> onFailure($it)") }

    companion object {
        /**
         * ExampleRun reads the log back by this tag, so a different tag changes what that run
         * prints.
         */
        const val TAG = "AirbridgeExample"
    }
}
