/*
 * Tests the favourite-community list in MainActivity's popup against the server's favourites for
 * the signed-in user. Before each test the server's list is copied and the CMU_LIST file is
 * deleted; after each test the server's list is restored from the copy, because the tests delete
 * entries from it. openPopup clicks the view that opens the list and settles until the list is
 * visible. deleteButton builds a row and returns its delete view. The tests check that the current
 * community can't be deleted, that switching updates Constants and city_id, and that a recycled
 * row deletes the community it now shows.
 */
package com.icbc.sd.estate.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.beans.FavCmuBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.location.Device;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** The favourite communities of the home's community popup (cmu_ind_list): switch to one, delete one (focus). */
@RunWith(RobolectricTestRunner.class)
public class FavouriteCommunitiesTest {

    private JSONArray favourites;
    private JSONArray seeded;

    @Before
    public void signInWithNoCachedList() throws Exception {
        // This is the server's own array, so deletions made by the app show up in it directly.
        favourites = StandInServer.start().data.getJSONObject("places").getJSONObject("favourites").getJSONArray("13800000000");
        // A copy is needed because the server's array is cleared and refilled after each test.
        seeded = (JSONArray) favourites.clone();
        SignedIn.asStandInUser();
        // With the cached file gone, the list shown must come from the server's favourites.
        AppUtils.deleteInternalFile("CMU_LIST");
    }

    @After
    public void restoreTheServersFavourites() {
        favourites.clear();
        favourites.addAll(seeded);
    }

    private static ListView openPopup(Activity main) throws Exception {
        main.findViewById(R.id.f2).performClick();
        ListView list = (ListView) main.findViewById(R.id.w_);
        Device.settleUntil(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    private static TextView deleteButton(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.ua);
    }

    @Test
    public void favouriteIsSwitchedToThenTheOtherDeleted() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // alone: the version check may open the update screen
        ListView list = openPopup(main);
        // The seeded data has two favourites, and the current one comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("示例社区", ((FavCmuBean) list.getAdapter().getItem(0)).getCmuName());
        // the current community can't be deleted
        TextView current = deleteButton(list, 0);
        assertEquals("当前小区", current.getText().toString());
        current.performClick();
        StartApp.settle();
        // Still two entries: clicking delete on the current row removed nothing.
        assertEquals(2, list.getAdapter().getCount());

        // switch to 泉城花园
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        main.findViewById(R.id.w9).performClick();
        assertEquals("160203000000002", Constants.estateId);
        assertEquals("泉城花园", Constants.estateName);
        assertEquals("1602", SharedPreferencesUtil.getString(main, "city_id"));
        assertNull(main.findViewById(R.id.w4));

        // choose the former one, then delete it with its swipe button: the one left is the chosen one
        ListView again = openPopup(main);
        // Choosing the former row first checks that deleting it leaves the other row marked
        // current.
        again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
        deleteButton(again, 0).performClick();
        Device.settleUntil(() -> again.getAdapter().getCount() == 1);
        assertEquals("泉城花园", ((FavCmuBean) again.getAdapter().getItem(0)).getCmuName());
        assertTrue(((FavCmuBean) again.getAdapter().getItem(0)).isCurrent());
        main.findViewById(R.id.w9).performClick();
        assertEquals("160203000000002", Constants.estateId);
        assertEquals("[\"160203000000002\"]", favourites.toJSONString());
        // The cached file is rewritten after the delete, so the deleted id must no longer appear
        // in it.
        assertFalse(AppUtils.readInternalFile("CMU_LIST").contains("160201000000001"));
    }

    @Test
    public void deleteOnARecycledRowDeletesThatRowsCommunity() throws Exception {
        ListView list = openPopup(Robolectric.buildActivity(MainActivity.class).setup().get());
        // the current community's row, scrolled away and reused for 泉城花园's row
        View row = list.getAdapter().getView(0, null, list);
        // Passing row as convertView makes the adapter reuse the current community's view for
        // position 1. Its delete view must now act on 泉城花园, not on the community the view was
        // first made for.
        TextView delete = (TextView) list.getAdapter().getView(1, row, list).findViewById(R.id.ua);
        // This text shows the reused row no longer carries the current-community label.
        assertEquals("  删除  ", delete.getText().toString());
        delete.performClick();
        Device.settleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("示例社区", ((FavCmuBean) list.getAdapter().getItem(0)).getCmuName());
        assertEquals("[\"160201000000001\"]", favourites.toJSONString());
    }
}
