/*
 * Fills a RecyclerView with one card per project row of the given cursor, adding progress figures
 * that it computes for each row by querying the tasksList table. For each bound row it counts the
 * project's finished tasks and weights them by hardness, then shows "finished/total" for both
 * count and hardness next to the name, the dates and two read-only check boxes. The row's _id is
 * stored as a tag on the name view. Both the card and the name read it back on click and start
 * MajorProjectActivity with it as "idOfProject". Clicks act only while listener is non-null.
 */
package app.projects;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrovo.datetry.AllProjects;
import com.alrovo.datetry.MajorProjectActivity;
import com.alrovo.datetry.R;

import java.util.Objects;

public class ProjectsAdapter extends RecyclerView.Adapter<ProjectsAdapter.ProjectViewHolder> {

    /**
     * Used to inflate rows, open the database and look up the date hint strings, so it must stay
     * valid while the list is shown.
     */
    public Context context ;
    /**
     * Rows must carry the name, projectHardness, _id, tasksCount, startDate, endDate, isCurrent
     * and isFinished columns; the adapter reads it but does not close it.
     */
    public Cursor cursor ;
    /**
     * Passed to each new holder; while it is null, taps on a card do nothing.
     */
    public ProjectClickListener listener ;
    /**
     * Overwritten by each bind, so it holds the _id of the most recently bound row, not of any
     * particular visible card.
     */
    public Long projectId ;

    // Constructor
    public ProjectsAdapter ( Context context , Cursor cursor ) {
        this.context = context ;
        this.cursor = cursor ;
    }

