/*
 * Supplies the values a message-center push library asks for. Phone, uid and token are fetched
 * from the login store on every call, while app type, address, port, app id and role come from
 * package-level static fields.
 */
package com.garmetro.rnpush;

import android.util.Log;

import com.didi.drouter.annotation.Service;
import com.didi.drouter.service.AnyAbility;
import com.didi.sdk.messagecenter.AbsMessageCenterDataGenerator;
import com.didi.sdk.push.dpush.DiDiPushDataGenerator;
import com.didi.unifylogin.api.OneLoginFacade;

@Service (
        alias = "nimble",
        function = {AnyAbility.class}
)
public class MessageCenterDataGenerator extends AbsMessageCenterDataGenerator implements DiDiPushDataGenerator {
    // Package-private statics that default to empty strings and zero; the getters return whatever
    // these hold at the moment they are called.
    static String APP_ID = "";
    static String APP_TYPE = "";
    static int ROLE;
    static String IP = "";
    static int PORT;


    @Override
    public String getPhone() {
        // The store and the phone are fetched twice, once for the log line and once for the return
        // value.
        Log.d("MessageCenterInit", "getPhone::" + OneLoginFacade.getStore().getPhone());
        return OneLoginFacade.getStore().getPhone();
    }

    @Override
    public String getUid() {
        Log.d("MessageCenterInit", "getUid::" + OneLoginFacade.getStore().getUid());
        return OneLoginFacade.getStore().getUid();
    }

    @Override
    public String getToken() {
        Log.d("MessageCenterInit", "getToken");
        return OneLoginFacade.getStore().getToken();
    }

    @Override
    public String getAppType() {
        return APP_TYPE;
    }

    @Override
    public String getIP() {
        return IP;
    }

    @Override
    public int getPort() {
        return PORT;
    }

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public Integer getPushRole() {
        // The int is autoboxed into an Integer, so this never returns null.
        return ROLE;
    }
}
