/*
 * Adds only the two standard constructors, so it behaves exactly like ViewPager and can be
 * inflated from XML through the AttributeSet one.
 */
package com.belvotia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 登录窗口中的页面容器（账号登录 / 手机登录）
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
