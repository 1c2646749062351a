// Stand-in for an in-app billing purchase (billing service): only made when a test has called
// IabHelper.succeedPurchasesForTest(true).
package com.elvania.audioeditor.util;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
