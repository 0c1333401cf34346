/*
 * Shows app-wide statistics on one screen: how many projects and tasks exist, how many are
 * finished, and a weighted hardness total for all tasks compared with finished tasks, each with a
 * whole-number percentage. All the work happens once in onCreate. It opens a readable database,
 * runs a series of queries on projectsList and tasksList whose results are used only for their row
 * counts, writes the numbers into text views found by id, and then closes the database. A banner
 * ad is loaded alongside. ToGoalList opens the project list.
 */
package com.alrovo.datetry;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.projects.ProjectsDbHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ResutlsActivity extends AppCompatActivity {

    /**
     * Small banner ad
     */

    public AdView adView;

    /**
     * Opened in onCreate and closed at its end, so it is only usable while onCreate runs.
     */
    public SQLiteDatabase database;

    /**
     * Views to be set the text in onCreate Method
     */

    public TextView countGoalsView, countFinishedGoalsView, preGoalsPercentView, countTasksView,
            countFinishedTasksView, preTasksPercentView, hardnessTasksView, hardnessFinishedView, hardnessFinishedPercentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_resutls);

        // This one handle serves every query below, and all of them must run before the close at
        // the end of this method.
        database = new ProjectsDbHelper(this).getReadableDatabase();

        // The empty callback means nothing here waits for ad initialization to finish before the
        // banner request is made.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });

        adView = findViewById(R.id.adv_result);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Getting the views in order to fill them
        countGoalsView = findViewById(R.id.count_goals);
        countFinishedGoalsView = findViewById(R.id.count_finished_goals);
        preGoalsPercentView = findViewById(R.id.pre_goals_count);
        countTasksView = findViewById(R.id.count_Tasks);
        countFinishedTasksView = findViewById(R.id.count_finished_Tasks);
        preTasksPercentView = findViewById(R.id.pre_Tasks_count);
        hardnessTasksView = findViewById(R.id.Tasks_hrd);
        hardnessFinishedView = findViewById(R.id.Tasks_hrd_finished);
        hardnessFinishedPercentView = findViewById(R.id.Tasks_hrd_finished_pre);


        // Starting from the goals results
        Cursor countGoalsCursor = database.query("projectsList", null,
                null, null, null, null, "timeStamp DESC");
        // Only the row count is used, so the timeStamp ordering does not change the result.
        int countGoals = countGoalsCursor.getCount();
        countGoalsCursor.close();
        // Finished goals
        Cursor countFinishedGoalsCursor = database.query("projectsList", null,
                "isFinished =?", new String[]{String.valueOf(1)},
                null, null, "timeStamp DESC");
        int countFinishedGoals = countFinishedGoalsCursor.getCount();
        countFinishedGoalsCursor.close();

        // Starting from the tasks results
        Cursor countTasksCursor = database.query("tasksList", null, null, null, null, null, "timeStamp DESC");
        int countTasks = countTasksCursor.getCount();
        countTasksCursor.close();
        Cursor countFinishedTasksCursor = database.query("tasksList", null, "isFinished =?",
                new String[]{String.valueOf(1)}, null, null, "timeStamp DESC");
        int countFinishedTasks = countFinishedTasksCursor.getCount();
        countFinishedTasksCursor.close();

        // setting the projects number in the text view
        countGoalsView.setText(String.valueOf(countGoals));
        countFinishedGoalsView.setText(String.valueOf(countFinishedGoals));

        // if there is no inputs for the goal then we proceed by 0 else we do the percentage calculation
        if (countGoals < 1) preGoalsPercentView.setText(String.valueOf(0) + '%');
        else
            preGoalsPercentView.setText(String.valueOf((countFinishedGoals * 100) / countGoals) + '%');

        // setting the tasks numbers in the text view
        countTasksView.setText(String.valueOf(countTasks));
        // Finished tasks are a subset of all tasks, so this number never exceeds the one set just
        // above.
        countFinishedTasksView.setText(String.valueOf(countFinishedTasks));

        // Setting the percentage and if there is no tasks setting it 0
        if (countTasks < 1) preTasksPercentView.setText(String.valueOf(0));
        else
            preTasksPercentView.setText(String.valueOf((countFinishedTasks * 100) / countTasks) + '%');

        // Weighted hardness of all tasks in the database
        Cursor easyTasksCursor = database.query("tasksList", null, "hardness =?",
                new String[]{String.valueOf(1)}, null, null, "timeStamp DESC");
        // Hardness is weighted by its own level (1, 3, 5, 7 or 9). A task with any other hardness
        // value counts in countTasks but adds nothing to either weighted total.
        int easyTasksCount = easyTasksCursor.getCount();
        easyTasksCursor.close();

        // medium tasks
        Cursor mediumTasksCursor = database.query("tasksList", null, "hardness =?",
                new String[]{String.valueOf(3)}, null, null, "timeStamp DESC");
        int mediumTasksCount = mediumTasksCursor.getCount();
        mediumTasksCursor.close();
        // After this line the variable holds weighted points, not a task count; the later
        // variables in this section are scaled the same way.
        mediumTasksCount = 3 * mediumTasksCount;

        // hard tasks
        Cursor hardTasksCursor = database.query("tasksList", null, "hardness =?",
                new String[]{String.valueOf(5)}, null, null, "timeStamp DESC");
        int hardTasksCount = hardTasksCursor.getCount();
        hardTasksCursor.close();
        hardTasksCount = 5 * hardTasksCount;

        // more hard tasks
        Cursor moreHardTasksCursor = database.query("tasksList", null, "hardness =?",
                new String[]{String.valueOf(7)}, null, null, "timeStamp DESC");
        int moreHardTasksCount = moreHardTasksCursor.getCount();
        moreHardTasksCursor.close();
        moreHardTasksCount = 7 * moreHardTasksCount;

        Cursor veryDifficultTasksCursor = database.query("tasksList", null, "hardness =?",
                new String[]{String.valueOf(9)}, null, null, "timeStamp DESC");
        int veryDifficultTasksCount = veryDifficultTasksCursor.getCount();
        veryDifficultTasksCursor.close();
        veryDifficultTasksCount = 9 * veryDifficultTasksCount;

        // Example: 2 easy tasks and 1 hard task give 2 * 1 + 1 * 5 = 7 points.
        int tasksHardness = easyTasksCount + mediumTasksCount + hardTasksCount + moreHardTasksCount + veryDifficultTasksCount;

        // easy tasks finished
        Cursor easyFinishedCursor = database.query("tasksList", null, "hardness =? AND isFinished =?",
                new String[]{String.valueOf(1), String.valueOf(1)},
                null, null, "timeStamp DESC");
        // The finished sums repeat the weighting above, limited to rows with isFinished = 1, so
        // they never exceed tasksHardness.
        int easyTasksFinished = easyFinishedCursor.getCount();
        easyFinishedCursor.close();
        // medium tasks finished
        Cursor mediumFinishedCursor = database.query("tasksList", null, "hardness =? AND isFinished =?",
                new String[]{String.valueOf(3), String.valueOf(1)},
                null, null, "timeStamp DESC");
        int mediumTasksFinished = mediumFinishedCursor.getCount();
        mediumFinishedCursor.close();
        mediumTasksFinished = 3 * mediumTasksFinished;
        // hard tasks finished
        Cursor hardFinishedCursor = database.query("tasksList", null, "hardness =? AND isFinished =?",
                new String[]{String.valueOf(5), String.valueOf(1)},
                null, null, "timeStamp DESC");
        int hardTasksFinished = hardFinishedCursor.getCount();
        hardFinishedCursor.close();
        hardTasksFinished = 5 * hardTasksFinished;
        // more hard tasks finished
        Cursor moreHardFinishedCursor = database.query("tasksList", null, "hardness =? AND isFinished =?",
                new String[]{String.valueOf(7), String.valueOf(1)},
                null, null, "timeStamp DESC");
        int moreHardTasksFinished = moreHardFinishedCursor.getCount();
        moreHardFinishedCursor.close();
        moreHardTasksFinished = 7 * moreHardTasksFinished;

        Cursor veryDifficultFinishedCursor = database.query("tasksList", null, "hardness =? AND isFinished =?",
                new String[]{String.valueOf(9), String.valueOf(1)},
                null, null, "timeStamp DESC");
        int veryDifficultTasksFinished = veryDifficultFinishedCursor.getCount();
        veryDifficultFinishedCursor.close();
        veryDifficultTasksFinished = 9 * veryDifficultTasksFinished;

        // Continuing the example: if 1 easy and 1 hard task are finished, this is 1 + 5 = 6.
        int hardnessTasksFinished = easyTasksFinished + mediumTasksFinished + hardTasksFinished + moreHardTasksFinished +
                veryDifficultTasksFinished;

        // setting all the fetched text to the default text view
        hardnessTasksView.setText(String.valueOf(tasksHardness));
        hardnessFinishedView.setText(String.valueOf(hardnessTasksFinished));

        // Setting the percentage and if nothing is finished setting it 0
        if (hardnessTasksFinished < 1) hardnessFinishedPercentView.setText(String.valueOf(0));

        else
            hardnessFinishedPercentView.setText(String.valueOf(hardnessTasksFinished * 100 / tasksHardness) + '%');

        // closing the database when it is no more in use
        database.close();
    }

    // Go to all projects list page
    public void ToGoalList(View view) {
        // This activity is not finished here, so it stays on the back stack beneath the project
        // list.
        Intent goToGoalList = new Intent(ResutlsActivity.this, AllProjects.class);
        startActivity(goToGoalList);
    }
}
