/*
 * Drives the goal form through the app's own screens under Robolectric and checks both what it
 * shows and what it writes to the projectsList and tasksList tables. Each test reaches the form
 * from the goal list through UiSteps, seeds rows directly with goal and task, acts by tap, type
 * and pickDate, and then opens whatever the form started with next. Because next takes the
 * recorded start off the queue, each call sees only the activity started after the one before, so
 * the order of taps and next calls matters. Saved rows are found by the static
 * MajorProjectActivity.projectId or by the id that goal returned.
 */
package com.alrovo.datetry;

import static com.alrovo.datetry.UiSteps.column;
import static com.alrovo.datetry.UiSteps.database;
import static com.alrovo.datetry.UiSteps.goal;
import static com.alrovo.datetry.UiSteps.newGoalForm;
import static com.alrovo.datetry.UiSteps.next;
import static com.alrovo.datetry.UiSteps.openGoal;
import static com.alrovo.datetry.UiSteps.pickDate;
import static com.alrovo.datetry.UiSteps.row;
import static com.alrovo.datetry.UiSteps.shown;
import static com.alrovo.datetry.UiSteps.stored;
import static com.alrovo.datetry.UiSteps.tap;
import static com.alrovo.datetry.UiSteps.task;
import static com.alrovo.datetry.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoalFormTest {

    @Test
    public void newGoalIsSavedOnlyWithANameAndThenListed() throws Exception {
        // newGoalForm launches the app, waits for the splash to open the list, taps the create
        // button and opens the form it starts.
        MajorProjectActivity form = newGoalForm();
        // A new form is marked by an explicit -1 id; the default of 0 given here would only come
        // back if the extra were absent.
        assertEquals(-1L, form.getIntent().getLongExtra("idOfProject", 0));
        // With no stored goal there is nothing to delete, so the button starts disabled.
        assertFalse(form.findViewById(R.id.delete_project).isEnabled());
        // Totals start as a bare 0, not as a finished/total pair.
        assertEquals("0", shown(form, R.id.number_tasks));
        assertEquals("0", shown(form, R.id.hardness_tasks));
        assertEquals(form.getString(R.string.hint_start_date), shown(form, R.id.start_date_edit));

        // A name of only spaces counts as empty, so the save must start no activity and insert no
        // row.
        type(form, R.id.name_edit, "   ");
        tap(form, R.id.save);
        assertNull(shadowOf(form).getNextStartedActivity());
        // Counting the whole table proves nothing was inserted, not just no row with some id.
        assertEquals(0, database().query("projectsList", null, null, null, null, null, null).getCount());

        type(form, R.id.name_edit, "Run a marathon");
        type(form, R.id.description_edit, "42 km");
        type(form, R.id.progress_edit, "5 km so far");
        tap(form, R.id.save);
        // A successful save leaves the form for the goal list; next opens it so its first row can
        // be checked below.
        AllProjects list = next(form);
        // After a new goal is saved its id is held in the static projectId, which is how the test
        // finds the inserted row.
        Cursor saved = stored("projectsList", MajorProjectActivity.projectId);
        assertEquals("Run a marathon", column(saved, "name"));
        assertEquals("42 km", column(saved, "description"));
        assertEquals("5 km so far", column(saved, "progressDescription"));
        // With no tasks both stored totals are zero, which the cursor returns as the string 0.
        assertEquals("0", column(saved, "tasksCount"));
        assertEquals("0", column(saved, "projectHardness"));
        // row asserts that the row was laid out, so this also checks that the list shows the new
        // goal.
        assertEquals("Run a marathon", ((TextView) row(list, R.id.recycler_projects, 0)
                .findViewById(R.id.name_project_one)).getText().toString());
    }

    @Test
    public void editedGoalShowsItsTotalsAndSaveRecomputesThem() throws Exception {
        // The goal is stored with zero totals, so any other total shown or saved must come from
        // its tasks.
        long id = goal("Old name", 0, 0, 0, 0, "1/1/2026");
        // task takes goal id, name, hardness and finished flag: two finished tasks of hardness 1
        // and 5, then one open task of hardness 9.
        task(id, "one", 1, 1);
        task(id, "five", 5, 1);
        task(id, "nine", 9, 0);
        MajorProjectActivity form = openGoal();
        assertEquals("Old name", shown(form, R.id.name_edit));
        // Finished over total tasks: 2 finished of 3 gives 2/3.
        assertEquals("2/3", shown(form, R.id.number_tasks));
        // Finished over total hardness: 1 + 5 = 6 finished of 1 + 5 + 9 = 15 gives 6/15.
        assertEquals("6/15", shown(form, R.id.hardness_tasks));
        assertTrue(form.findViewById(R.id.delete_project).isEnabled());

        type(form, R.id.name_edit, "New name");
        tap(form, R.id.save);
        assertTrue(next(form) instanceof AllProjects);
        Cursor saved = stored("projectsList", id);
        assertEquals("New name", column(saved, "name"));
        // Save writes the totals taken from the tasks, 3 and 15, over the zeros stored at seeding.
        assertEquals("3", column(saved, "tasksCount"));
        assertEquals("15", column(saved, "projectHardness"));
    }

    @Test
    public void pickedDateGoesIntoTheTappedViewAndIsSaved() throws Exception {
        MajorProjectActivity form = newGoalForm();
        // pickDate takes the month as 1 to 12; the field shows day/month/year without padding.
        pickDate(form, R.id.start_date_edit, 5, 3, 2026);
        assertEquals("5/3/2026", shown(form, R.id.start_date_edit));
        // Picking the start date leaves the end field on its hint.
        assertEquals(form.getString(R.string.hint_end_date), shown(form, R.id.end_date_edit));
        pickDate(form, R.id.end_date_edit, 20, 12, 2026);
        assertEquals("20/12/2026", shown(form, R.id.end_date_edit));
        // The second pick lands only in the view tapped for it and leaves the first date alone.
        assertEquals("5/3/2026", shown(form, R.id.start_date_edit));

        type(form, R.id.name_edit, "Dated");
        tap(form, R.id.save);
        next(form);
        Cursor saved = stored("projectsList", MajorProjectActivity.projectId);
        // Dates are stored as the same text the fields show.
        assertEquals("5/3/2026", column(saved, "startDate"));
        assertEquals("20/12/2026", column(saved, "endDate"));
    }

    @Test
    public void currentAndFinishedExcludeEachOther() throws Exception {
        MajorProjectActivity form = newGoalForm();
        CheckBox current = form.findViewById(R.id.set_is_current);
        CheckBox finished = form.findViewById(R.id.set_is_finished);
        // Checking current and then finished must clear current.
        current.performClick();
        finished.performClick();
        assertFalse(current.isChecked());
        // Checking current again must clear finished, so the box checked last wins.
        current.performClick();
        assertFalse(finished.isChecked());

        type(form, R.id.name_edit, "Now");
        tap(form, R.id.save);
        Cursor saved = stored("projectsList", MajorProjectActivity.projectId);
        // Only the final state reaches the row, as 1 and 0.
        assertEquals("1", column(saved, "isCurrent"));
        assertEquals("0", column(saved, "isFinished"));
    }

    @Test
    public void deleteRemovesTheGoalWithAllItsTasks() throws Exception {
        // Two plain goals; openGoal taps row 0, which the assertions below show to be Doomed.
        long doomed = goal("Doomed", 0, 0, 0, 0, "1/1/2026");
        long other = goal("Other", 0, 0, 0, 0, "1/1/2026");
        task(doomed, "a", 1, 0);
        task(doomed, "b", 3, 1);
        // Other's single task must survive, proving the delete reaches only Doomed's tasks.
        task(other, "c", 5, 0);
        MajorProjectActivity form = openGoal();
        tap(form, R.id.delete_project);
        assertTrue(next(form) instanceof AllProjects);
        assertEquals(0, stored("projectsList", doomed).getCount());
        assertEquals(1, stored("projectsList", other).getCount());
        // Three tasks less Doomed's two leaves one.
        assertEquals(1, database().query("tasksList", null, null, null, null, null, null).getCount());
    }

    @Test
    public void cancelAndBackReturnWithoutSaving() throws Exception {
        long id = goal("Kept", 0, 0, 0, 0, "1/1/2026");
        MajorProjectActivity form = openGoal();
        type(form, R.id.name_edit, "Changed");
        // Cancel leaves for the list without saving the typed name.
        tap(form, R.id.cancel);
        assertTrue(next(form) instanceof AllProjects);
        // A back press is sent as a down then an up key event; it must start the list too, found
        // by a second next because the first start was already taken.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(next(form) instanceof AllProjects);
        assertEquals("Kept", column(stored("projectsList", id), "name"));
    }
}
