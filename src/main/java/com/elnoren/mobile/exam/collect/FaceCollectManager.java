/*
 * Keeps one eagerly created instance, so every caller reads the same secureMode, which starts at
 * 0.
 */
package com.elnoren.mobile.exam.collect;

/**
 * The exam's face collection: whether screens must be kept from captures (secure mode 1) or not
 * (0).
 */
public class FaceCollectManager {

    private static final FaceCollectManager INSTANCE = new FaceCollectManager();

    private int secureMode;

    public static FaceCollectManager getInstance() {
        return INSTANCE;
    }

    public int getSecureMode() {
        return secureMode;
    }
}
