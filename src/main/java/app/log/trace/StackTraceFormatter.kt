/*
 * Renders stack trace frames as a tree-like text block, with a box-drawing prefix before each
 * frame.
 */
package app.log.trace

class StackTraceFormatter : Formatter<Array<out StackTraceElement>> {
    override fun format(data: Array<out StackTraceElement>): String {
        val stringBuilder = StringBuilder(128)

        // An empty array gives an empty string, and a single frame gets the horizontal-line prefix
        // with no header.
        return if (data.isNullOrEmpty()) {
            ""
        } else if (data.size == 1) {
            "\t$SINGLE_CHAR " + data[0].toString()
        } else {
            // For three frames this writes a header line, then two frames with the branch prefix,
            // each ending in a newline, and finally the last frame with the corner prefix and no
            // trailing newline.
            for (i in data.indices) {

                if (i == 0) {
                    stringBuilder.append("stackTrace:  \n")
                }
                if (i != data.size - 1) {
                    stringBuilder.append("\t$T_CHAR ")
                    stringBuilder.append(data[i].toString())
                    stringBuilder.append("\n")
                } else {
                    stringBuilder.append("\t$B_CHAR ")
                    stringBuilder.append(data[i].toString())
                }

            }
            stringBuilder.toString()
        }
    }

    companion object {
        val SINGLE_CHAR = '\u2500'
        val T_CHAR = '\u251C'
        val B_CHAR = '\u2514'
    }
}
