// Stand-in for the analytics kit, which is not served here: it keeps the logged events so a run can see them.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static Answers instance;

    public final List<ContentViewEvent> contentViews = new ArrayList<>();

    public static Answers getInstance() {
        if (instance == null)
            instance = new Answers();
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        contentViews.add(event);
    }
}
