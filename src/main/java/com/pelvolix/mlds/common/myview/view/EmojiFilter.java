/*
 * Appends one input filter to an EditText while keeping its existing ones. The filter drops every
 * surrogate char, which covers all characters outside the Basic Multilingual Plane, and the U+2600
 * to U+27BF range.
 */
package com.pelvolix.mlds.common.myview.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 过滤输入框中的表情符号
 */
public class EmojiFilter {

	public static void filterEmojiEditText(Context context, EditText editText) {
		InputFilter[] filters = editText.getFilters();
		filters = Arrays.copyOf(filters, filters.length + 1);
		filters[filters.length - 1] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (!Character.isSurrogate(c) && (c < 0x2600 || c > 0x27BF)) {
						kept.append(c);
					}
				}
				// Null accepts the input as typed, which keeps its spans, and otherwise only the
				// kept characters are inserted.
				return kept.length() == end - start ? null : kept;
			}
		};
		editText.setFilters(filters);
	}
}
