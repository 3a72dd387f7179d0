/*
 * Binds an SDK activity to a replaceable UI interface looked up by id, and forwards activity
 * lifecycle calls to that interface's event object. Construction fetches the interface's elements
 * manager once. When the event is a BaseActivityComboUIEvent, construction also points its
 * activity at the given SdkActivity, and later callbacks look the event up again by the stored id.
 * Every method first offers the call to the companion hotfix hook by its own index, and when the
 * hook claims that index the local body is skipped.
 */
package com.landaRen.sdk.platform.module.login.view

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.runtime.EmptyArray

open class BaseInterfaceActivity @JvmOverloads constructor(
    interfaceId: String,
    sdkActivity: SdkActivity,
    intent: Intent? = null
) :
    BaseActivity(sdkActivity, intent) {

    companion object {
        // Hotfix redirect hook, checked at the start of each method
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Resolved once at construction, before the init block runs, so findElementById keeps using
     * this manager rather than fetching it again per lookup.
     */
    private val elementsManager: IElementsManager =
        ReplaceableUIManager.getInterfaceEvent(interfaceId).elementsManager()

    private var eventId: String? = null

    init {
        eventId = interfaceId
        // Only events of this combo type carry an activity reference, and other event kinds are
        // left untouched.
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(interfaceId)
        if (interfaceEvent is BaseActivityComboUIEvent<*>) {
            interfaceEvent.activity = sdkActivity
        }
    }

    private val baseActivityComboUIEvent: BaseActivityComboUIEvent<out IUILifecycle>?
        get() {
            m__m?.takeIf { it.isRedirect(5) }?.let {
                return it.invocationDispatch(
                    5,
                    this,
                    EmptyArray.EMPTY
                ) as BaseActivityComboUIEvent<out IUILifecycle>?
            }
            // The event is looked up again on each access rather than cached, so callbacks reach
            // whatever event the registry holds for the id at that moment.
            val event = if (eventId == null) null else ReplaceableUIManager.getInterfaceEvent(
                eventId!!
            )
            // Any other event type yields null, which turns the forwarding calls below into
            // no-ops.
            return if (event is BaseActivityComboUIEvent<*>) {
                event
            } else {
                null
            }
        }

    fun findElementById(elementId: String): ComboElement {
        m__m?.takeIf { it.isRedirect(0) }?.let {
            return it.invocationDispatch(
                0,
                this,
                arrayOf(elementId)
            ) as ComboElement
        }
        return elementsManager.getElement(elementId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        m__m?.takeIf { it.isRedirect(1) }?.let {
            it.invocationDispatch(
                1,
                this,
                arrayOf(requestCode, resultCode, data)
            )
            return
        }
        baseActivityComboUIEvent?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(isGuest: Boolean, isCustomer: Boolean) {
        m__m?.takeIf { it.isRedirect(4) }?.let {
            it.invocationDispatch(
                4,
                this,
                arrayOf(isGuest, isCustomer)
            )
            return
        }
        // The guest and customer flags are not passed on, so the event only gets a plain back
        // press.
        baseActivityComboUIEvent?.onBackPressed()
    }

    override fun onDestroy() {
        m__m?.takeIf { it.isRedirect(2) }?.let {
            it.invocationDispatch(
                2,
                this,
                EmptyArray.EMPTY
            )
            return
        }
        // The base class is destroyed first and the event is told afterwards, while a redirected
        // hook skips both.
        super.onDestroy()
        baseActivityComboUIEvent?.onDestroyed()
    }

    override fun comboUIEvent(): Boolean {
        m__m?.takeIf { it.isRedirect(3) }?.let {
            return it.invocationDispatch(
                3,
                this,
                EmptyArray.EMPTY
            ) as Boolean
        }
        // Unless redirected, this always reports true.
        return true
    }
}
