/*
 * Declares the container layout's view references and its view model variable, which the concrete
 * binding fills in.
 */
package app.otp;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import app.otp.viewmodel.OtpViewModel;

public abstract class OtpFragmentContainerBindingBase extends ViewDataBinding {


    // views
    public final FragmentContainerView fragmentContainerCoreView;
    public final FragmentContainerView fragmentContainerLorneVoView;
    public final ConstraintLayout containerLayout;
    // variables
    @Bindable
    public OtpViewModel viewModel;

    public OtpFragmentContainerBindingBase(Object _bindingComponent, View _root
        , FragmentContainerView fragmentContainerCoreView, FragmentContainerView fragmentContainerLorneVoView, ConstraintLayout containerLayout
         ) {
        // Reserves one local field slot, the one the subclass uses to observe the view model's
        // detection LiveData.
        super(_bindingComponent, _root, 1);
        this.fragmentContainerCoreView = fragmentContainerCoreView;
        this.fragmentContainerLorneVoView = fragmentContainerLorneVoView;
        this.containerLayout = containerLayout;
    }
    /**
     * The implementation in this package stores the model and schedules a rebind.
     */
    public abstract void setViewModel(OtpViewModel viewModel);
}
