/*
 * Gives the payment flow's OTP sheet its own view. It inflates a data-binding layout and binds it
 * to the activity-scoped OtpViewModel once the view exists. The sheet then reflects that view
 * model's LiveData as the activity updates it.
 */
package app.lornevo.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valdano.intent.sdk.R
import app.otp.OtpVerificationBindingBase
import app.otp.viewmodel.OtpViewModel

class LorneVoParentFragment : Fragment() {
    lateinit var binding: OtpVerificationBindingBase
    lateinit var lorneVoViewModel: OtpViewModel
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_eazy_o_t_p_parent, group, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shared with the hosting activity
        lorneVoViewModel = ViewModelProvider(requireActivity()).get(OtpViewModel::class.java)
        // Ties the binding to the view's lifecycle rather than the fragment's, so LiveData updates
        // stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(lorneVoViewModel)

    }
}
