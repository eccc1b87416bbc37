/*
 * Shows this week's top ten ranked players from the Parse "GameScoreTest" table. onCreate loads
 * the ranking layout, sets the switch button to open LastRankingList, and starts RemoteDataTask.
 * The task shows a non-cancelable progress dialog, runs the query off the UI thread and turns each
 * row into a Player in playersList. On the UI thread, it binds that list through CustomListAdapter
 * and dismisses the dialog.
 */
package com.mellatec.jibha;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mellatec.jibha.adapter.CustomListAdapter;
import com.mellatec.jibha.model.Player;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class RankingList extends Activity {
    ListView listview;
    // Progress Dialog
    ProgressDialog mProgressDialog;
    // Array list for player objects
    private List<Player> playersList = new ArrayList<Player>();
    // Our custom adapter
    CustomListAdapter adapter;

    private Button lastWeekButton;

    // Query results
    List<ParseObject> results;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

// Get the view from listview_rank.xml
        setContentView(R.layout.listview_rank);
        lastWeekButton = findViewById(R.id.switchButton);
        lastWeekButton.setBackgroundResource(R.drawable.last_rank);
        lastWeekButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Open last week's ranking
               Intent i = new Intent(RankingList.this, LastRankingList.class);
               // This activity is not finished, so leaving LastRankingList returns here with the
               // current list still shown.
               RankingList.this.startActivity(i);
           }
       });

// Execute the class RemoteDataTask AsyncTask
        new RemoteDataTask().execute();
    }



    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(RankingList.this);
            // Set progressdialog title
            mProgressDialog.setTitle("المرجو الإنتظار");
            // Set progressdialog message
            mProgressDialog.setMessage("يتم التحميل ...");
            mProgressDialog.setIndeterminate(false);
            // Only onPostExecute closes the dialog; the user cannot cancel it while the query
            // runs.
            mProgressDialog.setCancelable(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
// Create the array
            playersList = new ArrayList<Player>();
            try {
// Locate the class table named "GameScoreTest" in Parse.com
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
                        "GameScoreTest");
// Order list by the column named "score", descending
                query.orderByDescending("score");
                // The limit of ten keeps positions within 0 to 9, which the adapter's rank labels
                // cover.
                query.setLimit(10);
                // Only rows with join equal to 1 and banned not equal to 1 are ranked, highest
                // score first.
                query.whereEqualTo("join", 1);
                query.whereNotEqualTo("banned", 1);
                results = query.find();
                for (ParseObject row : results) {
                    Player player = new Player();
                    player.setPlayerName((String) row.get("playerName"));
                    // The picture address is built from FbId for Volley to load in the adapter.
                    player.setThumbnailUrl("https://graph.facebook.com/" + row.get("FbId") + "/picture?type=large&width=200&height=200");
                    player.setFbId((String) row.get("FbId"));
                    // Because of this cast, score must hold an integer in each returned row.
                    player.setScore((int) row.get("score"));
                    playersList.add(player);
                }
            } catch (ParseException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                // The Toast is posted to the UI thread because this method runs in the background.
                // playersList stays empty, so the list shows no rows.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "حدث خطأ ما, المرجو إعادة المحاولة", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, including after a caught ParseException, so
         * the dialog is dismissed either way.
         */
        @Override
        protected void onPostExecute(Void result) {
// Locate the listview in listview_rank.xml
            listview = findViewById(R.id.list);
// Pass the results into CustomListAdapter.java
            adapter = new CustomListAdapter(RankingList.this, playersList);
// Binds the Adapter to the ListView
            listview.setAdapter(adapter);
// Close the progressdialog
            mProgressDialog.dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
 }
