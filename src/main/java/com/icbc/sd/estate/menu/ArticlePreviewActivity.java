/*
 * Declares an activity that adds no behavior of its own to BaseActivity.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.base.BaseActivity;

public class ArticlePreviewActivity extends BaseActivity {
}
