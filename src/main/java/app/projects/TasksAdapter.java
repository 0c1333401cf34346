/*
 * Lists the tasks of one project from a cursor and lets the user tick them finished or open them
 * for editing. Each bind stores the task's _id as the row's tag. The check box listener reads that
 * tag back and writes isFinished for the task. A tap on the row first saves MajorProjectActivity's
 * open project form into projectsList, then starts CreateTask for the tagged task. Both paths use
 * MajorProjectActivity's static writeDatabase and projectId, so that activity must have set them,
 * and a row tap also needs the adapter's context to be that activity.
 */
package app.projects;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrovo.datetry.CreateTask;
import com.alrovo.datetry.MajorProjectActivity;
import com.alrovo.datetry.R;

import java.util.Objects;

/**
 * Shows one row per task from the cursor and writes changes straight to
 * MajorProjectActivity.writeDatabase.
 */
public class TasksAdapter extends RecyclerView.Adapter<TasksAdapter.TaskViewHolder> {
    // Fields
    public Context context ;
    /**
     * Rows must carry the name, startDate, endDate, hardness, isFinished and _id columns; the
     * adapter reads it but does not close it.
     */
    public Cursor cursor ;
    /**
     * Handed to every new holder; a row tap does nothing while it is null.
     */
    public TaskActionListener listener ;
    /**
     * Overwritten by each bind, so it holds only the _id of the last bound row.
     */
    public Long taskId ;

    // Constructor
    public TasksAdapter ( Context context , Cursor cursor ) {
        this.context = context ;
        this.cursor = cursor ;
    }

    // Get the item count
    @Override
    public int getItemCount () {
        // The cursor must be non-null before the list is laid out.
        return cursor.getCount () ;
    }

    // Bind View Holder
    @Override
    public void onBindViewHolder (TaskViewHolder holder, final int position ) {
        // If the position cannot be reached, the holder keeps the previous row's contents.
        if ( cursor.moveToPosition ( position ) ) {
            String taskName = cursor.getString ( cursor.getColumnIndex ( "name" ) ) ;
            String startDateString = cursor.getString ( cursor.getColumnIndex ( "startDate" ) ) ;
            String endDateString = cursor.getString ( cursor.getColumnIndex ( "endDate" ) ) ;
            int hardnessVal = cursor.getInt ( cursor.getColumnIndex ( "hardness" ) ) ;
            int isFinishedVal = cursor.getInt ( cursor.getColumnIndex ( "isFinished" ) ) ;
            holder.nameText.setText ( taskName ) ;
            // A date equal to the hint text means none was chosen, so a blank marker is shown
            // instead.
            if (
                    startDateString.equals ( context.getString( R.string.hint_start_date ) )
            ) holder.startDateText.setText ( "____" ) ;
            else holder.startDateText.setText ( startDateString ) ;
            if ( endDateString.equals ( context.getString( R.string.hint_end_date ) )
            ) holder.endDateText.setText ( "____" ) ;
            else holder.endDateText.setText ( endDateString ) ;
            holder.hardnessText.setText ( String.valueOf ( hardnessVal ) ) ;
            taskId = cursor.getLong ( cursor.getColumnIndex ( "_id" ) ) ;
            // The click and check handlers read this tag back as a Long. It is set before the
            // check box, so a reused row writes only this task's own state to its own row.
            holder.itemView.setTag ( taskId ) ;
            // setChecked fires the change listener only when the state actually changes, so a bind
            // can trigger a database write of the value it just read.
            if ( isFinishedVal == 1 ) holder.finishedCheckBox.setChecked ( true ) ;
            else holder.finishedCheckBox.setChecked ( false ) ;
        } // End of if
    } // End of onBindViewHolder

