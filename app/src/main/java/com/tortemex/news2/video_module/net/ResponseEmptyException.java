/*
 * Error delivered by BaseRequest when the body is exactly "{}" or "[]".
 */
package com.tortemex.news2.video_module.net;

import com.android.volley.VolleyError;

public class ResponseEmptyException extends VolleyError {
	public ResponseEmptyException() {
        super();
    }

    public ResponseEmptyException(String exceptionMessage) {
        super(exceptionMessage);
    }
}
