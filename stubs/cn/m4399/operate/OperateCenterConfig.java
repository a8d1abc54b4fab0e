/*
 * Builder setters write into the one config that build returns, so later setter calls still change
 * it; only orientation, logo style and game key have getters.
 */
package cn.m4399.operate;

import android.content.Context;

/**
 * Stand-in for the 4399 operate-center SDK (see OperateCenter): the settings it is started with.
 */
public class OperateCenterConfig {
    public enum PopLogoStyle {
        POPLOGOSTYLE_ONE, POPLOGOSTYLE_TWO, POPLOGOSTYLE_THREE, POPLOGOSTYLE_FOUR
    }

    public enum PopWinPosition {
        POS_LEFT, POS_RIGHT
    }

    private boolean debugEnabled;
    private int orientation;
    private PopLogoStyle popLogoStyle = PopLogoStyle.POPLOGOSTYLE_ONE;
    private PopWinPosition popWinPosition = PopWinPosition.POS_LEFT;
    private boolean supportExcess;
    private String gameKey = "";

    public int getOrientation() {
        return orientation;
    }

    public PopLogoStyle getPopLogoStyle() {
        return popLogoStyle;
    }

    public String getGameKey() {
        return gameKey;
    }

    public static class Builder {
        private final OperateCenterConfig config = new OperateCenterConfig();

        public Builder(Context context) {
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            config.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setOrientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle style) {
            config.popLogoStyle = style;
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition position) {
            config.popWinPosition = position;
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            config.supportExcess = supportExcess;
            return this;
        }

        public Builder setGameKey(String gameKey) {
            config.gameKey = gameKey;
            return this;
        }

        public OperateCenterConfig build() {
            return config;
        }
    }
}
