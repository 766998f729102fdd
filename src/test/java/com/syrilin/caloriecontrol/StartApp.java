package com.syrilin.caloriecontrol;

import org.junit.Test;

/**
 * The start command (see README): the stand-in web service, then MainActivity launched as Android
 * launches it; prints what the first screen shows once its data has arrived.
 * Run with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        launch();
        waitUntil("the offers", () -> {
            androidx.recyclerview.widget.RecyclerView list = view(R.id.my_recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        System.out.println("Title: " + MainActivity.title.getText());
        System.out.println("Screen: " + screen().getClass().getSimpleName());
        System.out.println("Shows: " + screenText());
    }
}
