package com.elnoren.mobile.study.home.config.bean;

/**
 * A banner of the home page.
 */
public class BannerBean {
}
