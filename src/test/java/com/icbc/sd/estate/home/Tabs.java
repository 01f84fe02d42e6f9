package com.icbc.sd.estate.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tab tests share: opening the main screen, waiting for the server, reading what a view shows. */
final class Tabs {

    /**
     * A condition that is checked again before each settle.
     */
    interface Check {
        boolean done();
    }

    /** Opens the main screen (behind the start check) and forgets the screens it opened so far. */
    static MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        return main;
    }

    /** Lets the server answer until the check holds (at most some seconds). */
    static void waitFor(Check check) throws InterruptedException {
        // At most 20 settles, stopping as soon as the check holds. If it never holds this returns
        // without error, and the caller's assertion reports the failure.
        for (int i = 0; i < 20 && !check.done(); i++) {
            StartApp.settle();
        }
    }

    /** The screen started last, or null; earlier ones are dropped. */
    static Intent lastStarted() {
        Intent last = null;
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue.
        // Calling it once before an action discards earlier starts.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of one row of a list, as its adapter builds it. */
    static List<String> row(AdapterView<?> list, int position) {
        List<String> texts = new ArrayList<>();
        // A null convertView makes the adapter build a fresh row instead of reusing one.
        collect(list.getAdapter().getView(position, null, list), texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // Texts that are not visible are skipped. The list keeps only what is shown, in
        // depth-first order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
