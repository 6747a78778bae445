package sdk.core

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Base64
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.models.SDKType
import java.security.MessageDigest
import app.payment.SdkServiceKey
import common.PackageHelper

object SdkHelper {
    @JvmField
    var objectFactory: ObjectFactory? = null

    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun getObjectFactory(): ObjectFactory {
        // Throws until objectFactory has been set.
        return objectFactory ?: throw PhonePeInitException()
    }

    @JvmField
    var sdkType = SDKType.NATIVE

    @JvmStatic
    fun isAppInstalled(objectFactory: ObjectFactory, appPackage: String): Boolean {
        val intent = Intent()
        intent.data = Uri.parse("upi://pay")
        intent.setPackage(appPackage)
        val resolveInfoList = PackageHelper.queryActivities(objectFactory, intent)
        return !(resolveInfoList == null || resolveInfoList.isEmpty())
    }

    @JvmStatic
    fun isSimulator(objectFactory: ObjectFactory): Boolean {
        // Either flag being true counts; a missing value counts as false.
        return (objectFactory["com.valdano.android.sdk.isSimulator"] as Boolean? ?: false) ||
            (objectFactory["com.valdano.android.sdk.isSimulatorStage"] as Boolean? ?: false)
    }

    @JvmStatic
    fun isSdkInitialized(): Boolean {
        // Without a factory the stored init flag is not read, so this stays false.
        if (objectFactory == null) {
            return false
        }
        return getObjectFactory()["SDK_INIT_SUCCESS"] as Boolean? ?: false
    }

    @JvmStatic
    fun setFlowId(objectFactory: ObjectFactory, flowId: String) {
        // Only letters and digits are kept, at most 64 of them
        objectFactory.put("flowId", flowId.replace("[^A-Za-z0-9]".toRegex(), "").take(64))
    }

    @JvmStatic
    fun isSignatureValid(objectFactory: ObjectFactory): Boolean {
        try {
            val packageName = PackageHelper.getPackageName(objectFactory)
            // API 28 and above read signing certificates; older versions use the deprecated
            // signatures field. Only the first signer is checked.
            val packageSignature =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ObjectFactory.context.packageManager.getPackageInfo(
                    packageName, PackageManager.GET_SIGNING_CERTIFICATES
                ).signingInfo!!.apkContentsSigners[0] else ObjectFactory.context.packageManager.getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES
                ).signatures!![0]
            val md = MessageDigest.getInstance("SHA-1")
            md.update(packageSignature.toByteArray())
            val digest = md.digest()
            // The digest is Base64 text without line breaks, matching the accepted values below.
            val publicKey = Base64.encodeToString(digest, Base64.NO_WRAP)
            // A missing service ends in the catch below and counts as invalid
            checkNotNull(objectFactory.getService(SdkServiceKey::class.java))
            // Accepted SHA-1 digests of the signing certificate
            return publicKey == "0aYrwn6Wrr67g9zdoDq/ImCVAys=" || publicKey == "TlC27Rq6uUWXaL/A2RDdGlMWuX8="
        } catch (e: Exception) {
            // Any failure, including missing package info or an empty signer array, is treated as
            // an invalid signature.
            return false
        }
    }
}
