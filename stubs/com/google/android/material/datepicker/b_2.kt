// Stand-in for Material's CalendarConstraints.DateValidator (obfuscated).
package com.google.android.material.datepicker

interface b_2 {
    fun b(date: Long): Boolean
}
