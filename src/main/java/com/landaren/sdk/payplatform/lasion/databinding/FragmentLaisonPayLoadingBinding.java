/*
 * Inflates the fragment_laison_pay_loading layout and binds its FrameLayout root, a FrameLayout
 * child imageLoadingBg and an ImageView child imageLoadingCircle. inflate produces the tree and
 * passes its root to bind. bind finds both children in order and constructs the binding only when
 * both exist. Otherwise it throws a NullPointerException naming the missing id.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.lasion.R;

public final class FragmentLaisonPayLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout imageLoadingBg;

  @NonNull
  public final ImageView imageLoadingCircle;

  private FragmentLaisonPayLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout imageLoadingBg, @NonNull ImageView imageLoadingCircle) {
    this.rootView = rootView;
    this.imageLoadingBg = imageLoadingBg;
    this.imageLoadingCircle = imageLoadingCircle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaisonPayLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaisonPayLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens separately when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_laison_pay_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaisonPayLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups stop at the first absent view. If both children are missing, only
      // imageLoadingBg is reported.
      id = R.id.imageLoadingBg;
      FrameLayout imageLoadingBg = ViewBindings.findChildViewById(rootView, id);
      if (imageLoadingBg == null) {
        break missingId;
      }

      id = R.id.imageLoadingCircle;
      ImageView imageLoadingCircle = ViewBindings.findChildViewById(rootView, id);
      if (imageLoadingCircle == null) {
        break missingId;
      }

      // The root must be a FrameLayout. A different root type fails on this cast with a
      // ClassCastException.
      return new FragmentLaisonPayLoadingBinding((FrameLayout) rootView, imageLoadingBg,
          imageLoadingCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
