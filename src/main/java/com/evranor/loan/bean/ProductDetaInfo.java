package com.evranor.loan.bean;

/**
 * Declared by ProductDetailsActivity but never read: the details are parsed as ProductInfo.
 */
public class ProductDetaInfo {

}
