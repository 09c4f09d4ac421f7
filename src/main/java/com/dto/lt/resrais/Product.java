/*
 * Holds one dish's eleven fields as strings, in the same order as Databasemyorder.COLUMNS, so
 * every reader fills it by position.
 */
package com.dto.lt.resrais;

/**
 * A dish of the menu, as stored in the order and favourites tables. In the order list, fav holds
 * the quantity ordered.
 */
public class Product {
    /**
     * Every value is kept as text; whoever uses price, max or min parses them, as ThreeFragment
     * does when it sums prices with Integer.valueOf.
     */
    private String name, price, url, des, idres, type, state, max, min, cle, fav;

    public Product(String name, String price, String url, String des, String idres, String type,
                   String state, String max, String min, String cle, String fav) {
        this.name = name;
        this.price = price;
        this.url = url;
        this.des = des;
        this.idres = idres;
        this.type = type;
        this.state = state;
        this.max = max;
        this.min = min;
        this.cle = cle;
        this.fav = fav;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Changes made here stay in this object and are not written back to any table.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getDes() {
        return des;
    }

    public String getIdres() {
        return idres;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getCle() {
        return cle;
    }

    public String getFav() {
        return fav;
    }

    /**
     * ThreeFragment sets this to "1" on each order row before listing it, as the starting
     * quantity.
     */
    public void setFav(String fav) {
        this.fav = fav;
    }
}
