// Stand-in for Material's CompositeDateValidator: its Operator, which joins the validators' answers.
package com.google.android.material.datepicker

class CompositeDateValidator {
    interface Operator {
        fun isValid(list: java.util.ArrayList<*>, timestamp: Long): Boolean
        fun getId(): Int
    }
}
