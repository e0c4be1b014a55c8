/*
 * After every text change, rescans the text for [name] markers. It drops image spans whose text is
 * no longer a marker and adds a 200×200 sampled ImageSpan for each marker whose file exists in the
 * images folder. Only the display changes, so getText still returns the markers.
 */
package com.weltedex.htw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.weltedex.htw.tools.FileUtil;
import com.weltedex.htw.tools.PhotoUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图文输入框：文字中的 [文件名]（FileUtil.getImageDir() 中的图片）显示为该图片，文字本身不变
 */
public class PicEditText extends EditText {

	/**
	 * Group 1 is the name inside the brackets; a name with a bracket or '/' never matches, so a
	 * marker cannot reach outside the images folder.
	 */
	private static final Pattern MARKER = Pattern.compile("\\[([^\\[\\]/]+)\\]");

	public PicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showPictures(s);
			}
		});
	}

	private void showPictures(Editable s) {
		// Stale spans are removed first: deleting one character of [a.png] leaves a span over text
		// that no longer matches, and it is removed here.
		for (ImageSpan span : s.getSpans(0, s.length(), ImageSpan.class)) {
			if (!MARKER.matcher(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span))).matches()) {
				s.removeSpan(span);
			}
		}
		Matcher m = MARKER.matcher(s);
		while (m.find()) {
			File file = new File(FileUtil.getImageDir(), m.group(1));
			// Markers that already have a span are skipped, so typing elsewhere does not decode
			// their pictures again; missing files are left as plain text.
			if (s.getSpans(m.start(), m.end(), ImageSpan.class).length > 0 || !file.isFile()) {
				continue;
			}
			Bitmap bitmap = PhotoUtil.getLocalImage(file, 200, 200);
			if (bitmap != null) {
				// Adding a span changes no characters, so this does not start another text-change
				// round. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
				s.setSpan(new ImageSpan(getContext(), bitmap), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
