/*
 * Holds the data of one recommend answer: the resources to list and four source counts, exposed
 * through getters only.
 */
package com.elnoren.mobile.study.home.mainpage2.recommend.bean;

import com.elnoren.mobile.resource.Resource;

import java.util.List;

/**
 * The recommend list, with the post and contributor counts of the micro-read (w) and zhi-video (z)
 * sources.
 */
public class RecommendListData {

    /**
     * May be null; MainPageMicroReadFragment checks it before adding these as rows.
     */
    private List<Resource> list;
    /**
     * There are no setters, so these values are never changed through this class.
     */
    private int wCardNumber;
    private int wContributorNumber;
    private int zCardNumber;
    private int zContributorNumber;

    public List<Resource> getList() {
        return list;
    }

    public int getwCardNumber() {
        return wCardNumber;
    }

    public int getwContributorNumber() {
        return wContributorNumber;
    }

    public int getzCardNumber() {
        return zCardNumber;
    }

    public int getzContributorNumber() {
        return zContributorNumber;
    }
}
