package com.didi.dimina.container.bridge.window;

/**
 * Supplies a host-chosen app size; values of 0 or less mean use the real screen size.
 */
public interface DiminaWindowProvider {
    // 外部指定的 app 宽度，大于 0 时生效
    int getDiminaAppWidth();

    // 外部指定的 app 高度，大于 0 时生效
    int getDiminaAppHeight();
}
