/*
 * Contract for a load-more footer: its view, state handling and hiding.
 */
package app.recycler.footer

import android.view.View

interface LoadMoreFooter {
    //1.获取view
    fun getView(): View

    //2.对状态进行处理
    fun setState(type: String)

    //3.隐藏
    fun hide()
}
