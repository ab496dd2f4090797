/*
 * Drives the launch as one scripted walk and prints each screen as text. Each stage takes the
 * Intent that the previous activity started from its shadow and builds the next activity from it,
 * so the stages must run in this order. Backend.settle runs after actions so that background
 * requests finish and their posted results reach the main looper before a screen is read. show and
 * collect turn a window's visible text into one line, and the static last stops a line identical
 * to the one just printed.
 */
package com.jalrodex.yunkuaichong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.new_view.activities.LoadingActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.ui.UserGuiderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The start (README): the server stand-in, a location fix, then the app from its launcher as a
 * first run goes: the splash counts down, the guide's last page opens the home, whose three tabs
 * are shown in turn. Prints what each screen shows. Not run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("server stand-in: " + Backend.start().baseUrl());
        Backend.locateAt(32.0415, 118.7840);

        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = null;
        // Polls at most 100 times, about 100 ms apart plus settle time, and stops as soon as the
        // splash has started another activity; the countdown is read on each pass, but show prints
        // only when the text changed.
        for (int i = 0; i < 100 && next == null; i++) {
            Backend.settle();
            show("splash", splash);
            next = shadowOf(splash).getNextStartedActivity();
            Backend.sleep(100);
        }

        UserGuiderActivity guide = Robolectric.buildActivity(UserGuiderActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Passing false skips the scroll animation, so the page is current at once when show
            // reads it.
            pager.setCurrentItem(page, false);
            show("guide page " + (page + 1), guide);
        }
        guide.findViewById(R.id.btn_guider4).performClick();
        next = shadowOf(guide).getNextStartedActivity();

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Backend.settle();
        String[] tabs = {"map", "me", "list"};
        for (int tab = 0; tab < tabs.length; tab++) {
            home.switchTab(tab);
            Backend.settle();
            show("home, " + tabs[tab] + " tab", home);
        }
    }

    /**
     * The line show printed most recently; a repeat of it is not printed again.
     */
    private static String last;

    private static void show(String title, Activity activity) {
        // Insertion order keeps the texts in view-tree order, and a text that appears twice on a
        // screen is listed once.
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        String screen = "== " + title + " (" + activity.getClass().getSimpleName() + "): "
                + String.join(" | ", texts);
        if (!screen.equals(last)) {
            System.out.println(screen);
            last = screen;
        }
    }

    private static void collect(View view, Set<String> texts) {
        // isShown also checks the ancestors, so a hidden view is skipped together with its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                // Newlines become spaces so each screen stays on one printed line.
                texts.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
