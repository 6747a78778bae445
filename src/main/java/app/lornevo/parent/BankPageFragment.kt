package app.lornevo.parent

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valdano.intent.sdk.R
import com.valdano.intent.sdk.bridges.FakeWebBridgeHandler
import app.lornevo.payment.LorneVoActivity
import app.lornevo.payment.LorneVoBridgeHandler
import app.lornevo.payment.PageScriptRunner
import app.otp.OtpWebViewBinding
import app.otp.viewmodel.OtpViewModel
import sdk.webconsole.WebConsoleLogger

/**
 * Shows the bank's payment page from the view model's webUrl, exposes the page bridges to it and
 * runs every `javascript:` string the SDK sends to the page.
 */
class BankPageFragment : Fragment(), PageScriptRunner {
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: OtpWebViewBinding
    lateinit var lorneVoViewModel: OtpViewModel
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web, group, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shared with the hosting activity
        lorneVoViewModel = ViewModelProvider(requireActivity()).get(OtpViewModel::class.java)
        // The bridge below casts the host to LorneVoActivity, so any other host activity throws
        // ClassCastException here.
        val webView = binding.webView
        // The OTP scripts and the bridges need JavaScript; DOM storage lets the bank page use web
        // storage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = WebConsoleLogger(lorneVoViewModel.objectFactory)
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to a browser.
        webView.webViewClient = WebViewClient()
        // The OTP scripts call the page bridge under exactly this name.
        webView.addJavascriptInterface(
            LorneVoBridgeHandler(requireActivity() as LorneVoActivity), "lorneVoBridgeHandler"
        )
        // Lets the page's feature checks find an SMS manager and a permission manager.
        val fakeWebBridgeHandler = FakeWebBridgeHandler()
        // One handler object serves both names.
        webView.addJavascriptInterface(fakeWebBridgeHandler, FakeWebBridgeHandler.SMS_MANAGER_TAG)
        webView.addJavascriptInterface(fakeWebBridgeHandler, FakeWebBridgeHandler.PERMISSION_MANAGER_TAG)
        // Scripts for the page (bridge results, OTP submit) arrive through runScript.
        lorneVoViewModel.pageScriptRunner = this
        // webUrl must hold a value before the view is created; a null value throws here.
        webView.loadUrl(lorneVoViewModel.webUrl.value!!)
    }

    /**
     * Runs the `javascript:` string [script] in the page, on the main thread.
     */
    override fun runScript(script: String) {
        // Callers may be on any thread, while WebView methods must run on the main thread.
        // requireActivity throws if the fragment is detached.
        requireActivity().runOnUiThread {
            binding.webView.loadUrl(script)
        }
    }
}
