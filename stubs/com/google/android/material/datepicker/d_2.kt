// Stand-in for Material's CompositeDateValidator.Operator (obfuscated).
package com.google.android.material.datepicker

interface d_2 {
    fun c(list: java.util.ArrayList<*>, timestamp: Long): Boolean
    fun getId(): Int
}
