/*
 * Creates, edits or deletes one task row in tasksList for a given goal, then returns to
 * MajorProjectActivity. onCreate reads the project name, project id and task id from the Intent. A
 * task id of -1 means a new task, and any other id loads that row into the form. Two listeners
 * keep shared state in fields: the date listener writes into whichever view dateTarget points to,
 * and the hardness listener keeps hardness at 1, 3, 5, 7 or 9. SaveTaskFunction inserts or updates
 * from the form and, after an insert, swaps MajorProjectActivity's task cursor so the new row
 * shows.
 */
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.projects.ProjectsDbHelper;
import app.projects.TasksAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Calendar;

public class CreateTask extends AppCompatActivity {

    public EditText nameEdit,descriptionEdit,progressEdit;
    public TextView projectNameView,startDateView,endDateView,dateTarget;
    public CheckBox isFinishedCheckBox;
    public RadioGroup hardnessGroup;
    public RadioButton veryEasyRadio,easyRadio,mediumRadio,hardRadio,veryHardRadio;
    public Button cancelButton,deleteButton;
    /**
     * Both ids default to -1 when the Intent carries no value, and taskId -1 selects the new-task
     * path in onCreate and SaveTaskFunction.
     */
    public Long projectId,taskId;
    public int isFinished;
    public String projectName;
    /**
     * Difficulty score of 1, 3, 5, 7 or 9, set from the radio group.
     */
    public int hardness;
    public AdView adView;

    /**
     * Writable handle opened in onCreate and closed just before leaving for MajorProjectActivity.
     */
    public SQLiteDatabase database;

    /**
     * Built in onCreate; it writes into dateTarget, which SelectStartDateTask sets before the
     * dialog is shown.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;




    @Override
    public void onCreate(Bundle SavedInstances) {
        super.onCreate(SavedInstances);
        setContentView(R.layout.activity_create_task);
        // The completion callback is empty; the ad is requested right after, not from the
        // callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView=findViewById(R.id.adv_create_task);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Intent intent=getIntent();
        // String.valueOf turns a missing extra into the text null rather than a null reference.
        projectName=String.valueOf(intent.getStringExtra("the project name"));
        projectId = intent.getLongExtra("the project id", -1l);
        taskId = intent.getLongExtra("task id", -1l);


        ProjectsDbHelper helper =new ProjectsDbHelper(this) ;
        database = helper.getWritableDatabase();


        nameEdit=findViewById(R.id.name_edit_task);
        projectNameView=findViewById(R.id.task_project_name);
        isFinishedCheckBox=findViewById(R.id.task_is_finished);
        descriptionEdit=findViewById(R.id.description_edit_task);
        progressEdit=findViewById(R.id.progress_edit_task);
        startDateView=findViewById(R.id.start_date_edit_task);
        endDateView=findViewById(R.id.end_date_edit_task);
        TextView hardnessHint=findViewById(R.id.hardness_hint);
        hardnessGroup =findViewById(R.id.hardness_RG);
        veryEasyRadio=findViewById(R.id.veryeasy_RB);
        easyRadio=findViewById(R.id.easy_RB);
        mediumRadio=findViewById(R.id.medium_RB);
        hardRadio=findViewById(R.id.hard_RB);
        veryHardRadio=findViewById(R.id.veryhard_RB);
        Button saveButton=findViewById(R.id.save_task);
        cancelButton=findViewById(R.id.cancel_task);
        deleteButton=findViewById(R.id.delete_task);


        // Medium is the default for a new task and for any stored value the switch below does not
        // recognize.
        hardness=5;

        // Edit path: a second helper and handle read the row, and both are closed before the radio
        // buttons are set.
        if(taskId!=-1l) {
            ProjectsDbHelper taskHelper = new ProjectsDbHelper(this);
            SQLiteDatabase db = taskHelper.getWritableDatabase();

            // Distinct query for the single row with this _id; the id is a long, so it is put
            // straight into the selection text.
            Cursor cursor= db.query(true,"tasksList",new String[]{"_id","projectId","projectName","name","isFinished","description","startDate","endDate","hardness","progressDescription"},"_id="+taskId,null,null,null,null,null);
            if(cursor!=null ){
                cursor.moveToFirst();
            }
            // The delete button is enabled here, only when an existing task is being edited.
            deleteButton.setEnabled(true);
            deleteButton.setClickable(true);

            // An id with no matching row ends onCreate here, before the date and hardness
            // listeners below are attached.
            if(cursor.getCount()==0) {
                cursor.close();
                db.close();
                return;
            }

            nameEdit.setText(String.valueOf(cursor.getString(cursor.getColumnIndex("name"))));
            // The project name shown comes from the goal row through loadProject, not from the
            // Intent's name extra.
            Cursor c=taskHelper.loadProject(projectId);
            projectNameView.setText(String.valueOf(c.getString(c.getColumnIndex("name"))));
            c.close();
            descriptionEdit.setText(String.valueOf(cursor.getString(cursor.getColumnIndex("description"))));
            startDateView.setText(String.valueOf(cursor.getString(cursor.getColumnIndex("startDate"))));
            endDateView.setText(String.valueOf(cursor.getString(cursor.getColumnIndex("endDate"))));
            // Only the value 1 ticks the box; any other value leaves it unchecked.
            if(cursor.getInt(cursor.getColumnIndex("isFinished"))==1)
                isFinishedCheckBox.setChecked(true);
            progressEdit.setText(String.valueOf(cursor.getString(cursor.getColumnIndex("progressDescription"))));
            hardness=cursor.getInt(cursor.getColumnIndex("hardness"));
            cursor.close();
            db.close();
            // Maps the stored hardness back to a button: 1, 3, 7 and 9 pick their own buttons, and
            // anything else, including 5, picks medium. hardness already holds the stored value,
            // so it needs no update from the group listener.
            switch (hardness){
                case 1:
                    veryEasyRadio.setChecked(true);
                    break;
                case 3:
                    easyRadio.setChecked(true);
                    break;
                case 7:
                    hardRadio.setChecked(true);
                    break;
                case 9:
                    veryHardRadio.setChecked(true);
                    break;
                default:
                    mediumRadio.setChecked(true);
                    break;
            }

        }else{
            // New task: only the project name passed in the Intent is shown.
            projectNameView.setText(projectName);
        }



        dateSetListener=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // DatePicker months start at 0, so 1 is added; month index 0 is shown as 1, in
                // day/month/year order.
                String date=day+"/"+(month+1)+"/"+year;
                dateTarget.setText(date);
            }
        };

        hardnessGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // These are separate ifs, but the group lets only one button be checked, so
                // exactly one assignment takes effect.
                if(veryEasyRadio.isChecked())
                    hardness=1;
                if(easyRadio.isChecked())
                    hardness=3;
                if(mediumRadio.isChecked())
                    hardness=5;
                if(hardRadio.isChecked())
                    hardness=7;
                if(veryHardRadio.isChecked())
                    hardness=9;
            }
        });

    }

    /**
     * Returns to the goal screen with the same name and id extras; the database is closed first,
     * and finish() keeps this form off the back stack.
     */
    public void CancelTaskFunction(View v){
        Intent intent=new Intent(this,MajorProjectActivity.class);
        intent.putExtra("the project name2",projectName);
        intent.putExtra("idOfProject",projectId);
        database.close();
        startActivity(intent);
        finish();
    }

