package com.welroria.mobile.dialog;

/**
 * How many buttons a dialog has; each button reports the type of its own position (positive
 * ONE_BTN, negative TWO_BTNS, neutral THREE_BTNS).
 */
public enum DialogType {
    ONE_BTN(1), TWO_BTNS(2), THREE_BTNS(3);

    private final int value;

    DialogType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
