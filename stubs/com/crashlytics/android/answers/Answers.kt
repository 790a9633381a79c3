/*
 * Stand-in for Fabric's Answers analytics (not served): logCustom writes the event's name to the
 * log under the tag "Answers". Nothing is sent anywhere.
 */
package com.crashlytics.android.answers

import android.util.Log

class Answers private constructor() {

    fun logCustom(event: CustomEvent) {
        Log.i("Answers", event.eventName)
    }

    companion object {
        private val instance = Answers()

        @JvmStatic
        fun getInstance() = instance
    }
}
