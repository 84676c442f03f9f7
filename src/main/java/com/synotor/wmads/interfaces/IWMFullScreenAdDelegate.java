package com.synotor.wmads.interfaces;

/**
 * Told when a full-screen ad is displayed and when it is dismissed.
 */
public interface IWMFullScreenAdDelegate {

    void adDidShow();

    void adDidHide();
}
