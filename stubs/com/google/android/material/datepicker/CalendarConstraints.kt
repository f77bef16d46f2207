// Stand-in for Material's CalendarConstraints: its DateValidator.
package com.google.android.material.datepicker

class CalendarConstraints {
    interface DateValidator {
        fun isValid(date: Long): Boolean
    }
}
