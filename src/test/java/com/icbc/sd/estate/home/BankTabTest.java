package com.icbc.sd.estate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.view.BankAdvViewPager;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** The bank tab: the adverts banner, the bank's notices, hot products and branches, each opening. */
@RunWith(RobolectricTestRunner.class)
public class BankTabTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void bankTabShowsAdvertsListsAndOpensThem() throws Exception {
        SignedIn.asStandInUser();
        MainActivity main = Tabs.openMain();
        View tab = BankFragment.getInstance().getView();
        ListView notices = (ListView) tab.findViewById(R.id.pd);
        GridView products = (GridView) tab.findViewById(R.id.p_);
        ListView branches = (ListView) tab.findViewById(R.id.pg);
        BankAdvViewPager banner = (BankAdvViewPager) tab.findViewById(R.id.p5);
        // The counts below are read only after both the products and the banner have loaded, so
        // the wait covers both.
        Tabs.waitFor(() -> products.getAdapter().getCount() > 0 && banner.getAdapter().getCount() == 2);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(1, notices.getAdapter().getCount());
        assertTrue(Tabs.row(notices, 0).contains("示例社区支行营业时间调整"));
        assertEquals(2, products.getAdapter().getCount());
        assertTrue(Tabs.row(products, 0).contains("工银理财 稳健型"));
        assertEquals(1, branches.getAdapter().getCount());
        assertTrue(Tabs.row(branches, 0).contains("示例社区支行"));

        // This first result is dropped; only the intent read after the click is checked.
        Tabs.lastStarted();
        // Position and id 1 pick the second product, which is expected to open product id 53.
        products.performItemClick(null, 1, 1);
        Intent page = Tabs.lastStarted();
        assertEquals(ICBCSDWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.bank.example/bank/ehomeApp/appBank/product.jsp?id=53", page.getStringExtra("url"));

        branches.performItemClick(null, 0, 0); // the branch's phone, to call
        StartApp.settle();
        assertTrue(StartApp.visibleTexts(main).contains("053188886666"));
    }
}
