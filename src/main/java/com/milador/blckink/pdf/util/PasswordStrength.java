/*
 * Scores a password and maps the score to one of three grades. Each grade carries a string
 * resource id for its label and an ARGB colour. The sign-up screen can call forPassword and then
 * getLabel and getColor on the result.
 */
package com.milador.blckink.pdf.util;

import android.content.Context;

import com.milador.blckink.pdf.R;

/**
 * Grade of a sign-up password, with the label and colour the sign-up screen shows for it.
 */
public enum PasswordStrength {
    /**
     * The colours are packed ARGB ints with full alpha in the top byte.
     */
    WEAK(R.string.password_weak, 0xFFFF5252),
    MEDIUM(R.string.password_medium, 0xFFFFA726),
    STRONG(R.string.password_strong, 0xFF66BB6A);

    private final int label;
    private final int color;

    PasswordStrength(int label, int color) {
        this.label = label;
        this.color = color;
    }

    /**
     * One point for each kind of character used (lower case, upper case, digit, other) and one
     * for a length of 10 or more. Up to 2 points is WEAK, 3 is MEDIUM, 4 or more is STRONG.
     * For example "abcdef" is WEAK, "Abcdef12" MEDIUM and "Abcdef12!x" STRONG.
     */
    public static PasswordStrength forPassword(String password) {
        boolean lower = false, upper = false, digit = false, other = false;
        // An empty string scores 0 and is WEAK. A null password throws.
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Each character counts toward one class only. Letters that are neither upper nor
            // lower case, such as those of caseless scripts, count as other.
            if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                other = true;
            }
        }
        int score = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0)
                + (password.length() >= 10 ? 1 : 0);
        if (score <= 2) {
            return WEAK;
        }
        return score == 3 ? MEDIUM : STRONG;
    }

    public CharSequence getLabel(Context context) {
        return context.getText(label);
    }

    public int getColor() {
        return color;
    }
}
