package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;
import java.util.List;

/**
 * How a phone number may sign in: its roles, each with its login type, and what is known of the
 * user.
 */
public class GateKeeperResponse extends BaseResponse {
    /**
     * These are the roles the number may sign in as; each carries its own login type.
     */
    public List<Role> roles;
    public int usertype;
    public String email;
    public String credential;
    public String faceDes;
    public String backUpEntry;
    public String signupText;

    /**
     * Serializable like the reply itself, so the roles are serialized along with it.
     */
    public static class Role implements Serializable {
        public int id;
        /** 1 code, 2 password, 4 ID card, 8 face. */
        public int login_type;
        public String text;
    }
}
