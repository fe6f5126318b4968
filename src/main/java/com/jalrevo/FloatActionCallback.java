package com.jalrevo;

/**
 * Actions of the float popup; FloatPopup calls these from its entries and on dismiss.
 */
public interface FloatActionCallback {

    void onPopupDismissed();

    void onHideClicked();

    void onGiftClicked();

    void onShopClicked();

    void onIconClicked();

    void onAccountClicked();

    void onServiceClicked();
}
