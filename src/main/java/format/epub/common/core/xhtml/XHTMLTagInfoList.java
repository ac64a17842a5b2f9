/*
 * Ordered list of parsed XHTML tag records, searched backwards for the last entry matching a CSS
 * selector's tag and class. matches tests a single position.
 */
package format.epub.common.core.xhtml;

import android.text.TextUtils;

import css.CssSelector;

import java.util.ArrayList;

import parse.XHTMLTagInfo;

public class XHTMLTagInfoList extends ArrayList<XHTMLTagInfo> {
	/**
	 * A negative start counts from the end, and an end of zero or less has size added. With 5
	 * entries, find(c, -2, 0) checks 4 then 3. A null, empty or "*" tag matches any tag, and an
	 * empty class matches any. Returns the highest matching index or -1.
	 */
	public int find(CssSelector condition, int start, int end) {
		// 反向查找 从 end 到 start
		if (start < 0) {
			start = Math.max(size() + start, 0);
		}
		if (end <= 0) {
			end += size();
		}
		end = Math.min(end, size());
		for (int i = end - 1; i >= start; --i) {
			final XHTMLTagInfo info = get(i);
			final String tag = condition.tag;
			final String className = condition.className;
			final boolean matched;
			if ("*".equals(tag)) {
				matched = TextUtils.isEmpty(className) || info.classNames.contains(className);
			} else if (!TextUtils.isEmpty(tag) && !tag.equals(info.tag)) {
				matched = false;
			} else {
				matched = TextUtils.isEmpty(className) || info.classNames.contains(className);
			}
			if (matched) {
				return i;
			}
		}
		return -1;
	}

	public boolean matches(CssSelector condition, int index) {
		return find(condition, index, index + 1) != -1;
	}
}
