/*
 * Adds no methods beyond the home-view interface it extends.
 */
package com.didi.unifylogin.view.ability;

public interface IOneKeyLoginView extends ILoginHomeView {
}
