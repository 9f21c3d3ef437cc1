package co.ab180.airbridge.common

/**
 * This is a pre-allocated attributes for Airbridge events.
 * The attribute names specified as constants can be used for keys of map param
 * of creation of [AirbridgeEvent].
 */
class AirbridgeAttribute private constructor() {
    /**
     * Only this companion is used; the private constructor keeps the class itself from being
     * created. Each value is the exact key string put into an event's attribute map, so editing a
     * value changes what is sent. Because these are const val, the old string stays inlined in any
     * code compiled against it until that code is rebuilt. Most keys are camelCase with an
     * upper-case ID suffix, as in productListID and cartID, but DATE_TIME is the all-lower
     * "datetime". The product keys drop the product prefix in their values, so PRODUCT_NAME is
     * just "name" and PRODUCT_PRICE is "price". CURRENCY and PRODUCT_CURRENCY share the value
     * "currency". That stays unambiguous only because the product keys are sub-attributes of a
     * product, one level below the event attributes, so the two must not be put into the same map.
     * RATE here is the attribute key "rate" and is unrelated to AirbridgeCategory.RATE, which is
     * the category "airbridge.rate". Importing both by their short name in one file would clash.
     */
    companion object {
        /**
         * The constant of the name of an attribute indicating a sub-category of the event.
         */
        const val ACTION = "action"

        /**
         *  The constant of the name of an attribute that indicates the event's labels that helps
         *  to make an additional categorisation.
         */
        const val LABEL = "label"

        /**
         * The constant of the name of an attribute indicating the event's monetary value in numeric terms.
         */
        const val VALUE = "value"

        /**
         * The constant of the name of an attribute indicating the identifier of a product list.
         */
        const val PRODUCT_LIST_ID = "productListID"

        /**
         * The constant of the name of an attribute indicating the identifier of a shopping cart.
         */
        const val CART_ID = "cartID"

        /**
         * The constant of the name of an attribute indicating the transaction unique identifier.
         */
        const val TRANSACTION_ID = "transactionID"

        /**
         * The constant of the name of an attribute indicating the value whether is an in-app purchase(IAP) or not.
         */
        const val IN_APP_PURCHASED = "inAppPurchased"

        /**
         * The constant of the name of an attribute indicating the list of product.
         */
        const val PRODUCTS = "products"

        /**
         * The constant of the name of an attribute indicating the currency used for monetary value.
         */
        const val CURRENCY = "currency"

        /**
         * The constant of the name of an attribute indicating the total quantity of products.
         */
        const val TOTAL_QUANTITY = "totalQuantity"

        /**
         * The constant of the name of an attribute indicating the query string that user searched for.
         */
        const val QUERY = "query"

        /**
         * The constant of the name of an attribute indicating the period that the event lasted.
         */
        const val PERIOD = "period"

        /**
         * The constant of the name of an attribute indicating whether a renewal or not.
         */
        const val IS_RENEWAL = "isRenewal"

        /**
         * The constant of the name of an attribute indicating the number of renewals.
         */
        const val RENEWAL_COUNT = "renewalCount"

        /**
         * The constant of the name of an attribute indicating the type of transaction.
         * ex) "Sales", "New Subscribe", "Renew Subscribe"
         */
        const val TRANSACTION_TYPE = "transactionType"

        /**
         * The constant of the name of an attribute indicating the event category that generates the subscription.
         * ex) "Sales", "add to cart" or etc.
         */
        const val TRANSACTION_PAIRED_EVENT_CATEGORY = "transactionPairedEventCategory"

        /**
         * The constant of the name of an attribute indicating the event timestamp that generates the subscription.
         */
        const val TRANSACTION_PAIRED_EVENT_TIMESTAMP = "transactionPairedEventTimestamp"

        /**
         * The constant of the name of an attribute indicating monetary margin of an event as a real number.
         */
        const val CONTRIBUTION_MARGIN = "contributionMargin"

        /**
         *  The constant of the name of an attribute indicating the identifier of the list.
         */
        const val LIST_ID = "listID"

        /**
         * The constant of the name of an attribute indicating the identifier of the rate.
         */
        const val RATE_ID = "rateID"

        /**
         * The constant of the name of an attribute indicating the rate that is within the range from 1 to the maximum rate.
         */
        const val RATE = "rate"

        /**
         * The constant of the name of an attribute indicating the maximum rate that can be submitted.
         */
        const val MAX_RATE = "maxRate"

        /**
         * The constant of the name of an attribute indicating the identifier of the achievement.
         */
        const val ACHIEVEMENT_ID = "achievementID"

        /**
         * The constant of the name of an attribute indicating the channel where an item was shared.
         */
        const val SHARED_CHANNEL = "sharedChannel"

        /**
         * The constant of the name of an attribute indicating the datetime of an event.
         */
        const val DATE_TIME = "datetime"

        /**
         * The constant of the name of an attribute indicating the details of an event.
         */
        const val DESCRIPTION = "description"

        /**
         * The constant of the name of an attribute indicating whether an ad click is revenue or not.
         */
        const val IS_REVENUE = "isRevenue"

        /**
         * The constant of the name of an attribute indicating the location of an event.
         */
        const val PLACE = "place"

        /**
         * The constant of the name of an attribute indicating the identifier of the schedule.
         */
        const val SCHEDULE_ID = "scheduleID"

        /**
         * The constant of the name of an attribute indicating the type of an event.
         */
        const val TYPE = "type"

        /**
         * The constant of the name of an attribute indicating the level of an achievement.
         */
        const val LEVEL = "level"

        /**
         * The constant of the name of an attribute indicating the score of an event.
         */
        const val SCORE = "score"

        /**
         * The constant of the name of an attribute indicating a list of ad partners of an ad click.
         * It can contain one or more ad partners.
         */
        const val AD_PARTNERS = "adPartners"

        /**
         * The constant of the name of an attribute indicating whether the event is the first time a user has performed it or not.
         */
        const val IS_FIRST_PER_USER = "isFirstPerUser"

        /**
         * The constant of the name of a sub-attribute indicating the [AirbridgeProduct]'s ID.
         */
        const val PRODUCT_ID = "productID"

        /**
         * The constant of the name of a sub-attribute indicating the [AirbridgeProduct]'s name.
         */
        const val PRODUCT_NAME = "name"

        /**
         * The constant of the name of a sub-attribute indicating the [AirbridgeProduct]'s price.
         */
        const val PRODUCT_PRICE = "price"

        /**
         * The constant of the name of a sub-attribute indicating the [AirbridgeProduct]'s quantity.
         */
        const val PRODUCT_QUANTITY = "quantity"

        /**
         * The constant of the name of a sub-attribute indicating the [AirbridgeProduct]'s currency.
         */
        const val PRODUCT_CURRENCY = "currency"

        /**
         * The constant of the name of a sub-attribute indicating the [AirbridgeProduct]'s position.
         */
        const val PRODUCT_POSITION = "position"

        /**
         * The constant of the name of a sub-attribute indicating the [AirbridgeProduct]'s category ID.
         */
        const val PRODUCT_CATEGORY_ID = "categoryID"

        /**
         * The constant of the name of a sub-attribute indicating the [AirbridgeProduct]'s category name.
         */
        const val PRODUCT_CATEGORY_NAME = "categoryName"

        /**
         * The constant of the name of a sub-attribute indicating the [AirbridgeProduct]'s brand ID.
         */
        const val PRODUCT_BRAND_ID = "brandID"

        /**
         * The constant of the name of a sub-attribute indicating the [AirbridgeProduct]'s brand name.
         */
        const val PRODUCT_BRAND_NAME = "brandName"
    }
}
