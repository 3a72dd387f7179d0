/*
 * Renders a JSON text as a flat scrolling list of colored rows. setJson parses the text and
 * rebuilds rows from scratch. addValue walks the parsed value depth first, adding one Row per
 * line. The adapter binds each Row to a TextView indented by depth times INDENT pixels.
 */
package com.landaren.wolf.ui.view.json

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Shows a JSON text as a tree: one row per key or array element, indented by its depth, objects
 * and arrays opening with their bracket. A text that is not JSON is shown as it is, in red.
 */
class JsonRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private class Row(val depth: Int, val text: String, val color: Int)

    private val rows = ArrayList<Row>()

    private val rowAdapter = object : Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            object : ViewHolder(TextView(parent.context).apply { textSize = 12f }) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val row = rows[position]
            (holder.itemView as TextView).apply {
                text = row.text
                setTextColor(row.color)
                setPadding(row.depth * INDENT, 2, 0, 2)
            }
        }

        override fun getItemCount(): Int = rows.size
    }

    init {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        adapter = rowAdapter
    }

    fun setJson(json: String?) {
        rows.clear()
        // A null text is parsed as the literal null, so it shows as one gray null row.
        val text = json ?: "null"
        try {
            addValue(0, null, JSONTokener(text).nextValue())
        } catch (e: JSONException) {
            rows.add(Row(0, text, Color.RED))
        }
        // rows changed in place, so the adapter has to be told or the list would keep showing
        // stale rows.
        rowAdapter.notifyDataSetChanged()
    }

    private fun addValue(depth: Int, key: String?, value: Any?) {
        // Only object members get a key prefix, and array elements pass null. E.g. {"a":[1,"x"]}
        // gives the rows {, "a": [, 1, "x", ], } at depths 0, 1, 2, 2, 1, 0.
        val prefix = if (key == null) "" else "\"$key\": "
        when (value) {
            is JSONObject -> {
                rows.add(Row(depth, "$prefix{", Color.BLACK))
                value.keys().forEach { addValue(depth + 1, it, value.opt(it)) }
                rows.add(Row(depth, "}", Color.BLACK))
            }
            is JSONArray -> {
                rows.add(Row(depth, "$prefix[", Color.BLACK))
                for (i in 0 until value.length()) addValue(depth + 1, null, value.opt(i))
                rows.add(Row(depth, "]", Color.BLACK))
            }
            is String -> rows.add(Row(depth, "$prefix\"$value\"", Color.rgb(0x2E, 0x7D, 0x32)))
            // JSONObject.NULL is how org.json marks a JSON null, apart from Kotlin null; numbers
            // and booleans fall to the blue branch below.
            null, JSONObject.NULL -> rows.add(Row(depth, "${prefix}null", Color.GRAY))
            else -> rows.add(Row(depth, "$prefix$value", Color.BLUE))
        }
    }

    companion object {
        private const val INDENT = 24
    }
}
