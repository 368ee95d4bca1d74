// Stand-in (stubs/) for the TakePhoto library's compression settings: accepted and ignored (the
// picture is handed back as it is; its compressed path is its original path).
package com.jph.takephoto.model;

public class CompressConfig {

    public static class Builder {

        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}
