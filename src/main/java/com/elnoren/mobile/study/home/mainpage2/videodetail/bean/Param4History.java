package com.elnoren.mobile.study.home.mainpage2.videodetail.bean;

import java.io.Serializable;

/**
 * Marks a video detail opened from the watch history.
 */
public class Param4History implements Serializable {
}