    // Inflate Layout
    @Override
    public TaskViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from ( context ).inflate
                (R.layout.activity_one_task , parent, false ) ;
        return new TaskViewHolder ( view , listener ) ;
    }

    public interface TaskActionListener {
    }

    /**
     * An inner class, unlike the project holder, so its handlers can reach the adapter's context.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {
        // Widgets
        public TextView nameText, startDateText , hardnessText , endDateText ;
        public CheckBox finishedCheckBox ;
        public TaskViewHolder ( View itemView , final TaskActionListener listener ) {
            super ( itemView ) ;
            // Get the widgets
            nameText = itemView.findViewById ( R.id.task_name_one ) ;
            startDateText = itemView.findViewById ( R.id.start_date_value_task_one ) ;
            endDateText = itemView.findViewById ( R.id.end_date_value_task_one ) ;
            hardnessText = itemView.findViewById ( R.id.task_hardness_one ) ;
            finishedCheckBox = itemView.findViewById ( R.id.finished_checkbox_one_task ) ;
            // OnClickListener for task item: save the project, then open the task
            itemView.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick ( View v ) {
                    // NO_POSITION means the holder is detached or its item is being removed, so
                    // such taps are dropped.
                    if ( listener != null && getAdapterPosition () != RecyclerView.NO_POSITION ) {
                        Long tag = ( Long ) itemView.getTag () ;
                        // The cast throws ClassCastException unless the listener is a
                        // MajorProjectActivity.MajorProjectActivityListener.
                        Objects.requireNonNull ( ( MajorProjectActivity.MajorProjectActivityListener ) listener ) ;
                        // Throws ClassCastException if the adapter was built with any other kind
                        // of context.
                        MajorProjectActivity activity = ( MajorProjectActivity ) context ;
                        // The project is saved and the task opened only when the name field holds
                        // non-blank text; otherwise the tap has no effect.
                        if ( activity.projectNameEdit.getText ().toString ().trim ().length () != 0 ) {
                            String name = String.valueOf ( activity.projectNameEdit.getText () ) ;
                            String description = String.valueOf ( activity.descriptionEdit.getText () ) ;
                            String progressDescription = String.valueOf ( activity.progressEdit.getText () ) ;
                            String startDate = String.valueOf ( activity.startDateEdit.getText () ) ;
                            String endDate = String.valueOf ( activity.endDateEdit.getText () ) ;
                            // The activity's fields are refreshed from its check boxes so they
                            // match the values written below.
                            if ( activity.isCurrentBox.isChecked () ) activity.isCurrentValue = 1 ;
                            else activity.isCurrentValue = 0 ;
                            if ( activity.isFinishedBox.isChecked () ) activity.isFinishedValue = 1 ;
                            else activity.isFinishedValue = 0 ;
                            ContentValues values = new ContentValues () ;
                            values.put ( "_id" , MajorProjectActivity.projectId ) ;
                            values.put ( "name" , name ) ;
                            values.put ( "description" , description ) ;
                            values.put ( "progressDescription" , progressDescription ) ;
                            values.put ( "startDate" , startDate ) ;
                            values.put ( "endDate" , endDate ) ;
                            values.put ( "isCurrent" , activity.isCurrentValue ) ;
                            values.put ( "isFinished" , activity.isFinishedValue ) ;
                            // tasksCount is recomputed from the live task query instead of being
                            // taken from the form, and the cursor is closed as soon as it is
                            // counted.
                            Cursor projectTasks = MajorProjectActivity.queryProjectTasks () ;
                            values.put ( "tasksCount" , projectTasks.getCount () ) ;
                            projectTasks.close () ;
                            values.put ( "projectHardness" , activity.computeHardness () ) ;
                            // SQLite column names ignore case, so "_ID" matches the _id column;
                            // the row updated is the one whose _id equals the static projectId.
                            MajorProjectActivity.writeDatabase.update ( "projectsList" , values , "_ID = ?" ,
                                    new String[]{ String.valueOf ( MajorProjectActivity.projectId ) } ) ;
                            // The edit screen receives the project's name and id together with the
                            // tapped task's _id, read from the tag.
                            Intent intent = new Intent ( activity , CreateTask.class ) ;
                            intent.putExtra ( "the project name" , String.valueOf ( activity.projectNameEdit.getText () ) ) ;
                            intent.putExtra ( "the project id" , MajorProjectActivity.projectId ) ;
                            intent.putExtra ( "task id" , tag ) ;
                            activity.startActivity ( intent ) ;
                        }
                    }
                }
            } );
            // Store the finished state of the task
            finishedCheckBox.setOnCheckedChangeListener (
                    new CompoundButton.OnCheckedChangeListener () {
                @Override
                public void onCheckedChanged ( CompoundButton buttonView, boolean isChecked ) {
                    // Ticking the box stores isFinished 1 for the task whose _id is the row tag,
                    // and unticking stores 0; the two branches differ only in that value.
                    if ( finishedCheckBox.isChecked () ) {
                        Long tag = ( Long ) itemView.getTag () ;
                        Objects.requireNonNull ( ( MajorProjectActivity.MajorProjectActivityListener ) listener ) ;
                        ContentValues values = new ContentValues () ;
                        values.put ( "isFinished" , 1 ) ;
                        MajorProjectActivity.writeDatabase.update ( "tasksList" , values , "_ID = ?" ,
                                new String[]{ String.valueOf ( tag ) } ) ;
                    } else {
                        Long tag = ( Long ) itemView.getTag () ;
                        Objects.requireNonNull ( ( MajorProjectActivity.MajorProjectActivityListener ) listener ) ;
                        ContentValues values = new ContentValues () ;
                        values.put ( "isFinished" , 0 ) ;
                        MajorProjectActivity.writeDatabase.update ( "tasksList" , values , "_ID = ?" ,
                                new String[]{ String.valueOf ( tag ) } ) ;
                    }
                }
            }
            );
        } // End of constructor
    } // End of inner view holder class
}
