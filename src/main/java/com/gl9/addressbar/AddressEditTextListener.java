/*
 * Callback for AddressEditText when Back reaches it ahead of the keyboard.
 */
package com.gl9.addressbar;

public interface AddressEditTextListener {

    void keyboardWillHidden();
}
