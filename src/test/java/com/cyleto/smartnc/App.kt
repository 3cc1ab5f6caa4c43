/*
 * Shared test helpers: one boots the app through its launcher intent and returns a ready main
 * screen, the other advances time so delayed results arrive.
 */
package com.cyleto.smartnc

import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/**
 * Starts the manifest's launcher activity as a user would (Robolectric creates the manifest's
 * Application class first) and lets the main looper run past the 1.5 s result delay.
 */
fun startApp(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(launch.component!!.className) as Class<MainActivity>
    // setup drives the activity through create, start, resume and visible, so its views are laid
    // out.
    val activity = Robolectric.buildActivity(launcher, launch).setup().get()
    // Robolectric adds the window with the app hidden, which keeps Lottie from playing: show it as a device does.
    ReflectionHelpers.callInstanceMethod<Unit>(activity.window.decorView.parent, "dispatchAppVisibility", ClassParameter.from(Boolean::class.java, true))
    idle()
    return activity
}

/**
 * idleFor moves the main looper's clock 1600 ms ahead and runs every task that falls due, so a
 * 1500 ms post runs; no real time passes.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
