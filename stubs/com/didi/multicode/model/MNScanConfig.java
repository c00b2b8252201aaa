// Stand-in for the multi-code scanning library (com.didi.multicode, an AAR): no camera decoding.
// The look and behaviour of a scan, as set through its builder.
package com.didi.multicode.model;

public class MNScanConfig {
    public enum LaserStyle {
        Line,
        Grid
    }

    private final Builder builder;

    private MNScanConfig(Builder builder) {
        this.builder = builder;
    }

    public boolean isSupportMultiQRCode() {
        return builder.supportMultiQRCode;
    }

    public boolean isFullScreenScan() {
        return builder.fullScreenScan;
    }

    public static class Builder {
        boolean showVibrate;
        boolean showBeep;
        boolean showPhotoAlbum;
        boolean showLightController;
        String scanColor;
        boolean supportZoom;
        boolean showZoomController;
        LaserStyle laserStyle;
        String bgColor;
        boolean fullScreenScan;
        boolean showResultPoint;
        boolean supportMultiQRCode;

        public Builder isShowVibrate(boolean value) {
            showVibrate = value;
            return this;
        }

        public Builder isShowBeep(boolean value) {
            showBeep = value;
            return this;
        }

        public Builder isShowPhotoAlbum(boolean value) {
            showPhotoAlbum = value;
            return this;
        }

        public Builder isShowLightController(boolean value) {
            showLightController = value;
            return this;
        }

        public Builder setScanColor(String value) {
            scanColor = value;
            return this;
        }

        public Builder setSupportZoom(boolean value) {
            supportZoom = value;
            return this;
        }

        public Builder isShowZoomController(boolean value) {
            showZoomController = value;
            return this;
        }

        public Builder setLaserStyle(LaserStyle value) {
            laserStyle = value;
            return this;
        }

        public Builder setBgColor(String value) {
            bgColor = value;
            return this;
        }

        public Builder setFullScreenScan(boolean value) {
            fullScreenScan = value;
            return this;
        }

        public Builder isShowResultPoint(boolean value) {
            showResultPoint = value;
            return this;
        }

        public Builder setResultPointConfigs(int size, int strokeWidth, int radius, String strokeColor, String color) {
            return this;
        }

        public Builder setSupportMultiQRCode(boolean value) {
            supportMultiQRCode = value;
            return this;
        }

        public MNScanConfig builder() {
            return new MNScanConfig(this);
        }
    }
}
