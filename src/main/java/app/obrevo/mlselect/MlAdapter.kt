/*
 * Shows FloatMlRecyclerViewBean entries as one-line, centered text chips with single selection.
 * Each bean's selected flag holds the selection state, and binding reads it to set the view's
 * selected state and text color. A click saves the item id to shared preferences, then changes the
 * selection unless the item is already selected. Off Wi-Fi, any item except the last asks for
 * confirmation first. Changing the selection clears every other flag, posts the chosen bean to
 * viewModel.floatItemData, tracks an event carrying selectedText and rebinds all rows.
 */
package app.obrevo.mlselect

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.WalletViewModel
import app.common.util.NetworkMonitor
import app.common.util.NotStickyLiveData
import app.common.util.ScreenUtils2
import app.common.util.onClick
import app.dialog.ConfirmDialog2
import app.tracking.trackActionWithBody
import app.obrevo.AppHolder
import app.obrevo.R
import com.landaren.zennorio.commonlib.utils.SPUtils as SpUtil
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingState
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import sdk.util.DisplayUtils

/**
 * The adapter keeps datas by reference and changes its beans in place, so the caller's objects see
 * the new selection.
 */
class MlAdapter(
    private val viewModel: WalletViewModel,
    private var datas: List<FloatMlRecyclerViewBean>
) : RecyclerView.Adapter<MlAdapter.ViewHolder>() {
    /**
     * Sent unchanged as the last field of the tracking event; nothing in this adapter assigns it.
     */
    var selectedText = ""

    class ViewHolder(private val mTextView: TextView) : RecyclerView.ViewHolder(mTextView) {
        val textView: TextView
            get() = mTextView
    }

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MlAdapter.ViewHolder {
        // The row view is built in code rather than inflated, using the activity's application
        // context.
        val textView = TextView(viewModel.activity.applicationContext)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.layoutParams = layoutParams
        val dp9 = ScreenUtils2.dpToPx(textView.context, 9.0f)
        textView.setPadding(0, dp9, 0, dp9)
        textView.setBackgroundResource(R.drawable.selectd_bg_comm_select_bg_round18)
        textView.gravity = Gravity.CENTER
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: MlAdapter.ViewHolder, position: Int) {
        holder.textView.text = this.datas[position].name
        // The selected state drives the background drawable's state and the choice of text color
        // below.
        holder.textView.isSelected = this.datas[position].selected
        if (holder.textView.isSelected) {
            holder.textView.setTextColor(DisplayUtils.getDimensionPx(R.color.white))
        } else {
            holder.textView.setTextColor(DisplayUtils.getDimensionPx(R.color.black_3C4044))
        }
        // The id is saved on every click, including a click on the item that is already selected,
        // before onItemSelected decides whether anything changes.
        holder.textView.onClick {
            SpUtil.put(
                AppHolder.playApp,
                "mihoyo_app_last_select_ml_id",
                this.datas[position].id
            )
            onItemSelected(holder.textView, position)
        }
    }

    private fun onItemSelected(view: TextView, position: Int) {
        // Tapping the current selection changes nothing further.
        if (view.isSelected) return
        // A local function lets the dialog action and the direct path share one sequence. The
        // flags are updated before the LiveData post and notifyDataSetChanged, so observers and
        // rebinding see the new state.
        fun changeMl() {
            // Clears every selected bean, so only the tapped one is selected afterwards, even if
            // several were selected before.
            this.datas.filter { it.selected }.forEach {
                it.selected = false
            }
            this.datas[position].selected = true
            (viewModel.floatItemData as NotStickyLiveData<FloatMlRecyclerViewBean>).postValue(
                this.datas[position]
            )
            SpUtil.put(
                AppHolder.playApp,
                "mihoyo_app_last_select_ml_id",
                this.datas[position].id
            )
            trackActionWithBody(
                ActionType.GAME_BALL_SETTING,
                TrackGameSettingState(this@MlAdapter.datas[position].top, 0, 0, 0, selectedText)
            )
            // Rebinds every row, because both the old and the new selection change appearance.
            this@MlAdapter.notifyDataSetChanged()

        }

        // Ask for confirmation when not on Wi-Fi, except for the last entry
        if (!(NetworkMonitor.isWifiConnected()) && position != itemCount - 1) {
            val messageSpan = SpannableStringBuilder(
                DisplayUtils.getStringById(R.string.play_center_message_change_ml_prefix)
            )
            // The mobile-network phrase sits between the prefix and suffix strings and is colored
            // orange.
            messageSpan.append(
                DisplayUtils.getStringById(R.string.zennorio_network_type_mobile),
                ForegroundColorSpan(
                    DisplayUtils.getDimensionPx(R.color.orange_ff9c51)
                ), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE
            )
            messageSpan.append(DisplayUtils.getStringById(R.string.play_center_message_change_ml_suffix))
            // The buttons are stacked and the dialog cannot be dismissed by back or outside taps.
            // Only the cancel action is wired here, and it is the path that runs changeMl.
            val content = ConfirmDialog2(viewModel.activity).apply {
                this.setButtonsStacked(true)
                this.setCancelable(false)
                this.setTitleText(DisplayUtils.getStringById(R.string.comm_dialog_title_tip))
                this.setMessage(messageSpan)
                this.setCancelText(DisplayUtils.getStringById(R.string.zennorio_net_exception_choose_ok))
                this.setConfirmText(DisplayUtils.getStringById(R.string.play_center_think_again))
                this.setCancelAction {
                    changeMl()
                }
            }
            content.show()
        } else {
            changeMl()
        }
    }
}
