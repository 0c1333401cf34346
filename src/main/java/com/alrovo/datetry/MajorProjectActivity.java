package com.alrovo.datetry;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.projects.ProjectsDbHelper;
import app.projects.TasksAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Edit form for one project. projectId, both databases and taskAdapter are static, so every
 * instance shares them and the latest onCreate sets their values.
 */
public class MajorProjectActivity extends AppCompatActivity {

    /**
     * Interstitial ad
     */

    public InterstitialAd interstitialAd;

    /**
     * Small banner ad
     */

    public AdView adView;


    // listener which writes the picked date into the selected date view
    public DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * GUI elements in the Activity
     */
    public EditText projectNameEdit, descriptionEdit, progressEdit;

    public TextView startDateEdit, endDateEdit, selectedDateView,
            numberTasksView, hardnessTasksView;

    /**
     * Buttons to be clicked in the Activity
     */

    public Button saveButton, cancelButton, deleteButton;

    public CheckBox isCurrentBox, isFinishedBox;

    /**
     * Values of isFinished and isCurrent which can be changed by user
     */
    public int isFinishedValue, isCurrentValue;

    /**
     * whether return to the project list or not
     */
    public boolean returnToList;

    /**
     * Id of the project shown in the Activity, -1 for a new project
     */

    public static Long projectId;

    /**
     * database to do read and write operations;
     */
    public static SQLiteDatabase writeDatabase;

    public static SQLiteDatabase readDatabase;

    public static TasksAdapter taskAdapter;

    /**
     * queries the tasks related to the project which i'm in
     */
    public static Cursor queryProjectTasks() {
        // Reads projectId at call time, so after a new project is inserted the same call returns
        // that project's tasks. DESC puts isFinished 1 before 0, so finished tasks come first.
        return readDatabase.query("tasksList", null, "projectId =?", new
                String[]{String.valueOf(projectId)}, null, null, "isFinished DESC");
    }


    /**
     * When i click on the Add Task, i save the project and then go to Add Task
     */
    public void AddTaskFunction(View view) {
        // With returnToList false, the save below opens CreateTask instead of the project list.
        returnToList = false;
        // If the name is empty, nothing is saved and no screen opens, so Add Task does nothing.
        SaveProjectFunction(saveButton);
    }

    /**
     * when i click on Cancel i just go to the previous using Intent
     */
    public void CancelProjectFunction(View view) {
        // Starts AllProjects without finishing this activity and without saving.
        Intent cancel = new Intent(this, AllProjects.class);
        startActivity(cancel);
    }

    /**
     * This function is called when the save button is clicked. If the projectId already exists the row in the database
     * is updated, if not a new row is created. Nothing is saved when the project name is empty.
     * After saving, either the project list is opened (or the interstitial ad shown) or, when a task is to be added,
     * a CreateTask activity is started.
     */

