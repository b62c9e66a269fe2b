/*
 * Callback contract with one method taking a boolean clickable flag.
 */
package com.zaltadex.app.vetspet.listener;

public interface Editable {

    void clickable(boolean clickable);
}
