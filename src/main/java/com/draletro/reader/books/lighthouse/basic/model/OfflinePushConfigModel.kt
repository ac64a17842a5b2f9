/*
 * Models an offline push configuration read from JSON by Gson: a notification bar setting, push
 * rules that map string keys to lists of timed pushes, and one-time messages that each carry a
 * timestamp. Both the scheduled and the one-time entries use PushMessageBean for their content.
 */
package com.draletro.reader.books.lighthouse.basic.model

import com.google.gson.annotations.SerializedName

data class OfflinePushConfigModel(
    @SerializedName("updateNotificationBar")
    val notificationBarConfig: NotificationBarConfig? = null,
    @SerializedName("updatePushRules")
    var pushRules: PushRules? = null,
    @SerializedName("updatePushMessageList")
    val oneTimeMessages: List<OnTimeMessageBean>? = null
) {

    data class NotificationBarConfig(
        @SerializedName("notificationBar")
        val notificationBar: Int = 0,
    )

    data class PushRules(
        @SerializedName("code")
        val code: Int = 0,
        @SerializedName("checkRule")
        val groupUserTimingConfig: GroupUserTimingConfig? = null,
        @SerializedName("rulesAndOperations")
        val userToPushConfigs: Map<String, List<PushConfigItem>>? = null
    )

    data class GroupUserTimingConfig(
        @SerializedName("after")
        val after: Int = 0,
        @SerializedName("referenceEvent")
        val referenceEvent: String,
    )

    data class PushConfigItem(
        @SerializedName("frequency")
        val frequency: Int = 0,
        @SerializedName("totalNum")
        val totalNum: Int = 0,
        @SerializedName("message")
        val message: PushMessageBean? = null
    )

    data class OnTimeMessageBean(
        @SerializedName("pushTimestamp")
        val pushTimestamp: Long = 0,
        @SerializedName("message")
        val message: PushMessageBean? = null
    )

    /**
     * Text fields default to empty strings and numeric ones to 0.
     */
    data class PushMessageBean(
        @SerializedName("buttonAction")
        val buttonAction: Int = 0,
        @SerializedName("buttonTitle")
        val buttonTitle: String = "",
        @SerializedName("messageTemplate")
        val messageTemplate: String = "",
        @SerializedName("messageType")
        val messageType: Int = 0,
        @SerializedName("style")
        val style: Int = 0,
        @SerializedName("titleTemplate")
        val titleTemplate: String = ""
    )
}
