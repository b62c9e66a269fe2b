/*
 * Holds one shared string constant, "2000", named as the success response code.
 */
package com.zaltadex.app.vetspet.retrofit;

public class WebServiceConstants {

    public static final String SUCCESS_RESPONSE_CODE = "2000";

}
