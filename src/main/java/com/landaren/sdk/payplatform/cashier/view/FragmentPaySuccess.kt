/*
 * Shows the payment-success screen and records that it was shown. Tapping the back-to-game button
 * closes the hosting activity through the shared VMContainer and then reports the event. A custom
 * typeface is applied to the whole view tree when one can be created.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLaisonPayResultSuccessBinding
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.FontUtils
import com.landaren.sdk.payplatform.utils.LasionLog

class FragmentPaySuccess : Fragment() {
    /**
     * Assigned in onCreateView and read in onViewCreated, which the fragment lifecycle always
     * calls after it.
     */
    private lateinit var resultSuccessFragment: FragmentLaisonPayResultSuccessBinding
    private val containerVM: VMContainer by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LasionLog.d("onCreateView")
        // Inflated against the container for layout params, but attachToParent is false because
        // the fragment manager attaches the returned root itself.
        resultSuccessFragment = FragmentLaisonPayResultSuccessBinding.inflate(inflater, container, false)
        return resultSuccessFragment.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LasionLog.d("onViewCreated")
        EventTrack.reportPaySuccessShow()

        // The close is posted to the activity-scoped view model instead of being handled here; the
        // event report follows the post.
        resultSuccessFragment.backToGameButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                LasionLog.d("backToGameButton onSingleClick")
                containerVM.closeActivity.postValue(true)
                EventTrack.reportSuccessBackToGame()
            }
        })

        // createTypeface may return null, in which case the default fonts are kept.
        FontUtils.createTypeface(resultSuccessFragment.root.context)?.let {
            FontUtils.applyFont(resultSuccessFragment.root, it)
        }
    }
}
