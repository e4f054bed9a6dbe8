/*
 * Instance-ID service override: after the base a() runs, it reads the current value from
 * FirebaseInstanceId, logs it and forwards it to FirebasePush.updateToken, which drops it if it is
 * empty or no listener is set.
 */
package com.zallarix.pushservice.sdk.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{

    @Override
    public void a()
    {
        super.a();

        String refreshedToken = FirebaseInstanceId.a().d();
        FirebasePush.log("刷新Token Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token)
    {
        FirebasePush.updateToken(token);
    }

}
