package app.ui.kvrow

/*
 * 埋点测试页面，每行展示数据
 *
 */
class TrackInfoItem(
    val key:String,
    val value:String,
    val type:Int = 1
) {

}
