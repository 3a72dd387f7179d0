/*
 * Binds the views of one pay-channel row layout: inflate builds the layout's view tree, and bind
 * finds the checkbox, icon and three text views by ID and keeps them, with the root, in one
 * immutable holder. Both inflate overloads end in bind, so the same ID checks apply whether the
 * caller inflates or passes in an existing view.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.lasion.R;

/**
 * Only bind calls the private constructor, and each field is set once there, so every field refers
 * to a view found under the same root.
 */
public final class ViewLasionPayCashierPayChannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox payChannelCheckbox;

  @NonNull
  public final ImageView payChannelIcon;

  @NonNull
  public final TextView payChannelMarketingTip;

  @NonNull
  public final TextView payChannelName;

  @NonNull
  public final TextView payChannelRecommendTip;

  private ViewLasionPayCashierPayChannelBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox payChannelCheckbox, @NonNull ImageView payChannelIcon,
      @NonNull TextView payChannelMarketingTip, @NonNull TextView payChannelName,
      @NonNull TextView payChannelRecommendTip) {
    this.rootView = rootView;
    this.payChannelCheckbox = payChannelCheckbox;
    this.payChannelIcon = payChannelIcon;
    this.payChannelMarketingTip = payChannelMarketingTip;
    this.payChannelName = payChannelName;
    this.payChannelRecommendTip = payChannelRecommendTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLasionPayCashierPayChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLasionPayCashierPayChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so parent only supplies layout params here.
    // The view is added by hand below, so bind always receives the layout's own root and never the
    // parent.
    View root = inflater.inflate(R.layout.view_lasion_pay_cashier_pay_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLasionPayCashierPayChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so after a break it holds the first ID, in field order, whose
    // view was not found. The throw below is reached only through such a break.
    missingId: {
      id = R.id.payChannelCheckbox;
      CheckBox payChannelCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (payChannelCheckbox == null) {
        break missingId;
      }

      id = R.id.payChannelIcon;
      ImageView payChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (payChannelIcon == null) {
        break missingId;
      }

      id = R.id.payChannelMarketingTip;
      TextView payChannelMarketingTip = ViewBindings.findChildViewById(rootView, id);
      if (payChannelMarketingTip == null) {
        break missingId;
      }

      id = R.id.payChannelName;
      TextView payChannelName = ViewBindings.findChildViewById(rootView, id);
      if (payChannelName == null) {
        break missingId;
      }

      id = R.id.payChannelRecommendTip;
      TextView payChannelRecommendTip = ViewBindings.findChildViewById(rootView, id);
      if (payChannelRecommendTip == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. Any other root type fails here
      // with a ClassCastException.
      return new ViewLasionPayCashierPayChannelBinding((RelativeLayout) rootView,
          payChannelCheckbox, payChannelIcon, payChannelMarketingTip, payChannelName,
          payChannelRecommendTip);
    }
    // getResourceName returns the full package:type/entry name, so a missing icon gives a message
    // ending in id/payChannelIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