    public void SaveTaskFunction(View v){

        // A new task whose name is blank or only spaces inserts nothing, but it still returns to
        // the goal screen below.
        if(taskId==-1l) {
            if (nameEdit.getText().toString().trim().length() != 0) {
                String taskName = nameEdit.getText().toString();
                String description = descriptionEdit.getText().toString();
                String startDate = startDateView.getText().toString();
                String endDate = endDateView.getText().toString();
                String progressDescription = progressEdit.getText().toString();
                if (isFinishedCheckBox.isChecked())
                    isFinished = 1;
                else
                    isFinished = 0;
                ContentValues c = new ContentValues();
                c.put("name", taskName);
                c.put("projectName", projectName);
                c.put("projectId", projectId);
                c.put("description", description);
                c.put("startDate", startDate);
                c.put("endDate", endDate);
                c.put("progressDescription", progressDescription);
                c.put("isFinished", isFinished);
                c.put("hardness", hardness);
                // The new row gets its own _id from the insert; hardness is whatever the radio
                // group last set, 5 if untouched.
                database.insert("tasksList", null, c);
                // swap the task list's cursor for a fresh query and refresh it
                TasksAdapter taskAdapter = MajorProjectActivity.taskAdapter;
                Cursor newCursor = MajorProjectActivity.queryProjectTasks();
                Cursor oldCursor = taskAdapter.cursor;
                if (oldCursor != null)
                    oldCursor.close();
                taskAdapter.cursor = newCursor;
                if (newCursor != null)
                    taskAdapter.notifyDataSetChanged();
            }
        }else{
            String taskName=nameEdit.getText().toString();
            String description=descriptionEdit.getText().toString();
            String startDate= startDateView.getText().toString();
            String endDate=endDateView.getText().toString();
            String progressDescription=progressEdit.getText().toString();
            if(isFinishedCheckBox.isChecked())
                isFinished=1;
            else
                isFinished=0;
            ContentValues c=new ContentValues ();
            c.put("name", taskName);
            c.put("projectName", projectName);
            c.put("projectId",projectId);
            c.put("description", description);
            c.put("startDate",startDate);
            c.put("endDate",endDate);
            c.put("progressDescription",progressDescription);
            c.put("isFinished", isFinished);
            c.put("hardness",hardness);
            // _ID matches the _id column because SQLite column names are case-insensitive; the id
            // is passed as a bound argument.
            database.update("tasksList", c,"_ID= ?",new String[] { String.valueOf(taskId)});
        }


        // Both paths end here; database must not be used after this close.
        Intent intent=new Intent(this,MajorProjectActivity.class);
        intent.putExtra("the project name2",projectName);
        intent.putExtra("idOfProject",projectId);
        database.close();
        startActivity(intent);
        finish();

    }

    /**
     * Shared click handler for both date views: the clicked view becomes dateTarget, and any view
     * other than startDateView means the end date. The dialog opens on today's date.
     */
    public void SelectStartDateTask(View v){
        if(v==startDateView)
            dateTarget=startDateView;
        else
            dateTarget=endDateView;
        Calendar c=Calendar.getInstance();
        int year=c.get(Calendar.YEAR);
        int month=c.get(Calendar.MONTH);
        int day=c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog=new DatePickerDialog(this, android.R.style.Theme_Material_Light,dateSetListener,year,month,day);
        datePickerDialog.show();
    }

    public void deleteTaskFunction(View v){
        // Deletes by _id, then reuses the cancel handler to close the database and navigate;
        // cancelButton is passed only to fill the View parameter.
        database.delete("tasksList","_id="+taskId,null);
        CancelTaskFunction(cancelButton);
    }

}
