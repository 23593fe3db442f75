/*
 * Two calls, each reporting through a UserCallback: a profile fetch from a URL and a form post.
 */
package com.example.sdtz.smapull.data.user;

import java.util.Map;

public interface UserApi {
    void fetchProfile(String url,final UserCallback callback);
    //发送POST表单
    void postForm(String url, Map params, final UserCallback callback);
}
