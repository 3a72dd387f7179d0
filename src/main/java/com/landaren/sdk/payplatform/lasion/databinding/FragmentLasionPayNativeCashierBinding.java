/*
 * Inflates the fragment_lasion_pay_native_cashier layout and binds its RelativeLayout root to
 * twelve fields: five TextViews, a LinearLayout, an ImageView, a Button, and four nested bindings
 * for included channel views. inflate creates the tree and passes its root to bind, which resolves
 * the children one by one in a fixed order. Each included view is found as a plain View and then
 * bound through its own binding class. The binding is built only when every lookup and nested bind
 * succeeds. Otherwise a NullPointerException names the first missing id.
 */
package com.landaren.sdk.payplatform.lasion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landaren.sdk.payplatform.lasion.R;

public final class FragmentLasionPayNativeCashierBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cashierCommodityAmount;

  @NonNull
  public final TextView cashierCommodityAmountPrefix;

  @NonNull
  public final TextView cashierCommodityName;

  @NonNull
  public final TextView cashierCommodityNamePrefix;

  /**
   * Three fields share ViewLasionPayCashierPayChannelBinding, one per channel slot, while the
   * more-channel slot uses its own binding type.
   */
  @NonNull
  public final ViewLasionPayCashierPayChannelBinding cashierPayChannelFirst;

  /**
   * Its morePayChannelArrow is reached through this nested binding, not through a field on the
   * outer binding.
   */
  @NonNull
  public final ViewLasionPayCashierMorePayChannelBinding cashierPayChannelMore;

  @NonNull
  public final ViewLasionPayCashierPayChannelBinding cashierPayChannelSecond;

  @NonNull
  public final ViewLasionPayCashierPayChannelBinding cashierPayChannelThird;

  @NonNull
  public final LinearLayout cashierPayChannels;

  @NonNull
  public final TextView cashierToastView;

  @NonNull
  public final ImageView closeCashierButton;

  @NonNull
  public final Button payImmediately;

  /**
   * The constructor is private, so instances come only from bind after all children have been
   * resolved.
   */
  private FragmentLasionPayNativeCashierBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cashierCommodityAmount, @NonNull TextView cashierCommodityAmountPrefix,
      @NonNull TextView cashierCommodityName, @NonNull TextView cashierCommodityNamePrefix,
      @NonNull ViewLasionPayCashierPayChannelBinding cashierPayChannelFirst,
      @NonNull ViewLasionPayCashierMorePayChannelBinding cashierPayChannelMore,
      @NonNull ViewLasionPayCashierPayChannelBinding cashierPayChannelSecond,
      @NonNull ViewLasionPayCashierPayChannelBinding cashierPayChannelThird,
      @NonNull LinearLayout cashierPayChannels, @NonNull TextView cashierToastView,
      @NonNull ImageView closeCashierButton, @NonNull Button payImmediately) {
    this.rootView = rootView;
    this.cashierCommodityAmount = cashierCommodityAmount;
    this.cashierCommodityAmountPrefix = cashierCommodityAmountPrefix;
    this.cashierCommodityName = cashierCommodityName;
    this.cashierCommodityNamePrefix = cashierCommodityNamePrefix;
    this.cashierPayChannelFirst = cashierPayChannelFirst;
    this.cashierPayChannelMore = cashierPayChannelMore;
    this.cashierPayChannelSecond = cashierPayChannelSecond;
    this.cashierPayChannelThird = cashierPayChannelThird;
    this.cashierPayChannels = cashierPayChannels;
    this.cashierToastView = cashierToastView;
    this.closeCashierButton = closeCashierButton;
    this.payImmediately = payImmediately;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLasionPayNativeCashierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLasionPayNativeCashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens through addView when requested.
    View root = inflater.inflate(R.layout.fragment_lasion_pay_native_cashier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLasionPayNativeCashierBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so the error path always names the lookup that failed. For
    // example, if every view exists except closeCashierButton, control breaks out with id equal to
    // R.id.closeCashierButton.
    int id;
    missingId: {
      id = R.id.cashierCommodityAmount;
      TextView cashierCommodityAmount = ViewBindings.findChildViewById(rootView, id);
      if (cashierCommodityAmount == null) {
        break missingId;
      }

      id = R.id.cashierCommodityAmountPrefix;
      TextView cashierCommodityAmountPrefix = ViewBindings.findChildViewById(rootView, id);
      if (cashierCommodityAmountPrefix == null) {
        break missingId;
      }

      id = R.id.cashierCommodityName;
      TextView cashierCommodityName = ViewBindings.findChildViewById(rootView, id);
      if (cashierCommodityName == null) {
        break missingId;
      }

      id = R.id.cashierCommodityNamePrefix;
      TextView cashierCommodityNamePrefix = ViewBindings.findChildViewById(rootView, id);
      if (cashierCommodityNamePrefix == null) {
        break missingId;
      }

      id = R.id.cashierPayChannelFirst;
      // The included view is fetched as a plain View and handed to its own binding class, which
      // looks up the typed children inside it.
      View cashierPayChannelFirst = ViewBindings.findChildViewById(rootView, id);
      if (cashierPayChannelFirst == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates from here, before the lookups that
      // follow run.
      ViewLasionPayCashierPayChannelBinding binding_cashierPayChannelFirst = ViewLasionPayCashierPayChannelBinding.bind(cashierPayChannelFirst);

      id = R.id.cashierPayChannelMore;
      View cashierPayChannelMore = ViewBindings.findChildViewById(rootView, id);
      if (cashierPayChannelMore == null) {
        break missingId;
      }
      // That bind requires a morePayChannelArrow child. If the child is absent, the exception
      // names morePayChannelArrow rather than cashierPayChannelMore, because the nested bind
      // reports its own id.
      ViewLasionPayCashierMorePayChannelBinding binding_cashierPayChannelMore = ViewLasionPayCashierMorePayChannelBinding.bind(cashierPayChannelMore);

      // The lookup order is First, More, Second, Third. The first of these missing is the one
      // reported.
      id = R.id.cashierPayChannelSecond;
      View cashierPayChannelSecond = ViewBindings.findChildViewById(rootView, id);
      if (cashierPayChannelSecond == null) {
        break missingId;
      }
      ViewLasionPayCashierPayChannelBinding binding_cashierPayChannelSecond = ViewLasionPayCashierPayChannelBinding.bind(cashierPayChannelSecond);

      id = R.id.cashierPayChannelThird;
      View cashierPayChannelThird = ViewBindings.findChildViewById(rootView, id);
      if (cashierPayChannelThird == null) {
        break missingId;
      }
      ViewLasionPayCashierPayChannelBinding binding_cashierPayChannelThird = ViewLasionPayCashierPayChannelBinding.bind(cashierPayChannelThird);

      id = R.id.cashierPayChannels;
      // The result is assigned to a LinearLayout, so a view with this id but an unrelated type
      // fails with a ClassCastException instead of being reported missing.
      LinearLayout cashierPayChannels = ViewBindings.findChildViewById(rootView, id);
      if (cashierPayChannels == null) {
        break missingId;
      }

      id = R.id.cashierToastView;
      TextView cashierToastView = ViewBindings.findChildViewById(rootView, id);
      if (cashierToastView == null) {
        break missingId;
      }

      id = R.id.closeCashierButton;
      ImageView closeCashierButton = ViewBindings.findChildViewById(rootView, id);
      if (closeCashierButton == null) {
        break missingId;
      }

      id = R.id.payImmediately;
      Button payImmediately = ViewBindings.findChildViewById(rootView, id);
      if (payImmediately == null) {
        break missingId;
      }

      // All references, including the root and the four nested bindings, go into the constructor
      // at once, so a binding never holds a partly resolved tree.
      return new FragmentLasionPayNativeCashierBinding((RelativeLayout) rootView,
          cashierCommodityAmount, cashierCommodityAmountPrefix, cashierCommodityName,
          cashierCommodityNamePrefix, binding_cashierPayChannelFirst, binding_cashierPayChannelMore,
          binding_cashierPayChannelSecond, binding_cashierPayChannelThird, cashierPayChannels,
          cashierToastView, closeCashierButton, payImmediately);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
