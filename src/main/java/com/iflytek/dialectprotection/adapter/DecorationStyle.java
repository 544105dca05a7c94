package com.iflytek.dialectprotection.adapter;

/**
 * How a divider is drawn: a drawable filling its band, or a line drawn with a paint.
 */
public enum DecorationStyle {
    /**
     * PAINT is picked whenever a paint is set, even when a drawable is set too.
     */
    DRAWABLE, PAINT
}
