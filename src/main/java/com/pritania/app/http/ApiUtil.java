/*
 * Adds nothing of its own: the map, url and result pass unchanged to the LFFaceCompirePost
 * constructor, which does the work described below.
 */
package com.pritania.app.http;

import com.pritania.app.LivingData.result.network.LFFaceCompirePost;

import java.util.Map;

/**
 * Posts the map to the url at once, as a multipart form, and answers on the main thread.
 */
public class ApiUtil extends LFFaceCompirePost {

    public ApiUtil(Map<String, Object> map, String url, ApiResult result) {
        super(map, url, result);
    }
}
