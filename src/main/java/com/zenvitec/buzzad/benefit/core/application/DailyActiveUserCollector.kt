/*
 * Records each resumed activity with an ApplicationEventTracker and marks it as belonging to the
 * SDK package or to the host app, judged by its class name. Only the resume callback does any
 * work; every other lifecycle callback is empty. Any exception from tracking is caught and logged,
 * so it does not leave the lifecycle callback.
 */
package com.zenvitec.buzzad.benefit.core.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zenvitec.lib.BuzzLog

/**
 * Collects and tracks daily active events
 */
internal class DailyActiveUserCollector
constructor(private val applicationEventTracker: ApplicationEventTracker = ApplicationEventTracker()) : Application.ActivityLifecycleCallbacks {
    private val logTag = "DailyActiveUserCollector"
    private val buzzadPackage = "com.zenvitec.buzzad.benefit"

    // The match is a plain string prefix check. For example,
    // "com.zenvitec.buzzad.benefit.presentation.FeedActivity" gives BUZZAD, and every other class
    // name gives PUBLISHERAPP.
    private fun resolveEventType(claseName: String): ApplicationEventTracker.EventType {
        return if (claseName.startsWith(buzzadPackage)) {
            ApplicationEventTracker.EventType.BUZZAD
        } else {
            ApplicationEventTracker.EventType.PUBLISHERAPP
        }
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            // The runtime class's fully qualified name is used both to pick the event type and as
            // the tracked value.
            val className = activity.javaClass.name
            val eventType = resolveEventType(className)
            applicationEventTracker.trackEvent(eventType, className)
        } catch (e: Exception) {
            BuzzLog.e(logTag, e)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
