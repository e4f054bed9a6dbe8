/*
 * Receives the Facebook login outcome and reports it through ShareFacebook.loginResult with a
 * status code and a map holding userId and errorMsg: 0 on success, 1 on error, 2 on cancel. On
 * success the token becomes the SDK's current token and is also saved through FacebookHelper
 * before the user id is reported.
 */
package com.zallarix.plugin;

import com.zallarix.facebook.share.FacebookHelper;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

class FacebookLoginCallback implements FacebookCallback {
    final FacebookLoginTask task;
    /**
     * One map per callback instance; each outcome writes both keys before reporting, so the
     * reported map always carries userId and errorMsg.
     */
    Hashtable<String, String> resultMap;

    FacebookLoginCallback(FacebookLoginTask task) {
        this.task = task;
        this.resultMap = new Hashtable();
    }

    public void onSuccess(Object obj) {
        handleLoginResult((LoginResult) obj);
    }

    public void handleLoginResult(LoginResult result) {
        Cocos2dxHelper.LogToEngine("login success");
        AccessToken accessToken = result.getAccessToken();
        AccessToken.setCurrentAccessToken(accessToken);
        //保存AccessToken
        FacebookHelper.saveAccessToken(accessToken);
        //获取当前用户的userId
        String userId = accessToken.getUserId();
        // A null user id is reported as an empty string, so the caller still sees a success with
        // userId "".
        if (userId == null) {
            Cocos2dxHelper.LogToEngine("facebook login execption:success but userId is null");
            userId = "";
        }
        //返回userId给业务层
        resultMap.put("userId", userId);
        resultMap.put("errorMsg", "Success");
        ShareFacebook.loginResult(0, resultMap);
    }


    public void onError(FacebookException error) {
        Cocos2dxHelper.LogToEngine("login error:" + error.getLocalizedMessage());
        resultMap.put("userId", "");
        resultMap.put("errorMsg", "login failed:" + error.getLocalizedMessage());
        ShareFacebook.loginResult(1, resultMap);
    }

    public void onCancel() {
        Cocos2dxHelper.LogToEngine("login cancel!");
        resultMap.put("userId", "");
        resultMap.put("errorMsg", "Cancel");
        ShareFacebook.loginResult(2, resultMap);
    }
}
