// Stand-in for the licensing library's product description.
package com.jp.protection.pub;

public class ProductInfo {
    private final String name;

    public ProductInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
