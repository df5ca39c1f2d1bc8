/*
 * Immutable scanner options: set returnResult on a Builder, and build copies it into a final
 * field. A builder on which nothing was set gives false.
 */
package com.elnoren.scan;

/**
 * How the scanner is started: with returnResult it hands the scanned text back to the caller.
 */
public class ScanOptions {

    private final boolean returnResult;

    private ScanOptions(Builder builder) {
        returnResult = builder.returnResult;
    }

    public boolean isReturnResult() {
        return returnResult;
    }

    public static class Builder {
        private boolean returnResult;

        public Builder setReturnResult(boolean returnResult) {
            this.returnResult = returnResult;
            return this;
        }

        public ScanOptions build() {
            return new ScanOptions(this);
        }
    }
}
