// Stand-in for the AppLovin MAX SDK, written for this project's tests and example; not the vendor's code.
package com.applovin.sdk;

public class AppLovinSdkUtils {

    /** Width and height in dp. */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }
}