    @Override
    public ProjectViewHolder onCreateViewHolder (ViewGroup parent , int viewType ) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View view = LayoutInflater.from ( context ).inflate ( R.layout.activity_one_project , parent , false ) ;
        return new ProjectViewHolder ( view , listener ) ;
    }

    @Override
    public void onBindViewHolder ( ProjectViewHolder holder , int position ) {
        // If the cursor cannot reach this position, the holder keeps whatever a previous bind
        // wrote into it.
        if ( cursor.moveToPosition ( position ) ){

            String projectName = cursor.getString ( cursor.getColumnIndex ( "name" ) ) ;
            int projectHardness = cursor.getInt ( cursor.getColumnIndex ( "projectHardness" ) ) ;
            projectId = cursor.getLong ( cursor.getColumnIndex ( "_id" ) ) ;
            // A fresh helper and readable database are opened for each bind and closed again
            // below, so each bound row runs six queries on tasksList.
            ProjectsDbHelper myDbHelper = new ProjectsDbHelper ( context ) ;
            SQLiteDatabase readDatabase = myDbHelper.getReadableDatabase () ;
            // Counts this project's finished tasks with hardness 1; the same query repeats below
            // for 3, 5, 7 and 9, with only the hardness argument changing. Only the row count is
            // used, so the sort order does not affect the result.
            Cursor hardness1Cursor = readDatabase.query (
                    "tasksList" ,
                    null ,
                    "projectId =? AND hardness =? AND isFinished =?" ,
                    new String[]{String.valueOf ( projectId ) , String.valueOf ( 1 ) ,
                            String.valueOf ( 1 )} ,
                    null ,
                    null ,
                    "timeStamp DESC"
            ) ;
            int finishedHardness1 = hardness1Cursor.getCount () ;
            hardness1Cursor.close () ;
            Cursor hardness3Cursor = readDatabase.query (
                    "tasksList" ,
                    null ,
                    "projectId =? AND hardness =? AND isFinished =?" ,
                    new String[]{String.valueOf ( projectId ) , String.valueOf ( 3 ) ,
                            String.valueOf ( 1 )} ,
                    null ,
                    null ,
                    "timeStamp DESC"
            ) ;
            int finishedHardness3 = hardness3Cursor.getCount () ;
            hardness3Cursor.close () ;
            Cursor hardness5Cursor = readDatabase.query (
                    "tasksList" ,
                    null ,
                    "projectId =? AND hardness =? AND isFinished =?" ,
                    new String[]{String.valueOf ( projectId ) , String.valueOf ( 5 ) ,
                            String.valueOf ( 1 )} ,
                    null ,
                    null ,
                    "timeStamp DESC"
            ) ;
            int finishedHardness5 = hardness5Cursor.getCount () ;
            hardness5Cursor.close () ;
            Cursor hardness7Cursor = readDatabase.query (
                    "tasksList" ,
                    null ,
                    "projectId =? AND hardness =? AND isFinished =?" ,
                    new String[]{String.valueOf ( projectId ) , String.valueOf ( 7 ) ,
                            String.valueOf ( 1 )} ,
                    null ,
                    null ,
                    "timeStamp DESC"
            ) ;
            int finishedHardness7 = hardness7Cursor.getCount () ;
            hardness7Cursor.close () ;
            Cursor hardness9Cursor = readDatabase.query (
                    "tasksList" ,
                    null ,
                    "projectId =? AND hardness =? AND isFinished =?" ,
                    new String[]{String.valueOf ( projectId ) , String.valueOf ( 9 ) ,
                            String.valueOf ( 1 )} ,
                    null ,
                    null ,
                    "timeStamp DESC"
            ) ;
            int finishedHardness9 = hardness9Cursor.getCount () ;
            hardness9Cursor.close () ;
            readDatabase.close () ;
            // Each finished task adds its own hardness. For example, two finished tasks of
            // hardness 3 and one of hardness 9 give 2*3 + 1*9 = 15. A task whose hardness is none
            // of 1, 3, 5, 7 or 9 adds nothing.
            int finishedHardness = 1*finishedHardness1 + 3*finishedHardness3 + 5*finishedHardness5 +
                    7*finishedHardness7 + 9*finishedHardness9 ;
            // The denominator comes from the stored project row, while the numerator is counted
            // live from tasksList, so the two can disagree until tasksCount is rewritten.
            int projectTasksNumber = cursor.getInt ( cursor.getColumnIndex ( "tasksCount" ) ) ;
            myDbHelper = new ProjectsDbHelper ( context ) ;
            readDatabase = myDbHelper.getReadableDatabase () ;
            // Counts every finished task of the project regardless of hardness; with 3 finished
            // and a tasksCount of 5 the card shows "3/5".
            Cursor tasksCursor = readDatabase.query (
                    "tasksList" ,
                    null ,
                    "projectId =? AND isFinished =?" ,
                    new String[]{String.valueOf ( projectId ) , String.valueOf ( 1 )} ,
                    null ,
                    null ,
                    "timeStamp DESC"
            ) ;
            int finishedTasksNumber = tasksCursor.getCount () ;
            tasksCursor.close () ;
            readDatabase.close () ;
            String startDate = cursor.getString ( cursor.getColumnIndex ( "startDate" ) ) ;
            String endDate = cursor.getString ( cursor.getColumnIndex ( "endDate" ) ) ;
            int isCurrent = cursor.getInt ( cursor.getColumnIndex ( "isCurrent" ) ) ;
            int isFinished = cursor.getInt ( cursor.getColumnIndex ( "isFinished" ) ) ;
            Long id = cursor.getLong ( cursor.getColumnIndex ( "_id" ) ) ;
            holder.nameText.setText ( projectName ) ;
            if ( isFinished != 1 ) holder.finishedCheckBox.setChecked ( false ) ;
            else holder.finishedCheckBox.setChecked ( true ) ;
            if ( isCurrent != 1 ) holder.currentCheckBox.setChecked ( false ) ;
            else holder.currentCheckBox.setChecked ( true ) ;
            holder.countText.setText (
                    String.valueOf ( finishedTasksNumber ) + "/" + projectTasksNumber ) ;
            holder.hardnessText.setText (
                    String.valueOf ( finishedHardness ) + "/" + projectHardness ) ;
            // A stored value equal to the hint text means no date was chosen, so a blank marker
            // replaces it. Both date columns are NOT NULL in the schema, which keeps equals from
            // being called on null.
            if (
                    startDate.equals ( context.getString( R.string.hint_start_date ) )
            ) holder.startDateText.setText ( "____" ) ;
            else holder.startDateText.setText ( startDate ) ;
            if ( endDate.equals ( context.getString( R.string.hint_end_date ) )
            ) holder.endDateText.setText ( "____" ) ;
            else holder.endDateText.setText ( endDate ) ;
            // The click handlers cast this tag back to Long, so it has to be set on every bind for
            // a card to open its own project.
            holder.nameText.setTag ( cursor.getLong ( cursor.getColumnIndex ( "_id" ) ) ) ;
        }
    }

    @Override
    public int getItemCount () {
        return cursor.getCount () ;
    }

    /**
     * Static, so it holds no adapter reference; everything a click needs comes from the tag on
     * nameText.
     */
    public static class ProjectViewHolder extends RecyclerView.ViewHolder {
        // Fields
        public TextView nameText , hardnessText , countText , startDateText , endDateText ;
        public CheckBox finishedCheckBox , currentCheckBox ;

        public ProjectViewHolder (View view , final ProjectClickListener listener ) {
            super ( view ) ;
            nameText = view.findViewById ( R.id.name_project_one ) ;
            hardnessText = view.findViewById ( R.id.finished_hardness_project_one ) ;
            countText = view.findViewById ( R.id.number_project_one ) ;
            startDateText = view.findViewById ( R.id.start_date_value ) ;
            endDateText = view.findViewById ( R.id.end_date_value ) ;
            finishedCheckBox = view.findViewById ( R.id.finished_checkbox_one_project ) ;
            // Both boxes only display stored state; making them unclickable keeps taps from
            // toggling them.
            finishedCheckBox.setClickable ( false ) ;
            currentCheckBox = view.findViewById ( R.id.current_checkbox_one_project ) ;
            currentCheckBox.setClickable ( false ) ;
            // Make the item clickable: open the project
            view.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // getAdapterPosition returns NO_POSITION while the holder is detached or its
                    // item is being removed, so taps at those moments are dropped.
                    if ( listener != null && getAdapterPosition () != RecyclerView.NO_POSITION ) {
                        Long tag = ( Long ) nameText.getTag () ;
                        // The cast throws ClassCastException unless the listener is an
                        // AllProjects.AllProjectsListener; the value is not used after this check.
                        Objects.requireNonNull ( ( AllProjects.AllProjectsListener ) listener ) ;
                        Context activity = view.getContext () ;
                        Intent intent = new Intent ( activity , MajorProjectActivity.class ) ;
                        intent.putExtra ( "idOfProject" , tag ) ;
                        activity.startActivity ( intent ) ;
                    }
                }
            } );
            // Make project item's name clickable: open the project
            nameText.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // Same check and launch as the card click, so a tap on the name, which this
                    // listener consumes, still opens the project.
                    if ( listener != null && getAdapterPosition () != RecyclerView.NO_POSITION ) {
                        Long tag = ( Long ) nameText.getTag () ;
                        Objects.requireNonNull ( ( AllProjects.AllProjectsListener ) listener ) ;
                        Context activity = view.getContext () ;
                        Intent intent = new Intent ( activity , MajorProjectActivity.class ) ;
                        intent.putExtra ( "idOfProject" , tag ) ;
                        activity.startActivity ( intent ) ;
                    }
                }
            } );
            // Ignore changes of current CheckBox
            currentCheckBox.setOnCheckedChangeListener (
                    new CompoundButton.OnCheckedChangeListener () {
                        @Override
                        public void onCheckedChanged ( CompoundButton buttonView , boolean isChecked ) {
                        }
                    }
            ) ;
            // Ignore changes of finishedCheckBox
            finishedCheckBox.setOnCheckedChangeListener (
                    new CompoundButton.OnCheckedChangeListener () {
                        @Override
                        public void onCheckedChanged ( CompoundButton buttonView , boolean isChecked ) {
                        }
                    }
            ) ;
        }

    }

    /**
     * Declares no methods; the holders only test an instance for null and cast it.
     */
    public interface ProjectClickListener {
    }

}// End of ProjectsAdapter
