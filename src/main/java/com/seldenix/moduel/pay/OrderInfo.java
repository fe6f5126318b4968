/*
 * Holds the product and price details of one purchase, shown by PayDialog and sent by
 * OrderRequester.
 */
package com.seldenix.moduel.pay;

public class OrderInfo {
    public String productCode;        // 商品code
    public int gameMoney;             // 游戏币数
    public float amount;              // 商品价格
    public String productName;        // 商品名称
    public String gameExtra;          // 游戏自定义字段
}
