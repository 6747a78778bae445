package vallatix

import pelravik.ListHolder
import org.json.JSONArray

class OtpScriptBuilder(val config: ListHolder) {
    fun buildBankPageLoadCheckScript(): String {
        // Each entry is probed without its last dotted segment, so "a.b.click()" is kept when
        // "a.b" evaluates truthy; the first match wins, and a throwing probe is skipped.
        val checkElementsFunction =
            "function selectJsElement(jsElementsToCheck) { for(const jsElement of jsElementsToCheck) { try { const jsElementToCheck = jsElement.slice(0,jsElement.lastIndexOf('.')); if(eval(jsElementToCheck)) { return jsElement; } else { continue; } } catch(e) { continue; } }; return null; };"
        // Each %s takes its value in order: the bridge name, then the JSON arrays of OTP input,
        // submit button and resend button expressions; an empty list makes selectJsElement return
        // null.
        return "javascript:" + checkElementsFunction + "%s.onBankPageLoadCheck(selectJsElement(%s),selectJsElement(%s),selectJsElement(%s));".format(
            "lorneVoBridgeHandler",
            JSONArray(config.otpTextInputIDs).toString(),
            JSONArray(config.submitButtonIDs).toString(),
            JSONArray(config.resendButtonIDs).toString()
        )
    }

    companion object {
        @JvmStatic
        fun buildResendOtpScript(resendJs: String?): String {
            // The page error message goes back to the bridge; on success resendOtp returns
            // undefined.
            val resendOtpFunction =
                "function resendOtp() { try { eval(%s); } catch(error) { return error.message; } }; "
            return "javascript:$resendOtpFunction%s.onOtpResend(resendOtp());".format(
                resendJs, "lorneVoBridgeHandler"
            )
        }

        @JvmStatic
        fun buildSubmitOtpScript(
            otp: String?, inputElementJs: String?, submitOtpMethod: String?
        ): String {
            // The otp is wrapped in single quotes unescaped, and a null argument is formatted as
            // the text "null".
            val submitOtpFunction =
                "function submitOtp() { try { eval(%s = '%s'); eval(%s); } catch(error) { return error.message; } }; "
            // Arguments fill the placeholders in order: input element, otp, submit method, then
            // the bridge name.
            return "javascript:$submitOtpFunction%s.onOtpSubmitted(submitOtp());".format(
                inputElementJs, otp, submitOtpMethod, "lorneVoBridgeHandler"
            )
        }
    }

    class PageSourceScript {
        companion object {
            @JvmStatic
            fun buildPageSourceScript(): String {
                // Body HTML is sent only when the page has a text, password or tel input;
                // otherwise the bridge receives null.
                val getHtmlFunction =
                    "function getHtml() { if(document.querySelector('input[type=text]') || document.querySelector('input[type=password]') || document.querySelector('input[type=tel]') ) { return document.getElementsByTagName('BODY')[0].innerHTML; } else { return null; } };"

                return "javascript:$getHtmlFunction%s.onBankPageSourceCodeReceived(getHtml());".format(
                    "lorneVoBridgeHandler"
                )
            }
        }
    }
}
