/*
 * Lists the user's goals (rows of projectsList) in a RecyclerView, filtered to all, finished or
 * unfinished goals by a choice kept in a small private file. onCreate reads that file to pick the
 * radio button and the query for the adapter. The radio group's listener writes a new choice,
 * starts entroShort and finishes this screen. The options menu shares and rates the app through
 * the Play Store, and backs up or restores the SQLite database file by copying it byte for byte to
 * or from external storage. readFile and writeFile hold the filter file's text, and the two query
 * helpers return open cursors.
 */
package com.alrovo.datetry;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.projects.ProjectsAdapter;
import app.projects.ProjectsDbHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class AllProjects extends AppCompatActivity {
    /**
     * Opened in onCreate; every list query and count here runs on it, and the restore item closes
     * it before overwriting the database file.
     */
    public SQLiteDatabase database;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ProjectsAdapter adapter;
    public AdView adView;
    public RadioGroup rg;
    public RadioButton allGoalsRB,finGoalsRB,unfinGoalsRB;
    // goalsTypeFile is the internal file that remembers the selected goals filter
    public String fileInString,goalsTypeFile="showGoalsType";
    @Override
    public void onCreate(Bundle SavedInstances) {
        super.onCreate(SavedInstances);

        setContentView(R.layout.activity_all_projects);
        // The completion callback is empty, so the ad request below is sent right away rather than
        // from inside that callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView=findViewById(R.id.adv_all_project);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        rg=findViewById(R.id.goals_radio);

        allGoalsRB =findViewById(R.id.all_g_radio);
        finGoalsRB=findViewById(R.id.finished_g_radio);
        unfinGoalsRB=findViewById(R.id.unfin_g_radio);


        ProjectsDbHelper dbHelper=new ProjectsDbHelper(this);
        database = dbHelper.getReadableDatabase();
        dbHelper.getWritableDatabase();



        recyclerView=findViewById(R.id.recycler_projects);
        recyclerView.setHasFixedSize(true);
        layoutManager =new LinearLayoutManager(this);



        // This is the same directory that openFileInput and openFileOutput use, so the check finds
        // exactly the file readFile opens.
        String filePath= getBaseContext().getFilesDir().getAbsolutePath() + "/" + goalsTypeFile;
        File file=new File(filePath );
        // exists() comes first so readFile is only called once the file is there; with no file, or
        // with the text allGoals, the else branch shows every goal and writes allGoals again.
        if(file.exists()&&!readFile(goalsTypeFile).equals("allGoals")){

            fileInString=readFile(goalsTypeFile);
            // Worked case: stored text finishedGoals checks the finished button and lists rows
            // with isFinished = 1; any other text, such as unfinishedGoals, falls to the else
            // branch and lists rows with isFinished = 0.
            if(fileInString.equals("finishedGoals")) {
                finGoalsRB.setChecked(true);
                adapter =new ProjectsAdapter( this ,getFinishedProjects());
            }
            else{
                unfinGoalsRB.setChecked(true);
                // Uses the same ordering as the two helper queries below, so rows with the larger
                // isCurrent value come first.
                Cursor c= database.query("projectsList", null,"isFinished =?",new String[] { String.valueOf(0) },null,null,"isCurrent DESC");
                adapter =new ProjectsAdapter( this ,c);
            }
        }else{
            // Writing allGoals here means the file exists on the next start and the first branch
            // can be taken.
            fileInString="allGoals";
            writeFile("allGoals",goalsTypeFile);
            allGoalsRB.setChecked(true);
            adapter =new ProjectsAdapter( this ,getAllProjects());
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The listener is registered only after the initial setChecked calls above, so restoring
        // the saved choice does not fire it and restart the screen.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent intent;
                // The buttons are read rather than checkedId; a state that is neither finished nor
                // unfinished counts as all goals.
                if(finGoalsRB.isChecked()){
                    finGoalsRB.setHighlightColor(getResources().getColor(R.color.blc));
                    // The choice is saved before the new activity starts, so the next onCreate of
                    // this screen reads it from the file.
                    writeFile("finishedGoals",goalsTypeFile);
                    intent=new Intent(AllProjects.this,entroShort.class);
                }else if(unfinGoalsRB.isChecked()){
                    unfinGoalsRB.setHighlightColor(getResources().getColor(R.color.blc));
                    writeFile("unfinishedGoals",goalsTypeFile);
                    intent=new Intent(AllProjects.this,entroShort.class);
                }else{
                    allGoalsRB.setHighlightColor(getResources().getColor(R.color.blc));
                    writeFile("allGoals",goalsTypeFile);
                    intent=new Intent(AllProjects.this,entroShort.class);
                }

                // finish() removes this instance, so going back does not return to a list showing
                // the old filter.
                startActivity(intent);
                finish();
            }
        });

        ActionBar ab=getSupportActionBar();
        ColorDrawable cd=new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark));
        ab.setBackgroundDrawable(cd);


        // The anonymous class adds no methods of its own, so the adapter gets only what
        // AllProjectsListener inherits.
        adapter.listener =new AllProjectsListener() {
        };


        Button createProjectButton = findViewById(R.id.create_project_button);

        // Each cursor here is opened only to read its row count and is closed right away.
        Cursor allProjectsCursor=getAllProjects();
        int allProjectsCount =allProjectsCursor.getCount();
        allProjectsCursor.close();
        String selection = "isFinished";

        // The query orders by isFinished, but only getCount is read, so the order has no effect on
        // the result.
        Cursor cursor=database.query("tasksList",null,null,null,null,null,selection + " DESC");
        int allTasks=cursor.getCount();
        cursor.close();

        Cursor finishedProjectsCursor=getFinishedProjects();
        int finishedProjectsCount =finishedProjectsCursor.getCount();
        finishedProjectsCursor.close();

        // Counts only the tasks whose isFinished column equals 1.
        Cursor finishedTasksCursor=database.query("tasksList",null,"isFinished =?", new String[] { String.valueOf(1) },null,null,selection + " DESC");
        int finishedTasks=finishedTasksCursor.getCount();
        finishedTasksCursor.close();


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates additional_services; returning true makes the menu show.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.additional_services, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.share:

                // The store link is built from this app's package name, so it always points at the
                // installed app id.
                String packageName=getPackageName();

                Intent sharetext_intent=new Intent(android.content.Intent.ACTION_SEND);
                String sharetext="https://play.google.com/store/apps/details?id=" + packageName;
                try{

                    // Any failure while building or launching the chooser is printed, and the item
                    // still counts as handled.
                    sharetext_intent.setType("text/html");
                    sharetext_intent.putExtra(android.content.Intent.EXTRA_TEXT, sharetext);
                    startActivity(Intent.createChooser(sharetext_intent, "send text"));

                }catch (Throwable throwable)
                {
                    throwable.printStackTrace();
                }
                return true;

            case R.id.backup :


                // The backup goes to the root of external storage, under the database file name
                // with a second .db added.
                File source_file = new File( getDatabasePath("ProjectsAndTAsks.db").getAbsolutePath()  );
                String destinationPath = Environment.getExternalStorageDirectory().toString()+ File.separator+ "ProjectsAndTAsks.db"+".db";
                // both streams are closed also when the copy fails
                try (FileInputStream source = new FileInputStream(source_file);
                     OutputStream destination = new FileOutputStream(destinationPath)) {
                    // Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = source.read(buf)) > 0) {
                        destination.write(buf, 0, len);
                    }
                    destination.flush();
                    destination.close();
                    source.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Backup failed", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Backup failed", Toast.LENGTH_LONG).show();
                }  return true;

            case R.id.restore :

                // Reads from the same path the backup item writes, so a restore only finds a file
                // made by a backup or placed there by hand.
                File restore_file = new File(Environment.getExternalStorageDirectory().toString()+File.separator +"ProjectsAndTAsks.db"+".db" );
                String real_database_path = this.getDatabasePath("ProjectsAndTAsks.db").getAbsolutePath();
                // this activity's connection is closed first, so the file is not replaced under it
                database.close();
                try (FileInputStream source = new FileInputStream(restore_file);
                     OutputStream destination = new FileOutputStream(real_database_path)) {
                    byte[] buf = new byte[1024];
                    int len;
                    // This is the same 1 KB copy as the backup, but it overwrites the live
                    // database file.
                    while ((len = source.read(buf)) > 0) {
                        destination.write(buf, 0, len);
                    }
                    destination.flush();
                    destination.close();
                    source.close();
                    // refresh
                    onRestart();
                    // entro is started only after a full copy; on failure this screen stays and
                    // shows Restore failed.
                    Intent i =new Intent(this,entro.class);
                    startActivity(i);



                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Restore failed", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Restore failed", Toast.LENGTH_LONG).show();
                }
                return true;


            // The item is consumed with no action.
            case R.id.other_apps:
                return true ;


            case R.id.rate:
                // Tries the Play Store app's market scheme first; if no app handles it,
                // ActivityNotFoundException falls back to the web page for the same package.
                packageName = this.getPackageName();
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                            packageName));
                    startActivity(intent);
                }
                catch (android.content.ActivityNotFoundException anfe)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageName));
                    startActivity(intent);
                }

                return true;



            default :

                // Any other item goes to the default handling, which reports whether it was
                // consumed.
                return super.onOptionsItemSelected(item);
        }

    }



    /**
     * Layout click handler. It passes -1L as idOfProject, the value this code uses for no id, and
     * NO_HISTORY keeps the started screen off the back stack once the user leaves it.
     */
    public  void CreateProButton(View v){

        Intent intent=new Intent(this,MajorProjectActivity.class);
        intent.putExtra("idOfProject",-1L);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);

    }

    /**
     * Returns null if the file cannot be opened or read, otherwise the whole text. It reads 100
     * chars at a time and appends each chunk, so a 13-char value like finishedGoals arrives in one
     * pass.
     */
    public final String readFile(String fileName){
        String completeFile=null;
        try{
            FileInputStream inputStream=openFileInput(fileName );
            InputStreamReader isr=new InputStreamReader(inputStream);
            char[] inputBuffer=new char[100];
            completeFile="";
            int charRead;
            // Only the first charRead chars of the buffer are copied, so a short last chunk adds
            // no leftover characters.
            while ((charRead= isr.read(inputBuffer))>0){
                String readString=String.copyValueOf(inputBuffer,0,charRead);
                completeFile+=readString;
                inputBuffer=new char[100];
            }
            isr.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return completeFile;
    }
    /**
     * MODE_PRIVATE replaces any earlier content, so the file holds only the last choice written. A
     * failed write is printed, and flush and close still run.
     */
    public final void writeFile(String data,String fileName){
        try {
            FileOutputStream fos=openFileOutput(fileName, Context.MODE_PRIVATE);
            OutputStreamWriter osw= new OutputStreamWriter(fos);
            try {
                osw.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
            osw.flush();
            osw.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

   /**
    * Layout click handler that opens GuidanceActivity; this screen is not finished, so back
    * returns here.
    */
   public void toGuidance(View v){
        Intent i=new Intent(this,GuidanceActivity.class);
        startActivity(i);
    }

    /**
     * Layout click handler that opens ResutlsActivity on top of this screen.
     */
    public void toResults(View v){
        Intent i=new Intent(this,ResutlsActivity.class);
        startActivity(i);
    }

    /**
     * Returns rows with isFinished = 1 in the same order as getAllProjects; the caller owns the
     * cursor and must close it.
     */
    public final Cursor getFinishedProjects(){
        return database.query("projectsList", null,"isFinished =?",new String[] { String.valueOf(1) },null,null,"isCurrent DESC");
    }
    /**
     * Returns every goal row, with the larger isCurrent first; the caller owns the returned
     * cursor.
     */
    public final Cursor getAllProjects() {
        return database.query("projectsList", null, null, null, null, null, "isCurrent DESC");
    }

    // the type that ProjectsAdapter's click handlers expect of their listener
    public interface AllProjectsListener extends ProjectsAdapter.ProjectClickListener {
    }

}
