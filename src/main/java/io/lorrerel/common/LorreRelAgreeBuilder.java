/*
 * Holds every setting the agreement dialog reads, with a default for each, so a caller only sets
 * what it wants to change. Each setter stores its argument as given and returns the same builder,
 * so calls can be chained. The fields are package-private and there are no getters, so only code
 * in this package can read them.
 */
package io.lorrerel.common;

/**
 * Look and texts of the agreement dialog (LorreRel.showAgreeDialog). Colours are ARGB; a gradient
 * is its colours from top to bottom; a drawable is a resource id, 0 for none.
 */
public class LorreRelAgreeBuilder {
    /**
     * Both stops are opaque white, so the header is plain white until a gradient is set; the
     * content and footer backgrounds start the same way.
     */
    int[] headerBackGradient = {0xffffffff, 0xffffffff};
    int headerTitleColor = 0xff000000;
    int headerBottomColor = 0xffcccccc;
    String headerTitle = "";
    int headerIconDrawable;
    int[] contentBackGradient = {0xffffffff, 0xffffffff};
    int contentIconColor = 0xff000000;
    int contentCheckColor = 0xff888888;
    int contentTitleColor = 0xff000000;
    int contentShowColor = 0xff000000;
    int contentIconDrawable;
    int[] footerBackGradient = {0xffffffff, 0xffffffff};
    int[] footerButtonGradient = {0xffcccccc, 0xffcccccc};
    int footerButtonOutlineColor = 0xff888888;
    int footerTitleColor = 0xff000000;
    /**
     * The footer button's text defaults to "OK" and its outline to the grey given just above.
     */
    String footerTitle = "OK";
    /**
     * False unless setShowNightPush is called.
     */
    boolean showNightPush;
    /**
     * All four messages start empty, so a dialog built without them shows blank texts. A null is
     * stored as given, since no setter checks its argument.
     */
    String allMessage = "";
    String termMessage = "";
    String privacyMessage = "";
    String nightPushMessage = "";

    /**
     * Keeps the caller's array itself, so changing that array later also changes this gradient.
     * Neither its length nor null is checked here; the other gradient setters work the same way.
     */
    public LorreRelAgreeBuilder setHeaderBackGradient(int[] colors) {
        headerBackGradient = colors;
        return this;
    }

    public LorreRelAgreeBuilder setHeaderTitleColor(int color) {
        headerTitleColor = color;
        return this;
    }

    public LorreRelAgreeBuilder setHeaderBottomColor(int color) {
        headerBottomColor = color;
        return this;
    }

    public LorreRelAgreeBuilder setHeaderTitle(String title) {
        headerTitle = title;
        return this;
    }

    public LorreRelAgreeBuilder setHeaderIconDrawable(int resId) {
        headerIconDrawable = resId;
        return this;
    }

    public LorreRelAgreeBuilder setContentBackGradient(int[] colors) {
        contentBackGradient = colors;
        return this;
    }

    public LorreRelAgreeBuilder setContentIconColor(int color) {
        contentIconColor = color;
        return this;
    }

    public LorreRelAgreeBuilder setContentCheckColor(int color) {
        contentCheckColor = color;
        return this;
    }

    public LorreRelAgreeBuilder setContentTitleColor(int color) {
        contentTitleColor = color;
        return this;
    }

    public LorreRelAgreeBuilder setContentShowColor(int color) {
        contentShowColor = color;
        return this;
    }

    public LorreRelAgreeBuilder setContentIconDrawable(int resId) {
        contentIconDrawable = resId;
        return this;
    }

    public LorreRelAgreeBuilder setFooterBackGradient(int[] colors) {
        footerBackGradient = colors;
        return this;
    }

    public LorreRelAgreeBuilder setFooterButtonGradient(int[] colors) {
        footerButtonGradient = colors;
        return this;
    }

    public LorreRelAgreeBuilder setFooterButtonOutlineColor(int color) {
        footerButtonOutlineColor = color;
        return this;
    }

    public LorreRelAgreeBuilder setFooterTitleColor(int color) {
        footerTitleColor = color;
        return this;
    }

    public LorreRelAgreeBuilder setFooterTitle(String title) {
        footerTitle = title;
        return this;
    }

    public LorreRelAgreeBuilder setShowNightPush(boolean show) {
        showNightPush = show;
        return this;
    }

    public LorreRelAgreeBuilder setAllMessage(String message) {
        allMessage = message;
        return this;
    }

    public LorreRelAgreeBuilder setTermMessage(String message) {
        termMessage = message;
        return this;
    }

    public LorreRelAgreeBuilder setPrivacyMessage(String message) {
        privacyMessage = message;
        return this;
    }

    public LorreRelAgreeBuilder setNightPushMessage(String message) {
        nightPushMessage = message;
        return this;
    }
}
