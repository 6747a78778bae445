/*
 * Connects this module's nine data-binding layouts to their generated binding classes in both
 * directions. getDataBinder turns an Android layout resource id into a local number from 1 to 9
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag string and builds the
 * matching binding. getLayoutId works the other way, from a tag string to a resource id, and
 * convertBrIdToString turns binding variable ids into names. collectDependencies adds the androidx
 * base adapters mapper, and each lookup returns null or 0 for layouts this module does not know.
 */
package com.valdano.intent.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;
import app.otp.OtpDetectBinding;
import app.otp.OtpVerificationBinding;
import app.otp.OtpFragmentContainerBinding;
import app.otp.OtpReadFailBinding;
import app.otp.OtpResendFailedBinding;
import app.otp.OtpScreenBinding;
import app.otp.ReceivedOtpBinding;
import app.otp.ResendOtpInfoBinding;
import app.otp.WebViewBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, so local numbers start at 1 and 0 means the
     * layout does not belong to this module.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

    static {
        // Each local number picks one case of the switch in getDataBinder, so an entry added here
        // needs a matching case there.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.detected, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lornevo_payment_webview, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_eazy_o_t_p_parent, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.init, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.otp_read_fail, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resend_fail, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.timeout, 9);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: R.layout.detected gives 2 and leads to case 2, while a layout id from another
        // module gives 0 and falls through to return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // A null tag throws RuntimeException before any case runs, whereas a non-null tag that
            // fails the check in its case throws IllegalArgumentException.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares with equals against a String constant, so a tag of another type,
            // or one with a suffix other than _0, is rejected as invalid.
            switch(localizedLayoutId) {
                case 1: {
                    // Example: layoutId R.layout.base with tag "layout/base_0" maps to 1 and
                    // returns a new OtpScreenBinding, while tag "layout/base_1" throws.
                    if ("layout/base_0".equals(tag)) {
                        return new OtpScreenBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for base is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/detected_0".equals(tag)) {
                        return new ReceivedOtpBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for detected is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/lornevo_payment_webview_0".equals(tag)) {
                        return new OtpFragmentContainerBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for lornevo_payment_webview is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/fragment_eazy_o_t_p_parent_0".equals(tag)) {
                        return new OtpVerificationBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_eazy_o_t_p_parent is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/fragment_web_0".equals(tag)) {
                        return new WebViewBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/init_0".equals(tag)) {
                        return new OtpDetectBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for init is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/otp_read_fail_0".equals(tag)) {
                        return new OtpReadFailBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for otp_read_fail is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/resend_fail_0".equals(tag)) {
                        return new OtpResendFailedBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for resend_fail is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/timeout_0".equals(tag)) {
                        return new ResendOtpInfoBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for timeout is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the lookup gave 0, because every case either returns or throws.
        return null;
    }

    // No layout in this module binds to several root views, so only the tag is checked.
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before the lookup, so views[0] below is never out of
        // range.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read, and the method builds no binding here, so it
            // returns null even for a known layout with a valid tag.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        // A null tag gives 0, the same result as a tag that is not in the map.
        if (tag == null) {
            return 0;
        }
        // Example: "layout/init_0" gives R.layout.init, while "layout/init_1" is absent and gives
        // 0 through the null check.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // SparseArray.get returns null for a missing key. Example: 1 gives "viewModel", while 5
        // gives null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The list holds one mapper, the base adapters mapper from the androidx data binding
        // library.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Maps binding variable ids to names, where id 0 is "_all" and id 1 is "viewModel".
     */
    public static final class InnerBrLookup {
        public static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "viewModel");
        }
    }

    /**
     * Keyed by the same tag strings that getDataBinder compares against. A new layout needs an
     * entry here, one in INTERNAL_LAYOUT_ID_LOOKUP and a switch case, or getLayoutId and
     * getDataBinder will disagree.
     */
    public static final class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

        static {
            sKeys.put("layout/base_0", com.valdano.intent.sdk.R.layout.base);
            sKeys.put("layout/detected_0", com.valdano.intent.sdk.R.layout.detected);
            sKeys.put("layout/lornevo_payment_webview_0", com.valdano.intent.sdk.R.layout.lornevo_payment_webview);
            sKeys.put("layout/fragment_eazy_o_t_p_parent_0", com.valdano.intent.sdk.R.layout.fragment_eazy_o_t_p_parent);
            sKeys.put("layout/fragment_web_0", com.valdano.intent.sdk.R.layout.fragment_web);
            sKeys.put("layout/init_0", com.valdano.intent.sdk.R.layout.init);
            sKeys.put("layout/otp_read_fail_0", com.valdano.intent.sdk.R.layout.otp_read_fail);
            sKeys.put("layout/resend_fail_0", com.valdano.intent.sdk.R.layout.resend_fail);
            sKeys.put("layout/timeout_0", com.valdano.intent.sdk.R.layout.timeout);
        }
    }
}
