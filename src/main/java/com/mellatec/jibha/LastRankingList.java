/*
 * Shows last week's top ten players from the Parse "GameScoreTest" table. onCreate loads the
 * shared ranking layout, makes the switch button lead back, and starts RemoteDataTask. That task
 * shows a blocking progress dialog and runs the query off the UI thread, filling playersList with
 * Player objects. Back on the UI thread, it binds them through LastCustomListAdapter and dismisses
 * the dialog. Unlike RankingList, it sorts ascending on "lastweek", reads "lastscore" and applies
 * no join or banned filter.
 */
package com.mellatec.jibha;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mellatec.jibha.adapter.LastCustomListAdapter;
import com.mellatec.jibha.model.Player;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class LastRankingList extends Activity {
    ListView listview;
    // Progress Dialog
    ProgressDialog mProgressDialog;
    // Array list for player objects
    private List<Player> playersList = new ArrayList<Player>();
    // Our custom adapter
    LastCustomListAdapter adapter;

    private Button currentWeekButton;

    // Query results
    List<ParseObject> results;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

// Get the view from listview_rank.xml
        setContentView(R.layout.listview_rank);
        currentWeekButton = findViewById(R.id.switchButton);
        currentWeekButton.setBackgroundResource(R.drawable.new_rank);
        // Back to the current ranking
        currentWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the activity beneath on the back stack, such as
                // RankingList, which opens this screen.
                LastRankingList.this.finish();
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
            mProgressDialog = new ProgressDialog(LastRankingList.this);
            // Set progressdialog title
            mProgressDialog.setTitle("المرجو الإنتظار");
            // Set progressdialog message
            mProgressDialog.setMessage("يتم التحميل ...");
            mProgressDialog.setIndeterminate(false);
            // The user cannot dismiss the dialog; only onPostExecute closes it.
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
// Order list by the column named "lastweek", ascending
                query.orderByAscending("lastweek");
                // Ten rows at most keeps list positions within 0 to 9, the range the adapter's
                // rank labels cover.
                query.setLimit(10);
                results = query.find();
                for (ParseObject row : results) {
                    Player player = new Player();
                    player.setPlayerName((String) row.get("playerName"));
                    // The picture address is built from FbId, and the adapter hands it to Volley
                    // for loading.
                    player.setThumbnailUrl("https://graph.facebook.com/" + row.get("FbId") + "/picture?type=large&width=200&height=200");
                    player.setFbId((String) row.get("FbId"));
                    // Because of this cast, lastscore must hold an integer in every returned row.
                    player.setScore((int) row.get("lastscore"));
                    playersList.add(player);
                }
            } catch (ParseException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                // This method runs off the UI thread, so the Toast is posted to the UI thread.
                // playersList stays empty, and onPostExecute still binds it, showing no rows.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "حدث خطأ ما, المرجو إعادة المحاولة", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        /**
         * Runs on the UI thread once doInBackground returns, and also on failure, since the
         * ParseException is caught there.
         */
        @Override
        protected void onPostExecute(Void result) {
// Locate the listview in listview_rank.xml
            listview = findViewById(R.id.list);
// Pass the results into LastCustomListAdapter.java
            adapter = new LastCustomListAdapter(LastRankingList.this, playersList);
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
