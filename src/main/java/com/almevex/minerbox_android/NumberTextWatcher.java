/*
 * Formats a number in an EditText as the user types, using the default locale's grouping and
 * decimal separators, and forwards events to an optional second watcher. beforeTextChanged saves
 * the current text. onTextChanged rebuilds the intended raw value from that snapshot plus the
 * inserted characters and ignores a second decimal separator. afterTextChanged rewrites the field
 * from that value and restores the cursor. The second watcher receives the value with grouping
 * separators removed.
 */
package com.almevex.minerbox_android;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import util.UrlBuilder;

public class NumberTextWatcher implements TextWatcher {

    /**
     * df keeps up to three fraction digits and always shows the decimal separator. dfnd only
     * groups whole numbers, so 1234567 becomes 1,234,567 in a US locale.
     */
    private final DecimalFormat df;
    private final DecimalFormat dfnd;
    private final EditText et;
    private boolean hasFractionalPart;
    private final TextWatcher textWatcher;
    private final int NUM_DECIMALS = 20;
    private final String groupingSep;
    private final String decimalSep;
    private final boolean nonUsFormat;
    /**
     * Holds the text as the user means it. It is captured in beforeTextChanged and rebuilt in
     * onTextChanged, and afterTextChanged reads it, so it must first be set by beforeTextChanged.
     */
    private String value;
    private boolean containsComma;

    public NumberTextWatcher(EditText et, TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
        Locale locale = Locale.getDefault();
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale);
        char groupingSeparator = otherSymbols.getGroupingSeparator();
        char decimalSeparator = otherSymbols.getDecimalSeparator();
        groupingSep = String.valueOf(groupingSeparator);
        decimalSep = String.valueOf(decimalSeparator);
        dfnd = new DecimalFormat("#,###", otherSymbols);
        df = new DecimalFormat("#,###.###", otherSymbols);
        df.setDecimalSeparatorAlwaysShown(true);
        this.et = et;
        hasFractionalPart = false;

        // true when the locale's decimal separator is not a dot
        nonUsFormat = !(decimalSep.equals("."));
        value = null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().isEmpty()) {
            return;
        }
        // The listener is detached so that setText does not re-enter this watcher. It is
        // reattached below, even when parsing fails.
        et.removeTextChangedListener(this); // Remove listener

        try {
            int inilen, endlen;
            inilen = et.getText().length();

            // Grouping separators are stripped before parsing, so "1,234" in a US locale parses as
            // 1234, and a lone separator becomes "0." so that it can still be parsed.
            String v = value.replace(groupingSep, "");
            //noinspection ConstantConditions
            if (v.equals(decimalSep))
                v = "0" + decimalSep;
            Number n = df.parse(v);
            int cp = et.getSelectionStart();
            // A value with a fractional part is kept as typed. The exception is text that starts
            // with the decimal separator, which is rewritten through df.
            if (hasFractionalPart) {
                if (s.toString().startsWith(decimalSep)) {
                    et.setText(df.format(n));
                } else {
                    et.setText(value);
                }
            } else {
                // For a whole number pos is -1, so diff equals the text length. Text shorter than
                // 20 characters is grouped by dfnd, so "12345" becomes "12,345", and longer text
                // is shown ungrouped.
                int pos = v.indexOf(decimalSep);
                int diff = v.length() - (pos + 1);
                if (diff < NUM_DECIMALS) {
                    et.setText(dfnd.format(n));
                } else {
                    et.setText(v);
                }
            }
            endlen = et.getText().length();
            // The cursor moves by the change in length. Typing 4 into "123" gives cp 4, inilen 4
            // and endlen 5 after "1,234" is set, so the cursor lands at 5.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= et.getText().length()) {
                et.setSelection(sel);
            } else {
                // place cursor before the last character
                et.setSelection(et.getText().length() - 1);
            }
        } catch (NumberFormatException | ParseException nfe) {
            nfe.printStackTrace();
        }

        et.addTextChangedListener(this); // Give back the listener

        if (textWatcher != null)
            textWatcher.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        value = et.getText().toString();
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().isEmpty()) {
            if (textWatcher != null) {
                textWatcher.onTextChanged(s, start, before, count);
            }
            return;
        }
        // str is the inserted text, and part1 and part2 are the pieces of the pre-edit value
        // around the replaced range. Offsets taken from s line up with value because value was
        // saved before this edit.
        String str = s.toString().substring(start, start + count);
        String part1 = value.substring(0, start);
        String part2 = value.substring(start + before);
        if (nonUsFormat) {
            containsComma = value.contains(decimalSep);
        } else {
            containsComma = value.contains(".");
        }
        // In a locale whose decimal separator is not a dot, a typed dot is treated as that
        // separator.
        if (".".equals(str) && nonUsFormat) {
            str = decimalSep;
        }
        if (containsComma
                && ((nonUsFormat && str.equals(decimalSep)) || (!nonUsFormat && str.equals(".")))) {
            // ignore this insertion
            return;
        }
        value = UrlBuilder.insert(part1, str, part2);
        // hasFractionalPart decides which branch afterTextChanged takes.
        hasFractionalPart = value.contains(decimalSep);

        if (textWatcher != null) {
            String vv = value.replace(groupingSep, "");
            if (vv.equals(decimalSep))
                vv = "0" + decimalSep;
            textWatcher.onTextChanged(vv, start, before, count);
        }
    }

    private String replicate(char c, int l) {
        return new String(new char[l]).replace("\0", "" + c);
    }
}
