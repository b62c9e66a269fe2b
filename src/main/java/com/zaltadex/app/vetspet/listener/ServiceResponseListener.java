/*
 * Callback ServiceHelper invokes with a reply body and request tag, or on failure.
 */
package com.zaltadex.app.vetspet.listener;

public interface ServiceResponseListener<T> {

    void ResponseSuccess(T response, String tag);

    void ResponseFailure(String message);

}
