/*
 * Holds a product's id, name, price, image, orderable flag and stock count, set only by reflection
 * because there are no setters.
 */
package com.calvimex.takeout.model.entity;

/**
 * A product of a day's menu. price is in cents.
 */
public class TProductBean {

    private int id;
    private String name;
    /**
     * Because the price is in cents, 1250 means 12.50; divide by 100 to display it.
     */
    private int price;
    private String image;
    private boolean can_order;
    private int stock;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public boolean isCan_order() {
        return can_order;
    }

    public int getStock() {
        return stock;
    }
}
