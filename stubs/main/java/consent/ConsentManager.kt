/*
 * Stand-in for the consent service the app asks before it may request permissions and collect
 * data. The consent state is kept for real, in the app's preferences through PrivacyVersion, so
 * it lasts across starts; the form itself shows nothing.
 */
package consent

import android.app.Activity
import android.content.Context
import app.support.PrivacyVersion

object ConsentManager {
    /** The version of the terms the user agrees to. */
    private val privacyVersion = PrivacyVersion(1)
    private var initialized = false

    fun initialize(context: Context) {
        initialized = true
    }

    fun getForm(): ConsentForm = ConsentForm(privacyVersion)

    /** Records that the user agreed to the current terms. */
    fun grantConsent(context: Context) {
        privacyVersion.saveVersion(context)
    }
}

/** The consent form of the service. */
class ConsentForm internal constructor(private val privacyVersion: PrivacyVersion) {
    /** Whether the app may go on to its permission requests: true once consent was granted. */
    fun isRequired(context: Context): Boolean = privacyVersion.hasAgreedCurrentVersion(context)

    /** The service's own form; the stand-in has none to show. */
    fun show(activity: Activity) {}
}
