/*
 * Inflates the fragment_laison_pay_cancel_dialog layout and binds its FrameLayout root plus two
 * Button fields and one TextView field for direct use by callers. inflate creates the view tree
 * and hands its root to bind. bind resolves the three children in a fixed order and builds the
 * binding only when all are present. Otherwise it throws a NullPointerException naming the first
 * id it could not find.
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

public final class FragmentLaisonPayCancelDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView cancelTip;

  @NonNull
  public final Button continueButton;

  private FragmentLaisonPayCancelDialogBinding(@NonNull FrameLayout rootView,
      @NonNull Button cancelButton, @NonNull TextView cancelTip, @NonNull Button continueButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cancelTip = cancelTip;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaisonPayCancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaisonPayCancelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView means bind always gets the inflated
    // root itself, whether or not it was attached.
    View root = inflater.inflate(R.layout.fragment_laison_pay_cancel_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaisonPayCancelDialogBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it names the missing view. For
    // example, if cancelButton exists but cancelTip is absent, control leaves the block with id
    // equal to R.id.cancelTip, and the message carries that resource name.
    int id;
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelTip;
      TextView cancelTip = ViewBindings.findChildViewById(rootView, id);
      if (cancelTip == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout. Any other root type fails here with
      // a ClassCastException instead of the missing-id error.
      return new FragmentLaisonPayCancelDialogBinding((FrameLayout) rootView, cancelButton,
          cancelTip, continueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
