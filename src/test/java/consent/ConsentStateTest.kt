/*
 * Checks under Robolectric that ConsentManager's form gives isRequired false after initialize and
 * true after grantConsent, and that a second initialize still gives true.
 */
package consent

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConsentStateTest {
    @Test
    fun permissionsWaitForConsentThatLastsAcrossStarts() {
        val context = RuntimeEnvironment.getApplication()
        ConsentManager.initialize(context)
        assertFalse(ConsentManager.getForm().isRequired(context))
        ConsentManager.grantConsent(context)
        assertTrue(ConsentManager.getForm().isRequired(context))
        // A new start reads the stored state again.
        val prefs = context.getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
        // grantConsent has to store PrivacyVersion.PRIVACY_KEY in app_prefs, or the second
        // initialize would have nothing to read back.
        assertTrue(prefs.contains(app.support.PrivacyVersion.PRIVACY_KEY))
        ConsentManager.initialize(context)
        assertTrue(ConsentManager.getForm().isRequired(context))
    }
}
