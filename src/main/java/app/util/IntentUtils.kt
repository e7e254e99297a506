package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.webkit.URLUtil
import app.core.AppLogger

object IntentUtils {
    /**
     * Ottiene il codice della versione dell'applicazione.
     * 
     * @param context Contesto Android.
     * @return Codice della versione, o -1 se non disponibile.
     */
    @Suppress("deprecation")
    fun getVersionCode(context: Context?): Long {
        // Returns -1 both for a null context and when the package lookup fails.
        if (context == null) return -1

        val pm = context.packageManager
        return try {
            val pi = pm.getPackageInfo(context.packageName, 0)
            // On API 28 and later the long code is read, because it can carry extra high bits.
            // Older releases only expose the int code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                pi.longVersionCode else pi.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Ottiene una stringa formattata con nome e codice versione dell'app.
     * 
     * @param context Contesto Android.
     * @return Stringa nel formato "VersionName(VersionCode)".
     */
    fun getVersionLabel(context: Context?): String {
        // For example "1.0.2(12)". If the lookups fail, the parts become "" and -1, giving "(-1)".
        return if (context != null) "${getVersionName(context)}(${getVersionCode(context)})" else ""
    }

    /**
     * Ottiene il nome della versione dell'applicazione (es. "1.0.2").
     * 
     * @param context Contesto Android.
     * @return Nome della versione, o stringa vuota se non disponibile.
     */
    fun getVersionName(context: Context?): String {
        if (context == null) return ""

        val pm = context.packageManager
        return try {
            val pi = pm.getPackageInfo(context.packageName, 0)
            pi.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Apre un'immagine in un'altra applicazione.
     * 
     * @param context Contesto Android.
     * @param imgUri URI dell'immagine da aprire.
     * @param boxTitle Titolo del selettore di app.
     */
    fun shareImage(context: Context?, imgUri: Uri?, boxTitle: String?) {
        if (context == null || imgUri == null) return

        try {
            val imgIntent = Intent(Intent.ACTION_VIEW)
            imgIntent.type = "image/*"
            imgIntent.setDataAndType(imgUri, "image/*")
            imgIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Any failure, including no matching app, is only logged. The caller gets no result.
            context.startActivity(Intent.createChooser(imgIntent, boxTitle ?: ""))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Apre un file PDF in un'altra applicazione.
     * 
     * @param context Contesto Android.
     * @param pdfUri URI del file PDF da aprire.
     * @param boxTitle Titolo del selettore di app.
     */
    fun sharePdf(context: Context?, pdfUri: Uri?, boxTitle: String?) {
        if (context == null || pdfUri == null) return

        try {
            val pdfIntent = Intent(Intent.ACTION_VIEW)
            pdfIntent.type = "application/pdf"
            pdfIntent.setDataAndType(pdfUri, "application/pdf")
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(pdfIntent, boxTitle ?: ""))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Apre un URL nel browser predefinito.
     * 
     * @param context Contesto Android.
     * @param url URL da aprire.
     */
    fun openUrl(context: Context, url: String) {
        // Only http and https URLs are opened. Any other string is ignored silently.
        if (!URLUtil.isNetworkUrl(url)) return

        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(Intent.createChooser(browserIntent, ""))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Riproduce un file video con un player esterno.
     * 
     * @param activity Activity da cui lanciare l'intent.
     * @param videoUri URI del video da riprodurre.
     * @return true se l'operazione è riuscita, false altrimenti.
     */
    fun playVideo(activity: Activity?, videoUri: Uri?): Boolean {
        if (activity == null || videoUri == null) return false

        // Launched from an Activity, so no NEW_TASK flag is needed here.
        val videoIntent = Intent(Intent.ACTION_VIEW)
        videoIntent.setDataAndType(videoUri, "video/*")
        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Returns false when the activity cannot be started, for example when no app handles the
        // video.
        return try {
            activity.startActivity(Intent.createChooser(videoIntent, ""))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Apre la pagina di un'applicazione sul Google Play Store.
     * 
     * @param context Contesto Android.
     * @param pkgName Nome del pacchetto dell'applicazione.
     * @param chooser Se true, mostra il selettore di app.
     */
    fun openInMarket(context: Context, pkgName: String, chooser: Boolean = false) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkgName"))
            // NEW_TASK allows a non-Activity context to start the store page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (chooser) {
                context.startActivity(Intent.createChooser(intent, ""))
            } else {
                context.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreUrl(pkgName)))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Genera l'URL diretto del Google Play Store per un'applicazione.
     * 
     * @param pkgName Nome del pacchetto dell'applicazione.
     * @return URL del Google Play Store.
     */
    fun getPlayStoreUrl(pkgName: String): String {
        return "https://play.google.com/store/apps/details?id=$pkgName"
    }

    /**
     * Invia una email utilizzando un client di posta esterno.
     * 
     * @param context Contesto Android.
     * @param emailAddress Indirizzo email del destinatario.
     * @param subject Oggetto dell'email.
     * @param body Corpo dell'email.
     * @return true se l'intent è stato avviato con successo, false altrimenti.
     */
    fun sendEmail(context: Context, emailAddress: String, subject: String?, body: String?): Boolean {
        val mailto = "mailto:$emailAddress"
        // SENDTO with a mailto: URI limits the apps offered to those that handle email.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(mailto))
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, body)
        return try {
            context.startActivity(Intent.createChooser(emailIntent, ""))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Invia un testo ad un'altra applicazione.
     * 
     * @param context Contesto Android.
     * @param boxTitle Titolo del selettore di app.
     * @param content Testo da condividere.
     */
    fun shareText(context: Context, boxTitle: String?, content: String) {
        try {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, content)
            // A null title is passed through to the chooser as is.
            context.startActivity(Intent.createChooser(sendIntent, boxTitle))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds a "package:<name>" URI, e.g. "package:com.example.app", which opens that app's
     * details screen.
     */
    fun createAppSettingsIntent(packageName: String): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
    }

    /**
     * CLEAR_TOP reuses an existing instance and finishes activities above it. A null class only
     * logs and does not navigate.
     */
    fun navigateToMain(activity: Activity, activityClass: Class<out Activity>?) {
        if (activityClass != null) {
            val intent = Intent(activity, activityClass).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(intent)
        } else {
            AppLogger.error("navigateToMain MainActivity unregister")
        }
    }

    fun openAudio(activity: Activity?, uri: Uri?): Boolean {
        return openFileWithChooser(activity, uri, "audio/*", "")
    }

    fun openGif(activity: Activity?, uri: Uri?): Boolean {
        return openFileWithChooser(activity, uri, "image/gif", "")
    }

    fun openImage(activity: Activity?, uri: Uri?): Boolean {
        return openFileWithChooser(activity, uri, "image/*", "")
    }

    fun openVideo(activity: Activity?, uri: Uri?): Boolean {
        return openFileWithChooser(activity, uri, "video/*", "")
    }

    fun openFile(activity: Activity?, uri: Uri?, mimeType: String?): Boolean {
        return openFileWithChooser(activity, uri, mimeType, "")
    }

    /**
     * Returns false when the activity or URI is null or when starting the chooser throws; true
     * only means the chooser was launched.
     */
    fun openFileWithChooser(activity: Activity?, uri: Uri?, mimeType: String?, title: String? = ""): Boolean {
        if (activity == null || uri == null) return false

        val finalMimeType = if (TextUtils.isEmpty(mimeType)) "*/*" else mimeType

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, finalMimeType)
            // Lets the chosen app read a content URI it has no permission of its own for.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        return try {
            activity.startActivity(Intent.createChooser(intent, title))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun pickAudio(activity: Activity, requestCode: Int, allowMultiple: Boolean = false) {
        pickContent(activity, "audio/*", requestCode, allowMultiple)
    }

    fun pickImage(activity: Activity, requestCode: Int, allowMultiple: Boolean = false) {
        pickContent(activity, "image/*", requestCode, allowMultiple)
    }

    /**
     * The result arrives in onActivityResult with this requestCode. The multiple-selection extra
     * is added only when asked for.
     */
    fun pickContent(activity: Activity, mimeType: String, requestCode: Int, allowMultiple: Boolean = false) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = mimeType
            if (allowMultiple) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            // Limits results to URIs that can be opened as a stream.
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        activity.startActivityForResult(intent, requestCode)
    }

    fun pickVideo(activity: Activity, requestCode: Int, allowMultiple: Boolean = false) {
        pickContent(activity, "video/*", requestCode, allowMultiple)
    }
}
