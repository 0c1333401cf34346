package com.alrovo.datetry;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import app.projects.ProjectsDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Steps the tests take as a person does: start the app, tap, open the screen that a tap opened.
final class UiSteps {

    // the next activity the given one started, waiting for a background thread (entro) to start it
    static Intent awaitNextStarted(Activity from) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("nothing was started");
    }

    // opens the activity that the intent names, as the system does
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        assertNotNull("nothing was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // opens what the given activity has started last
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        return open(shadowOf(from).getNextStartedActivity());
    }

    // starts the app at its launcher activity and waits until entro has opened the goal list
    static AllProjects launch() throws Exception {
        return open(awaitNextStarted(Robolectric.buildActivity(entro.class).setup().get()));
    }

    // from the list, a tap on the first goal opens its form
    static MajorProjectActivity openGoal() throws Exception {
        AllProjects list = launch();
        row(list, R.id.recycler_projects, 0).performClick();
        return next(list);
    }

    // from the list, the create-project button opens an empty form
    static MajorProjectActivity newGoalForm() throws Exception {
        AllProjects list = launch();
        tap(list, R.id.create_project_button);
        return next(list);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // taps a date view and picks day, month (1 to 12) and year in the dialog that opens
    static void pickDate(Activity activity, int id, int day, int month, int year) {
        tap(activity, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the laid-out row views of a list
    static View row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    // a tap on an item of the options menu that the action bar holds
    static boolean selectMenuItem(Activity activity, int id) {
        ActionMenuView menuView = find(activity.getWindow().getDecorView(), ActionMenuView.class);
        assertNotNull("no options menu", menuView);
        boolean handled = menuView.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static SQLiteDatabase database() {
        return new ProjectsDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    // the stored row of that id, or an empty cursor
    static Cursor stored(String table, long id) {
        Cursor row = database().rawQuery("SELECT * FROM " + table + " WHERE _id = ?", new String[]{String.valueOf(id)});
        row.moveToFirst();
        return row;
    }

    static String column(Cursor row, String name) {
        return row.getString(row.getColumnIndexOrThrow(name));
    }

    // a stored goal; an unpicked date is the hint text, as the form stores it
    static long goal(String name, int tasksCount, int hardness, int finished, int current,
                     String startDate) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("description", name + " description");
        values.put("progressDescription", "");
        values.put("startDate", startDate);
        values.put("endDate", RuntimeEnvironment.getApplication().getString(R.string.hint_end_date));
        values.put("tasksCount", tasksCount);
        values.put("projectHardness", hardness);
        values.put("isFinished", finished);
        values.put("isCurrent", current);
        return database().insert("projectsList", null, values);
    }

    static long task(long projectId, String name, int hardness, int finished) {
        ContentValues values = new ContentValues();
        values.put("projectId", projectId);
        values.put("projectName", "goal " + projectId);
        values.put("name", name);
        values.put("description", "");
        values.put("startDate", RuntimeEnvironment.getApplication().getString(R.string.hint_start_date));
        values.put("endDate", "9/9/2026");
        values.put("progressDescription", "");
        values.put("hardness", hardness);
        values.put("isFinished", finished);
        return database().insert("tasksList", null, values);
    }
}
