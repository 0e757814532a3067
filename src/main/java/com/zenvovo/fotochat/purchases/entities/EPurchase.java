package com.zenvovo.fotochat.purchases.entities;

import com.zenvovo.fotochat.purchases.types.TPurchases;

/**
 * One subscription offer of the subscription screen: a Google Play SKU (filled from its SKU
 * details) or the web (Pay2Secure) offer. Built by HPurchases, not read from a web-service answer.
 */
public class EPurchase {

    /**
     * One of {@link TPurchases}.
     */
    private int type = TPurchases.NA;
    /**
     * The Play product id, or "P2S" for the web offer.
     */
    private String sku;
    /**
     * The Play item type, "subs" or "inapp"; null for the web offer.
     */
    private String sku_type;
    private String title;
    private String description;
    /**
     * The formatted price as Play gives it, e.g. "$4.99".
     */
    private String price;
    /**
     * Filled with Play's currency code (e.g. "EUR").
     */
    private String currency_symbol;
    /**
     * True when the user already holds this offer.
     */
    private boolean owned;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSku_type() {
        return sku_type;
    }

    public void setSku_type(String sku_type) {
        this.sku_type = sku_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }
}
