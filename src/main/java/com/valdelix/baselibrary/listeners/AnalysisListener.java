package com.valdelix.baselibrary.listeners;

public interface AnalysisListener {
    /**
     * A device frame gives its cmd and payload; the app's own codes (2013 to 2031) come with null.
     */
    void data(int code, Object data);
}
