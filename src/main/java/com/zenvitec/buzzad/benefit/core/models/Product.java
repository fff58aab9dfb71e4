/*
 * Gson-mapped product fields of a shopping ad, read only through getters.
 */
package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * The product a shopping (CPS) ad sells.
 */
public class Product {
    @SerializedName("category")
    private String category;

    @SerializedName("is_spotlighted")
    private boolean spotlighted;

    @SerializedName("price")
    private float price;

    /**
     * Boxed, so a missing or null discounted_price stays null, unlike price, which Gson leaves at
     * 0 when the key is absent.
     */
    @SerializedName("discounted_price")
    private Float discountedPrice;

    public String getCategory() {
        return category;
    }

    public boolean isSpotlighted() {
        return spotlighted;
    }

    public float getPrice() {
        return price;
    }

    public Float getDiscountedPrice() {
        return discountedPrice;
    }
}
