/*
 * Polls the server for a dispatch queue ticket on a timer until the ticket succeeds, fails or hits
 * maintenance, and lets the caller leave the queue. scheduleQuery waits the given seconds, then
 * queryQueueState asks for the ticket state. It either reschedules itself with the ticket and
 * interval the server returns, or acknowledges a successful ticket through fetchDispatchResult
 * before calling sucCall, or calls errCall and shows a message dialog. The shared disposable holds
 * whichever timer or request is current, so a new schedule or leaveQueue cancels the one before
 * it.
 */
package app.cloud.queue

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.cloud.api.CloudApi
import app.cloud.api.ErrorHandler
import app.common.util.applySchedulers
import app.common.util.toLongOrZero
import app.dialog.MessageView
import app.logging.Logger
import app.buildinfo.ServiceLocator.ServiceFactory
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.bean.DispatchResp
import com.landaren.zennorio.bean.LeaveQueueRequestBody
import com.landaren.zennorio.bean.QueueRequestBody
import com.landaren.zennorio.bean.QueueResultCode
import com.landaren.zennorio.commonlib.service.EnqueueService
import com.landaren.zennorio.commonlib.utils.LanguageManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Repeated queue-state polling.
 */
object DispatchQueueManager {

    /**
     * Holds the single pending poll timer or in-flight query, so a new schedule or leaving the
     * queue can cancel the one already waiting.
     */
    var disposable: Disposable? = null

    @SuppressLint("CheckResult")
    fun scheduleQuery(
        context: Context,
        interval: Long,
        request: QueueRequestBody,
        msgDialog: QueueDialog,
        sucCall: (DispatchResp) -> Unit,
        errCall: (Int) -> Unit
    ) {
        Logger.instance.debug("getDispatchTicketInfo interval111:$interval")
        // Disposing first keeps at most one pending timer, so a second call before the first fires
        // replaces it.
        disposable?.dispose()
        // The timer emits once after interval seconds; for example, an interval of 5 queries five
        // seconds later, and 0 queries without waiting.
        disposable = Observable.timer(interval, TimeUnit.SECONDS)
            .applySchedulers()
            .subscribe({
                queryQueueState(context, request, msgDialog, sucCall, errCall)
            }, {
                // Timer errors carry no server code, so 0 is reported.
                errCall(0)
            })
    }

    @SuppressLint("CheckResult")
    fun leaveQueue(request: LeaveQueueRequestBody, msgDialog: MessageView) {
        // Cancels any pending poll or in-flight query so no further state is handled after
        // leaving.
        disposable?.dispose()
        ServiceFactory.create(CloudApi::class.java).leaveDispatchQueue(request)
            .applySchedulers()
            .subscribe({
                // The dialog is dismissed on both success and failure of the leave request.
                msgDialog.dismiss()
            }, ErrorHandler { _, _ ->
                msgDialog.dismiss()
            })
    }

    @SuppressLint("CheckResult")
    fun fetchDispatchResult(
        request: QueueRequestBody,
        dispatch: DispatchResp,
        sucCall: (DispatchResp) -> Unit,
        errCall: (Int) -> Unit
    ) {
        // sucCall gets the result built from the polled response, not the acknowledgement's body;
        // an acknowledgement error goes to errCall with the handler's code.
        ServiceFactory.create(CloudApi::class.java).ackDispatchTicket(request)
            .applySchedulers()
            .subscribe({
                sucCall(dispatch)
            }, ErrorHandler { code, msg ->
                errCall(code)
            })
    }

    @SuppressLint("CheckResult")
    private fun queryQueueState(
        context: Context,
        body: QueueRequestBody,
        msgDialog: QueueDialog,
        sucCall: (DispatchResp) -> Unit,
        errCall: (Int) -> Unit
    ) {
        Logger.instance.debug("getDispatchTicketInfo ticket:${body.ticket}")
        // Storing the request's subscription replaces the finished timer, so leaveQueue can also
        // cancel a query still in flight.
        disposable = ServiceFactory.create(CloudApi::class.java).getDispatchTicketInfo(body)
            .applySchedulers()
            .subscribe({
                Logger.instance.debug("getDispatchTicketInfo it.data.ticket_status:${it.data.ticket_status} ticket:${it.data.queue_info?.ticket}")
                // States are matched by enum name; any other state calls neither callback and
                // schedules nothing, so polling ends there.
                when (it.data.ticket_status) {
                    QueueResultCode.NEW.name -> {
                        // A missing queue_info or blank ticket likewise returns without
                        // rescheduling or calling back.
                        val queueInfo = it.data.queue_info ?: return@subscribe
                        if (queueInfo.ticket.isNullOrBlank()) {
                            return@subscribe
                        }
                        // The next poll keeps the original biz_key but uses the ticket just
                        // returned.
                        val newBody = QueueRequestBody(body.biz_key, queueInfo.ticket)
                        val interval = queueInfo.query_interval.toLongOrZero()
                        Logger.instance.debug("getDispatchTicketInfo interval:$interval")
                        // Refreshes the queue dialog with the latest rank and length before the
                        // next wait.
                        msgDialog.bindQueueInfo(queueInfo)

                        // The queue service is started only when it is not already queuing, so
                        // repeated polls do not start it again.
                        if (EnqueueService.isNotQueuing) {
                            EnqueueService.sendStart(
                                context,
                                queueInfo.queue_rank,
                                queueInfo.queue_length
                            )
                        }
                        // Rescheduling replaces disposable with the new timer, continuing the poll
                        // loop.
                        scheduleQuery(context, interval, newBody, msgDialog, sucCall, errCall)
                    }
                    QueueResultCode.SUCCESS.name -> {
                        // Copies only the finish, queue and maintenance info into the result
                        // handed on.
                        val resp = it.data.run {
                            DispatchResp(finish_result = finish_result, queue_info = queue_info, maintenance_info = maintenance_info)
                        }
                        fetchDispatchResult(body, resp, sucCall, errCall)
                    }
                    QueueResultCode.FAILED.name -> {
                        // The caller is notified before the failure dialog appears.
                        errCall(-65521)
                        MessageView(context as AppCompatActivity).apply {
                            setCancelable(false)
                            setCancelVisible(false)
                            setTitleText(context.getString(R.string.launch_game_error))
                            // Uses the localized text for this key, or a built-in fallback when
                            // the lookup returns null.
                            setMessage(LanguageManager.getInstance().getText("content_enqueue_failed")
                                    ?: "当前队列异常，请重新排队，如有问题请联系客服。")
                            show()
                        }
                    }
                    QueueResultCode.GAME_MAINTENANCE.name -> {
                        // Maintenance reports code 0, then shows the server's title and content
                        // when present, otherwise a generic maintenance message.
                        errCall(0)
                        it.data.maintenance_info?.let { info ->
                            val msgDialog = MessageView(context as AppCompatActivity).apply {
                                setCancelVisible(false)
                                setTitleText(info.title)
                                setMessage(info.content)
                                setCancelable(false)
                            }
                            msgDialog.show()
                        } ?: let {
                            MessageView(context as AppCompatActivity).apply {
                                setCancelable(false)
                                setCancelVisible(false)
                                setTitleText(context.getString(R.string.launch_game_error))
                                setMessage(context.getString(R.string.zennorio_queue_maintenance))
                                show()
                            }
                        }
                    }
                }
            }, ErrorHandler { code, msg ->
                errCall(code)
            })
    }

}
