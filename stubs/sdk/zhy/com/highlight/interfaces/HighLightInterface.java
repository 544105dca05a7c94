// Stand-in for hongyang's HighLight callback interfaces.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

    interface OnLayoutCallback {
        void onLayouted();
    }
}
