/*
 * Stand-in for Answers' custom event (not served): an event with a name.
 */
package com.crashlytics.android.answers

class CustomEvent(val eventName: String)
