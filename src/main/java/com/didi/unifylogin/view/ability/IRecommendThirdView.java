package com.didi.unifylogin.view.ability;

/**
 * The recommended third-party home screen.
 */
public interface IRecommendThirdView extends ILoginHomeView {
    void setButtonTxt(String tipWord);

    /**
     * Sets which third-party channel the recommended button stands for.
     */
    void setThirdChannel(String thirdChannel);
}
