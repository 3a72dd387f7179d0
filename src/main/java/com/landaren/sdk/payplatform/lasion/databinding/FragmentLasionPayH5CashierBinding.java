/*
 * Inflates the fragment_lasion_pay_h5_cashier layout and wraps only its RelativeLayout root. The
 * binding has no child fields, so bind performs no lookups and never reports a missing id.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.landaren.sdk.payplatform.lasion.R;

public final class FragmentLasionPayH5CashierBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentLasionPayH5CashierBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLasionPayH5CashierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLasionPayH5CashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lasion_pay_h5_cashier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLasionPayH5CashierBinding bind(@NonNull View rootView) {
    // No child lookup dereferences rootView here, so this explicit check is what turns a null
    // argument into a NullPointerException before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root of any type other than RelativeLayout fails on this cast.
    return new FragmentLasionPayH5CashierBinding((RelativeLayout) rootView);
  }
}
