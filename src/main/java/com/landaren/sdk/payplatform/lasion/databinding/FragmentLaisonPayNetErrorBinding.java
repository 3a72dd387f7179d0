/*
 * Inflates the fragment_laison_pay_net_error layout and binds its FrameLayout root together with
 * the Button getItButton and the TextView netErrorTip. Callers either inflate a new tree or pass
 * an existing root to bind. Both paths go through the same lookups, which throw a
 * NullPointerException naming the first missing id.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.lasion.R;

public final class FragmentLaisonPayNetErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button getItButton;

  @NonNull
  public final TextView netErrorTip;

  private FragmentLaisonPayNetErrorBinding(@NonNull FrameLayout rootView,
      @NonNull Button getItButton, @NonNull TextView netErrorTip) {
    this.rootView = rootView;
    this.getItButton = getItButton;
    this.netErrorTip = netErrorTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaisonPayNetErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaisonPayNetErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView call below rather than by the inflater, so bind always
    // receives the layout's root.
    View root = inflater.inflate(R.layout.fragment_laison_pay_net_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaisonPayNetErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // getItButton is looked up first. If it is missing, netErrorTip is never searched and the
      // error names getItButton.
      id = R.id.getItButton;
      Button getItButton = ViewBindings.findChildViewById(rootView, id);
      if (getItButton == null) {
        break missingId;
      }

      id = R.id.netErrorTip;
      TextView netErrorTip = ViewBindings.findChildViewById(rootView, id);
      if (netErrorTip == null) {
        break missingId;
      }

      return new FragmentLaisonPayNetErrorBinding((FrameLayout) rootView, getItButton, netErrorTip);
    }
    // getResourceName turns the stored int id into its resource name, so the exception message
    // shows the id's name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
