package app.zennorio.reward

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import io.reactivex.functions.Consumer

object IgnoringConsumer : Consumer<BaseEntity<Any>> {
    override fun accept(t: BaseEntity<Any>) {
        // the response is not used
    }
}
