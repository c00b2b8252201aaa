/*
 * Reply to setting an email: the masked email plus a promo config holding a title and content.
 */
package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;

public class SetEmailResponse extends BaseResponse {
    /** The email, masked. */
    public String email;
    public PromoConfig promoConfig;

    public static class PromoConfig implements Serializable {
        public String title;
        public String content;
    }
}
