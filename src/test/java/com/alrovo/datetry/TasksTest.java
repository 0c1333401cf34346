/*
 * Checks how tasks are created, edited, toggled and deleted from the goal form and the task form,
 * CreateTask, and what reaches the tasksList table. Adding or opening a task saves its goal first,
 * so the goal's row and totals are checked as soon as the task form opens. The task form returns
 * to the goal form when it is done, and next opens that goal form so its refreshed task list can
 * be checked. Tasks are seeded with task and read back by the id it returned or by scanning the
 * whole table.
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

import android.content.Intent;
import android.database.Cursor;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * Counts every task in the table, whatever its goal.
     */
    private static int taskCount() {
        return database().query("tasksList", null, null, null, null, null, null).getCount();
    }

    @Test
    public void addTaskSavesTheGoalThenInsertsTheTaskShownInItsList() throws Exception {
        MajorProjectActivity form = newGoalForm();
        // With no name the goal cannot be saved, so add task opens nothing.
        tap(form, R.id.add_task);
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, R.id.name_edit, "Garden");
        // With a name, add task first saves the goal, whose id is then held in projectId.
        tap(form, R.id.add_task);
        long goalId = MajorProjectActivity.projectId;
        assertEquals("Garden", column(stored("projectsList", goalId), "name"));
        CreateTask taskForm = next(form);
        Intent intent = taskForm.getIntent();
        // The task form receives the goal's name and id, and -1 as the task id of a new task.
        assertEquals("Garden", intent.getStringExtra("the project name"));
        assertEquals(goalId, intent.getLongExtra("the project id", 0));
        // The expected -1 is an Integer, so this also requires the extra to be an int rather than
        // a long.
        assertEquals(-1, intent.getExtras().get("task id"));
        assertEquals("Garden", shown(taskForm, R.id.task_project_name));
        assertFalse(taskForm.findViewById(R.id.delete_task).isEnabled());

        // A task with no name is not inserted, yet the form still returns to the goal form.
        tap(taskForm, R.id.save_task);
        assertEquals(0, taskCount());
        form = next(taskForm);
        tap(form, R.id.add_task);
        taskForm = next(form);

        type(taskForm, R.id.name_edit_task, "Dig");
        type(taskForm, R.id.description_edit_task, "beds");
        // The hard radio is stored as hardness 7.
        tap(taskForm, R.id.hard_RB);
        pickDate(taskForm, R.id.start_date_edit_task, 5, 3, 2026);
        // Picking the start date leaves the end date on its hint.
        assertEquals(taskForm.getString(R.string.hint_end_date), shown(taskForm, R.id.end_date_edit_task));
        tap(taskForm, R.id.save_task);
        // Scanning the whole table shows that exactly one task was inserted.
        Cursor saved = database().rawQuery("SELECT * FROM tasksList", null);
        assertTrue(saved.moveToFirst());
        assertEquals(1, saved.getCount());
        // The goal id comes back as its decimal text.
        assertEquals(String.valueOf(goalId), column(saved, "projectId"));
        assertEquals("Garden", column(saved, "projectName"));
        assertEquals("Dig", column(saved, "name"));
        assertEquals("beds", column(saved, "description"));
        assertEquals("5/3/2026", column(saved, "startDate"));
        assertEquals("7", column(saved, "hardness"));
        assertEquals("0", column(saved, "isFinished"));
        // The static taskAdapter of MajorProjectActivity already holds the new task before the
        // goal form is reopened.
        assertEquals(1, MajorProjectActivity.taskAdapter.getItemCount());

        // The goal form that the task form returned to lists the task in its first row.
        form = next(taskForm);
        assertEquals("Dig", ((android.widget.TextView) row(form, R.id.task_recycler, 0)
                .findViewById(R.id.task_name_one)).getText().toString());
    }

    @Test
    public void tappedTaskIsEditedAfterTheGoalIsSaved() throws Exception {
        long goalId = goal("Goal", 0, 0, 0, 0, "1/1/2026");
        // One open task of hardness 3 on a goal stored with zero totals.
        long taskId = task(goalId, "Old", 3, 0);
        MajorProjectActivity form = openGoal();
        // Tapping the task saves the goal first, so its totals become 1 task and hardness 3.
        row(form, R.id.task_recycler, 0).performClick();
        assertEquals("1", column(stored("projectsList", goalId), "tasksCount"));
        assertEquals("3", column(stored("projectsList", goalId), "projectHardness"));
        CreateTask taskForm = next(form);
        assertEquals("Old", shown(taskForm, R.id.name_edit_task));
        // A stored hardness of 3 selects the easy radio.
        assertTrue(((RadioButton) taskForm.findViewById(R.id.easy_RB)).isChecked());
        assertTrue(taskForm.findViewById(R.id.delete_task).isEnabled());

        type(taskForm, R.id.name_edit_task, "New");
        // Very hard is stored as 9, and the finished box as 1.
        tap(taskForm, R.id.veryhard_RB);
        tap(taskForm, R.id.task_is_finished);
        tap(taskForm, R.id.save_task);
        assertTrue(next(taskForm) instanceof MajorProjectActivity);
        Cursor saved = stored("tasksList", taskId);
        assertEquals("New", column(saved, "name"));
        assertEquals("9", column(saved, "hardness"));
        assertEquals("1", column(saved, "isFinished"));
        // The edit updated the row rather than adding a new one.
        assertEquals(1, taskCount());
    }

    @Test
    public void checkBoxInTheListStoresThatTaskOnly() throws Exception {
        long goalId = goal("Goal", 0, 0, 0, 0, "1/1/2026");
        // Two open tasks, inserted in order, so first is row 0.
        long first = task(goalId, "first", 1, 0);
        long second = task(goalId, "second", 1, 0);
        MajorProjectActivity form = openGoal();
        // The row's checkbox writes its own task at once, without any save.
        row(form, R.id.task_recycler, 0).findViewById(R.id.finished_checkbox_one_task).performClick();
        assertEquals("1", column(stored("tasksList", first), "isFinished"));
        assertEquals("0", column(stored("tasksList", second), "isFinished"));
        // A second click clears it again.
        row(form, R.id.task_recycler, 0).findViewById(R.id.finished_checkbox_one_task).performClick();
        assertEquals("0", column(stored("tasksList", first), "isFinished"));
    }

    // The refreshed list puts the new finished task first, in the row that showed the open one:
    // binding it must not write the new task's state into the open task.
    @Test
    public void refreshedListLeavesTheStateOfOtherTasks() throws Exception {
        long goalId = goal("Goal", 0, 0, 0, 0, "1/1/2026");
        // The only stored task is open.
        long open = task(goalId, "open", 1, 0);
        MajorProjectActivity form = openGoal();
        tap(form, R.id.add_task);
        CreateTask taskForm = next(form);
        type(taskForm, R.id.name_edit_task, "done");
        // The new task is saved as finished.
        tap(taskForm, R.id.task_is_finished);
        tap(taskForm, R.id.save_task);
        assertEquals("0", column(stored("tasksList", open), "isFinished"));
    }

    @Test
    public void deleteRemovesTheTaskAndCancelSavesNothing() throws Exception {
        long goalId = goal("Goal", 0, 0, 0, 0, "1/1/2026");
        // Seeded in order, so kept is row 0 and gone is row 1.
        long kept = task(goalId, "kept", 1, 0);
        task(goalId, "gone", 1, 0);
        MajorProjectActivity form = openGoal();
        row(form, R.id.task_recycler, 0).performClick();
        CreateTask taskForm = next(form);
        type(taskForm, R.id.name_edit_task, "changed");
        // Cancel discards the typed name.
        tap(taskForm, R.id.cancel_task);
        form = next(taskForm);
        // The goal form reopened by cancel gets the same goal id.
        assertEquals(goalId, form.getIntent().getLongExtra("idOfProject", 0));
        assertEquals("kept", column(stored("tasksList", kept), "name"));

        // Row 1 is the gone task; deleting it returns to the goal form.
        row(form, R.id.task_recycler, 1).performClick();
        taskForm = next(form);
        tap(taskForm, R.id.delete_task);
        assertTrue(next(taskForm) instanceof MajorProjectActivity);
        assertEquals(1, taskCount());
        // Only the kept task remains.
        assertEquals(1, stored("tasksList", kept).getCount());
    }
}
