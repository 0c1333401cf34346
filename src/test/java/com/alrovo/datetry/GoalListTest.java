/*
 * Checks the goal list screen and the screens and menu actions it leads to, each test starting
 * with launch, which opens the splash and waits for it to start the list. Goals and tasks are
 * seeded straight into the database first, so the list reads them when it is built. Choosing a
 * filter and restoring a backup both leave the list and come back through a splash activity, so
 * those tests wait for the splash's own start and open the list anew before checking it. Menu
 * items are fired through the action bar's menu view, and started intents are only inspected when
 * just their contents matter.
 */
package com.alrovo.datetry;

import static com.alrovo.datetry.UiSteps.goal;
import static com.alrovo.datetry.UiSteps.launch;
import static com.alrovo.datetry.UiSteps.next;
import static com.alrovo.datetry.UiSteps.open;
import static com.alrovo.datetry.UiSteps.row;
import static com.alrovo.datetry.UiSteps.selectMenuItem;
import static com.alrovo.datetry.UiSteps.tap;
import static com.alrovo.datetry.UiSteps.task;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GoalListTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items, so goals are counted whether or not their rows were laid out.
     */
    private static int rows(AllProjects list) {
        return ((RecyclerView) list.findViewById(R.id.recycler_projects)).getAdapter().getItemCount();
    }

    @Test
    public void listShowsEachGoalsProgressCurrentFirstAndOpensATappedGoal() throws Exception {
        // Plain's start date is the hint text itself, and goal always stores the end hint, so both
        // its dates count as unpicked.
        long plain = goal("Plain", 3, 15, 0, 0, RuntimeEnvironment.getApplication().getString(R.string.hint_start_date));
        // Tasks of hardness 3 and 7 are finished, and the one of hardness 5 is open.
        task(plain, "a", 3, 1);
        task(plain, "b", 7, 1);
        task(plain, "c", 5, 0);
        // Current is inserted after Plain and marked both finished and current.
        long current = goal("Current", 0, 0, 1, 1, "5/3/2026");

        AllProjects list = launch();

        // Current comes first although it was inserted second, because it is the current goal.
        View first = row(list, R.id.recycler_projects, 0);
        assertEquals("Current", text(first, R.id.name_project_one));
        assertEquals("5/3/2026", text(first, R.id.start_date_value));
        assertTrue(((CheckBox) first.findViewById(R.id.current_checkbox_one_project)).isChecked());
        assertTrue(((CheckBox) first.findViewById(R.id.finished_checkbox_one_project)).isChecked());
        View second = row(list, R.id.recycler_projects, 1);
        assertEquals("Plain", text(second, R.id.name_project_one));
        // 2 of Plain's 3 tasks are finished.
        assertEquals("2/3", text(second, R.id.number_project_one));
        // Finished hardness 3 + 7 = 10 over 15, which is both the stored hardness and 3 + 7 + 5.
        assertEquals("10/15", text(second, R.id.finished_hardness_project_one));
        // A date still equal to its hint is shown as a line of underscores.
        assertEquals("____", text(second, R.id.start_date_value));
        assertEquals("____", text(second, R.id.end_date_value));
        assertFalse(((CheckBox) second.findViewById(R.id.current_checkbox_one_project)).isChecked());

        // Tapping a row starts the goal form with that goal's id in idOfProject.
        second.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(MajorProjectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(plain, opened.getLongExtra("idOfProject", -1));
        // A tap on the name view inside a row opens the form as well; this getNextStartedActivity
        // sees the new start because the first one was already taken.
        first.findViewById(R.id.name_project_one).performClick();
        assertEquals(current, shadowOf(list).getNextStartedActivity().getLongExtra("idOfProject", -1));
    }

    @Test
    public void filterIsStoredAndReopensTheListWithOnlyThoseGoals() throws Exception {
        // Done is finished and Open is not; neither is current.
        goal("Done", 0, 0, 1, 0, "1/1/2026");
        goal("Open", 0, 0, 0, 0, "1/1/2026");
        AllProjects list = launch();
        // The filter lives in a file named showGoalsType, read through readFile, and reads
        // allGoals before any filter is chosen.
        assertEquals("allGoals", list.readFile("showGoalsType"));
        assertEquals(2, rows(list));

        // Each filter name is paired with the only goal the filtered list should show.
        String[][] filters = {{"finishedGoals", "Done"}, {"unfinishedGoals", "Open"}};
        int[] buttons = {R.id.finished_g_radio, R.id.unfin_g_radio};
        for (int i = 0; i < buttons.length; i++) {
            // Tapping a filter radio stores its name and finishes the list.
            tap(list, buttons[i]);
            assertEquals(filters[i][0], list.readFile("showGoalsType"));
            assertTrue(list.isFinishing());
            // The list is replaced by starting entroShort, which then starts a fresh list;
            // awaitNextStarted polls until that second start is recorded.
            entroShort reopening = next(list);
            list = open(UiSteps.awaitNextStarted(reopening));
            // The reopened list shows the stored filter in its checked radio and in its single
            // row.
            assertTrue(((RadioButton) list.findViewById(buttons[i])).isChecked());
            assertEquals(1, rows(list));
            assertEquals(filters[i][1], text(row(list, R.id.recycler_projects, 0), R.id.name_project_one));
        }

        // Back on all goals, the reopened list holds both again.
        tap(list, R.id.all_g_radio);
        assertEquals("allGoals", list.readFile("showGoalsType"));
        list = open(UiSteps.awaitNextStarted(next(list)));
        assertEquals(2, rows(list));
    }

    @Test
    public void resultsSumAllGoalsAndTasksAndReturnToTheList() throws Exception {
        // Three goals with only First finished; four tasks, of which the two on First are
        // finished.
        long first = goal("First", 0, 0, 1, 0, "1/1/2026");
        goal("Second", 0, 0, 0, 0, "1/1/2026");
        long third = goal("Third", 0, 0, 0, 1, "1/1/2026");
        task(first, "easy", 1, 1);
        task(first, "medium", 5, 1);
        task(third, "very hard", 9, 0);
        task(third, "easy", 3, 0);
        AllProjects list = launch();

        // The results button opens ResutlsActivity, whose views are read here in a fixed order.
        tap(list, R.id.results_button);
        ResutlsActivity results = next(list);
        int[] views = {R.id.count_goals, R.id.count_finished_goals, R.id.pre_goals_count,
                R.id.count_Tasks, R.id.count_finished_Tasks, R.id.pre_Tasks_count, R.id.Tasks_hrd,
                R.id.Tasks_hrd_finished, R.id.Tasks_hrd_finished_pre};
        String[] shown = new String[views.length];
        for (int i = 0; i < views.length; i++)
            shown[i] = ((TextView) results.findViewById(views[i])).getText().toString();
        // Goals 3 with 1 finished gives 33%; tasks 4 with 2 finished gives 50%; hardness 1 + 5 + 9
        // + 3 = 18 with 1 + 5 = 6 finished gives 33%, shown as a whole percent.
        assertArrayEquals(new String[]{"3", "1", "33%", "4", "2", "50%", "18", "6", "33%"}, shown);

        tap(results, R.id.to_goal_list);
        assertTrue(next(results) instanceof AllProjects);
    }

    @Test
    public void resultsOfAnEmptyDatabaseAreZero() throws Exception {
        // Nothing is seeded, so every count is zero.
        AllProjects list = launch();
        tap(list, R.id.results_button);
        ResutlsActivity results = next(list);
        // The views are read as fields of ResutlsActivity; each percentage has a zero base here,
        // and the exact text shown is pinned, with only the goals percentage carrying a percent
        // sign.
        assertEquals("0", results.countGoalsView.getText().toString());
        assertEquals("0%", results.preGoalsPercentView.getText().toString());
        assertEquals("0", results.preTasksPercentView.getText().toString());
        assertEquals("0", results.hardnessTasksView.getText().toString());
        assertEquals("0", results.hardnessFinishedPercentView.getText().toString());
    }

    @Test
    public void guidanceOpensAndReturnsToTheList() throws Exception {
        AllProjects list = launch();
        // guidance_button opens GuidanceActivity, whose to_goal_list button starts the list again.
        tap(list, R.id.guidance_button);
        GuidanceActivity guidance = next(list);
        tap(guidance, R.id.to_goal_list);
        assertTrue(next(guidance) instanceof AllProjects);
    }

    @Test
    public void shareSendsTheStoreLink() throws Exception {
        AllProjects list = launch();
        // selectMenuItem finds the action bar's menu view in the window and performs the item;
        // true means the activity handled it.
        assertTrue(selectMenuItem(list, R.id.share));
        Intent chooser = shadowOf(list).getNextStartedActivity();
        // Share is wrapped in a chooser, and the real send intent is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        // The text sent is the app's store page address.
        assertEquals("https://play.google.com/store/apps/details?id=com.alrovo.datetry",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() throws Exception {
        AllProjects list = launch();
        // By default Robolectric records any started intent, so the store-app address is started
        // as it is.
        assertTrue(selectMenuItem(list, R.id.rate));
        assertEquals(Uri.parse("market://details?id=com.alrovo.datetry"),
                shadowOf(list).getNextStartedActivity().getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.alrovo.datetry");
        // From here, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device without the store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web VIEW intent is made resolvable, by a made-up browser entry, so rate must
        // fall back to the web address.
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        assertTrue(selectMenuItem(list, R.id.rate));
        assertEquals(web, shadowOf(list).getNextStartedActivity().getData());

        // Other apps is reported as handled, yet no activity is started.
        assertTrue(selectMenuItem(list, R.id.other_apps));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void restoreBringsBackTheDataOfTheBackup() throws Exception {
        goal("Kept", 0, 0, 0, 0, "1/1/2026");
        AllProjects list = launch();
        // Backup copies the database file byte for byte into external storage, under the database
        // name with a second .db added.
        assertTrue(selectMenuItem(list, R.id.backup));
        File backup = new File(Environment.getExternalStorageDirectory(), "ProjectsAndTAsks.db.db");
        assertArrayEquals(Files.readAllBytes(list.getDatabasePath("ProjectsAndTAsks.db").toPath()),
                Files.readAllBytes(backup.toPath()));

        // Later is added after the backup, so the restore must drop it.
        goal("Later", 0, 0, 0, 0, "1/1/2026");
        assertTrue(selectMenuItem(list, R.id.restore));
        // Restore leaves the list by starting entro, which then starts a fresh list.
        entro restarted = next(list);
        list = open(UiSteps.awaitNextStarted(restarted));
        // The reopened list shows only the goal that was backed up.
        assertEquals(1, rows(list));
        assertEquals("Kept", text(row(list, R.id.recycler_projects, 0), R.id.name_project_one));
    }
}
