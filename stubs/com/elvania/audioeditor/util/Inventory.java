// Stand-in for the in-app billing inventory (billing service): it holds no purchase.
package com.elvania.audioeditor.util;

public class Inventory {

    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        // Always false, unlike the real inventory, which looks up its purchases.
        return false;
    }
}
