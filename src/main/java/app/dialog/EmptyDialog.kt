/*
 * Declares a dialog with no layout, returning 0 as its content view id.
 */
package app.dialog

class EmptyDialog protected constructor() : BaseDialog(null) {
    override fun getContentViewId(): Int = 0

}
