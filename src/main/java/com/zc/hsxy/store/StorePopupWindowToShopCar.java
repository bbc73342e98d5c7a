package com.zc.hsxy.store;

/**
 * The goods sheet that puts goods into the shopping car. Only its listener is here: a PropertyView tells it
 * which property chip was chosen.
 */
public class StorePopupWindowToShopCar {

    /** Hears the text of the property chip the user chose. */
    public interface ChangeSelecteListener {
        void change(String selection);
    }
}
