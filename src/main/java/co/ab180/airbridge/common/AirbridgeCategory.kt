package co.ab180.airbridge.common

/**
 * This is a pre-allocated categories for Airbridge events.
 * The categories specified as constants can be used for
 * parameter of creation of [AirbridgeEvent].
 */
class AirbridgeCategory private constructor() {
    /**
     * Only this companion is used; the private constructor keeps the class from being created.
     * Each value is the exact category string of an event. As const val it is inlined into
     * callers, so a changed value reaches them only after they are rebuilt. Every value starts
     * with "airbridge.". Sign-up, sign-in and sign-out sit under "airbridge.user.", and shopping
     * events such as ORDER_COMPLETED sit under "airbridge.ecommerce.". The rest, including
     * ADD_TO_WISHLIST and INITIATE_CHECKOUT, sit directly under "airbridge.", so the prefix cannot
     * be derived from the constant name. RATE here is "airbridge.rate", distinct from the
     * attribute key AirbridgeAttribute.RATE.
     */
    companion object {
        /**
         * This is a pre-allocated category for the sign-up event.
         */
        const val SIGN_UP = "airbridge.user.signup"

        /**
         * This is a pre-allocated category for the sign-in event.
         */
        const val SIGN_IN = "airbridge.user.signin"

        /**
         * This is a pre-allocated category for the sign-out event.
         */
        const val SIGN_OUT = "airbridge.user.signout"

        /**
         * This is a pre-allocated category for the viewed home event.
         */
        const val HOME_VIEWED = "airbridge.ecommerce.home.viewed"

        /**
         * This is a pre-allocated category for the viewed search results event.
         */
        const val SEARCH_RESULTS_VIEWED = "airbridge.ecommerce.searchResults.viewed"

        /**
         * This is a pre-allocated category for the viewed product list event.
         */
        const val PRODUCT_LIST_VIEWED = "airbridge.ecommerce.productList.viewed"

        /**
         * This is a pre-allocated category for the viewed product event.
         */
        const val PRODUCT_VIEWED = "airbridge.ecommerce.product.viewed"

        /**
         * This is a pre-allocated category for the product added to cart event.
         */
        const val ADDED_TO_CART = "airbridge.ecommerce.product.addedToCart"

        /**
         * This is a pre-allocated category for the order completed event, also known as a purchase event.
         */
        const val ORDER_COMPLETED = "airbridge.ecommerce.order.completed"

        /**
         * This is a pre-allocated category for the added payment info event.
         */
        const val ADD_PAYMENT_INFO = "airbridge.addPaymentInfo"

        /**
         * This is a pre-allocated category for the added to wish list event.
         */
        const val ADD_TO_WISHLIST = "airbridge.addToWishlist"

        /**
         * This is a pre-allocated category for the initiate checkout event.
         */
        const val INITIATE_CHECKOUT = "airbridge.initiateCheckout"

        /**
         * This is a pre-allocated category for the order canceled event.
         */
        const val ORDER_CANCELED = "airbridge.ecommerce.order.canceled"

        /**
         * This is a pre-allocated category for the start trial event.
         */
        const val START_TRIAL = "airbridge.startTrial"

        /**
         * This is a pre-allocated category for the subscribe event.
         */
        const val SUBSCRIBE = "airbridge.subscribe"

        /**
         * This is a pre-allocated category for the unsubscribes event.
         */
        const val UNSUBSCRIBE = "airbridge.unsubscribe"

        /**
         * This is a pre-allocated category for the ad impression event.
         */
        const val AD_IMPRESSION = "airbridge.adImpression"

        /**
         * This is a pre-allocated category for the ad click event.
         */
        const val AD_CLICK = "airbridge.adClick"

        /**
         * This is a pre-allocated category for the completed tutorial event.
         */
        const val COMPLETE_TUTORIAL = "airbridge.completeTutorial"

        /**
         * This is a pre-allocated category for the achieve level event.
         */
        const val ACHIEVE_LEVEL = "airbridge.achieveLevel"

        /**
         * This is a pre-allocated category for the unlock achievement event.
         */
        const val UNLOCK_ACHIEVEMENT = "airbridge.unlockAchievement"

        /**
         * This is a pre-allocated category for the rate event.
         */
        const val RATE = "airbridge.rate"

        /**
         * This is a pre-allocated category for the shared event.
         */
        const val SHARE = "airbridge.share"

        /**
         * This is a pre-allocated category for the schedule event.
         */
        const val SCHEDULE = "airbridge.schedule"

        /**
         * This is a pre-allocated category for the spent credits event.
         */
        const val SPEND_CREDITS = "airbridge.spendCredits"
    }
}
