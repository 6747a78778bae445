package viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.config.ApiRequestStrategy
import base.SdkContext
import com.valdano.intent.sdk.api.B2BPGRequest
import raldario.ApiResultListener
import sdk.core.ObjectFactory

/**
 * V1 flow: sends the "request" extra to the pay API through [ApiRequestStrategy.payB2B].
 */
class B2bPgViewModel(objectFactory: ObjectFactory, extras: Bundle?) :
    B2bPgBaseViewModel(objectFactory, extras) {

    override fun startPgApiCall() {
        // Throws when the extras or the "request" parcelable is missing, as the cast is not
        // nullable.
        val request = extras?.getParcelable<B2BPGRequest>("request") as B2BPGRequest
        // payB2B returns at once; the request runs in the background and answers the listener.
        objectFactory[ApiRequestStrategy::class.java].payB2B(
            request,
            SdkContext.DEFAULT,
            object : ApiResultListener {
                override fun onSuccess(data: String?) {
                    // The post methods accept an answer on any thread.
                    postApiSuccess(data)
                }

                override fun onFailure(error: String?, errorCode: Int) {
                    // Argument order differs: code first, then the error text.
                    postApiFailure(errorCode, error)
                }
            }
        )
    }

    class B2bPgViewModelFactory(
        private val objectFactory: ObjectFactory,
        private val extras: Bundle?
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds this view model.
            return B2bPgViewModel(objectFactory, extras) as T
        }
    }
}
