package viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.configsync.B2bPaymentInitiator
import app.flow.parse.B2bPgV2RequestInternal
import base.SdkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import sdk.core.ObjectFactory

/**
 * V2 flow: posts the "request" extra to the SDK pay API through [B2bPaymentInitiator].
 */
class B2bPgFlowViewModel(objectFactory: ObjectFactory, extras: Bundle?) :
    B2bPgBaseViewModel(objectFactory, extras) {

    /** Scope of the blocking API call; cancelled with the view model, as viewModelScope is. */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun startPgApiCall() {
        // Throws when the extras or the "request" parcelable is missing, as the cast is not
        // nullable.
        val request = extras?.getParcelable<B2bPgV2RequestInternal>("request") as B2bPgV2RequestInternal
        ioScope.launch {
            val response = B2bPaymentInitiator.createSdkPayment(objectFactory, request, SdkContext.DEFAULT)
            if (response.isSuccess) {
                // postValue, as this runs on an IO thread, not the main one.
                postApiSuccess(response.responseBody)
            } else {
                postApiFailure(response.responseCode, response.responseBody)
            }
        }
    }

    override fun onCleared() {
        // Without this, the scope would outlive the view model.
        ioScope.cancel()
    }

    class B2bPgFlowViewModelFactory(
        private val objectFactory: ObjectFactory,
        private val extras: Bundle?
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds this view model.
            return B2bPgFlowViewModel(objectFactory, extras) as T
        }
    }
}
