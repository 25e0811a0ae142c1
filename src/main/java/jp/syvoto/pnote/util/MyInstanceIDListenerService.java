package jp.syvoto.pnote.util;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "Pnote";

    /**
     * Called if InstanceID token is updated. Also called when the InstanceID token
     * is initially generated. Nothing is done here.
     */
    @Override
    public void onTokenRefresh() {
    }
}
