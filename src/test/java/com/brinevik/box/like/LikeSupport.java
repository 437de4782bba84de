package com.brinevik.box.like;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.box.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

/** What the like-area tests share. */
final class LikeSupport {
    private LikeSupport() {
    }

    /** Saves answers on the stand-in as the questionnaire does: fieldId, value, fieldId, value... */
    static void answer(String token, String... idsAndValues) throws Exception {
        JsonArray body = new JsonArray();
        for (int i = 0; i < idsAndValues.length; i += 2) {
            JsonObject field = new JsonObject();
            field.addProperty("fieldId", idsAndValues[i]);
            JsonObject answer = new JsonObject();
            JsonArray answers = new JsonArray();
            answers.add(idsAndValues[i + 1]);
            answer.add("answers", answers);
            field.add("answer", answer);
            body.add(field);
        }
        TestSupport.call("user/userStyle/save", body, token);
    }

    /** The shown row of a list whose title is this text, or null. */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (TestSupport.shows(row, title)) {
                return row;
            }
        }
        return null;
    }

    /** Waits until the list shows a row with this title and this answered count. */
    static void waitForRow(final RecyclerView list, final String title, final String count) throws Exception {
        TestSupport.waitUntil(title + " " + count, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row(list, title);
                return row != null && TestSupport.shows(row, count);
            }
        });
    }

    static void waitForText(final View root, final String text) throws Exception {
        TestSupport.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.shows(root, text);
            }
        });
    }

    /** Taps the row holding the shown text, as a finger on that option would. */
    static void tap(View root, String text) {
        View found = find(root, text);
        ((View) found.getParent()).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
