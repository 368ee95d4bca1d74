/*
 * Bundles the data of a points mall screen: gallery goods, a goods list, one MallDetail, one
 * PayMall and the shopping cart. goods, shoppingCart, mallDetail and payMall are created at
 * construction, so their getters return non-null values unless a setter is passed null.
 * galleryAndExplodedView and galleryGoods stay null until they are set.
 */
package com.sylatec.ibroker.model;

import java.util.ArrayList;
import java.util.List;

public class Mall {
    List<PointMallGood> galleryAndExplodedView;
    List<PointMallGalleryGood> galleryGoods;
    List<PointMallGood> goods= new ArrayList<>();
    MallDetail mallDetail = new MallDetail();
    PayMall payMall = new PayMall();
    List<ShoppingCart> shoppingCart= new ArrayList<>();

    public List<ShoppingCart> getShoppingCart() {
        return shoppingCart;
    }

    /**
     * Stores the caller's list reference itself rather than a copy. Later changes the caller makes
     * to that list therefore show through getShoppingCart, and the other setters here behave the
     * same way.
     */
    public void setShoppingCart(List<ShoppingCart> shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    public void setGoods(List<PointMallGood> goods) {
        this.goods = goods;
    }

    public PayMall getPayMall() {
        return payMall;
    }

    public void setPayMall(PayMall payMall) {
        this.payMall = payMall;
    }

    public MallDetail getMallDetail() {
        return mallDetail;
    }

    public void setMallDetail(MallDetail mallDetail) {
        this.mallDetail = mallDetail;
    }

    public List<PointMallGood> getGalleryAndExplodedView() {
        return galleryAndExplodedView;
    }

    public void setGalleryAndExplodedView(List<PointMallGood> galleryAndExplodedView) {
        this.galleryAndExplodedView = galleryAndExplodedView;
    }
    public List<PointMallGood> getGoods() {
        return goods;
    }

    public List<PointMallGalleryGood> getGalleryGoods() {
        return galleryGoods;
    }

    public void setGalleryGoods(List<PointMallGalleryGood> galleryGoods) {
        this.galleryGoods = galleryGoods;
    }
}
