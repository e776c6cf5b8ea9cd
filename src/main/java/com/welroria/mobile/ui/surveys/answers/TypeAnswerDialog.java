/*
 * Enumerates answer input kinds, each tied to a fixed number from getNumber; numbers 8 and 9 have
 * no constant.
 */
package com.welroria.mobile.ui.surveys.answers;

public enum TypeAnswerDialog {

    DEFAULT(1), DATE(2), INTEGER(3), FLOAT_TWO_DECIMALS(4), TEXT(5), MULTIPLE_CHOICE(6), SINGLE_CHOICE(7), UPPER_CASE(10), LOWER_CASE(11);

    private int num;

    TypeAnswerDialog(int num) {
        this.num = num;
    }

    public int getNumber() {
        return num;
    }
}
