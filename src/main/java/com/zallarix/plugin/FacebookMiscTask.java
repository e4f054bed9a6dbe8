/*
 * Runs one miscellaneous Facebook query chosen by the "type" parameter and reports it through
 * ShareFacebook.miscResult, writing errorMsg into the caller's result map: code 0 for success, 1
 * for failure or bad parameters. A missing or empty type fails with code 1, while a type matching
 * none of the three branches returns without any report.
 */
package com.zallarix.plugin;

import com.zallarix.facebook.share.FacebookHelper;

import java.util.Hashtable;

class FacebookMiscTask implements Runnable {
    final ShareFacebook facebook;
    final Hashtable params;
    final Hashtable result;

    FacebookMiscTask(ShareFacebook facebook, Hashtable params, Hashtable result) {
        this.facebook = facebook;
        this.params = params;
        this.result = result;
    }

    public void run() {
        String type = (String) params.get("type");
        if (type == null || type.length() == 0) {
            result.put("errorMsg", "Not have valid param:type!");
            ShareFacebook.miscResult(1, result);
            return;
        }
        if (type.equals("isFBAppInstalled")) { //判断是否安装了Facebook应用
            boolean installed = FacebookHelper.isAppInstalled(ShareFacebook.activity);
            if (installed) {
                result.put("errorMsg", "installed!");
                ShareFacebook.miscResult(0, result);
            } else {
                result.put("errorMsg", "not installed!");
                ShareFacebook.miscResult(1, result);
            }

        } else if (type.equals("authorWithUserId")) {//检查用户是否已授权
            // Code 0 only when userId is non-empty and FacebookHelper.isAuthorized returns true
            // for it.
            String userId = (String) params.get("userId");
            if (userId == null || userId.length() == 0) {
                result.put("errorMsg", "Not have valid param:userId!");
                ShareFacebook.miscResult(1, result);
            } else {
                boolean ret = FacebookHelper.isAuthorized(userId);
                if (ret) {
                    result.put("errorMsg", "success!");
                    ShareFacebook.miscResult(0, result);
                } else {
                    result.put("errorMsg", "faild!");
                    ShareFacebook.miscResult(1, result);
                }

            }

        } else if (type.equals("logoutWithUserId")) {//登出操作
            String userId = (String) params.get("userId");
            // Logout reports code 0 in both cases and writes no errorMsg; a missing or empty
            // userId calls logoutAll instead of logoutUser.
            if (userId == null || userId.length() == 0) {
                FacebookHelper.logoutAll();
                ShareFacebook.miscResult(0, result);
            } else {
                FacebookHelper.logoutUser(userId);
                ShareFacebook.miscResult(0, result);
            }
        }
    }
}
