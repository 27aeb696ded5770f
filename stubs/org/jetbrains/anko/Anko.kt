/*
 * Stand-in for the four Anko members the help list calls (Anko is served by no registry).
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource can only be set")
    set(value) = setBackgroundResource(value)

fun View.onClick(handler: (View?) -> Unit) = setOnClickListener { v -> handler(v) }

fun AdapterView<*>.onItemClick(handler: (AdapterView<*>?, View?, Int, Long) -> Unit) =
        setOnItemClickListener { parent, view, position, id -> handler(parent, view, position, id) }

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) {
        // Only Int and String extras are accepted in this stub, while Anko's startActivity also
        // puts Long, Boolean, Serializable and other types.
        when (value) {
            is Int -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("extra $key: unsupported type")
        }
    }
    startActivity(intent)
}
