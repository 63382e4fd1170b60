/*
 * Stand-in for the AT Internet (Xiti) analytics SDK's ATParams, with only the members the app
 * calls. A page tag is "sent" by xt_sendTag, a click tag by xt_click itself, to the ATTag stand-in.
 */
package com.at;

public class ATParams {
	public enum clicType {
		action, exitPage, navigation
	}

	private String _page;

	public void setPage(String page) {
		_page = page;
	}

	public void xt_sendTag() {
		final ATTag tag = ATTag.getInstance();
		if (tag != null) {
			tag.send("page:" + _page);
		}
	}

	public void xt_click(String level2, String name, clicType type) {
		final ATTag tag = ATTag.getInstance();
		if (tag != null) {
			tag.send("click:" + type + ":" + name);
		}
	}
}
