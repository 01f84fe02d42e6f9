/*
 * Maps a tab index to a new fragment on every call: 0 is home, 1 is notice, 2 is bank, and any
 * other value, such as 3 or -1, gives the mine page.
 */
package com.icbc.sd.estate.home;

import com.icbc.sd.estate.base.BaseFragment;

/**
 * 主界面四个标签页：首页、公告、银行、我的
 */
public class FragmentFactory {

    public static BaseFragment create(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new NoticeFragment();
            case 2:
                return new BankFragment();
            default:
                return new MineFragment();
        }
    }
}