    public void SaveProjectFunction(View view) {

        // if projectId was not in the intent it is the default which is -1 and a new project is created

        if (projectId != -1) {
            // A name of only spaces counts as empty. The other fields may be empty.
            if (projectNameEdit.getText().toString().trim().length() != 0) {

                // The name is stored as typed, not trimmed.
                String projectNameText = String.valueOf(projectNameEdit.getText());
                String projectDescriptionText = String.valueOf(descriptionEdit.getText());
                String progressDescriptionText = String.valueOf(progressEdit.getText());
                String projectStartDateText = String.valueOf(startDateEdit.getText());
                String projectEndDateText = String.valueOf(endDateEdit.getText());

                // Checkbox states are stored as 1 or 0.
                if (isCurrentBox.isChecked()) isCurrentValue = 1;
                else isCurrentValue = 0;

                if (isFinishedBox.isChecked()) isFinishedValue = 1;
                else isFinishedValue = 0;

                ContentValues updateProjectValues = new ContentValues();
                updateProjectValues.put("_id", projectId);
                updateProjectValues.put("name", projectNameText);
                updateProjectValues.put("description", projectDescriptionText);
                updateProjectValues.put("progressDescription", progressDescriptionText);
                updateProjectValues.put("startDate", projectStartDateText);
                updateProjectValues.put("endDate", projectEndDateText);
                updateProjectValues.put("isCurrent", isCurrentValue);
                updateProjectValues.put("isFinished", isFinishedValue);
                // The count comes from the task rows with this projectId at save time, not from
                // the text in numberTasksView.
                Cursor projectTasks = queryProjectTasks();
                updateProjectValues.put("tasksCount", projectTasks.getCount());
                projectTasks.close();

                // the hardness is recomputed from the tasks currently belonging to this project
                updateProjectValues.put("projectHardness", computeHardness());
                // SQLite column names ignore case, so "_ID" matches the _id column.
                writeDatabase.update("projectsList", updateProjectValues, "_ID = ?", new
                        String[]{String.valueOf(projectId)});

                // if returnToList is true then i return to the project list otherwise i go to the Create Task activity

                Intent goToResult;
                if (returnToList) {
                    // When interstitialAd.isLoaded() is true, interstitialAd.show() is called and
                    // this method returns without opening a screen. The listener set in onCreate
                    // opens AllProjects from its onAdClosed() callback.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        return;
                    }
                    goToResult = new Intent(MajorProjectActivity.this, AllProjects.class);

                } else {
                    goToResult = new Intent(MajorProjectActivity.this, CreateTask.class);
                    goToResult.putExtra("the project name", String.valueOf(projectNameEdit.getText()));
                    goToResult.putExtra("the project id", projectId);
                    // Passes -1 as the task id, the same value this activity uses for a new
                    // project.
                    goToResult.putExtra("task id", -1);
                }

                MajorProjectActivity.this.startActivity(goToResult);
            }

        } else {

            if (projectNameEdit.getText().toString().trim().length() != 0) {
                // getting data of the current text according to their IDS

                String projectNameText = String.valueOf(projectNameEdit.getText());
                String projectDescriptionText = String.valueOf(descriptionEdit.getText());
                String progressDescriptionText = String.valueOf(progressEdit.getText());
                String projectStartDateText = String.valueOf(startDateEdit.getText());
                String projectEndDateText = String.valueOf(endDateEdit.getText());

                if (isCurrentBox.isChecked()) isCurrentValue = 1;
                else isCurrentValue = 0;

                if (isFinishedBox.isChecked()) isFinishedValue = 1;
                else isFinishedValue = 0;

                // For a new project these totals come from the text the layout puts in the two
                // views. That text must parse as a whole number, or Integer.valueOf throws
                // NumberFormatException.
                int projectTasksCount = Integer.valueOf(String.valueOf(numberTasksView.getText()));
                int projectHardness = Integer.valueOf(String.valueOf(hardnessTasksView.getText()));

                // The values for the different columns
                ContentValues insertProjectValues = new ContentValues();
                insertProjectValues.put("name", projectNameText);
                insertProjectValues.put("description", projectDescriptionText);
                insertProjectValues.put("progressDescription",
                        progressDescriptionText);
                insertProjectValues.put("startDate", projectStartDateText);
                insertProjectValues.put("endDate", projectEndDateText);
                insertProjectValues.put("isCurrent", isCurrentValue);
                insertProjectValues.put("isFinished", isFinishedValue);
                insertProjectValues.put("tasksCount", projectTasksCount);
                insertProjectValues.put("projectHardness", projectHardness);

                // when i create a new row the return value gives me the new id i just inserted
                projectId = writeDatabase.insert("projectsList", null, insertProjectValues);

                // projectId now holds the new row id, or -1 if the insert failed. A later save in
                // this activity then updates this row instead of inserting another.
                Intent goToResult;
                if (returnToList) {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        return;
                    }

                    goToResult = new Intent(MajorProjectActivity.this, AllProjects.class);

                } else {

                    // Same routing as the update branch; CreateTask receives the id that was just
                    // inserted.
                    goToResult = new Intent(MajorProjectActivity.this, CreateTask.class);
                    goToResult.putExtra("the project name", String.valueOf(projectNameEdit.getText()));
                    goToResult.putExtra("the project id", projectId);
                    goToResult.putExtra("task id", -1);
                }

                MajorProjectActivity.this.startActivity(goToResult);

            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_project);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Whenever onAdClosed() is called, this opens AllProjects. It finishes the save path that
        // returned after interstitialAd.show().
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent goToResult = new Intent(MajorProjectActivity.this, AllProjects.class);
                MajorProjectActivity.this.startActivity(goToResult);
            }
        });

        adView = findViewById(R.id.adv_create_project);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // To know if the user entered this intent from the home page with or without a project id

        projectId = getIntent().getLongExtra("idOfProject", -1L);

        // Opening database to be ready to write and read

        ProjectsDbHelper dbHelper = new ProjectsDbHelper(this);
        writeDatabase = dbHelper.getWritableDatabase();
        readDatabase = dbHelper.getReadableDatabase();

        RecyclerView taskRecycler = findViewById(R.id.task_recycler);

        // Layout manager for the recycler view
        taskRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Setting the tasks adapter and giving as input the Cursor which consists of all tasks belonging
        // to this project

        taskAdapter = new TasksAdapter(this, queryProjectTasks());
        taskRecycler.setAdapter(taskAdapter);

        // A plain Save returns to the list. Only AddTaskFunction clears this flag.
        returnToList = true;


        // views of the project form
        projectNameEdit = findViewById(R.id.name_edit);
        descriptionEdit = findViewById(R.id.description_edit);
        progressEdit = findViewById(R.id.progress_edit);
        startDateEdit = findViewById(R.id.start_date_edit);
        endDateEdit = findViewById(R.id.end_date_edit);
        TextView addTask = findViewById(R.id.add_task);
        numberTasksView = findViewById(R.id.number_tasks);
        hardnessTasksView = findViewById(R.id.hardness_tasks);

        RecyclerView tasksRecycler = findViewById(R.id.task_recycler);

        isCurrentBox = findViewById(R.id.set_is_current);
        isFinishedBox = findViewById(R.id.set_is_finished);

        // Initialize the views, which means finding them using findViewById
        saveButton = findViewById(R.id.save);
        cancelButton = findViewById(R.id.cancel);
        deleteButton = findViewById(R.id.delete_project);

        // Delete stays off for a new project and is turned on below only when an id was passed.
        deleteButton.setClickable(false);
        deleteButton.setEnabled(false);

        // an existing project is edited: fill the form from the database
        if (projectId != -1) {
            ProjectsDbHelper realDb = new ProjectsDbHelper(this);
            Cursor cursor = realDb.loadProject(projectId);

            deleteButton.setEnabled(true);
            deleteButton.setClickable(true);

            // If the id has no row, onCreate returns here. The form stays empty, and the date
            // listener, the checkbox listeners and taskAdapter.listener below are not set.
            if (cursor.getCount() == 0) {
                cursor.close();
                realDb.close();
                return;
            }

            // setting everything according to the columns of the loaded project
            String nameText = String.valueOf(cursor.getString(cursor.getColumnIndex("name")));
            projectNameEdit.setText(nameText);

            String descriptionText = String.valueOf(cursor.getString(cursor.getColumnIndex("description")));
            descriptionEdit.setText(descriptionText);

            String startDate = String.valueOf(cursor.getString(cursor.getColumnIndex("startDate")));
            startDateEdit.setText(startDate);

            String endDate = String.valueOf(cursor.getString(cursor.getColumnIndex("endDate")));
            endDateEdit.setText(endDate);

            // Only the value 1 checks a box. The checkbox listeners are attached later, so if both
            // flags are loaded as 1, both boxes stay checked.
            if (cursor.getInt(cursor.getColumnIndex("isFinished")) == 1) {
                isFinishedBox.setChecked(true);

            }

            if (cursor.getInt(cursor.getColumnIndex("isCurrent")) == 1) {
                isCurrentBox.setChecked(true);
            }

            String progressDescription = String.valueOf(cursor.getString(cursor.getColumnIndex("progressDescription")));
            progressEdit.setText(progressDescription);
            cursor.close();
            realDb.close();

            Cursor projectTasks = queryProjectTasks();
            int tasksCount = projectTasks.getCount();
            projectTasks.close();
            Cursor tasksFinishedCursor = readDatabase.query("tasksList", null, "projectId =? AND isFinished =?",
                    new String[]{String.valueOf(projectId), String.valueOf(1)}, null,
                    null, "isFinished DESC");
            int tasksFinishedCount = tasksFinishedCursor.getCount();
            tasksFinishedCursor.close();
            // Shown as finished over total, e.g. "2/5" for 2 finished of 5 tasks.
            numberTasksView.setText(tasksFinishedCount + "/" + tasksCount);

            int tasksHardness = computeHardness();

            // easy tasks finished
            Cursor tasksEasyFinishedHardCursor = readDatabase.query("tasksList", null,
                    "projectId =? AND hardness =? AND isFinished =?",
                    new String[]{String.valueOf(projectId), String.valueOf(1), String.valueOf(1)},
                    null, null, "isFinished DESC");
            int tasksEasyFinishedHardN = tasksEasyFinishedHardCursor.getCount();
            tasksEasyFinishedHardCursor.close();
            // medium tasks finished

            Cursor tasksMediumFinishedHardCursor = readDatabase.query("tasksList", null,
                    "projectId =? AND hardness =? AND isFinished =?",
                    new String[]{String.valueOf(projectId), String.valueOf(3), String.valueOf(1)},
                    null, null, "isFinished DESC");
            int tasksMediumFinishedHardN = tasksMediumFinishedHardCursor.getCount();
            tasksMediumFinishedHardCursor.close();
            // hard tasks finished
            Cursor tasksHardFinishedHardCursor = readDatabase.query("tasksList", null,
                    "projectId =? AND hardness =? AND isFinished =?",
                    new String[]{String.valueOf(projectId), String.valueOf(5), String.valueOf(1)},
                    null, null, "isFinished DESC");
            int tasksHardFinishedHardN = tasksHardFinishedHardCursor.getCount();
            tasksHardFinishedHardCursor.close();
            // more hard tasks finished

            Cursor tasksDifficultFinishedHardCursor = readDatabase.query("tasksList", null,
                    "projectId =? AND hardness =? AND isFinished =?",
                    new String[]{String.valueOf(projectId), String.valueOf(7), String.valueOf(1)},
                    null, null, "isFinished DESC");
            int tasksDifficultFinishedHardN = tasksDifficultFinishedHardCursor.getCount();
            tasksDifficultFinishedHardCursor.close();

            Cursor tasksVeryDifficultFinishedHardCursor = readDatabase.query("tasksList", null,
                    "projectId =? AND hardness =? AND isFinished =?",
                    new String[]{String.valueOf(projectId), String.valueOf(9), String.valueOf(1)},
                    null, null, "isFinished DESC");
            int tasksVeryDifficultFinishedHardN = tasksVeryDifficultFinishedHardCursor.getCount();
            tasksVeryDifficultFinishedHardCursor.close();


            // Each weight equals the hardness value. With 2 easy and 1 hard task finished, the
            // result is 2*1 + 1*5 = 7. A hardness other than 1, 3, 5, 7 or 9 counts in no total.
            int hardnessFinished = tasksEasyFinishedHardN + tasksMediumFinishedHardN * 3 + tasksHardFinishedHardN * 5 +
                    tasksDifficultFinishedHardN * 7 + tasksVeryDifficultFinishedHardN * 9;
            // Finished weight over total weight, e.g. "7/12".
            hardnessTasksView.setText(hardnessFinished + "/" + tasksHardness);
        }

        ArrayList<Button> allAddButtons = new ArrayList<Button>();

        // And here is to be set the date using the DatePickerDialog
        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // DatePicker months are 0-based, hence +1. There is no zero padding: day 5 with
                // month index 2 gives "5/3/" followed by the year.
                String date = dayOfMonth + "/" + (month + 1) + "/" + year;
                // SelectStartDate sets selectedDateView before the dialog opens.
                selectedDateView.setText(date);
            }
        };

        // a finished project can not be current at the same time
        isFinishedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking one box clears the other. The cleared box's listener then sees false
                // and does nothing, so the two listeners do not loop.
                if (isChecked)
                    isCurrentBox.setChecked(false);
            }
        });

        //Same as that
        isCurrentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    isFinishedBox.setChecked(false);
            }
        });

        // the adapter gets a listener without actions of its own
        taskAdapter.listener = new MajorProjectActivityListener() {
        };
    }

    public void SelectStartDate(View view) {


        // Shared by both date fields. Any view other than startDateEdit targets endDateEdit.
        if (view == startDateEdit) {
            selectedDateView = startDateEdit;
        } else {
            selectedDateView = endDateEdit;
        }

        // The dialog opens on the current day from the default Calendar.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Material_Light,
                dateSetListener, year, month, day);
        datePickerDialog.show();

    }

    // this deletes the project and all its tasks too
    public void deleteProject(View view) {

        // Tasks are deleted before the project row. The delete button is enabled only when an id
        // was passed, so projectId names a saved row here.
        writeDatabase.delete("tasksList", "projectId=" + projectId,
                null);

        writeDatabase.delete("projectsList", "_id=" + projectId,
                null);

        // Returns to the list the same way Cancel does.
        CancelProjectFunction(cancelButton);
    }

    // to override the back button of the android phone
    @Override
    public void onBackPressed() {
        // Back always opens AllProjects without saving and without finishing this activity.
        final Intent goToResult = new Intent(MajorProjectActivity.this, AllProjects.class);
        startActivity(goToResult);
    }


    // weighted sum of the hardness of all tasks of the project
    public int computeHardness() {

        // easy tasks
        Cursor tasksEasyHardCursor = readDatabase.query("tasksList", null, "projectId =? AND hardness =?",
                new String[]{String.valueOf(projectId), String.valueOf(1)},
                null, null, "isFinished DESC");
        int tasksEasyHardN = tasksEasyHardCursor.getCount();
        tasksEasyHardCursor.close();
        // medium tasks
        Cursor tasksMediumHardCursor = readDatabase.query("tasksList", null, "projectId =? AND hardness =?",
                new String[]{String.valueOf(projectId), String.valueOf(3)},
                null, null, "isFinished DESC");
        int tasksMediumHardN = tasksMediumHardCursor.getCount();
        tasksMediumHardCursor.close();
        // hard tasks
        Cursor tasksHardHardCursor = readDatabase.query("tasksList", null, "projectId =? AND hardness =?",
                new String[]{String.valueOf(projectId), String.valueOf(5)},
                null, null, "isFinished DESC");
        int tasksHardHardN = tasksHardHardCursor.getCount();
        tasksHardHardCursor.close();
        // more hard tasks
        Cursor tasksDifficultHardCursor = readDatabase.query("tasksList", null, "projectId =? AND hardness =?",
                new String[]{String.valueOf(projectId), String.valueOf(7)},
                null, null, "isFinished DESC");
        int tasksDifficultHardN = tasksDifficultHardCursor.getCount();
        tasksDifficultHardCursor.close();

        Cursor tasksVeryDifficultHardCursor = readDatabase.query("tasksList", null, "projectId =? AND hardness =?",
                new String[]{String.valueOf(projectId), String.valueOf(9)},
                null, null, "isFinished DESC");
        int tasksVeryDifficultHardN = tasksVeryDifficultHardCursor.getCount();
        tasksVeryDifficultHardCursor.close();

        // Sum of the hardness of every task, finished or not. With 3 easy, 2 medium and 1 very
        // difficult task: 3 + 2*3 + 9 = 18.
        return tasksEasyHardN + tasksMediumHardN * 3 +
                tasksHardHardN * 5 + tasksDifficultHardN * 7 + tasksVeryDifficultHardN * 9;
    }

    // the type that TasksAdapter's click and check handlers expect of their listener
    public interface MajorProjectActivityListener extends TasksAdapter.TaskActionListener {
    }

}
