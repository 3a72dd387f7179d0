/*
 * Inflates the fragment_laison_pay_result_success layout and binds its RelativeLayout root with
 * the Button backToGameButton and the TextView itemInfoText. The inflate overloads build the tree
 * and delegate to bind. bind checks each child in turn and constructs the binding only if both are
 * found. A missing child produces a NullPointerException carrying its resource name.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.lasion.R;

public final class FragmentLaisonPayResultSuccessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backToGameButton;

  @NonNull
  public final TextView itemInfoText;

  private FragmentLaisonPayResultSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backToGameButton, @NonNull TextView itemInfoText) {
    this.rootView = rootView;
    this.backToGameButton = backToGameButton;
    this.itemInfoText = itemInfoText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaisonPayResultSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaisonPayResultSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root. addView below
    // attaches it only when the caller asks for that.
    View root = inflater.inflate(R.layout.fragment_laison_pay_result_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaisonPayResultSuccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order backToGameButton, then itemInfoText. The first one absent decides
      // which id is reported.
      id = R.id.backToGameButton;
      Button backToGameButton = ViewBindings.findChildViewById(rootView, id);
      if (backToGameButton == null) {
        break missingId;
      }

      id = R.id.itemInfoText;
      TextView itemInfoText = ViewBindings.findChildViewById(rootView, id);
      if (itemInfoText == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout. Any other type fails here with a
      // ClassCastException.
      return new FragmentLaisonPayResultSuccessBinding((RelativeLayout) rootView, backToGameButton,
          itemInfoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
