package co.ab180.airbridge.common

/**
 * The option to manage [AirbridgeTrackingLink].
 */
class AirbridgeTrackingLinkOption private constructor() {
    companion object {
        /**
         * This option is used to specify the identification name of the advertising campaign.
         */
        const val CAMPAIGN = "campaign"

        /**
         * This option is used to indicate the identification name of the ad group
         * within the advertising campaign.
         */
        const val AD_GROUP = "ad_group"

        /**
         * This option is used to indicate the identifying name of the specific advertising creative.
         */
        const val AD_CREATIVE = "ad_creative"

        /**
         * This option is used to differentiate different ads from one another within a single campaign.
         */
        const val CONTENT = "content"

        /**
         * This option marks the search keyword used in a search advertising campaign.
         */
        const val TERM = "term"


        /**
         * This option is a sub-ID value used to identify financial affiliates.
         */
        const val SUB_ID = "sub_id"

        /**
         * This option is a sub-ID value used to identify the type of a campaign
         * by distinguishing brand advertisement and performance advertisement.
         */
        const val SUB_ID_1 = "sub_id_1"

        /**
         * This option is a sub-ID value used to identify the medium of advertising.
         */
        const val SUB_ID_2 = "sub_id_2"

        /**
         * This option is a sub-ID value used to identify the item of advertising.
         */
        const val SUB_ID_3 = "sub_id_3"


        /**
         * This _deeplink_url_ field is a Universal URL scheme that have been set up in a mobile app.
         * This is the link that will open the app that has been set up with the specific URL.
         *
         * Supported App Link Schemes — Android :
         * - https://[ Your Host ]/[ Your Link ], http://[ Your Host ]/[ Your Link ],
         * [ your ].[ custom ].[ scheme ] :// [ your.custom.path/ ]
         *
         * Supported App Link Schemes — iOS :
         * - https://[ Your Host ]/[ Your Link ], http://[ Your Host ]/[ Your Link ], [ your ].[ custom ].[ scheme ] ://[ your.custom.path/ ]
         */
        const val DEEPLINK_URL = "deeplink_url"

        /**
         * This option enables you to get info when the app is launched through a
         * Tracking Link due to the deep link intermediate process.
         *
         * When the app is launched without any Tracking Links,
         * the estimated Tracking Link is set to be a resolved link and collected as such.
         *
         * Please note that if any of the 'deeplink_url', 'fallback_ios', 'fallback_android' or
         * 'fallback_desktop' field is missing from this Tracking Link operation,
         * Airbridge won't properly process those links.
         */
        const val DEEPLINK_STOPOVER = "deeplink_stopover"

        /**
         * This field indicates the specific Tracking Link to redirect on the iOS system.
         */
        const val FALLBACK_IOS = "fallback_ios"

        /**
         * This field indicates a specific Tracking Link that redirects the Android system.
         *
         * When what your app needs is a Google Play Store page URL link,
         * it can be implemented by specifying this field.
         *
         * Supported Market URL Schemes :
         * - market://, https://play.google.com/, http://play.google.com/
         *
         * <i>Please note that if you provide your Google Play Store URL in the
         * 'fallback_android' field, title and icon of the pre-registered application will be inserted.</i>
         *
         * @see AirbridgeTrackingLinkOption.FALLBACK_ANDROID_STORE_LISTING
         */
        const val FALLBACK_ANDROID = "fallback_android"

        /**
         * This option is to redirect to a custom URL, not to the installed app on your desktop.
         */
        const val FALLBACK_DESKTOP = "fallback_desktop"

        /**
         * This fallback_ios_store_ppid field is where you can paste any other custom URL scheme,
         * the URL of a webpage that you prefer, and so on. When your target is the iOS system,
         * App Store page URL can be made by designating this field.
         */
        const val FALLBACK_IOS_STORE_PPID = "fallback_ios_store_ppid"

        /**
         * <i>Note : In the Airbridge dashboard > Apps > Settings > General,
         * you must first register your Application ID(Package Name) to process the
         * value of this fallback_android_store_listing field.</i>
         *
         * The field customizes a universal URL scheme that redirects to Google Play's webpage.
         * Using the setting, Airbridge displays the intermediate page that shows Google Play's page
         * on the desktop and opens Google Play mobile app on mobile.
         *
         * The reason for this option is to avoid 404 error page in certain countries
         * where Google Play might be forced to shut down by the government.
         *
         * The scheme to enable this looks like the following.
         * - [ YOUR_AIRBRIDGE_TRACKING_DOMAIN ] / [ YOUR_APPLICATION_NAME ]
         *
         * <i>Note : Please note that if you set up the Google Play Store URL into the
         * 'fallback_android' field, you can take account of the settings in fallback_android_store_listing field
         * just like the previous appliance.</i>
         */
        const val FALLBACK_ANDROID_STORE_LISTING = "fallback_android_store_listing"

        /**
         * The field specifies the title text of the rich link and infers the field in the dashboard.
         * If you set up the text into this field, it overrides the title text written on the basic rich link settings
         * on Airbridge dashboard. This field would be helpful if you want to preview the rich link information.
         * You need to copy the link and paste it to a chat log like KakaoTalk, and then it fires the rich link
         * previewing feature of the appearance, not belonging to Airbridge.
         *
         * Please keep in mind that a long tap in the link message on KakaoTalk can't stimulate the preview.
         */
        const val OGTAG_TITLE = "ogtag_title"

        /**
         * The field specifies the description text of the rich link and infers the field in the dashboard.
         * If you set up the text into this field, it overrides the description text written on the basic rich link settings
         * on Airbridge dashboard. This field would be helpful if you want to preview the rich link information.
         * You need to copy the link and paste it to a chat log like KakaoTalk, and then it fires the rich link
         * previewing feature of the appearance, not belonging to Airbridge.
         *
         * Please keep in mind that a long tap in the link message in KakaoTalk can't stimulate the preview.
         */
        const val OGTAG_DESCRIPTION = "ogtag_description"

        /**
         * The field specifies the icon image URL of the rich link and infers the field in the dashboard.
         * If you set up the text into this field, it overrides the icon image URL written on the basic rich link settings
         * on Airbridge dashboard. This field would be helpful if you want to preview the rich link information.
         * You need to copy the link and paste it to a chat log like KakaoTalk, and then it fires the rich link
         * previewing feature of the appearance, not belonging to Airbridge.
         *
         * Please keep in mind that a long tap in the link message in KakaoTalk can't stimulate the preview.
         */
        const val OGTAG_IMAGE_URL = "ogtag_image_url"

        /**
         * The value of false in this field allows the rich link of the clicked Tracking Link to appear
         * even on the webpage, such as the rich link shows up in the preview in KakaoTalk.
         * If the field is not set to false, the web version of the rich link will not be shown
         * even when you click the Tracking Link. Another way
         * to influence the appearance of the web version of the rich link is by enabling the
         * Web pages broadcasting Open Graph tags field in the Apps > General settings of the Airbridge dashboard.
         */
        const val OGTAG_WEBSITE_CRAWL = "ogtag_website_crawl"

        /**
         * This field defines the Airbridge Tracking Link identifier manually.
         * As you may know, if no short_id parameter is specified, Airbridge does randomly generate a short_id.
         * We suggest that you use this field only minimal use cases, like for deceptive link blocking.
         *
         * The character combination you can include in short_id must be alphanumeric in both upper and lower cases,
         * hyphens(-), and underscores(_). Any duplicate short_id from existing Tracking Links cannot be set up. Additionally,
         * short_id hate-speech with inappropriate cussing must not be used. Also, if you set up a link identifier in this field,
         * a Tracking Link with an input short_id will be made.
         */
        const val CUSTOM_SHORT_ID = "custom_short_id"

        /**
         * This field is an operating field from Airbridge Interlocking.
         * Please use it with 'true' or 'false' options.
         */
        const val IS_REENGAGEMENT = "is_reengagement"
    }
}
