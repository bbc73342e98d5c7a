/*
 * Plain data holder carrying the name of one shop within an order.
 */
package com.zc.hsxy.store.model;

/**
 * Description: 订单的商铺
 */
public class OrderShopItem {

    private String shopName;
}
