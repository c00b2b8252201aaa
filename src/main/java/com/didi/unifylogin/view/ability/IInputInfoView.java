package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;

/**
 * The screen filling in name and email of a new account.
 */
public interface IInputInfoView extends ILoginBaseFragment {
    String getFirstName();

    String getLastName();

    String getEmail();

    String getPromoCode();

    /**
     * Shows the promo settings carried in the set-email response, next to the promo code field.
     */
    void showPromoDialog(SetEmailResponse.PromoConfig promoConfig);
}
